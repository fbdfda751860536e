/*
 * Reports whether permissions are granted and classifies one permission as granted, denied or
 * denied forever. It uses a private preferences file in which PermissionHelper marks the
 * permissions the user blocked. The stored flag alone does not decide the result: a flagged
 * permission counts as denied forever only while the system also declines to show a rationale.
 */
package com.bratevex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 权限检查工具
 */
public class PermissionUtil {
    public static final String GRANTED = "granted";
    public static final String DENIED = "denied";
    public static final String DENIED_FOREVER = "deniedForever";
    private static final String PREFS = "permission_state";

    // 是否已全部授予
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array returns true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 权限状态：已授予、被拒绝（可再申请）、被拒绝且不再询问
    public static String getPermissionState(Activity activity, String permission) {
        if (hasPermissions(activity, new String[]{permission})) {
            return GRANTED;
        }
        // Flags are only ever written as true in this class; a flagged permission that is later
        // granted is answered by the check above.
        boolean deniedForGood = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(permission, false);
        // Flag true and no rationale gives deniedForever; flag true with rationale, or no flag,
        // gives denied.
        return deniedForGood && !activity.shouldShowRequestPermissionRationale(permission) ? DENIED_FOREVER : DENIED;
    }

    // 记录最近一次申请中被拒绝且不再询问的权限
    static void markDeniedForGood(Context context, List<String> permissions) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
    }
}
