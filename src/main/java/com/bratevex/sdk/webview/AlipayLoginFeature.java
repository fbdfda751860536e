/*
 * Exposes Alipay login to page script: requestAlipayLogin hands a callback id and parameter string
 * to the hosting activity, and getAlipayAppId returns a JSON object built from app metadata.
 */
package com.bratevex.sdk.webview;

import com.bratevex.joy.SDK_WebApp;
import com.bratevex.sdk.utils.JSReturnBean;
import com.bratevex.sdk.utils.Utils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

public class AlipayLoginFeature extends StandardFeature{
    public void requestAlipayLogin(final IWebview pWebview, JSONArray array){
        String cBack = array.optString(0);
        String param = array.optString(1);
        // The cast requires the webview to be hosted by SDK_WebApp; any other activity throws
        // ClassCastException here.
        SDK_WebApp activity = (SDK_WebApp) pWebview.getActivity();
        activity.toAlipayLogin(pWebview, cBack, param);
    }

    public String getAlipayAppId(final IWebview pWebview, JSONArray array){
        // The alipay_app_id metadata value is placed as-is after the appid key, with an empty
        // string when the key is absent.
        String json = "{\"description\":\"支付宝\",\"id\": \"alipay\",\"appid\":"+Utils.getMetaData(pWebview.getContext(), "alipay_app_id", "")+"}";
        return JSUtil.wrapJsVar(JSReturnBean.instance().getJsonObject(json));
    }


}
