/*
 * Implements IFeature directly: execute answers only the "test" action with a fixed wrapped string
 * and returns null for any other action, while init and dispose do nothing.
 */
package com.bratevex.sdk.webview;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

public class WebViewMode_FeatureImpl implements IFeature{
    @Override
    public String execute(IWebview webview, String action, String[] args){
        if("test".equals(action)){
            return JSUtil.wrapJsVar("xxxxxxxxxx");
        }
        return null;
    }

    @Override
    public void dispose(String name) {

    }

    @Override
    public void init(AbsMgr mgr, String name) {

    }
}
