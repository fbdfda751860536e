// Stand-in for the push SDK's service (not served by any registry): it remembers and logs the
// keep-alive activity handed to it.
package com.igexin.sdk;

import android.app.Activity;
import android.util.Log;

public class GTServiceManager {
    private static final GTServiceManager INSTANCE = new GTServiceManager();
    Activity activity;

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onActivityCreate(Activity activity) {
        this.activity = activity;
        Log.i("GTServiceManager", "onActivityCreate " + activity.getClass().getName());
    }
}
