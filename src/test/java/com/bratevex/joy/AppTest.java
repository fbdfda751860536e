/*
 * Robolectric tests of the app's main screen. They cover the activity the launcher resolves to,
 * what starts with it, how push extras and links become start arguments, how activity events reach
 * the runtime's entry proxy, and how the page drives the system bars and the splash. Assertions
 * match whole log lines collected by tag through TestApp.log, so they depend on the exact text
 * those components log.
 */
package com.bratevex.joy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startsWebAppFromAssetsUnderSplash() {
        // Resolving within the app package checks that the manifest declares SDK_WebApp as the
        // launcher entry.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.bratevex.joy"), 0);
        assertEquals(SDK_WebApp.class.getName(), launcher.activityInfo.name);
        SDK_WebApp activity = TestApp.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof JoyApplication);
        assertTrue(TestApp.log("PushManager").contains("initialize com.bratevex.joy"));
        assertTrue(TestApp.log("SDK").contains("feature WebViewMode = com.bratevex.sdk.webview.WebViewMode_FeatureImpl"));
        assertEquals(1, TestApp.log("ImageLoaderUtil").size());
        // A whole-line match, so a plain launch must pass no arguments after args=.
        assertTrue(TestApp.log("SDK").contains("startWebApp file:///android_asset/apps/bratevex args="));

        WebView page = TestApp.page(activity);
        assertEquals(page, TestApp.root(activity).getChildAt(0));
        assertEquals("file:///android_asset/apps/bratevex/www/index.html", shadowOf(page).getLastLoadedUrl());
        // The page stays invisible until TestApp.loaded finishes its load, and then it turns
        // visible.
        assertEquals(View.INVISIBLE, page.getVisibility());
        assertEquals(2, TestApp.root(activity).getChildCount()); // the splash above the page
        TestApp.loaded(page);
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void launchArgsArePushPayloadElseLink() {
        // Both an extra and a data URI are set; the push payload wins and the link is dropped.
        TestApp.start(new Intent(Intent.ACTION_MAIN).putExtra("pushMsg", "hello")
                .setData(Uri.parse("joy://x")), true);
        assertTrue(TestApp.log("SDK").contains("startWebApp file:///android_asset/apps/bratevex args=pushMsg:hello"));
        // With only a link, the link text itself becomes the arguments.
        TestApp.start(new Intent(Intent.ACTION_VIEW, Uri.parse("joy://open?id=7")), true);
        assertTrue(TestApp.log("SDK").contains("startWebApp file:///android_asset/apps/bratevex args=joy://open?id=7"));
    }

    @Test
    public void handsActivityEventsToRuntime() {
        // Granted before setup because this test builds the activity directly instead of through
        // TestApp.start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestApp.STARTUP);
        ActivityController<SDK_WebApp> controller = Robolectric.buildActivity(SDK_WebApp.class).setup();
        SDK_WebApp activity = controller.get();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // Volume-up is passed to the runtime but not consumed, so onKeyDown returns false.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, down));
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, down);
        activity.onKeyLongPress(KeyEvent.KEYCODE_VOLUME_UP, down);
        activity.onCreateOptionsMenu(null);
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        controller.newIntent(new Intent("one"));
        // Only the intent that also carries RESET_TASK_IF_NEEDED is kept from the proxy; NEW_TASK
        // with BROUGHT_TO_FRONT alone still goes through.
        controller.newIntent(new Intent("skipped").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
        controller.newIntent(new Intent("two").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        // Joined into one text so that partial matches work; 24 is KEYCODE_VOLUME_UP's code in the
        // key event's printed form.
        String log = String.join("\n", TestApp.log("EntryProxy"));
        for (String event : new String[]{"onResume", "onKeyDown [24", "onKeyUp [24", "onKeyLongPress [24",
                "onCreateOptionMenu", "onConfigurationChanged 1", "act=one", "act=two"}) {
            assertTrue(event, log.contains(event));
        }
        assertFalse(log.contains("act=skipped"));

        // Taken before destruction, because afterwards the page is detached and has no parent.
        View page = TestApp.page(activity);
        controller.pause().stop().destroy();
        assertTrue(TestApp.log("EntryProxy").contains("onPause"));
        assertTrue(TestApp.log("EntryProxy").contains("onStop"));
        assertEquals(null, page.getParent());
    }

    @Test
    public void pageHidesAndShowsBarsAndClosesSplash() throws Exception {
        SDK_WebApp activity = TestApp.start();
        // Masking with these three flags ignores other visibility bits: hideBar must set all three
        // and showBar must clear all three.
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        TestApp.exec(activity, "Android", "hideBar", "[]");
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
        TestApp.exec(activity, "Android", "showBar", "[]");
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
        // Removing the splash leaves only the page in the root.
        TestApp.exec(activity, "Android", "closeSplash", "[]");
        assertEquals(1, TestApp.root(activity).getChildCount());
    }

    @Test
    public void registersPushKeepAliveScreen() {
        TestApp.start();
        // Registration happens during startup, and creating that activity then reports to
        // GTServiceManager.
        assertTrue(TestApp.log("PushManager").contains("registerPushActivity " + GTOV_Activity.class.getName()));
        Robolectric.buildActivity(GTOV_Activity.class).create();
        assertTrue(TestApp.log("GTServiceManager").contains("onActivityCreate " + GTOV_Activity.class.getName()));
    }
}
