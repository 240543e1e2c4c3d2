/*
 * Carries APK install results from the download service to a JSHook. getInstallIntent serializes
 * an InstallInfo to JSON under a private extra key, and the broadcast uses the action that
 * getFilter matches. onReceive parses it back and calls the JSHook's success or failure method
 * with the APK path.
 */
package com.belvotia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.belvotia.util.JsonUtils;
import com.belvotia.webview.jshook.JSHook;

/**
 * 安装完成的回调Receiver
 */
public class JsHookInstallReceiver extends BroadcastReceiver {
    public static final String ACTION_INSTALL_STATUS_CHANGE = "action_install_status_change";

    JSHook jsHook;
    private static final String KEY_JSON = "key_json";

    public static Intent getInstallIntent(Context context, InstallInfo installInfo) {
        // The intent holds only an action and no component, so any receiver registered with
        // getFilter gets it.
        Intent intent = new Intent(ACTION_INSTALL_STATUS_CHANGE);
        intent.putExtra(KEY_JSON, JsonUtils.toJson(installInfo));
        return intent;
    }

    public static IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(JsHookInstallReceiver.ACTION_INSTALL_STATUS_CHANGE);
        return intentFilter;
    }

    public JsHookInstallReceiver(JSHook jsHook) {
        this.jsHook = jsHook;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(KEY_JSON);
        // A missing or empty extra, or JSON that parses to null, is dropped without calling
        // jsHook.
        if (!TextUtils.isEmpty(json)) {
            InstallInfo installInfo = JsonUtils.object(json, InstallInfo.class);
            if (installInfo != null) {
                if (installInfo.isInstall2BackSuccess) {
                    jsHook.check2NotifyJsInstallInfoByPath(installInfo.apkPath);
                } else {
                    jsHook.notifyJsInstallFailed(installInfo.apkPath);
                }

            }
        }
    }


    //安装广播通知消息
    public static class InstallInfo {
        /**
         * JsonUtils writes and reads these public fields, so sender and receiver share this
         * class's shape.
         */
        public boolean isInstall2BackSuccess;
        public String apkPath;
    }
}
