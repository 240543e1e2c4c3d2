/*
 * Passes a login code, carried by a broadcast under a private extra key, to the view given when
 * the receiver was built; register it with getFilter.
 */
package com.belvotia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.belvotia.view.ISdk44755WxLoginView;

/**
 * 微信登录返回了Code
 */
public class WxLoginReceiver extends BroadcastReceiver {
    public static final String ACTION_WX_LOGIN_NOTIFY = "action_wx_login_notify";

    ISdk44755WxLoginView wxLoginView;
    private static final String KEY_WX_CODE = "key_wx_code";

    /**
     * Only the action and the code extra are set, so every receiver registered for the action gets
     * the code.
     */
    public static Intent getLoginIntent(Context context, String code) {
        Intent intent = new Intent(ACTION_WX_LOGIN_NOTIFY);
        intent.putExtra(KEY_WX_CODE, code);
        return intent;
    }

    public static IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WxLoginReceiver.ACTION_WX_LOGIN_NOTIFY);
        return intentFilter;
    }

    public WxLoginReceiver(ISdk44755WxLoginView wxLoginView) {
        this.wxLoginView = wxLoginView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String code = intent.getStringExtra(KEY_WX_CODE);
        // An empty or missing code, or a null view, is ignored.
        if (!TextUtils.isEmpty(code) && wxLoginView != null) {
            wxLoginView.onWxLoginReturnCode(code);
        }
    }
}
