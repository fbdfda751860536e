package com.bratevex.sdk.utils;

/**
 * 权限申请结果回调
 */
public interface PermissionInterface {
    // 全部权限已授予
    void requestPermissionsSuccess(int requestCode);

    // dp：被拒绝、仍可再次申请的权限；dpd：被拒绝且不再询问的权限
    void requestPermissionsFail(int requestCode, String[] dp, String[] dpd);
}
