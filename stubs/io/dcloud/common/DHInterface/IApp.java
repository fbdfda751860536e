// Stand-in for the web runtime (not served by any registry): a started web app.
package io.dcloud.common.DHInterface;

public interface IApp {
    IWebAppRootView obtainWebAppRootView();

    void setIAppStatusListener(IAppStatusListener listener);

    interface IAppStatusListener {
        void onStart();

        void onPause(IApp paused, IApp next);

        boolean onStop();

        String onStoped(boolean stopped, String appid);
    }
}
