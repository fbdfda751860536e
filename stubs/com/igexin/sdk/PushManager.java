// Stand-in for the push SDK (not served by any registry): it remembers and logs what it is handed.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    Context context;
    Class<?> pushActivity;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context;
        Log.i("PushManager", "initialize " + context.getPackageName());
    }

    void registerPushActivity(Context context, Class<?> activity) {
        pushActivity = activity;
        Log.i("PushManager", "registerPushActivity " + activity.getName());
    }
}
