/*
 * Builds but does not show a loading dialog from the named theme and layout; the caller must call
 * show and later dismiss.
 */
package com.belvotia.view;

import android.app.Dialog;
import android.content.Context;

import com.belvotia.util.Util;

/**
 * 加载中对话框
 */
public class MyDialog {

	public static Dialog getDialog(Context context) {
		Dialog dialog = new Dialog(context, Util.getResID(context, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(context, "ledi_load_dialog", "layout"));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
