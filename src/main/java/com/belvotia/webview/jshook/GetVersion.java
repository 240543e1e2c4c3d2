/*
 * Exposes the app's version name to page JavaScript, read through SystemInfoUtils with the Context
 * given at construction.
 */
package com.belvotia.webview.jshook;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.belvotia.util.SystemInfoUtils;

public class GetVersion {
	private Context context;
	
	public GetVersion(Context context){
		this.context = context;
	}
	@JavascriptInterface
	public String getVersion() {
		return SystemInfoUtils.getAppVersionName(context);
	}
}
