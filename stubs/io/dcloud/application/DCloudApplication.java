// Stand-in for the web runtime's application class (not served by any registry).
package io.dcloud.application;

import android.app.Application;
import android.util.Log;

public class DCloudApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("DCloudApplication", "runtime application created");
    }
}
