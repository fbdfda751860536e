/*
 * Keeps link navigation in the WebView and writes each finished page's title to an optional
 * TextView.
 */
package com.bratevex.joy;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

class JoyWebViewClient extends WebViewClient{
	
	TextView _title;
	
	
	public JoyWebViewClient() {
		super();
	}
	public JoyWebViewClient(TextView title) {
		super();
		_title = title;
	}
	
	/**
	 * Below API 26 the client loads the URL itself and returns true; from 26 on it returns false.
	 */
	@Override  
    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
    	  view.loadUrl(url);   
          return true;
      }
      else {
    	  return false;
      }
    }
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}
	@Override  
    public void onPageFinished(WebView webview, String url) {
		// Null under the no-argument constructor, so no title is shown.
		if(_title!=null)
		_title.setText(webview.getTitle());
    }
}
