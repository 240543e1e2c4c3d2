/*
 * Builds the directory on external storage where downloaded files are saved.
 */
package com.belvotia.webview.downloader.dbcontrol;

import android.os.Environment;

/**
 * 下载文件的保存目录
 */
public class FileHelper {

	public static String getBaseFilePath() {
		return Environment.getExternalStorageDirectory() + "/44755game";
	}
}
