package com.belvotia.util;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
			Operate.dialog2 = new Dialog(Operate.context, Util.getResID(Operate.context, "ledi_myDialogTheme", "style"));
			Operate.dialog2.setContentView(Util.getResID(Operate.context, "ledi_pay_realname", "layout"));
			LinearLayout buttons = (LinearLayout) Operate.dialog2
					.findViewById(Util.getResID(Operate.context, "realname_look", "id"));
			buttons.setVisibility(View.GONE);

			Button realname_yes = (Button) Operate.dialog2
					.findViewById(Util.getResID(Operate.context, "pay_realname_yes2", "id"));
			realname_yes.setVisibility(View.VISIBLE);
			final EditText realname_name = (EditText) Operate.dialog2
					.findViewById(Util.getResID(Operate.context, "pay_realname", "id"));
			final EditText realname_name2 = (EditText) Operate.dialog2
					.findViewById(Util.getResID(Operate.context, "pay_realname2", "id"));

			Operate.dialog2.setCanceledOnTouchOutside(false);// 不可以点击外边取消
			Operate.mListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == Util.getResID(Operate.context, "pay_realname_yes2", "id")) {
						Operate.realname_name_pay = realname_name.getText().toString().trim();
						Operate.realname_name2_pay = realname_name2.getText().toString().trim();
						HttpRealname.checkRealNameInformation(Operate.context, Operate.realname_name_pay,
								Operate.realname_name2_pay, RealnameHandler.this);
					}
				}
			};
			realname_yes.setOnClickListener(Operate.mListener);
			Operate.dialog2.show();
			break;
		case 1102:
			Operate.methodOfGetMoney(Conet.money);
			break;
		case 1103:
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
