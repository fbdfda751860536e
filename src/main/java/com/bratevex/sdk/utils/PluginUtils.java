/*
 * Reads name=class pairs from an asset properties file and registers each one as a JS API with the
 * runtime SDK. If the file is missing or unreadable, the error is logged and nothing is
 * registered.
 */
package com.bratevex.sdk.utils;

import android.content.res.AssetManager;
import android.util.Log;

import io.dcloud.feature.internal.sdk.SDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PluginUtils {
    /** 自定义扩展清单：每行 名称=类名 */
    public static final String FEATURES = "data/features.properties";

    // 向运行时注册清单中的全部自定义扩展
    public static void requestAllCustomFeature(AssetManager assets) {
        Properties features = new Properties();
        try (InputStream in = assets.open(FEATURES)) {
            features.load(in);
        } catch (IOException e) {
            Log.e("PluginUtils", "no " + FEATURES, e);
            return;
        }
        // Properties.load keeps the last line for a repeated name, so each name is registered
        // once.
        for (String name : features.stringPropertyNames()) {
            SDK.registerJsApi(name, features.getProperty(name));
        }
    }
}
