// Stand-in for the web runtime (not served by any registry): told how a web app's pages load.
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {
    Object onCallBack(int type, Object args);
}
