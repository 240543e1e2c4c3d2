/*
 * Keeps the last red-packet dialog in a static field so disDialogRed can dismiss it from anywhere.
 */
package com.belvotia.util;

import android.app.Activity;
import android.app.Dialog;

/**
 * 红包页面对话框（activity_red）
 */
public class DialogUtil {
	public static Dialog dialog_red;

	public static void showDialogRed(Activity activity) {
		dialog_red = new Dialog(activity, Util.getResID(activity, "ledi_dialog_fullscrean", "style"));
		dialog_red.setContentView(Util.getResID(activity, "activity_red", "layout"));
		// Outside taps cannot close it, so disDialogRed or the back key is needed.
		dialog_red.setCanceledOnTouchOutside(false);
		dialog_red.show();
	}

	public static void disDialogRed() {
		if (dialog_red != null) {
			dialog_red.dismiss();
		}
	}
}
