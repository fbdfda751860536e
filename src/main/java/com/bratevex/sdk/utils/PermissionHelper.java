/*
 * Wraps runtime permission requests for an activity and reports the outcome to a
 * PermissionInterface. requestPermissions either reports success at once or asks the system only
 * for the permissions still missing. The activity must pass the system's answer on to
 * requestPermissionsResult. That method splits the denials into those that may be asked again and
 * those the user blocked, records the blocked ones through PermissionUtil, and calls back with the
 * same request code.
 */
package com.bratevex.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请帮助类
 */
public class PermissionHelper {
    private final Activity mActivity;
    private final PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    // 已全部授予时直接回调成功，否则向系统申请缺少的权限
    public void requestPermissions(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Each permission is checked alone so that only the missing ones are requested, e.g.
            // with storage granted, [storage, camera] asks only for camera.
            if (!PermissionUtil.hasPermissions(mActivity, new String[]{permission})) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            mPermissionInterface.requestPermissionsSuccess(requestCode);
        } else {
            mActivity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    // 处理系统返回的申请结果
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> dp = new ArrayList<>();
        List<String> dpd = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Relies on grantResults matching permissions index for index. A denial for which the
            // system would show no rationale is treated as blocked.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (mActivity.shouldShowRequestPermissionRationale(permissions[i])) {
                    dp.add(permissions[i]);
                } else {
                    dpd.add(permissions[i]);
                }
            }
        }
        PermissionUtil.markDeniedForGood(mActivity, dpd);
        // An empty permissions array also ends here as success.
        if (dp.isEmpty() && dpd.isEmpty()) {
            mPermissionInterface.requestPermissionsSuccess(requestCode);
        } else {
            mPermissionInterface.requestPermissionsFail(requestCode, dp.toArray(new String[0]), dpd.toArray(new String[0]));
        }
    }
}
