/*
 * Hosts the user-centre page in a WebView with JavaScript on and four bridge objects exposed to
 * the page. A receiver registered in onCreate and released in onDestroy forwards install
 * broadcasts to the same JSHook the page uses. Bridges can start activities through the
 * three-argument startActivityForResult, whose callback gets the result once. accountQuitUserName
 * hides the float window, closes the page and notifies the game.
 */
package com.belvotia.floatwindow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvotia.service.JsHookInstallReceiver;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.webview.downloader.installapk.ActForResultCallback;
import com.belvotia.webview.jshook.GetVersion;
import com.belvotia.webview.jshook.IsAvilible;
import com.belvotia.webview.jshook.JSHook;
import com.belvotia.webview.jshook.Login;

/**
 * 悬浮球打开的用户中心页面
 */
public class WebActivity extends Activity {
	private WebView mWebView;
	private JsHookInstallReceiver installReceiver;
	private ActForResultCallback actForResultCallback;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "ledi_web_activity", "layout"));
		mWebView = (WebView) findViewById(Util.getResID(this, "ledi_web_view", "id"));
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than passing it
		// to a browser.
		mWebView.setWebViewClient(new WebViewClient());

		JSHook jsHook = new JSHook(this, mWebView, Conet.qid);
		// The second argument is the name the page's script uses for each object.
		mWebView.addJavascriptInterface(jsHook, "JSHook");
		mWebView.addJavascriptInterface(new IsAvilible(this, mWebView), "IsAvilible");
		mWebView.addJavascriptInterface(new GetVersion(this), "GetVersion");
		mWebView.addJavascriptInterface(new Login(this), "Login");

		// 下载服务安装APK后发出的广播
		installReceiver = new JsHookInstallReceiver(jsHook);
		// From API 33 the receiver is registered as not exported, so other apps cannot send it
		// these broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(installReceiver, JsHookInstallReceiver.getFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(installReceiver, JsHookInstallReceiver.getFilter());
		}

		// The uid from Conet is sent as a query parameter, so it has to be set before this
		// activity starts.
		mWebView.loadUrl(Conet.userCenterUrl + "?uid=" + Conet.uid);
	}

	/**
	 * 启动页面，结果交给callback
	 */
	public void startActivityForResult(Intent intent, int requestCode, ActForResultCallback callback) {
		// Only one pending callback is kept; a second call before a result replaces the first.
		actForResultCallback = callback;
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (actForResultCallback != null) {
			// Cleared before the call, so a callback that starts another activity can register a
			// new one.
			ActForResultCallback callback = actForResultCallback;
			actForResultCallback = null;
			callback.onActivityResult(requestCode, data);
		}
	}

	/**
	 * 切换帐号：隐藏悬浮球，关闭用户中心，通知游戏
	 */
	public void accountQuitUserName() {
		Operate.hideFloatView();
		finish();
		// finish only schedules the close, so the game is notified within this same call.
		Operate.floatViewListener.onChangeAccountButtonClicked();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver from onCreate before the WebView is destroyed.
		unregisterReceiver(installReceiver);
		mWebView.destroy();
		super.onDestroy();
	}
}
