/*
 * At app start, runs the base application setup, turns off the platform's hidden-API warning
 * dialog, then initialises the push library with this application.
 */
package com.bratevex.joy;

import android.os.Build;

import com.igexin.sdk.PushManager;

import io.dcloud.application.DCloudApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class JoyApplication extends DCloudApplication{

	@Override
	public void onCreate() {
		super.onCreate();
		
		//警告Api去掉
		disableAPIDialog();
		//初始化推送
		PushManager.getInstance().initialize(this);
	}
	 /**
     * 解决安卓9.0弹警告框
     */
    private void disableAPIDialog() {
        // Only API 28 and above go further.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        // Reflectively gets the current ActivityThread and sets its mHiddenApiWarningShown flag to
        // true, so the warning counts as already shown. Any failure is caught and only printed.
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
