// Stand-in for the web runtime (not served by any registry): answers the page's callbacks and wraps
// values for it.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 2;

    /** Runs window.__bridgeCallback(callbackId, status, message, keepCallback) on the page. */
    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        webview.obtainWebview().evaluateJavascript("window.__bridgeCallback&&window.__bridgeCallback("
                + JSONObject.quote(callbackId) + "," + status + "," + JSONObject.quote(message) + "," + keepCallback + ")", null);
    }

    public static String wrapJsVar(String value) {
        return JSONObject.quote(value);
    }

    public static String wrapJsVar(JSONObject value) {
        return String.valueOf(value);
    }
}
