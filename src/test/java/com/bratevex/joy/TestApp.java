/*
 * Drives the app under Robolectric. start builds and resumes the SDK_WebApp activity, first
 * granting the STARTUP permissions if asked, and the other helpers look inside it. page finds the
 * WebView among the direct children of the content view's first child. loaded, exec and lastJs use
 * Robolectric's shadow of that WebView to finish its load, call the object registered as JSBridge,
 * and read back the last script run. log gathers ShadowLog messages for one tag.
 */
package com.bratevex.joy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import io.dcloud.feature.internal.sdk.SDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as the host does and reaches the page's bridge. */
final class TestApp {
    /**
     * Granted before the activity is built, so its creation already sees them; with granted false
     * this code grants none.
     */
    static final String[] STARTUP = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    static SDK_WebApp start(Intent intent, boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STARTUP);
        }
        // setup() runs create, start, post-create and resume and makes the activity visible, so
        // views made in those callbacks exist on return.
        return Robolectric.buildActivity(SDK_WebApp.class, intent).setup().get();
    }

    static SDK_WebApp start() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), true);
    }

    static ViewGroup root(Activity activity) {
        // Unchecked casts: the content view and its first child must both be ViewGroups.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static WebView page(Activity activity) {
        ViewGroup root = root(activity);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
        }
        // Only direct children are searched, so a WebView nested deeper is not found.
        return null;
    }

    /** The web engine has loaded the page that the WebView last asked for. */
    static void loaded(WebView view) {
        // The shadow WebView loads nothing, so the test fires onPageFinished itself with the URL
        // last passed to loadUrl.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    /** A call that the page makes through the runtime's bridge. */
    static String exec(Activity activity, String feature, String action, String argsJson) throws Exception {
        SDK.WebApp bridge = (SDK.WebApp) shadowOf(page(activity)).getJavascriptInterface("JSBridge");
        String result = bridge.exec(feature, action, argsJson);
        // Runs the tasks queued on the main looper, so work the call posted there is done before
        // the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** The JS that the runtime last ran on the page, such as a callback. */
    static String lastJs(Activity activity) {
        return shadowOf(page(activity)).getLastEvaluatedJavascript();
    }

    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
