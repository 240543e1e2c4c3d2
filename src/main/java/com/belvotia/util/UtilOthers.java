/*
 * Shows either a one-time red-packet web page or the login dialog, looks up the device's public IP
 * on background threads, and provides a welcome popup, a welcome toast, a loading dialog and two
 * Unicode-escaping helpers. openLoginDialog reads the "first_red" preference. On first run it
 * clears the flag and asks the server on a worker thread whether to open the red-packet WebView;
 * on later runs it goes straight to the login dialog. The activity saved in the static context
 * field is reused by that worker thread and by JSHook.finish, so openLoginDialog must run before
 * either. Both IP lookups write Conet.ip_imei directly and then again through handler.
 */
package com.belvotia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvotia.activity.MainPagerActivityDialog;
import com.belvotia.bean.IPBean;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.view.Ledi_dialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilOthers {

	/**
	 * Last activity passed to openLoginDialog; the worker thread, red and JSHook all post to it,
	 * so a later call changes the activity they use.
	 */
	static Activity context;

	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;

	private static WebView webView_red;

	public static Dialog dialog;

	/**
	 * Assigned only by getMobileIP just before it sends message 2, so handleMessage never reads it
	 * for that message before it is set.
	 */
	static IPBean ip;
	
	/**
	 * Set by getMobIP2 from the reply's "cip" field; message 1 copies whatever value it holds at
	 * that moment.
	 */
	public static String clientIp;
	
	static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// What 1 comes from getMobIP2 and what 2 from getMobileIP; each repeats the assignment
			// its worker thread already made, this time on the handler's thread.
			switch (msg.what) {
			case 1:
				Conet.ip_imei = clientIp;
				System.out.println("3333--ip:"+clientIp);
				break;
			case 2:
				Conet.ip_imei = ip.getIp();
				System.out.println("3333--ip:"+ip.getIp());
				break;
			default:
				break;
			}

		}
	};

	public static void openLoginDialog(Activity activity) {
		context = activity;
		// 红包界面只显示一次
		preferences = activity.getSharedPreferences("red", activity.MODE_PRIVATE);
		// The default of true makes a fresh install take the red-packet path once.
		boolean first_red = preferences.getBoolean("first_red", true);
		if (first_red) {
			editor = preferences.edit();
			editor.putBoolean("first_red", false);
			// The flag is written as false before the request, so any re-entry, including the
			// retry in the catch below, takes the else branch.
			editor.commit();
			new Thread(new Runnable() {
				@Override
				public void run() {
					NameValuePair[] _pair = {
							new NameValuePair("id", "1")
					};
					String _response = HttpUtil.getData("http://api.gamecenter.example/redenvelopes_control/index",_pair);

					try {
						// A null reply becomes "", which JSONObject rejects with JSONException, so
						// it ends in the catch below.
						JSONObject _jo = new JSONObject(_response == null ? "" : _response);
						int  status = _jo.getInt("code");

						// Code 1 opens the red-packet page and code 0 runs the login flow; any
						// other code shows nothing.
						if (status == 1) {
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									red(context);
								}
							});

						} else if (status == 0) {
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Same notice-then-login sequence as in the else branch below.
									final MainPagerActivityDialog dialog = new MainPagerActivityDialog(context, Util.getResID(context, "ledi_myDialogTheme", "style"));
									if (Conet.gameInfor != null) {
										if (Conet.gameInfor.getNoticeStatus() == 1) {
											final Ledi_dialog log_dialog = new Ledi_dialog(context, Util.getResID(context, "ledi_dialog_fullscrean", "style"));
											log_dialog.show();
											Button btn = (Button) log_dialog.findViewById(Util.getResID(context, "c1wan_log_dialog_btn", "id"));
											btn.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													log_dialog.dismiss();
													dialog.show();
												}
											});
										} else {
											dialog.show();
										}
									} else {
										dialog.show();
									}
								}
							});


						}
					} catch (JSONException e) {
						e.printStackTrace();
						// No reply, or an unreadable one, on the red packet: the login dialog still opens (first_red is already false).
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								openLoginDialog(context);
							}
						});
					}
				}
			}).start();
		} else {
			// When the game info has notice status 1, the notice dialog shows first and its button
			// dismisses it and then opens the login dialog; with any other status or no game info,
			// the login dialog shows at once.
			final MainPagerActivityDialog dialog = new MainPagerActivityDialog(activity, Util.getResID(activity, "ledi_myDialogTheme", "style"));
			if (Conet.gameInfor != null) {
				if (Conet.gameInfor.getNoticeStatus() == 1) {
					final Ledi_dialog log_dialog = new Ledi_dialog(activity, Util.getResID(activity, "ledi_dialog_fullscrean", "style"));
					log_dialog.show();
					Button btn = (Button) log_dialog.findViewById(Util.getResID(activity, "c1wan_log_dialog_btn", "id"));
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							log_dialog.dismiss();
							dialog.show();
						}
					});
				} else {
					dialog.show();
				}
			} else {
				dialog.show();
			}

		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	static void red(Activity activity) {
		DialogUtil.showDialogRed(activity);
		webView_red = (WebView)
				DialogUtil.dialog_red.getWindow().findViewById(
						Util.getResID(activity, "webView_red", "id"));

		DialogUtil.dialog_red.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WebSettings webSettings = webView_red.getSettings();

		// Zero is fully transparent, matching the transparent window background so only the page's
		// own content is drawn.
		webView_red.setBackgroundColor(0);
		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// 不支持缩放
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		// 启用应用缓冲
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);

		JSHook jsHook = new JSHook();
		// Page scripts reach jsHook as window.red; on API 17 and later only methods annotated
		// @JavascriptInterface, here finish, can be called.
		webView_red.addJavascriptInterface(jsHook, "red");
		webView_red.loadUrl("https://m.gamecenter.example/redpacket/redpacket1");
	}


	public static class JSHook {
		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void finish() {
			// Called on the page's JavaScript thread; the dialogs belong to the UI thread.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtil.disDialogRed();
					// Same notice-then-login sequence as in openLoginDialog, run after the
					// red-packet dialog is closed.
					final MainPagerActivityDialog dialog = new MainPagerActivityDialog(context, Util.getResID(context, "ledi_myDialogTheme", "style"));
					if (Conet.gameInfor != null) {
						if (Conet.gameInfor.getNoticeStatus() == 1) {
							final Ledi_dialog log_dialog = new Ledi_dialog(context, Util.getResID(context, "ledi_dialog_fullscrean", "style"));
							log_dialog.show();
							Button btn = (Button) log_dialog.findViewById(Util.getResID(context, "c1wan_log_dialog_btn", "id"));
							btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									log_dialog.dismiss();
									dialog.show();
								}
							});
						} else {
							dialog.show();
						}
					} else {
						dialog.show();
					}
				}
			});
		}
	}



	/**
	 * 获取手机imei
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String InitImei(Context context) {
		// Both imei fields receive the same value from Util.getDeviceImei.
		Conet.imei = Conet.imei2 = Util.getDeviceImei(context);
		return Conet.imei2;
	}

	/**
	 * 获取手机号
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String InitSIM(Context context) {
		Conet.phone = Util.getSIM(context);
		// 去掉 SIM返回值中的+86
		if (!TextUtils.isEmpty(Conet.phone)) {
			// If "+" appears anywhere, the first three characters are dropped: "+86123" becomes
			// "123".
			if (Conet.phone.contains("+")) {
				Conet.phone = Conet.phone.substring(3, Conet.phone.length());
			}
		} else {
			Conet.phone = "";
		}

		return Conet.phone;
	}

	/**
	 * A single background request: the whole body is read, parsed into IPBean with Gson and stored
	 * in Conet.ip_imei, then message 2 is sent. An empty body sends nothing, and I/O errors are
	 * only printed.
	 */
	public static void getMobileIP() {
		new Thread() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				super.run();
				URL url;
				HttpURLConnection urlConnection = null;
				try {
					url = new URL("http://ip.chinaz.com/getip.aspx");
					urlConnection = (HttpURLConnection) url.openConnection();
					InputStream in = new BufferedInputStream(
							urlConnection.getInputStream());
					String result = readInStream(in);
					if (!result.isEmpty()) {
						// Json数据处理
						ip = new Gson().fromJson(result, IPBean.class);
						Conet.ip_imei=ip.getIp();

						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {

					urlConnection.disconnect();

				}
			}


			private String readInStream(InputStream in) {
				// The "\\A" delimiter matches only at the start of input, so next() returns the
				// whole stream as one token; an empty stream yields "".
				Scanner scanner = new Scanner(in).useDelimiter("\\A");
				return scanner.hasNext() ? scanner.next() : "";
			}

		}.start();

	}


	/**
	 * The reply is not pure JSON, so only the text from the first "{" through the first "}" is
	 * parsed. A non-200 status sends no message.
	 */
	public static void getMobIP2() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
					URLConnection connection = infoUrl.openConnection();
					HttpURLConnection httpConnection = (HttpURLConnection) connection;
					int responseCode = httpConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inStream = httpConnection.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
						StringBuilder strber = new StringBuilder();
						String readLine;
						while ((readLine = reader.readLine()) != null)
							strber.append(readLine + "\n");
						inStream.close();
						int start=strber.indexOf("{");
						int end=strber.indexOf("}");
						// For the body a={"cip":"x"}; start is 2 and end is 12, so substring(2,
						// 13) yields {"cip":"x"}. The +1 keeps the closing brace.
						String json = start >= 0 && end > start ? strber.substring(start,end+1) : null;
						if(json!=null){
							try {
								JSONObject jsonObject = new JSONObject(json);
								// optString returns "" when "cip" is absent instead of throwing.
								clientIp = jsonObject.optString("cip");
								Conet.ip_imei = clientIp;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Sent even when no object was found or parsing failed; clientIp then
						// keeps its previous value.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static PopupWindow mPopupWindow;
	private static WindowManager mWindowManager;

	/**
	 * 欢迎提示窗口，已创建时关闭
	 *
	 * @param activity
	 */
	public static void WelcomePopWindow(Activity activity) {
		// The field is never set back to null, so after the first call every later call only
		// dismisses the existing window.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopupWindow(activity);
		}
	}

	/**
	 * 初始化mPopupWindow
	 */
	@SuppressWarnings("deprecation")
	private static void initPopupWindow(final Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		LinearLayout popupView = (LinearLayout) inflater.inflate(
				Util.getResID(activity, "ledi_welcom", "layout"), null);
		TextView view = (TextView) popupView.findViewById(Util.getResID(activity, "ledi_welcomeaccount", "id"));
		view.setText(Conet.userName);
		mWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);

		// 窗口半透明
		final android.view.WindowManager.LayoutParams lp = activity.getWindow()
				.getAttributes();
		// 0.3 dims the whole activity window while the popup is up; the dismiss listener below
		// restores 1 through the same lp object.
		lp.alpha = 0.3f;
		activity.getWindow().setAttributes(lp);
		mWindowManager.getDefaultDisplay().getWidth();

		// 创建PopupWindow对象，其中：
		// 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
		// 第三个参数是PopupWindow的高度，第四个参数指定PopupWindow是否能获得焦点
		mPopupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		// 设置PopupWindow是否能响应点击事件
		mPopupWindow.setTouchable(true);
		// 设置PopupWindow是否能响应外部点击事件
		mPopupWindow.setOutsideTouchable(true);
		// 设置PopupWindow的view是否可以获得焦点
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);
		// 关闭时恢复窗口透明度
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
		// 显示PopupWindow，位于顶部水平居中，偏移(100, 100)
		mPopupWindow.showAtLocation(popupView,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 100, 100);
		// 5秒后自动关闭
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// After 5000 ms the dismissal is posted to the UI thread; the isShowing check
					// skips windows the user or WelcomePopWindow already closed.
					sleep(5000);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mPopupWindow != null && mPopupWindow.isShowing()) {
								mPopupWindow.dismiss();
							}
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}


	/**
	 * Inflates the same welcome layout as the popup but shows it as a long toast 10 px below the
	 * top, without dimming the activity.
	 */
	public static void LoginToast(final Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(Util.getResID(activity, "ledi_welcom",
				"layout"), null);
		final Toast toast = new Toast(activity);
		TextView text = (TextView) layout.findViewById(Util.getResID(activity, "ledi_welcomeaccount",
				"id"));
		text.setText(Conet.userName);
		mWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		toast.setGravity(Gravity.TOP, 0, 10);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();

	}

	/**
	 * 显示载入数据对话框
	 */
	public static void dialogShow(Activity mActivity) {

		// Each call replaces the static dialog, so dialogDismiss closes only the most recently
		// shown one.
		dialog = new Dialog(mActivity, Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_load_dialog", "layout"));
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}

	/**
	 * 关闭对话框
	 */
	public static void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static String string2Unicode(String string) {

		StringBuffer unicode = new StringBuffer();

		for (int i = 0; i < string.length(); i++) {

			// 取出每一个字符
			char c = string.charAt(i);

			// 转换为unicode
			unicode.append(String.format("\\u%04x", (int) c));
		}
		return unicode.toString();
	}

	/**
	 * 转换为unicode转义形式
	 *
	 * @param gbString 要转换unicode的字符串
	 * @return String 返回unicode后的字符串
	 */
	public static String gbEncoding(final String gbString) {
		char[] utfBytes = gbString.toCharArray();
		String unicodeBytes = "";
		for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) {
			String hexB = Integer.toHexString(utfBytes[byteIndex]);
			while (hexB.length() < 4) {
				hexB = "0" + hexB;
			}
			unicodeBytes = unicodeBytes + "\\u" + hexB;
		}
		System.out.println("unicodeBytes is: " + unicodeBytes);
		return unicodeBytes;
	}

}
