/*
 * Receives the web runtime's core callbacks and manages what is stacked in the activity's root
 * view: the splash, a cover shown while permissions are missing, and the web app's main view.
 * After onCoreReady registers features, onCoreInitEnd starts the app at once if permissions are
 * held, or else shows the cover. Once permissions are granted, the activity calls startWebApp(),
 * which does nothing until sdkInited is set. Starting loads the local asset app with a push
 * payload or the intent data as its arguments.
 */
package com.bratevex.joy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bratevex.sdk.utils.PluginUtils;
import com.bratevex.sdk.utils.Utils;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.util.ImageLoaderUtil;
import io.dcloud.feature.internal.sdk.SDK;

class WebappModeListener implements ICore.ICoreStatusListener,IOnCreateSplashView {
	
	Activity activity;
	ViewGroup rootView;
	View splashView = null;
	IApp app = null;
	ProgressDialog pd = null;
    View pmCoverView = null;
    /**
     * Set in onCoreInitEnd; startWebApp() returns early until then.
     */
    boolean sdkInited = false;
	public WebappModeListener(Activity activity, ViewGroup rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}

    public void startWebApp(){
        if(!sdkInited){
            return;
        }
        closeCoverView();
        startWebApp("bratevex");
    }
	public void startWebApp(String appid){
		String arg = "file:///android_asset/apps/"+appid;
        // A push payload wins and gets the prefix pushMsg:; without one, the intent's data URI is
        // used, or an empty string if that is null.
        String args = Utils.getPayloadMsg(this.activity, "pushMsg");
        if(args!=null){
            args = "pushMsg:"+args;
        }else{
            Uri uri= Utils.getIntentData(this.activity);
            args = (uri!=null?uri.toString():"");
        }
		app = SDK.startWebApp(this.activity,arg, args,new IWebviewStateListener() {
			@Override
			public Object onCallBack(int pType, Object pArgs) {
				switch (pType) {
				case -1:
					//第一个页面开始加载
					View page0 = ((IWebview)pArgs).obtainApp().obtainWebAppRootView().obtainMainView();
					// The first page goes in hidden at index 0, beneath the splash and the cover,
					// and is made visible on type 1 once all pages have loaded.
					page0.setVisibility(View.INVISIBLE);
					if(page0.getParent()!=null){
						((ViewGroup)page0.getParent()).removeView(page0);
					}
					rootView.addView(page0, 0);
					break;
				case 3:
					// 加载进度
					if(pd!=null){
						pd.setMessage(pArgs+"/100");
					}
					break;
				case 1:
					//全部页面加载完毕
					if(pd!=null){
						pd.dismiss();
						pd = null;
					}

					app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
					break;
				}
				return null;
			}
		}, this);
		//处理退出时,移除根节点
		app.setIAppStatusListener(new IApp.IAppStatusListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onPause(IApp arg0, IApp arg1) {
			}
			@Override
			public boolean onStop() {
				rootView.removeView(app.obtainWebAppRootView().obtainMainView());
				return false;
			}
			@Override
			public String onStoped(boolean arg0, String arg1) {
				return null;
			}
		});
	}

    public void createCoverView(){
        pmCoverView = new FrameLayout(activity);
        pmCoverView.setBackgroundResource(R.drawable._splash);
        rootView.addView(pmCoverView);
    }
    public void closeCoverView(){
        if(pmCoverView!=null){
            rootView.removeView(pmCoverView);
        }
    }

	@Override
	public void onCoreInitEnd(ICore pCore) {
		sdkInited = true;
		if(((SDK_WebApp)this.activity).checkPermissions()){
            startWebApp();
        }else{
            createCoverView();
        }
	}
	@Override
	public void onCoreReady(ICore pCore) {
		SDK.initSDK(pCore);
		SDK.requestAllFeature();
		PluginUtils.requestAllCustomFeature(activity.getAssets());
		ImageLoaderUtil.initImageLoaderL(activity);
	}
	@Override
	public boolean onCoreStop() {
		return false;
	}
	@Override
	public Object onCreateSplash(Context pContext) {
		splashView = new FrameLayout(activity);
		splashView.setBackgroundResource(R.drawable._splash);
        rootView.addView(splashView);
        // The splash is added to the root here, and null is returned rather than a view.
        return null;
	}
	@Override
	public void onCloseSplash() {
		rootView.removeView(splashView);
	}
}
