/*
 * Builds the account-login page view and runs the login request for it, for the quick-login dialog
 * and for WeChat codes. Every path fills a parameter map and calls request, which shows a progress
 * dialog, posts on a worker thread and signals handler with 0 for success or 1 for failure. State
 * is shared through static fields (mActivity, mainDialog, dialog, msgs, remember), so handler
 * works with whichever activity and window were set last. handler also takes codes 1101, 1103 and
 * 1104 for the real-name check done through HttpRealname.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.biz.FatherBiz;
import com.belvotia.db.UserAccountDao;
import com.belvotia.util.Conet;
import com.belvotia.util.HttpRealname;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.view.ISdk44755WxLoginView;
import com.belvotia.view.MyDialog;

import java.util.HashMap;

/**
 * 账号登录界面（也处理微信登录返回的code）
 */
public class LoginFragment implements ISdk44755WxLoginView, View.OnClickListener {
	private View view;// LoginFragment界面
	private EditText accountEdit;// 账号输入框
	private EditText passwordEdit;// 密码输入框
	private CheckBox rememberBox;// 记住密码
	/**
	 * Static so the static login path and handler can reach it; every constructor or login call
	 * overwrites it.
	 */
	static Activity mActivity;
	static MainPagerActivityDialog mainDialog;
	static Dialog dialog; // 加载进度条
	static Dialog dialog2; // 进行实名认证
	static String msgs;// 错误描述
	/**
	 * Read on the worker thread when saving; only a manual login sets it from the checkbox, so
	 * quick login uses whatever value was last set.
	 */
	static boolean remember = true;// 是否记住密码

	public LoginFragment(Activity activity, MainPagerActivityDialog maindialog) {
		mActivity = activity;
		mainDialog = maindialog;
		view = View.inflate(mActivity, Util.getResID(mActivity, "ledi_login", "layout"), null);

		accountEdit = (EditText) view.findViewById(Util.getResID(mActivity, "ledi_login_account", "id"));
		passwordEdit = (EditText) view.findViewById(Util.getResID(mActivity, "ledi_login_password", "id"));
		rememberBox = (CheckBox) view.findViewById(Util.getResID(mActivity, "ledi_login_remember", "id"));
		Button loginBtn = (Button) view.findViewById(Util.getResID(mActivity, "ledi_login_btn", "id"));
		TextView forget = (TextView) view.findViewById(Util.getResID(mActivity, "ledi_login_forget", "id"));
		loginBtn.setOnClickListener(this);// 登录
		forget.setOnClickListener(this);// 忘记密码

		// 显示记住的账号和密码
		SharedPreferences pfUser = MainPagerActivityDialog.pfUser;
		// The fields are prefilled only when the last saved login had remember on.
		if (pfUser != null && pfUser.getBoolean("isRemember", false)) {
			accountEdit.setText(pfUser.getString("userName", ""));
			passwordEdit.setText(pfUser.getString("passWord", ""));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Util.getResID(mActivity, "ledi_login_forget", "id")) {
			// 找回密码
			RetrievePassword.onCreateInit(mActivity);
			mainDialog.dismiss();
		} else if (v.getId() == Util.getResID(mActivity, "ledi_login_btn", "id")) {
			String name = accountEdit.getText().toString().trim();
			String pwd = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
				showToask("账号或密码不能为空");
			} else if (!Util.checkInter(mActivity, true)) {
				remember = rememberBox.isChecked();
				login(mActivity, name, pwd);
			}
		}
	}

	/**
	 * 微信授权返回code后登录
	 */
	@Override
	public void onWxLoginReturnCode(String code) {
		// The flag is cleared before the request, so a second code is ignored until the flag is
		// set again.
		if (Conet.LoginFragment_wx) {
			Conet.LoginFragment_wx = false;
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("g", "wx");
			data.put("gid", Conet.gid);
			data.put("qid", Conet.qid);
			data.put("imei", Conet.imei);
			data.put("code", code);
			// Null name and password tell request that there are no credentials to save.
			request(data, null, null);
		}
	}

	/**
	 * 账号密码登录（LediDialog的快速登录也走这里）
	 */
	static void login(Activity activity, String name, String pwd) {
		// Replaces the shared activity so the progress dialog, toasts and handler use the caller's
		// activity.
		mActivity = activity;
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("g", "l");
		data.put("gid", Conet.gid);
		data.put("qid", Conet.qid);
		data.put("imei", Conet.imei);
		data.put("username", name);
		data.put("password", pwd);
		request(data, name, pwd);
	}

	/**
	 * 子线程请求登录接口，成功保存用户数据（微信登录没有密码，不保存账号）
	 */
	private static void request(final HashMap<String, String> data, final String name, final String pwd) {
		// The progress dialog stays up until handler dismisses it in case 0 or 1.
		dialog = MyDialog.getDialog(mActivity);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strResult = FatherBiz.getString(Util.SplitJointStr(data), true);
				System.out.println("账号登录接口：" + strResult);
				// An r of 0 means success; getResult yields -1 for a reply that is not valid JSON,
				// which takes the failure branch.
				if (FatherBiz.getResult(strResult) == 0) {
					Util.saveUserInfor(strResult);// 保存用户数据
					if (pwd != null) {
						if (MainPagerActivityDialog.pfUser != null) {
							// 是否记住用户名和密码
							SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser.edit();
							editoruser.putString("userName", name);
							// With remember off the password is stored as empty, but the name is
							// still kept.
							editoruser.putString("passWord", remember ? pwd : "");
							editoruser.putBoolean("isRemember", remember);
							editoruser.commit();
						}
						UserAccountDao.insert(mActivity, name, pwd, 1);
					}
					handler.sendEmptyMessage(0);
				} else {
					msgs = FatherBiz.getResultMsg(strResult);
					// Falls back to a fixed text when the reply had no msg, as with an empty
					// reply.
					if (TextUtils.isEmpty(msgs)) {
						msgs = "登录失败，请检查网络";
					}
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	static void showToask(String strMsg) {
		Toast.makeText(mActivity, strMsg, Toast.LENGTH_SHORT).show();
	}

	static void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Static, so it binds to the looper of the thread that first loads this class; the dialogs and
	 * toasts below need that to be the main thread.
	 */
	static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 上报真实用户
				HttpRealname.shareRealname(mActivity, handler);
				// 登录之后，判断是否需要实名
				new Thread() {
					@Override
					public void run() {
						HttpRealname.checkisCHUT(mActivity, handler);
					}
				}.start();

				// 表示登陆成功
				Operate.sendLoginSuccessNotify();
				if (mainDialog != null) {
					mainDialog.dismiss();
				}
				dialogDismiss();
				break;
			case 1:
				showToask(msgs);
				dialogDismiss();
				break;
			case 1101:
				// Kept so that case 1104 can close the real-name dialog.
				dialog2 = HttpRealname.showRealnameDialog(mActivity, handler);
				break;
			case 1103:
				showToask("身份证号码验证失败，请从新尝试！");
				break;
			case 1104:
				showToask("身份验证成功！");
				dialog2.dismiss();
				break;
			default:
				break;
			}
		}
	};

	public View getView() {
		return view;
	}
}
