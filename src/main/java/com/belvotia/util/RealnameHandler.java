/*
 * Handles the realname results posted to Operate.handler2 during payment: HttpRealname is given
 * this handler, and the two success codes hand the current Conet.money on to
 * Operate.methodOfGetMoney.
 */
package com.belvotia.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 支付前的实名认证：1101 显示实名窗口，1102 无需实名，1103 认证失败，1104 认证成功，后两者之后继续支付
 */
 class RealnameHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1101:
			if (Operate.rechargDialog != null) {
				Operate.rechargDialog.dismiss();
			}
			Operate.dialog2 = HttpRealname.showRealnameDialog(Operate.context, this);
			break;
		case 1102:
			Operate.methodOfGetMoney(Conet.money);
			break;
		case 1103:
			// Only a toast; dialog2 stays open for another attempt.
			Toast.makeText(Operate.context, "身份证号码验证失败，请从新尝试！", Toast.LENGTH_SHORT).show();
			break;
		case 1104:
			if (Operate.dialog2 != null) {
				Operate.dialog2.dismiss();
			}
			Operate.methodOfGetMoney(Conet.money);
			break;
		default:
			break;
		}
	}
}
