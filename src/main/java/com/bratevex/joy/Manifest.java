/*
 * Declares permission name strings as constants so code can refer to them by name.
 */
package com.bratevex.joy;

public final class Manifest
{

	public static final class permission
	{
		public static final String C2D_MESSAGE="com.bratevex.joy.permission.C2D_MESSAGE";
		public static final String joy="getui.permission.GetuiService.com.bratevex.joy";
		public static final String MESSAGE="com.bratevex.joy.push.permission.MESSAGE";
		public static final String MIPUSH_RECEIVE="com.bratevex.joy.permission.MIPUSH_RECEIVE";
	}
}
