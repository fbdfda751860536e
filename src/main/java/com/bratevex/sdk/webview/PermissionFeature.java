/*
 * Bridges Android permissions to page script: permissionState returns a queried state
 * synchronously, while requestPermissions and requestSetting delegate to the SDK_WebApp activity
 * and pass it the webview, so that the activity can answer the page through it.
 */
package com.bratevex.sdk.webview;

import com.bratevex.joy.SDK_WebApp;
import com.bratevex.sdk.utils.PermissionUtil;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

public class PermissionFeature extends StandardFeature{
    public String permissionState(final IWebview pWebview, JSONArray array){
        String permissionID = array.optString(0);
        String state = PermissionUtil.getPermissionState(pWebview.getActivity(), permissionID);
        return JSUtil.wrapJsVar(state);
    }

    public void requestPermissions(final IWebview pWebview, JSONArray array){
        String permissionID = array.optString(0);
        // Index 1 must hold a JSON array of permission names; it is copied into a String array of
        // the same length, so an empty array gives a zero-length request.
        JSONArray permissions = array.optJSONArray(1);
        int len_permissions = permissions.length();
        String[] permissionsArr = new String[len_permissions];
        for (int i = 0; i < len_permissions; i ++) {
            permissionsArr[i] = permissions.optString(i);
        }
        SDK_WebApp activity = (SDK_WebApp) pWebview.getActivity();
        activity.requestPermissions(pWebview, permissionID, permissionsArr);
    }

    public void requestSetting(final IWebview pWebview, JSONArray array){
        String cBack = array.optString(0);
        SDK_WebApp activity = (SDK_WebApp) pWebview.getActivity();
        activity.GoToAppSetting(pWebview, cBack);
    }

}
