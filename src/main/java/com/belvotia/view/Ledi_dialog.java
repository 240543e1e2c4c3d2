/*
 * Builds its layout by resource name in onCreate and copies the notice title and content from
 * Conet.gameInfor when it is set.
 */
package com.belvotia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.belvotia.util.Conet;
import com.belvotia.util.Util;

/**
 * 游戏公告窗口，按钮 c1wan_log_dialog_btn 由调用方监听
 */
public class Ledi_dialog extends Dialog {
	private Context mContext;

	public Ledi_dialog(Context context, int theme) {
		super(context, theme);
		// Kept for the resource-name lookups in onCreate, which runs the first time the dialog is
		// shown.
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(mContext, "ledi_notice_dialog", "layout"));
		// Outside taps cannot dismiss it.
		setCanceledOnTouchOutside(false);
		// While gameInfor is null, the layout keeps whatever text it declares.
		if (Conet.gameInfor != null) {
			TextView title = (TextView) findViewById(Util.getResID(mContext, "c1wan_log_dialog_title", "id"));
			TextView content = (TextView) findViewById(Util.getResID(mContext, "c1wan_log_dialog_content", "id"));
			title.setText(Conet.gameInfor.getNoticeTitle());
			content.setText(Conet.gameInfor.getNoticeContent());
		}
	}
}
