// Stand-in for the web runtime (not served by any registry): the root of a web app's views.
package io.dcloud.common.DHInterface;

import android.view.View;

public interface IWebAppRootView {
    View obtainMainView();
}
