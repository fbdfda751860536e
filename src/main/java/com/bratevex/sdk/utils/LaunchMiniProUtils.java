/*
 * Opens a mini program through the WeChat open SDK from a JSON parameter. It parses the text and
 * requires a userName, then builds a release-type launch request with the app id from the manifest
 * meta-data. It sends the request and logs whether the SDK accepted it. Bad JSON or a missing
 * userName is only logged, and the method returns before any request is made.
 */
package com.bratevex.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过微信开放 SDK 打开小程序
 */
public class LaunchMiniProUtils {
    private static final String TAG = "LaunchMiniPro";

    // param：{"userName":"gh_...","path":"..."}，path 可选
    public static void launchMiniPro(Context context, String cBack, String param) {
        JSONObject json;
        try {
            json = new JSONObject(param);
        } catch (JSONException e) {
            Log.e(TAG, "bad param " + param, e);
            return;
        }
        String userName = json.optString("userName");
        if (TextUtils.isEmpty(userName)) {
            Log.w(TAG, "no mini program in " + param);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, Utils.getMetaData(context, "wechat_app_id", ""));
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        // optString gives an empty path when the key is absent, so the request is still sent.
        req.path = json.optString("path");
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // The boolean is only written to the log; nothing is reported back to the caller.
        boolean sent = api.sendReq(req);
        Log.i(TAG, "launch " + userName + " path=" + req.path + ": " + (sent ? "sent" : "refused"));
    }
}
