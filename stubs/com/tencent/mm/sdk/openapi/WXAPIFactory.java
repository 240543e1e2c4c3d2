// Stand-in for the WeChat SDK's API factory (com.tencent.mm.sdk): no WeChat app is reached.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * isWXAppInstalled() is true when the package "com.tencent.mm" is installed. sendReq keeps the
 * request (a test reads and clears it with takeLastSentReq()) and returns true. handleIntent
 * reads WeChat's answer from the intent's extras:
 * EXTRA_RESP_TYPE "wx_resp_type" int: 1 (SendAuth.TYPE) gives a SendAuth.Resp, 2
 * (SendMessageToWX.TYPE) a SendMessageToWX.Resp; without it nothing is handled (returns false);
 * EXTRA_ERR_CODE "wx_errcode" int: errCode, default BaseResp.ErrCode.ERR_OK;
 * EXTRA_CODE "wx_code" String: the sign-in code of a SendAuth.Resp.
 */
public class WXAPIFactory {
	public static final String EXTRA_RESP_TYPE = "wx_resp_type";
	public static final String EXTRA_ERR_CODE = "wx_errcode";
	public static final String EXTRA_CODE = "wx_code";
	private static final String WX_PACKAGE = "com.tencent.mm";

	private static BaseReq lastSentReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.d("WXAPI", "registerApp " + id);
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.d("WXAPI", "sendReq type=" + req.getType() + " appId=" + appId);
				lastSentReq = req;
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
					return false;
				}
				BaseResp resp;
				if (intent.getIntExtra(EXTRA_RESP_TYPE, 0) == SendAuth.TYPE) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(EXTRA_CODE);
					resp = auth;
				} else {
					resp = new SendMessageToWX.Resp();
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** The last request passed to any IWXAPI.sendReq since the previous call, else null. */
	public static BaseReq takeLastSentReq() {
		BaseReq req = lastSentReq;
		lastSentReq = null;
		return req;
	}
}
