/*
 * Shows the user agreement in a themed Dialog whose close button dismisses it; the dialog sits in
 * a static field so the anonymous click listener can reach it.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.belvotia.util.Util;

/**
 * 用户使用协议
 */
public class AgreementDialog {
	static Dialog dialog;

	public static void onCreateInit(Activity activity) {
		dialog = new Dialog(activity, Util.getResID(activity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(activity, "ledi_agreement_dialog", "layout"));
		Button close = (Button) dialog.findViewById(Util.getResID(activity, "ledi_agreement_close", "id"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
