/*
 * Carries one package's install status and version details to JavaScript.
 */
package com.belvotia.webview.entity;

/**
 * 回调给js的包信息（localStatus: installed, downloaded_not_install, not_download）
 */
public class ToJsPackageItemBean {
	public String localStatus;
	public String packageName;
	public String versionName;
	public int versionCode;
}
