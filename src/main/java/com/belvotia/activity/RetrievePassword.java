/*
 * Runs a two-step password reset in a dialog whose widgets and inputs live in static fields, so
 * onCreateInit must run first to store the activity, build the dialog and wire one shared click
 * listener to its back, get-code and submit buttons. Get-code checks user name and phone, then a
 * worker thread calls Operate.resetPassword and posts message 52 or 51 to the handler; 52 locks
 * the button for a 60-second countdown. Submit checks all four fields, calls
 * Operate.resetPasswordSetNew on a thread, and on success the handler saves the user name, drops
 * the stored password, calls Operate.login and closes the dialog.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;
import com.ta.utdid2.android.utils.StringUtils;

public class RetrievePassword {
	/**
	 * Message codes for the submit result; they must stay different from 51 and 52, which the
	 * handler uses for the code request.
	 */
	private static final int RESET_PASSWORD_SUCCESS = 1;
	private static final int RESET_PASSWORD_FAILED = 0;
	/**
	 * Shared by the listener, the worker threads and the handler; each onCreateInit call
	 * overwrites these fields, so they track only the latest dialog.
	 */
	static Activity mActivity;
	private static ImageView mBack;
	private static View.OnClickListener mListener;
	static Button getIdentifyNum;
	static EditText newPassword;
	static EditText mPhoneNum;
	static EditText mUserName;
	static EditText mIdentifyNum;
	static String userName;
	private static Button identifySubmit;
	static Dialog dialog;
	static String msgs = "";
	static String phoneNum;
	static String mNewPassword;
	static String identyfyNum;

	public static void onCreateInit(Activity activity) {
		mActivity = activity;
		dialog = new Dialog(mActivity, Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_login_retrieve_password", "layout"));
		// initView must come after setContentView, because every widget is found through
		// dialog.findViewById.
		initView();
	}

	// 初始化控件
	private static void initView() {
		newPassword = (EditText) dialog.findViewById(Util.getResID(mActivity, "register_password_edit", "id"));
		mPhoneNum = (EditText) dialog.findViewById(Util.getResID(mActivity, "ledi_identify_get_et", "id"));
		mUserName = (EditText) dialog.findViewById(Util.getResID(mActivity, "ledi_identify_username_input_et", "id"));
		mIdentifyNum = (EditText) dialog.findViewById(Util.getResID(mActivity, "ledi_identify_input_et", "id"));
		getIdentifyNum = (Button) dialog.findViewById(Util.getResID(mActivity, "ledi_identify_get_btn", "id"));
		identifySubmit = (Button) dialog.findViewById(Util.getResID(mActivity, "ledi_identify_submit", "id"));
		mBack = (ImageView) dialog.findViewById(Util.getResID(mActivity, "ledi_identify_back", "id"));
		mListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Phone and user name are re-read on every click, so submit uses the current text,
				// not what was sent when the code was requested.
				phoneNum = mPhoneNum.getText().toString().trim();
				userName = mUserName.getText().toString().trim();
				// This test is a separate if, so a back click also runs through the get-code and
				// submit checks below, which do not match its id and do nothing.
				if (v.getId() == Util.getResID(mActivity, "ledi_identify_back", "id")) {
					UtilOthers.openLoginDialog(mActivity);
					dialog.dismiss();
				}
				if (v.getId() == Util.getResID(mActivity, "ledi_identify_get_btn", "id")) {
					// Emptiness is checked first and gets its own toast; only non-empty values go
					// on to the format checks.
					if (!StringUtils.isEmpty(phoneNum) && !StringUtils.isEmpty(userName)) {
						if (Util.checkUserName(userName) && Util.isMobileNO(phoneNum)) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									// The request runs on a new thread and reports only a what
									// code, so all toasts and button changes happen in
									// handleMessage, not on this worker thread.
									if (Operate.resetPassword(phoneNum, userName, "")) {
										handler.sendEmptyMessage(52);
									} else {
										handler.sendEmptyMessage(51);
									}
								}
							}).start();
						} else {
							Toast.makeText(mActivity, "请输入正确的手机号或用户名！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "手机号或用户名不能为空！", Toast.LENGTH_SHORT).show();
					}
				} else if (v.getId() == Util.getResID(mActivity, "ledi_identify_submit", "id")) {
					identyfyNum = mIdentifyNum.getText().toString().trim();
					mNewPassword = newPassword.getText().toString().trim();
					if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(phoneNum) && !StringUtils.isEmpty(identyfyNum) && !StringUtils.isEmpty(mNewPassword)) {
						// The code must be exactly six digits: "123456" passes, while "12345" or
						// "12a456" fails and shows the format toast.
						if (Util.isMobileNO(phoneNum) && Util.checkPassWord(mNewPassword) && Util.checkUserName(userName) && identyfyNum.matches("\\d{6}")) {
							new Thread(new Runnable() {

								@Override
								public void run() {

									if (Operate.resetPasswordSetNew(phoneNum, userName, mNewPassword, identyfyNum)) {
										handler.sendEmptyMessage(RESET_PASSWORD_SUCCESS);
									} else {
										handler.sendEmptyMessage(RESET_PASSWORD_FAILED);
									}
								}
							}).start();
						} else {
							Toast.makeText(mActivity, "有信息格式错误！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "任意信息都不能为空！", Toast.LENGTH_SHORT).show();
					}
				}

			}
		};
		getIdentifyNum.setOnClickListener(mListener);
		identifySubmit.setOnClickListener(mListener);
		mBack.setOnClickListener(mListener);
		dialog.show();

	}

	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 52:
				showToast("发送成功");
				getIdentifyNum.setEnabled(false);

				// 60000 ms in 1000 ms steps; the label shows whole seconds left (60000/1000 = 60,
				// then about 59 ... 1), and onFinish re-enables the button and restores its text.
				new CountDownTimer(60000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						getIdentifyNum.setText((millisUntilFinished / 1000) + " 重新获取");
					}

					@Override
					public void onFinish() {
						getIdentifyNum.setEnabled(true);
						getIdentifyNum.setText("获取验证码");
					}
				}.start();
				break;
			case 51:
				showToast(msgs);
				break;
			case RESET_PASSWORD_FAILED:
				showToast("修改失败，请重新尝试！");
				break;
			case RESET_PASSWORD_SUCCESS: {
				showToast("密码修改成功，请重新登录！");
				// commit writes each preferences file synchronously, so both edits are stored
				// before Operate.login is called and the dialog is dismissed.
				SharedPreferences.Editor editor = MainPagerActivityDialog.pfData.edit();
				editor.putInt("newUserIndex", 1);
				editor.commit();
				SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser.edit();
				editoruser.putString("userName", userName);
				editoruser.remove("passWord");
				editoruser.putBoolean("isRemember", true);
				editoruser.commit();
				Operate.login(mActivity);
				dialog.dismiss();
				break;
			}
			default:
				break;
			}
		};

		private void showToast(final String msgs) {
			Toast.makeText(mActivity, msgs, Toast.LENGTH_SHORT).show();
		};

	};
}
