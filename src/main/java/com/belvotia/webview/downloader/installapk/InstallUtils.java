/*
 * Opens the system package installer for a downloaded APK, or hands a download URL to a browser.
 * installAPK first moves itself onto the main thread and checks that the file exists. It then
 * builds a content URI or file URI depending on the SDK level. Inside a WebActivity it waits for
 * the installer screen to return before reporting success; elsewhere it fires the intent and
 * reports success at once. Any failure to start the installer goes to onFail.
 */
package com.belvotia.webview.downloader.installapk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.belvotia.floatwindow.activity.WebActivity;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 安装APK
 */
public class InstallUtils {
	private static final int REQUEST_CODE_INSTALL = 1001;

	public interface InstallCallBack {
		/** 安装界面已返回 */
		void onSuccess();

		/** 无法打开安装界面 */
		void onFail(Exception e);
	}

	/**
	 * 在主线程打开系统安装界面；在用户中心页面中打开时，安装界面返回后回调onSuccess
	 */
	public static void installAPK(final Activity activity, final String path, final InstallCallBack callBack) {
		// Re-posting the same call makes the rest of the method, and both callbacks, always run on
		// the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {// js命令在WebView的JavaBridge线程中，回调要操作WebView
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					installAPK(activity, path, callBack);
				}
			});
			return;
		}
		File file = new File(path);
		// A missing path or a directory ends here with a FileNotFoundException carrying the path,
		// before any intent is built.
		if (!file.isFile()) {
			callBack.onFail(new FileNotFoundException(path));
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// From Android 7 on, file URIs can't be passed to other apps, so a content URI
				// from the app's FileProvider is used with a read grant. A file outside the
				// provider's configured paths throws IllegalArgumentException, which the catch
				// below passes to onFail.
				uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(file);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// Only in this branch does onSuccess wait for the installer to come back. The request
			// code is fixed, and the returned code and data are ignored.
			if (activity instanceof WebActivity) {
				((WebActivity) activity).startActivityForResult(intent, REQUEST_CODE_INSTALL, new ActForResultCallback() {

					@Override
					public void onActivityResult(int requestCode, Intent data) {
						callBack.onSuccess();
					}
				});
			} else {
				// Started without waiting for a result, so onSuccess here only means the installer
				// was launched.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				callBack.onSuccess();
			}
		} catch (Exception e) {
			callBack.onFail(e);
		}
	}

	/**
	 * 用浏览器打开下载地址
	 */
	public static void installAPKWithBrower(Activity activity, String url) {
		// startActivity throws ActivityNotFoundException to the caller if no app handles the URL.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
