/*
 * Connects a WebView page to DownLoadService: the constructor binds the service, keeps its binder
 * for downloadApk, and relays the service's progress JSON to the page's downloadProgressChanged
 * JavaScript function.
 */
package com.belvotia.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.webkit.WebView;

import com.belvotia.service.DownLoadService;

/**
 * js调用下载服务的消息通知
 *
 */
public class DownloadHelper {
    /**
     * Stays null until onServiceConnected runs, so requests made before the binding arrives are
     * refused.
     */
    private DownLoadService.DownloadBinder mDownloadBinder;
    private Activity mContextActivity;
    private WebView mWebView;

    public DownloadHelper(Activity context, WebView webView) {
        mContextActivity = context;
        mWebView = webView;
        DownLoadService.bindService(context.getApplicationContext(), new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mDownloadBinder = (DownLoadService.DownloadBinder) service;
                mDownloadBinder.start(mContextActivity);
            }
        }, new DownLoadService.OnDownloadNotifyListener() {

            @Override
            public void onProgressChanged(final String progressJson) {
                if (mWebView != null && mContextActivity != null) {
                    mContextActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted through runOnUiThread because WebView calls belong on the UI
                            // thread; the JSON is passed as one single-quoted string argument.
                            mWebView.loadUrl("javascript:downloadProgressChanged('" + progressJson + "')");
                        }
                    });

                }
            }
        });
    }

    /**
     * Returns false while the service is still unbound; otherwise returns what the binder's
     * downloadApk reports.
     */
    public boolean downloadApk(String url) {
        if (mDownloadBinder == null) {
            return false;
        } else {
            return mDownloadBinder.downloadApk(url);
        }
    }
}
