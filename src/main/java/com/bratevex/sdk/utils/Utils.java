/*
 * Static helpers for the window and the launch intent: a translucent status bar, the launching
 * intent's string extra and data URI, and application meta-data from the package manager. Each
 * returns null or the given default when the value is absent, so callers need no exception
 * handling.
 */
package com.bratevex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class Utils {
    // 状态栏透明，内容延伸到状态栏下
    public static void setTranslucentBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    // 启动 intent 携带的推送内容，没有时为 null
    public static String getPayloadMsg(Activity activity, String key) {
        return activity.getIntent().getStringExtra(key);
    }

    // 启动 intent 的 data URI，没有时为 null
    public static Uri getIntentData(Activity activity) {
        return activity.getIntent().getData();
    }

    // application 的 meta-data 值（文本），没有时为 defaultValue
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Non-string values come back as their String.valueOf text, e.g. an integer 5 becomes
            // "5".
            return metaData != null && metaData.containsKey(key) ? String.valueOf(metaData.get(key)) : defaultValue;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
