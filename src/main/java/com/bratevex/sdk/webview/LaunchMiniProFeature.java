/*
 * Lets page script launch a mini program: launchMiniPro reads the callback id and parameter string
 * with optString, so missing entries become empty strings, and passes them to LaunchMiniProUtils
 * with the application context.
 */
package com.bratevex.sdk.webview;

import com.bratevex.sdk.utils.LaunchMiniProUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;

public class LaunchMiniProFeature extends StandardFeature{

    public void launchMiniPro(final IWebview pWebview, JSONArray array){
        String cBack = array.optString(0);
        String param = array.optString(1);
        LaunchMiniProUtils.launchMiniPro(pWebview.getActivity().getApplicationContext(),cBack, param);
    }

}
