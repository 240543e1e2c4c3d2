/*
 * Provides the phone-number login view that MainPagerActivityDialog hosts. A user can log in with
 * an SMS verification code (loginMode 0) or a saved password (loginMode 1), or start a WeChat
 * authorization. onClick dispatches every tap by comparing the view id with ids resolved by name
 * at runtime. Network calls run on plain threads and report back to the static handler by message
 * code: 0 for success, 1 for failure, 19/20 for the code request, and 1101/1103/1104 for the
 * real-name steps. Most state is static, so the handler works on the views and activity of the
 * most recently constructed instance, and dialogShow must have run before the handler dismisses
 * dialog.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.bean.InitSdkServerInfoBean;
import com.belvotia.biz.FatherBiz;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.HttpRealname;
import com.belvotia.util.JsonUtils;
import com.belvotia.util.Operate;
import com.belvotia.util.SDK_UrlHelper;
import com.belvotia.util.SPUtils;
import com.belvotia.util.Util;
import com.ta.utdid2.android.utils.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * 手机号注册登录界面
 */
public class RegisterUser implements View.OnClickListener {
	private View view;// RegisterUser界面
	private EditText phone_name_edit;// 用户手机号注册
	private EditText phone_name_edit_pass;// 验证码输入框
	/**
	 * Static so the static handler can disable it and show the countdown when message 20 arrives.
	 */
	static Button bind_phone_yanzheng;// 获取验证码按钮
	private static Button registBtn; // 手机号注册
	private TextView landing_getback_xieyi; // 用户使用协议
	private TextView landing_phone_zhuche;// 手机号注册
	private CheckBox landing_remember_xieyi; // 协议选择框
	/**
	 * Replaced by every dialogShow call; the handler dismisses whichever instance was created
	 * last.
	 */
	static Dialog dialog; // 加载进度条
	static Dialog dialog2; // 进行实名认证
	static SDK_UrlHelper urlhelper = new SDK_UrlHelper(); // 初始化网络接口URL
	/**
	 * Set by the constructor and shared statically because the static handler and showToask have
	 * no instance reference.
	 */
	static Activity mActivity; // RegisterUser类的Activity
	static MainPagerActivityDialog mainDialog;
	private static String userName;
	/**
	 * Static so the login worker thread reads the code captured on the UI thread just before the
	 * thread starts.
	 */
	private static String identyfyNum; // 验证码
	/**
	 * Refreshed from the trimmed phone field at the start of every click, before any branch runs.
	 */
	static String phoneNum; // 用户手机号码
	private IWXAPI mIWXAPI;// 微信登录
	private String uid;// 用户ID

	private String nickname;
	private String msgStr = "";// 错误描述
	/**
	 * Written by the login thread before it sends message 1, so the handler reads the text set for
	 * that failure.
	 */
	static String msgs;// 错误描述

	private static Button wxlogin; // 微信登录按钮
	private LinearLayout phone_login_yz;
	private LinearLayout phone_login_password;
	private ImageView ledi_login_close_eye_yz;

	private TextView login_password;
	private TextView login_yz;
	private EditText password_edit_phone;

	/**
	 * 0 selects verification-code login and 1 selects password login. Only the two mode toggle
	 * buttons change it; the register button and its worker thread read it.
	 */
	static int loginMode = 0;

	/**
	 * Inflates the layout by resource name and routes every clickable child to this listener. It
	 * also prefills the phone field and registers the WeChat API.
	 */
	public RegisterUser(Activity activity, MainPagerActivityDialog maindialog) {

		mainDialog = maindialog;

		mActivity = activity;
		view = View.inflate(mActivity, Util.getResID(mActivity, "ledi_register_user", "layout"), null);

		phone_name_edit = (EditText) view.findViewById(Util.getResID(mActivity, "phone_name_edit", "id"));
		phone_name_edit_pass = (EditText) view.findViewById(Util.getResID(mActivity, "phone_name_edit_pass", "id"));
		bind_phone_yanzheng = (Button) view.findViewById(Util.getResID(mActivity, "bind_phone_yanzheng", "id"));
		landing_remember_xieyi = (CheckBox) view
				.findViewById(Util.getResID(mActivity, "landing_remember_password", "id"));
		registBtn = (Button) view.findViewById(Util.getResID(mActivity, "register_btn", "id"));
		landing_getback_xieyi = (TextView) view.findViewById(Util.getResID(mActivity, "landing_getback_xieyi", "id"));
		landing_phone_zhuche = (TextView) view.findViewById(Util.getResID(mActivity, "landing_phone_zhuche", "id"));

		wxlogin = (Button) view.findViewById(Util.getResID(mActivity, "wxlogin", "id"));

		login_password = (TextView) view.findViewById(Util.getResID(mActivity, "login_password", "id")); // 账号登录按键
		login_yz = (TextView) view.findViewById(Util.getResID(mActivity, "login_yz", "id"));// 验证码登录按键

		phone_login_yz = (LinearLayout) view.findViewById(Util.getResID(mActivity, "phone_login_yz", "id"));// 验证码登录模式页面
		phone_login_password = (LinearLayout) view
				.findViewById(Util.getResID(mActivity, "phone_login_password", "id"));// 账号登录模式页面

		ledi_login_close_eye_yz = (ImageView) view
				.findViewById(Util.getResID(mActivity, "ledi_login_close_eye_yz", "id")); // 显示密码按钮

		password_edit_phone = (EditText) view.findViewById(Util.getResID(mActivity, "password_edit_phone", "id")); // 账号密码输入框

		// Prefills the number saved by the last successful login; the "" default leaves the field
		// empty on first run.
		phone_name_edit.setText(MainPagerActivityDialog.sp_get("username_phone", "").toString()); // 显示上次保存的手机号
		wxlogin.setOnClickListener(this);
		registBtn.setOnClickListener(this); // 绑定手机号登录
		bind_phone_yanzheng.setOnClickListener(this);// 获取验证码
		landing_getback_xieyi.setOnClickListener(this); // 用户协议
		landing_remember_xieyi.setOnClickListener(this);// 勾选框
		login_password.setOnClickListener(this);// 账号登录按键
		login_yz.setOnClickListener(this);// 验证码登录按键

		phone_login_yz.setOnClickListener(this);// 验证码登录模式页面
		phone_login_password.setOnClickListener(this);// 账号登录模式页面
		ledi_login_close_eye_yz.setOnClickListener(this);// 显示密码按钮

		// 微信
		String wxAppid = null;
		// If the cached init JSON or its bl section is missing, wxAppid stays null and is passed
		// on as is to createWXAPI and registerApp.
		String jsonStr = (String) SPUtils.get(activity, "key_init_server_info_json", "");
		InitSdkServerInfoBean serverInfoBean = JsonUtils.object(jsonStr, InitSdkServerInfoBean.class);
		if (serverInfoBean != null) {
			if (serverInfoBean.getBl() != null) {
				wxAppid = serverInfoBean.getBl().getWx_appid();
			}
		}
		mIWXAPI = WXAPIFactory.createWXAPI(activity, wxAppid, true);
		mIWXAPI.registerApp(wxAppid);

	}

	@Override
	public void onClick(View v) {
		// Read before branching so every branch, and the threads they start, share the current
		// trimmed number.
		phoneNum = phone_name_edit.getText().toString().trim();
		// Ids are looked up by name with Util.getResID on every click rather than being
		// compile-time constants, which is why an if-else chain is used instead of a switch.
		if (v.getId() == Util.getResID(mActivity, "landing_getback_xieyi", "id")) {
			// 显示用户协议
			AgreementDialog.onCreateInit(mActivity);

		} else if (v.getId() == Util.getResID(mActivity, "bind_phone_yanzheng", "id")) {
			// 验证用户输入的手机号
			if (StringUtils.isEmpty(phoneNum)) {
				Toast.makeText(mActivity, "手机号不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				if (!Util.isMobileNO(phoneNum)) {
					Toast.makeText(mActivity, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
				} else {
					// Requests the code off the UI thread. A result of 1 posts message 19, and any
					// other parsed result posts 20, which starts the countdown. An empty reply or
					// an exception posts nothing, so the button stays enabled.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								String reply = "";
								NameValuePair[] param = { new NameValuePair("phone", phoneNum),
										new NameValuePair("type", "phone_login"),
								};
								reply = HttpUtil.getData(Conet.login_registerphone_yanzheng, param);

								if (!reply.equals("")) {

									int result = FatherBiz.getResult(reply);

									if (result == 1) {
										Message msg = new Message();
										msg.what = 19;
										handler.sendMessage(msg);

									} else {
										Message msg = new Message();
										msg.what = 20;
										handler.sendMessage(msg);
									}

								}

							} catch (Exception e) {
								e.printStackTrace();

							}

						}

					}).start();

				}

			}
		} else if (v.getId() == Util.getResID(mActivity, "register_btn", "id")) {
			// 手机号注册或者登录逻辑

			if (phone_name_edit.getText().toString().isEmpty()) {
				showToask("手机号不能为空");

			} else {

				// The loading dialog appears before validation, so every failure path below
				// dismisses it again, either here or inside checkUserInformation.
				dialogShow();
				identyfyNum = phone_name_edit_pass.getText().toString().trim();
				String password = password_edit_phone.getText().toString();
				// Password mode requires only the password and code mode only the code; the field
				// for the other mode may stay empty.
				if (loginMode == 1) {
					if (password.isEmpty()) {
						showToask("密码不能为空");
						dialogDismiss();
						return;
					}
				} else {
					if (identyfyNum.isEmpty()) {
						showToask("验证码不能为空");
						dialogDismiss();
						return;
					}

				}

				if (checkUserInformation()) {
					// The login thread only starts when Util.checkInter(mActivity, false) returns
					// false.
					if (!Util.checkInter(mActivity, false)) {

						new Thread(new Runnable() {

							@Override
							public void run() {

								int result = -1;

								String pwds = password_edit_phone.getText().toString();// 密码
								// The two maps differ only in their last entry: code login sends
								// phonecode and password login sends password. Both send g=r and
								// use the phone number as username and mobile.
								HashMap<String, String> data = new HashMap<String, String>();
								data.put("g", "r");
								data.put("gid", Conet.gid);
								data.put("username", phoneNum);
								data.put("qid", Conet.qid);
								data.put("imei", Conet.imei);
								data.put("mobile", phoneNum);
								data.put("phonecode", identyfyNum);

								HashMap<String, String> data1 = new HashMap<String, String>();
								data1.put("g", "r"); // 登录接口
								data1.put("gid", Conet.gid);
								data1.put("username", phoneNum);
								data1.put("qid", Conet.qid);
								data1.put("imei", Conet.imei);
								data1.put("mobile", phoneNum);
								data1.put("password", pwds);

								try {

									String requestStr = null;
									// loginMode is read again here on the worker thread, so a mode
									// toggle between the tap and this line selects the other map.
									if (loginMode == 1) {
										Log.e("pwd", "pwd");
										requestStr = Util.SplitJointStr(data1);

									} else if (loginMode == 0) {
										Log.e("pwd", "yz");
										requestStr = Util.SplitJointStr(data);

									}

									String strResult = FatherBiz.getString(requestStr, false);

									System.out.println("手机号注册接口：" + " " + strResult);
									// 解析result
									JSONObject jsonObj = null;
									// A parse failure leaves result at -1 and jsonObj possibly
									// null, which sends control to the failure branch with the
									// default message.
									try {
										jsonObj = new JSONObject(strResult);
										result = jsonObj.getInt("r");
									} catch (Exception e) {
									}

									// r == 0 is success. The code stores uid and session_id, the
									// returned pwd with the phone number, newUserIndex=1 and the
									// remembered user name, then saves the full reply via
									// Util.saveUserInfor.
									if (result == 0) {
										// 保存登录信息
										if (jsonObj.has("uid")) {
											uid = jsonObj.getString("uid");
										}
										if (jsonObj.has("session_id")) {
											Conet.session_id = jsonObj.getString("session_id");
										}

										// The stored pwd and username_phone are what the
										// login_password branch later uses to prefill both fields.
										if (jsonObj.has("pwd")) {

											String pwd = jsonObj.getString("pwd");
											MainPagerActivityDialog.sp_put("pwd", pwd);
											MainPagerActivityDialog.sp_put("username_phone", phoneNum);

										}

										Conet.phone = phoneNum;
										Conet.userName = phoneNum;// 赋值登录用户名

										// 将引导页变为已经登录（非第一次登录）
										SharedPreferences.Editor editor = MainPagerActivityDialog.pfData.edit();
										editor.putInt("newUserIndex", 1);
										editor.commit();

										// 是否记住用户名
										SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser.edit();
										editoruser.putString("userName", phoneNum);
										editoruser.putBoolean("isRemember", true);
										editoruser.commit();

										Util.saveUserInfor(strResult);// 保存用户数据

										if (loginMode == 1) {

											MainPagerActivityDialog.sp_put("username_phone", phoneNum);

										}

										// The handler dispatches only on what; arg1 carries the
										// server's r value.
										Message msg = new Message();
										msg.arg1 = result;
										msg.what = 0;
										handler.sendMessage(msg);

									} else {
										// Uses the server's msg when the reply parsed; otherwise,
										// or when msg is absent, it falls back to the fixed text.
										msgs = jsonObj != null ? jsonObj.optString("msg", "登录失败，请检查网络") : "登录失败，请检查网络";

										Message msg = new Message();
										msg.arg1 = result;
										msg.what = 1;
										handler.sendMessage(msg);

									}
								} catch (Exception e) {
								}
							}
						}).start();

					}
				}
			}
		} else if (v.getId() == Util.getResID(mActivity, "wxlogin", "id")) {
			// 微信登录
			final SendAuth.Req req = new SendAuth.Req();
			// Sends the authorization request through the API registered in the constructor;
			// Conet.LoginFragment_wx then marks this login as a WeChat login.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo";
			mIWXAPI.sendReq(req);

			// 标记为微信登录
			Conet.LoginFragment_wx = true;

		} else if (v.getId() == Util.getResID(mActivity, "login_password", "id")) {

			// Switches to password mode by swapping which toggle and which form are visible. It
			// prefills the fields only when a successful login has stored a pwd.
			login_password.setVisibility(View.GONE);// 账号登录按键
			login_yz.setVisibility(View.VISIBLE);// 验证码登录按键

			phone_login_yz.setVisibility(View.GONE);// 验证码登录模式页面
			phone_login_password.setVisibility(View.VISIBLE);// 账号登录模式页面

			loginMode = 1;

			String pwd = MainPagerActivityDialog.sp_get("pwd", "").toString();

			String username_phone = MainPagerActivityDialog.sp_get("username_phone", "").toString();
			if (!pwd.isEmpty()) {

				Log.e("pwd", username_phone);
				phone_name_edit.setText(username_phone);
				password_edit_phone.setText(pwd);

			}

			// 账号登陆模式
		} else if (v.getId() == Util.getResID(mActivity, "login_yz", "id")) {
			// 验证码登录模式页面
			login_password.setVisibility(View.VISIBLE);// 账号登录按键
			// Switches back to code mode; the phone and password fields keep their text.
			login_yz.setVisibility(View.GONE);// 验证码登录按键

			phone_login_yz.setVisibility(View.VISIBLE);// 验证码登录模式页面
			phone_login_password.setVisibility(View.GONE);// 账号登录模式页面

			loginMode = 0;

		} else if (v.getId() == Util.getResID(mActivity, "ledi_login_close_eye_yz", "id")) {

			// Toggles between masked and plain text and swaps the eye icon to match. Any state
			// other than the password mask counts as plain, so the next tap masks it.
			TransformationMethod type = password_edit_phone.getTransformationMethod();
			if (PasswordTransformationMethod.getInstance().equals(type)) {
				password_edit_phone.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ledi_login_close_eye_yz.setImageResource(Util.getResID(mActivity, "ledi_login_open_eye", "drawable"));
			} else {
				password_edit_phone.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ledi_login_close_eye_yz.setImageResource(Util.getResID(mActivity, "ledi_login_close_eye", "drawable"));

			}

		}

	}

	/**
	 * 验证用户输入信息
	 * 
	 * @return 输入信息是否有效
	 */
	public boolean checkUserInformation() {
		// Runs the checks in order: empty number, format via Util.checkUserName, the agreement
		// box, then the nickname rule when Conet.userWay is 0. The first failure dismisses the
		// loading dialog, shows a toast and returns false.
		boolean runTag = false;
		if (TextUtils.isEmpty(phoneNum)) {
			dialogDismiss();
			showToask("手机号不能为空");

		} else {
			if (!Util.checkUserName(phoneNum)) {
				dialogDismiss();
				showToask("手机号格式不正确");

			} else {
				if (!landing_remember_xieyi.isChecked()) {
					dialogDismiss();
					showToask("请选中用户协议");
				} else {
					if ((Conet.userWay == 0) && "".equals(nickname)) {
						dialogDismiss();
						showToask("请输入昵称,或随机生成昵称");
					} else {
						runTag = true;
					}
				}

			}

		}
		return runTag;

	}

	/**
	 * Toask提示框
	 * 
	 * @param strMsg 提示内容
	 */
	static void showToask(String strMsg) {
		// Relies on the static mActivity, so it only works after a constructor has run.
		Toast.makeText(mActivity, strMsg, Toast.LENGTH_SHORT).show();

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that initializes this class, so
	 * the class must first be used on the UI thread for the handler's UI work to be valid.
	 */
	static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// After a successful login it reports the user and checks on a background thread
			// whether real-name verification is needed, passing this handler for replies. It then
			// sends the success notice and closes the dialogs.
			case 0:

				// 上报真实用户
				HttpRealname.shareRealname(mActivity, handler);
				// 网络请求登录接口之后，判断是否需要实名
				new Thread() {
					@Override
					public void run() {
						HttpRealname.checkisCHUT(mActivity, handler);
					}
				}.start();

				// 表示登陆成功
				Operate.sendLoginSuccessNotify();
				// The loading dialog is dismissed only when a hosting dialog exists.
				if (mainDialog != null) {
					mainDialog.dismiss();
					dialog.dismiss();
				}

				break;
			case 1:
				showToask(msgs);
				dialog.dismiss();
				break;
			case 19:
				showToask("手机号已注册");
				break;
			case 20:
				// Keeps the button disabled for 60 s. onTick shows whole seconds left by integer
				// division, for example 59400 ms shows 59.
				bind_phone_yanzheng.setEnabled(false);
				showToask("获取验证码中...");
				// 60秒后才能重新获取验证码
				new CountDownTimer(60000L, 1000L) {
					@Override
					public void onTick(long millisUntilFinished) {
						bind_phone_yanzheng.setText(millisUntilFinished / 1000 + "秒");
					}

					@Override
					public void onFinish() {
						bind_phone_yanzheng.setEnabled(true);
						bind_phone_yanzheng.setText("获取验证码");
					}
				}.start();
				break;
			// Handles the case where real-name verification is required. It closes the main dialog
			// and builds a form with name and ID fields, hiding the realname_look group and
			// showing only the confirm button.
			case 1101:

				mainDialog.dismiss();
				dialog2 = new Dialog(mActivity, Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
				dialog2.setContentView(Util.getResID(mActivity, "ledi_pay_realname", "layout"));
				LinearLayout buttons = (LinearLayout) dialog2
						.findViewById(Util.getResID(mActivity, "realname_look", "id"));
				buttons.setVisibility(View.GONE);

				Button realname_yes = (Button) dialog2
						.findViewById(Util.getResID(mActivity, "pay_realname_yes2", "id"));
				realname_yes.setVisibility(View.VISIBLE);
				final EditText realname_name = (EditText) dialog2
						.findViewById(Util.getResID(mActivity, "pay_realname", "id"));
				final EditText realname_name2 = (EditText) dialog2
						.findViewById(Util.getResID(mActivity, "pay_realname2", "id"));

				// The form can only be closed by the code paths that dismiss dialog2, not by
				// touching outside.
				dialog2.setCanceledOnTouchOutside(false);// 不可以点击外边取消
				mListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the trimmed name and ID with this handler, so the replies arrive
						// back here.
						if (v.getId() == Util.getResID(mActivity, "pay_realname_yes2", "id")) {
							realname_name_pay = realname_name.getText().toString().trim();
							realname_name2_pay = realname_name2.getText().toString().trim();
							HttpRealname.checkRealNameInformation(mActivity, realname_name_pay, realname_name2_pay,
									handler);

						}
					}
				};

				realname_yes.setOnClickListener(mListener); // 让按钮监听点击事件

				dialog2.show(); // 显示窗口

				break;
			case 1103:
				showToask("身份证号码验证失败，请从新尝试！");
				break;

			case 1104:
				// The real-name check succeeded: registration is marked, the user name is set, and
				// both dialogs close. This needs dialog from dialogShow and dialog2 from case 1101
				// to exist already.
				showToask("注册成功");
				System.out.println("手机号注册");
				Operate.setRegister("phoneregister", true);
				Conet.userName = phoneNum;
				System.out.println("realname_name  :" + realname_name2_pay);
				showToask("身份验证成功！");
				dialog.dismiss();
				dialog2.dismiss();
				Operate.sendLoginSuccessNotify();
				break;
			default:
				break;
			}

		}

	};
	/**
	 * The last values entered in the real-name form; static so case 1104 can read them.
	 */
	static String realname_name_pay;
	static String realname_name2_pay; // 身份证号码参数
	/**
	 * Replaced each time a real-name form is built.
	 */
	static View.OnClickListener mListener;

	/**
	 * Instance handler that builds the same real-name form on 1101, whose confirm replies go to
	 * the static handler, and on 1102 closes the loading dialog.
	 */
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1101:

				mainDialog.dismiss();
				dialog2 = new Dialog(mActivity, Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
				dialog2.setContentView(Util.getResID(mActivity, "ledi_pay_realname", "layout"));
				LinearLayout buttons = (LinearLayout) dialog2
						.findViewById(Util.getResID(mActivity, "realname_look", "id"));
				buttons.setVisibility(View.GONE);

				Button realname_yes = (Button) dialog2
						.findViewById(Util.getResID(mActivity, "pay_realname_yes2", "id"));
				realname_yes.setVisibility(View.VISIBLE);
				final EditText realname_name = (EditText) dialog2
						.findViewById(Util.getResID(mActivity, "pay_realname", "id"));
				final EditText realname_name2 = (EditText) dialog2
						.findViewById(Util.getResID(mActivity, "pay_realname2", "id"));

				dialog2.setCanceledOnTouchOutside(false);// 不可以点击外边取消
				mListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == Util.getResID(mActivity, "pay_realname_yes2", "id")) {
							realname_name_pay = realname_name.getText().toString().trim();
							realname_name2_pay = realname_name2.getText().toString().trim();
							HttpRealname.checkRealNameInformation(mActivity, realname_name_pay, realname_name2_pay,
									handler);

						}
					}
				};

				realname_yes.setOnClickListener(mListener); // 让按钮监听点击事件

				dialog2.show(); // 显示窗口

				break;
			case 1102:
				System.out.println("手机号注册");

				dialog.dismiss();
				break;

			default:
				break;
			}

		}

	};

	/**
	 * Builds a new centered loading dialog on every call and stores it in the static field, which
	 * therefore always refers to the newest one.
	 */
	public void dialogShow() {
		// 点击登录后显示加载进度条
		dialog = new Dialog(mActivity, Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_load_dialog", "layout"));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes(); // 获取对话框当前的参数值
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
	}

	/**
	 * Null-safe, because validation can fail before any dialogShow has run.
	 */
	public void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Returns the inflated root view for the hosting dialog to display.
	 */
	public View getView() {
		return view;
	}

}
