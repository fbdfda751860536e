/*
 * Shows a web page in a WebView with an icon toolbar. The page address comes from the intent's
 * data URI, after a fixed prefix that depends on the scheme. onCreate uses the scheme to pick
 * which toolbar buttons show, then strips the prefix and URL-decodes the rest, and loads the
 * result only if it is http or https. The back key and back button step through WebView history.
 * Once history is empty, or close is tapped, control passes to SDK_WebApp and this activity
 * finishes shortly after.
 */
package com.bratevex.joy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.URLDecoder;

public class ADActivity extends Activity {

	/**
	 * Set in onCreate; webBack uses it, so it must be assigned before any back press.
	 */
	protected WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_ad);
	    setFitsStatusbar(this);
		webview  = findViewById(R.id.webview);
		TextView title = findViewById(R.id.title);  
		
		Intent intent = getIntent();
		Uri uri = intent.getData();
		String u = uri.toString();
		String loadUrl = "";
		if (!TextUtils.isEmpty(u)) {
				String scheme = uri.getScheme();
			   if (scheme.equals("gwacomjoyshebaojoy")) {
				   initViews(true,false,true);
					loadUrl = URLDecoder.decode(u.replace("gwacomjoyshebaojoy://browser?url=", ""));
			   }else if(scheme.equals("joyshebaobrowser")){
				    // This scheme shows all three buttons. Any other scheme leaves loadUrl empty,
				    // so nothing loads and the toolbar keeps its layout defaults.
				    initViews(true,true,true);
					loadUrl = URLDecoder.decode(u.replace("joyshebaobrowser://browser?url=", ""));
			   }
			   
			   // An empty value or a non-web scheme leaves the page blank.
			   if (isWebUrl(loadUrl)) {
				   webview.loadUrl(loadUrl);
			   }
		       webview.setWebViewClient(new JoyWebViewClient(title));
		}
		

	}

	
	/**
	 * The scheme match ignores case, so "HTTPS" passes. A string with no scheme gives null, which
	 * fails both comparisons.
	 */
	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. Other keys return false without calling super.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			webBack();
		    return true;
		}
	    return false;
	}
	
	/**
	 * On API 21 and above this sets the window's status bar colour directly. Earlier releases
	 * instead get a plain view, of status-bar height and the same colour, added to the decor view.
	 */
	public void setFitsStatusbar(Activity activity) {
		// android5.0后改变statusbar颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.setStatusBarColor(Color.parseColor("#01a29a"));
		} else {
			//在状态栏位置添加一个着色视图
			final ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
			View v = new View(activity);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, getStatusBarHeight(activity));
			v.setBackgroundColor(Color.parseColor("#01a29a"));
			decorView.addView(v, lp);
			
		}
	}
	/**
	 * Looks up the platform's status_bar_height dimension by name. If the id is not found the
	 * height stays 0, so the tint view gets no height.
	 */
	public int getStatusBarHeight(Activity activity) {
		int result = 0;
		int resourceId = getResources().
				getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);

		}
		Log.d("CompatToolbar", "状态栏高度：" + px2dp(activity,result) + "dp");
		return result;
	}

	/**
	 * Divides pixels by display density, e.g. 72 px at density 3.0 gives 24 dp.
	 */
	public float px2dp(Activity activity,float value) {
		return value / activity.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Finishes this activity 20 ms after starting SDK_WebApp, posted on a Handler rather than at
	 * once.
	 */
	private void startMainActivity() {
		Intent mainIntent = new Intent();
		mainIntent.setClass(ADActivity.this, SDK_WebApp.class);
		startActivity(mainIntent);

		/** 20毫秒后结束当前界面 */
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ADActivity.this.finish();
			}
		}, 20);
	}
	
	public void webBack() {
		if(webview.canGoBack()) {
			webview.goBack();
		}
		else {
			startMainActivity();
		}
	}
	/**
	 * Loads the icon font and sets glyph strings on all four toolbar views. The flags choose
	 * VISIBLE or INVISIBLE, so hidden buttons still keep their space. Only back and close get
	 * click handlers here.
	 */
	private void initViews(boolean close,boolean refresh,boolean menu) {
		
		Typeface iconFont = Typeface.createFromAsset(getAssets(), "fonts/mui.ttf");
		TextView back = findViewById(R.id.back);
		TextView close_ = findViewById(R.id.close);
		TextView refresh_ = findViewById(R.id.refresh);
		TextView menu_ = findViewById(R.id.menu);
		back.setTypeface(iconFont);
		close_.setTypeface(iconFont);
		refresh_.setTypeface(iconFont);
		menu_.setTypeface(iconFont);
		back.setText(getResources().getString(R.string.font_icon_back));
		close_.setText(getResources().getString(R.string.font_icon_close));
		refresh_.setText(getResources().getString(R.string.font_icon_refresh));
		menu_.setText(getResources().getString(R.string.font_icon_more));
		if(close) {
			close_.setVisibility(View.VISIBLE);
		}
		else {
			close_.setVisibility(View.INVISIBLE);
		}
		if(refresh) {
			refresh_.setVisibility(View.VISIBLE);
		}
		else {
			refresh_.setVisibility(View.INVISIBLE);
		}
		if(menu) {
			menu_.setVisibility(View.VISIBLE);
		}
		else {
			menu_.setVisibility(View.INVISIBLE);
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webBack();
			}
		});
		close_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMainActivity();
			}
		});
	}

}
