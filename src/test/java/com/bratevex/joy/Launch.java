/*
 * Manual entry point that runs the app under Robolectric. It builds a launcher or link intent from
 * system properties and resolves which of the app's activities takes it. It starts that activity
 * with the startup permissions granted, then prints the captured logs and the view tree.
 */
package com.bratevex.joy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** The app's start: mvn -q test -Dtest=Launch [-Dlink=URI] [-Dpush=PAYLOAD]. Not part of the test run. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        // An empty link gives a launcher start; any other value is sent like a link from a
        // browser.
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        if (System.getProperty("push") != null) {
            intent.putExtra("pushMsg", System.getProperty("push"));
        }
        // Resolves on a copy, so the intent given to the activity does not carry setPackage; the
        // activity is then addressed by explicit class name.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(intent).setPackage("com.bratevex.joy"), 0);
        if (resolved == null) {
            throw new IllegalArgumentException("no activity of the app handles " + intent);
        }
        // Without these permissions the activity shows its permission cover instead of the page,
        // as PermissionTest shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestApp.STARTUP);
        Activity activity = Robolectric.buildActivity(Class.forName(resolved.activityInfo.name).asSubclass(Activity.class),
                intent.setClassName("com.bratevex.joy", resolved.activityInfo.name)).setup().get();
        // Two passes: the first only finishes each WebView's load so page-driven views settle, and
        // the second prints.
        show(activity.getWindow().getDecorView(), "", true);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log " + item.tag + ": " + item.msg);
        }
        System.out.println("activity " + activity.getClass().getName());
        show(activity.getWindow().getDecorView(), "", false);
    }

    /** Prints the view tree; first, as the web engine, finishes loading each page. */
    static void show(View view, String indent, boolean load) {
        // With load true only WebViews are acted on, and other views just pass the walk down to
        // their children.
        if (view instanceof WebView && load) {
            TestApp.loaded((WebView) view);
        } else if (!load) {
            // Views without an id (id 0 or less) print no id part.
            String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String url = view instanceof WebView ? " url=" + shadowOf((WebView) view).getLastLoadedUrl() : "";
            String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.INVISIBLE ? " invisible" : " gone";
            System.out.println(indent + view.getClass().getSimpleName() + id + text + url + shown);
        }
        // A WebView is a ViewGroup, but its internal children are not walked.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent + "  ", load);
            }
        }
    }
}
