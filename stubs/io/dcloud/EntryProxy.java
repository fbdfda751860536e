// Stand-in for the web runtime's entry (not served by any registry): brings the core up, stops the
// started app, and logs every other activity event it is handed without intercepting it.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.Arrays;

public class EntryProxy implements ICore {
    static final String TAG = "EntryProxy";
    private final ICore.ICoreStatusListener listener;

    private EntryProxy(ICore.ICoreStatusListener listener) {
        this.listener = listener;
    }

    public static EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
        Log.i(TAG, "init " + activity.getClass().getName());
        return new EntryProxy(listener);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode, IOnCreateSplashView splash) {
        listener.onCoreReady(this);
        listener.onCoreInitEnd(this);
    }

    public boolean onActivityExecute(Activity activity, ISysEventListener.SysEventType type, Object args) {
        Log.i(TAG, type + " " + (args instanceof Object[] ? Arrays.deepToString((Object[]) args) : args));
        return false;
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onConfigurationChanged(Activity activity, int orientation) {
        Log.i(TAG, "onConfigurationChanged " + orientation);
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
        if (SDK.current != null) {
            SDK.current.stop();
        }
    }
}
