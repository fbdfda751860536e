/*
 * Starts a UnionPay payment from page script, using a callback id and a transaction number, and
 * stores the callback on the activity before calling UnionPayUtil.
 */
package com.bratevex.sdk.webview;

import android.text.TextUtils;

import com.joyshebao.unionpay.UnionPayUtil;
import com.bratevex.joy.SDK_WebApp;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;

public class UnionPayFeature extends StandardFeature{
    public void requestUnionPay(final IWebview pWebview, JSONArray array){
        String callBack = array.optString(0);
        String tn = array.optString(1);
        SDK_WebApp activity = (SDK_WebApp) pWebview.getActivity();
        // An empty or missing tn returns here, so the callback is never stored and no payment
        // starts.
        if(TextUtils.isEmpty(tn)) {
            return;
        }

        String serverMode = "00";
        activity.setRequestData(pWebview, callBack);
        UnionPayUtil.requestPay(activity, tn, serverMode);
    }
}
