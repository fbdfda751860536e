/*
 * Tests the startup permission gate and the page's Permission feature on SDK_WebApp. Robolectric
 * records each system permission request as an activity started for a result. answer() replies to
 * it with the requested names, one result for all of them, and a rationale flag that decides
 * whether a denial counts as askable again or blocked. Startup requests use code 10000. Page
 * requests answer through scripts in which code 0 marks askable denials and code 1 marks blocked
 * ones.
 */
package com.bratevex.joy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    static final String CAMERA = Manifest.permission.CAMERA;
    static final int DENIED = PackageManager.PERMISSION_DENIED;
    static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    /**
     * Starts without the startup permissions, so the activity requests them first.
     */
    static SDK_WebApp startWithout() {
        return TestApp.start(new Intent(Intent.ACTION_MAIN), false);
    }

    /** The user's answer to the last system permission request, delivered as the system does. */
    static void answer(Activity activity, int result, boolean askAgain) {
        // The rationale flag is set per name before delivery because the app reads it when
        // classifying each denial: true for askable again, false for blocked.
        Intent request = startedForResult(activity, true);
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = result;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(names[i], askAgain);
        }
        // Granting also updates the package state, so later self-checks see the permission.
        if (result == GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs whatever the button click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started for a result that is, or is not, the system's permission request. */
    static Intent startedForResult(Activity activity, boolean permissionRequest) {
        Intent intent;
        // Skips started intents until one matches. If none does, the null next result makes
        // .intent throw.
        do {
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) != permissionRequest);
        return intent;
    }

    @Test
    public void coverStaysUntilStartupPermissionsAreGranted() {
        SDK_WebApp activity = startWithout();
        // Before any answer the root holds only the cover and no page exists.
        assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);
        View cover = TestApp.root(activity).getChildAt(0);
        assertEquals(1, TestApp.root(activity).getChildCount());
        assertNull(TestApp.page(activity));
        // Granting removes the cover and starts the web app with empty arguments.
        answer(activity, GRANTED, false);
        assertNull(cover.getParent());
        assertEquals(2, TestApp.root(activity).getChildCount()); // the page under the splash
        assertTrue(TestApp.log("SDK").contains("startWebApp file:///android_asset/apps/bratevex args="));
    }

    @Test
    public void deniedShowsExplainDialogThatRetriesOrExits() {
        SDK_WebApp activity = startWithout();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // An askable denial shows a dialog with one line per denied group.
        answer(activity, DENIED, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("存储，没有此权限将无法正常工作\n电话，应用需要获取手机识别码\n位置，使用位置信息来为您推荐信息和确保账户安全",
                shadowOf(dialog).getMessage().toString());
        // Retry sends a new request object, not the earlier one.
        click(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        answer(activity, DENIED, true);
        // A second askable denial followed by the negative button finishes the activity.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedForGoodOpensSettingsAndAsksAgainOnReturn() {
        SDK_WebApp activity = startWithout();
        // A blocked denial makes the positive button open the app's details settings.
        answer(activity, DENIED, false);
        click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = startedForResult(activity, false);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.bratevex.joy", settings.getDataString());
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        // Returning from settings, even cancelled, asks for the startup permissions again with
        // code 10000.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNotSame(before, shadowOf(activity).getLastRequestedPermission());
        assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void pageReadsPermissionState() throws Exception {
        SDK_WebApp activity = TestApp.start();
        // The third startup permission is granted at start, while camera was never asked, so it
        // carries no flag and reads denied.
        assertEquals("\"granted\"", TestApp.exec(activity, "Permission", "permissionState", "[\"" + TestApp.STARTUP[2] + "\"]"));
        assertEquals("\"denied\"", TestApp.exec(activity, "Permission", "permissionState", "[\"" + CAMERA + "\"]"));
    }

    @Test
    public void pageRequestsPermissionsAndIsAnsweredOnce() throws Exception {
        SDK_WebApp activity = TestApp.start();
        String request = "[\"cb\",[\"" + CAMERA + "\"]]";
        // An askable denial answers cb with status 2 and code 0.
        TestApp.exec(activity, "Permission", "requestPermissions", request);
        answer(activity, DENIED, true);
        assertTrue(TestApp.lastJs(activity).contains("(\"cb\",2,\"{\\\"code\\\":0,"));
        // A blocked denial answers with code 1 and sets the flag, so the state becomes
        // deniedForever.
        TestApp.exec(activity, "Permission", "requestPermissions", request);
        answer(activity, DENIED, false);
        assertTrue(TestApp.lastJs(activity).contains("(\"cb\",2,\"{\\\"code\\\":1,"));
        assertEquals("\"deniedForever\"", TestApp.exec(activity, "Permission", "permissionState", "[\"" + CAMERA + "\"]"));
        // After a grant the same request answers ok with status 1 and {"ok":true}.
        TestApp.exec(activity, "Permission", "requestPermissions", request.replace("cb", "ok"));
        answer(activity, GRANTED, false);
        assertTrue(TestApp.lastJs(activity).contains("(\"ok\",1,\"{\\\"ok\\\":true}\""));
        // A further result for code 10001 sends no new script: the last one is still the success
        // answer.
        activity.onRequestPermissionsResult(10001, new String[]{CAMERA}, new int[]{DENIED});
        assertTrue(TestApp.lastJs(activity).contains("(\"ok\",1,"));
    }

    @Test
    public void unknownRequestCodeReachesNoCallbackAndEmptyRequestIsOk() throws Exception {
        SDK_WebApp activity = TestApp.start();
        // A result with code 10005 reaches no callback, so no script is sent.
        TestApp.exec(activity, "Permission", "requestPermissions", "[\"cb\",[\"" + CAMERA + "\"]]");
        activity.onRequestPermissionsResult(10005, new String[]{CAMERA}, new int[]{GRANTED});
        assertNull(TestApp.lastJs(activity));
        // An empty permission list succeeds at once without a system request.
        TestApp.exec(activity, "Permission", "requestPermissions", "[\"empty\",[]]");
        assertTrue(TestApp.lastJs(activity).contains("(\"empty\",1,\"{\\\"ok\\\":true}\""));
    }

    @Test
    public void pageOpensSettingsAndHearsOnReturn() throws Exception {
        SDK_WebApp activity = TestApp.start();
        // The callback waits until the settings screen returns, then answers with status 1 and an
        // empty message.
        TestApp.exec(activity, "Permission", "requestSetting", "[\"set\"]");
        Intent settings = startedForResult(activity, false);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertNull(TestApp.lastJs(activity));
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(TestApp.lastJs(activity).contains("(\"set\",1,\"\","));
    }
}
