// Stand-in for the web runtime (not served by any registry): a feature the page calls through the bridge.
package io.dcloud.common.DHInterface;

public interface IFeature {
    String execute(IWebview webview, String action, String[] args);

    void dispose(String name);

    void init(AbsMgr mgr, String name);
}
