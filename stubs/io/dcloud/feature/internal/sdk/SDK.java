// Stand-in for the web runtime's SDK (not served by any registry): it starts the HTML5 app from its
// folder in a WebView and serves the page's bridge, window.JSBridge.exec(feature, action, argsJson),
// with the features registered here: its own "Android" (calls a public method of the runtime's
// activity, on the UI thread) and the app's custom ones.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebAppRootView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

public class SDK {
    static final String TAG = "SDK";
    static final Map<String, String> featureClasses = new HashMap<>();
    static final Map<String, IFeature> features = new HashMap<>();
    public static WebApp current;

    public enum IntegratedMode { WEBAPP }

    public static void initSDK(ICore core) {
        featureClasses.clear();
        features.clear();
        Log.i(TAG, "initSDK");
    }

    public static void requestAllFeature() {
        registerJsApi("Android", RuntimeMainActivity.class.getName());
    }

    public static void registerJsApi(String name, String className) {
        featureClasses.put(name, className);
        Log.i(TAG, "feature " + name + " = " + className);
    }

    public static IApp startWebApp(Activity activity, String basePath, String args, final IWebviewStateListener listener, IOnCreateSplashView splash) {
        Log.i(TAG, "startWebApp " + basePath + " args=" + args);
        if (splash != null) {
            splash.onCreateSplash(activity);
        }
        WebView view = new WebView(activity);
        view.getSettings().setJavaScriptEnabled(true);
        final WebApp app = new WebApp(activity, view);
        current = app;
        view.addJavascriptInterface(app, "JSBridge");
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                listener.onCallBack(3, 100);
                listener.onCallBack(1, app);
            }
        });
        listener.onCallBack(-1, app);
        // This stub always loads www/index.html under the base path, unlike the real runtime,
        // which opens the launch page named in the app's manifest.json.
        view.loadUrl(basePath + "/www/index.html");
        return app;
    }

    /** The started app, its one page and its bridge. */
    public static class WebApp implements IApp, IWebAppRootView, IWebview {
        final Activity activity;
        final WebView view;
        IAppStatusListener statusListener;

        WebApp(Activity activity, WebView view) {
            this.activity = activity;
            this.view = view;
        }

        @JavascriptInterface
        public String exec(String feature, String action, String argsJson) throws Exception {
            IFeature impl = features.get(feature);
            if (impl == null) {
                impl = (IFeature) Class.forName(featureClasses.get(feature)).getDeclaredConstructor().newInstance();
                impl.init(null, feature);
                features.put(feature, impl);
            }
            JSONArray array = new JSONArray(argsJson == null ? "[]" : argsJson);
            String[] args = new String[array.length()];
            for (int i = 0; i < args.length; i++) {
                args[i] = array.optString(i);
            }
            return impl.execute(this, action, args);
        }

        public void stop() {
            if (statusListener != null) {
                statusListener.onStop();
            }
        }

        @Override
        public IWebAppRootView obtainWebAppRootView() {
            return this;
        }

        @Override
        public void setIAppStatusListener(IAppStatusListener listener) {
            statusListener = listener;
        }

        @Override
        public View obtainMainView() {
            return view;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public IApp obtainApp() {
            return this;
        }

        @Override
        public WebView obtainWebview() {
            return view;
        }
    }

    /** The runtime's own feature: the page calls a public method of the runtime's activity. */
    public static class RuntimeMainActivity extends StandardFeature {
        @Override
        public String execute(final IWebview webview, final String action, String[] args) {
            webview.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        webview.getActivity().getClass().getMethod(action).invoke(webview.getActivity());
                    } catch (ReflectiveOperationException e) {
                        Log.e(TAG, "no method " + action, e);
                    }
                }
            });
            return null;
        }
    }
}
