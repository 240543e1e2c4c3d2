/*
 * Receives a startActivityForResult outcome as its request code and returned Intent.
 */
package com.belvotia.webview.downloader.installapk;

import android.content.Intent;

/**
 * 用于监听startActivityForResult的结果
 *
 */
public interface ActForResultCallback {


    void onActivityResult(int requestCode, Intent data);


}
