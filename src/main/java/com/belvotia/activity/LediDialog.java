/*
 * Offers one-tap login with the account UserAccountDao.getLastOne returns, and does nothing when a
 * dialog is already showing or no account comes back. The login button clears
 * LoginFragment.mainDialog and calls LoginFragment.login with the stored name and password; the
 * other button opens the normal login dialog through UtilOthers.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvotia.db.UserAccountDao;
import com.belvotia.db.UserEntity;
import com.belvotia.util.UtilOthers;
import com.belvotia.util.Util;

/**
 * 快速登录：初始化后提示上次登录的账号，一键登录或切换账号
 */
public class LediDialog {
	static Dialog dialog;

	public static void quick(final Activity activity) {
		// Stops repeated calls from stacking a second quick-login dialog.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		final UserEntity user = UserAccountDao.getLastOne(activity);
		if (user == null) {
			return;
		}
		dialog = new Dialog(activity, Util.getResID(activity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(activity, "ledi_quick_login", "layout"));
		// A touch outside cannot close it, so the user has to pick one of the two buttons.
		dialog.setCanceledOnTouchOutside(false);
		TextView name = (TextView) dialog.findViewById(Util.getResID(activity, "ledi_quick_username", "id"));
		name.setText(user.getUserName());
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// One listener serves both buttons: only the login button id logs in, anything
				// else switches account.
				if (v.getId() == Util.getResID(activity, "ledi_quick_login_btn", "id")) {
					// Cleared so that on success LoginFragment's handler skips dismissing a window
					// left from an earlier login flow.
					LoginFragment.mainDialog = null;
					LoginFragment.login(activity, user.getUserName(), user.getUserPassword());
				} else {
					UtilOthers.openLoginDialog(activity);
				}
			}
		};
		Button login = (Button) dialog.findViewById(Util.getResID(activity, "ledi_quick_login_btn", "id"));
		Button change = (Button) dialog.findViewById(Util.getResID(activity, "ledi_quick_change_btn", "id"));
		login.setOnClickListener(listener);
		change.setOnClickListener(listener);
		dialog.show();
	}
}
