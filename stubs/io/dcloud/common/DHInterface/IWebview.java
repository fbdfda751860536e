// Stand-in for the web runtime (not served by any registry): a page of a web app.
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public interface IWebview {
    Activity getActivity();

    Context getContext();

    IApp obtainApp();

    WebView obtainWebview();
}
