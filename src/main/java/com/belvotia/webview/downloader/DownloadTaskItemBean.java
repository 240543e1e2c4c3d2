/*
 * Holds one download's progress and file name, sent to JavaScript as JSON.
 */
package com.belvotia.webview.downloader;

/**
 * 下载进度，转成json回调给js
 */
public class DownloadTaskItemBean {
	public int progress;
	public String fileName;
}
