/*
 * Lifecycle callbacks for one download task, each receiving its SQLDownLoadInfo record; progress
 * and stop callbacks also carry an isUIDispose flag.
 */
package com.belvotia.webview.downloader;

import com.belvotia.webview.downloader.dbcontrol.bean.SQLDownLoadInfo;

public interface DownLoadListener {
    //下载成功
    void onSuccess(SQLDownLoadInfo mSQLDownLoadInfo);

    //下载失败
    void onError(SQLDownLoadInfo mSQLDownLoadInfo);

    //开始下载
    void onStart(SQLDownLoadInfo mSQLDownLoadInfo);

    //正在下载
    void onProgress(SQLDownLoadInfo mSQLDownLoadInfo, boolean isUIDispose);

    //停止下载
    void onStop(SQLDownLoadInfo mSQLDownLoadInfo, boolean isUIDispose);

}
