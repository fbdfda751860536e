/*
 * Eagerly created singleton whose one method parses text into a JSONObject, logging the text and
 * returning null when parsing throws.
 */
package com.bratevex.sdk.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回给 JS 的数据
 */
public class JSReturnBean {
    private static final JSReturnBean INSTANCE = new JSReturnBean();

    public static JSReturnBean instance() {
        return INSTANCE;
    }

    // 文本中的 JSON 对象；不是 JSON 对象时为 null
    public JSONObject getJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.e("JSReturnBean", "not a JSON object: " + json, e);
            return null;
        }
    }
}
