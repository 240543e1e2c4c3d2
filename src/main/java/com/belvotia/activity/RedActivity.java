/*
 * Shows a full-screen web page in a WebView with JavaScript, DOM storage, zoom and file access
 * turned on. The page can close this activity by calling finish on the object injected as "red".
 * The activity also finishes itself as soon as it stops, so it never stays in the back stack.
 */
package com.belvotia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belvotia.util.Util;

public class RedActivity extends Activity {
	private WebView webView_red;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this,"activity_red","layout"));
		init();
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void init() {
		webView_red = (WebView)findViewById(Util.getResID(this,"webView_red","id"));
		webView_red.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView_red.getSettings().setSupportZoom(true);
		webView_red.getSettings().setDomStorageEnabled(true);
		webView_red.getSettings().setAllowFileAccess(true);
		webView_red.getSettings().setUseWideViewPort(true);
		webView_red.getSettings().setBuiltInZoomControls(true);
		webView_red.getSettings().setLoadWithOverviewMode(true);
		webView_red.getSettings().setJavaScriptEnabled(true);
		webView_red.requestFocus();
		webView_red.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		JSHook jsHook = new JSHook();
		// Page scripts reach JSHook as window.red, so the page must call red.finish() to close the
		// screen.
		webView_red.addJavascriptInterface(jsHook, "red");
		webView_red.loadUrl("https://m.platform.example/redpacket");
	}
	
	public class JSHook {
        /** 和H5中定义的功能名同名  */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void finish() {
           // JavascriptInterface methods run on a WebView background thread, so finishing is
           // posted to the UI thread.
           runOnUiThread(new Runnable() { 
               @Override 
               public void run() {
            	   RedActivity.this.finish();
               }
           });
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on every stop means that leaving the screen, such as pressing Home, closes it
		// rather than keeping it alive for a return.
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
