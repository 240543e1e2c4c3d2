/*
 * Activity that receives WX API callbacks. onCreate reads cached server-info JSON through SPUtils,
 * takes the app ID from it, and lets IWXAPI.handleIntent dispatch the launching intent to onReq or
 * onResp. An approved auth reply becomes a local broadcast carrying the code; other outcomes show
 * a toast or simply close the activity.
 */
package com.quicksdk.apiadapter.qitianledi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.belvotia.bean.InitSdkServerInfoBean;
import com.belvotia.service.WxLoginReceiver;
import com.belvotia.util.JsonUtils;
import com.belvotia.util.SPUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private BaseResp pendingResp = null;

	private IWXAPI api;

	/**
	 * Responses of this type take the auth branch; every other type goes to the share branch.
	 */
	public int sendAuthType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String server_info_json = (String) SPUtils.get(this, "key_init_server_info_json", "");
		InitSdkServerInfoBean serverInfo = JsonUtils.object(server_info_json, InitSdkServerInfoBean.class);
		// If the parsed bean or its bl part is null, the app ID passed to createWXAPI is null.
		String wx_appid = serverInfo != null && serverInfo.getBl() != null ? serverInfo.getBl().getWx_appid() : null;

		api = WXAPIFactory.createWXAPI(this, wx_appid, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(getApplication(), req.toString(), Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == sendAuthType) {

			// An auth reply with any other error code matches no case, so the activity stays open.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
				Toast.makeText(getApplication(), "微信登录拒绝", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
				Toast.makeText(getApplication(), "微信登录取消", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK: // 用户同意
				// The cast expects auth replies to be SendAuth.Resp instances. Its code is the
				// only value handed to WxLoginReceiver.getLoginIntent.
				SendAuth.Resp resp2 = (SendAuth.Resp) resp;

				String code = resp2.code;
				LocalBroadcastManager.getInstance(this).sendBroadcast(
						WxLoginReceiver.getLoginIntent(this, code));
				finish();
			}

		} else {
			System.out.println("------------分享回调------------");
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
				Toast.makeText(this, "分享拒绝", Toast.LENGTH_LONG).show();
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK: // 用户同意
				finish();
				break;
			}

		}

	}
}
