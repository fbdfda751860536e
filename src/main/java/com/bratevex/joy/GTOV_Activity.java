/*
 * Forwards its creation to the push library's service manager and does nothing else.
 */
package com.bratevex.joy;

import android.app.Activity;
import android.os.Bundle;

import com.igexin.sdk.GTServiceManager;

public class GTOV_Activity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GTServiceManager.getInstance().onActivityCreate(this);
	}
}
