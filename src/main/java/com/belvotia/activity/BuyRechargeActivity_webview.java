/*
 * Hosts a payment web page in a WebView and carries out whichever payment the page picks. onCreate
 * finds the WebView, exposes the androidpay bridge to the page's JavaScript, and loads a checkout
 * URL built from the shared Conet and Conets values. The page calls wxpay, alpay, unionpay or
 * cancelpay. Alipay runs on a worker thread and reports back through mHandler, and a pay_result
 * extra returned to the activity is handled in onActivityResult. Both paths end in
 * Operate.sdk44755PayCallBack. Conet must be filled before this activity is created, because the
 * URL is fixed when the instance is built.
 */
package com.belvotia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belvotia.bean.PayInfobean;
import com.belvotia.pays.Alipay_Result;
import com.belvotia.pays.PayResult;
import com.belvotia.util.Conet;
import com.belvotia.util.Conets;
import com.belvotia.util.JsonUtils;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyRechargeActivity_webview extends Activity {
	 private String imei;
	@SuppressLint("SetJavaScriptEnabled")
	 private String gid;
	 private String username;
	 private String qid;
	private WebView webview;
	/**
	 * Set to the newest instance in onCreate, which gives other code a handle to this screen.
	 */
	public static Activity activity;
	private PayInfobean paybean;	
	/**
	 * Matched case-insensitively against the pay_result extra in onActivityResult; any other value
	 * is ignored there.
	 */
	private static final String R_SUCCESS = "success";
	private static final String R_FAIL = "fail";
	private static final String R_CANCEL = "cancel";
	/**
	 * Evaluated once, when the instance is constructed, so later changes to Conet or Conets never
	 * reach an open page. Only server_name, userName and extra go through Uri.encode; the other
	 * values are appended as they are and must already be URL-safe.
	 */
	private String web_url = "https://api.gamepay.example/sdkpay/pay?cash=" + Conet.money + "&phoen=" + Conet.phone
            + "&game_id=" + Conet.gid + "&server_id=" + Conets.sid + "&channel_id=" + Conet.qid + "&server_name="
            + Uri.encode(Conet.server_name) + "&to_username=" + Uri.encode(Conet.userName) + "&extra=" + Uri.encode(Conet.extra)
            + "&device=android&service=mobile.securitypay.pay&partner=&imei=" + Conet.imei + "&oaid=" + Conet.oaid
            + "&uid=" + Conet.uid + "&idfa=&idfv=&app_name=" + Conet.packageName;
	/**
	 * UnionPay order number from the most recent unionpay call. It is kept across calls, so a
	 * failed parse leaves the previous value in place.
	 */
	String tn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by name through Util.getResID rather than through a generated R
		// constant.
		setContentView(Util.getResID(this, "ledi_recharge_webview", "layout"));
		activity = this;
		// initview must run first because it assigns webview, and initWebview uses webview
		// straight away.
		initview();
		initWebview();
		
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebview() {
		System.out.println("web_url===" + web_url);
		WebSettings webSettings = webview.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// With JavaScript enabled, every @JavascriptInterface method of androidpay can be called
		// from the loaded page as window.androidpay.
		webview.addJavascriptInterface(new androidpay(), "androidpay");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false); // 隐藏缩放按钮
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setSupportMultipleWindows(true);

		// 设置缓存
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webview.setWebChromeClient(new WebChromeClient());

		// This client only defers to the default WebViewClient behaviour, so links open inside
		// this WebView instead of an external browser.
		webview.setWebViewClient(new BuyRechargeActivity_webview.BuyRechargeActivity_webviewclient());
		// 设置渲染优先级
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		webview.getSettings().setSupportMultipleWindows(true);
		webview.getSettings().setDomStorageEnabled(true);
		// 设置是否缓存
		webview.getSettings().setAppCacheEnabled(true);

		// These copies are taken after web_url was already built, so they have no effect on what
		// loadUrl requests.
		gid = Conet.gid; // 获取游戏id
		username = Conet.userName;
		qid = Conet.qid; // 获取渠道id
		webview.loadUrl(web_url);

		Log.e("支付上报sid",  Conets.sid + "");

	}

	private void initview() {
		webview = (WebView) findViewById(Util.getResID(this,
				"webview_recharge", "id"));
		webview.setBackgroundColor(0); 
		// Falls back to the Android ID when Util.getDeviceImei returns null.
		imei = Util.getDeviceImei(this);
		if (imei == null) {

			imei = Util.getAndroidId(this);

		}
	}

	 class BuyRechargeActivity_webviewclient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	 /**
	  * Message code that tags an Alipay result posted to mHandler.
	  */
	 private static final int SDK_PAY_FLAG = 15;

 	/**
 	 * Created together with the activity instance on the main thread, so handleMessage runs there
 	 * and can show toasts and call into the game.
 	 */
 	private Handler mHandler = new Handler() {
 		@Override
 		public void handleMessage(Message msg) {
 			switch (msg.what) {
 			case SDK_PAY_FLAG: {
 				// PayResult parses the raw string returned by PayTask.pay, and only its status
 				// code decides the branch below.
 				PayResult payResult = new PayResult((String) msg.obj);
 				
 				String resultStatus = payResult.getResultStatus();
 				// 判断resultStatus 为9000则代表支付成功
 				
 				System.out.println(resultStatus);
 				if (TextUtils.equals(resultStatus, "9000")) {
 					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
 					Toast.makeText(BuyRechargeActivity_webview.this, "支付成功", Toast.LENGTH_SHORT).show();
 					if(Operate.sdk44755PayCallBack != null){
 						Operate.sdk44755PayCallBack.paySuccess(Conet.uid, Conet.money);
 					}
 				} else {

 					// A "8000" status reports payFail("支付取消") and shows a pending-confirmation
 					// toast. Any other non-success status reports payFail("支付失败").
 					if (TextUtils.equals(resultStatus, "8000")) {
 						
 						Operate.sdk44755PayCallBack.payFail("支付取消");
 						Toast.makeText(BuyRechargeActivity_webview.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

 					} else {
 						Toast.makeText(BuyRechargeActivity_webview.this, "支付失败", Toast.LENGTH_SHORT).show();
 						Operate.sdk44755PayCallBack.payFail("支付失败");
 					}
 				}
 				break;
 			}
 			default:
 				break;
 			}
 		};
 	};
 	/**
 	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result string
 	 * is handed back to the main thread through mHandler, tagged with SDK_PAY_FLAG.
 	 */
 	private void alipay(final String signInfo) {
 		try {
 			Runnable payRunnable = new Runnable() {
 				@Override
 				public void run() {
 					PayTask alipay = new PayTask(BuyRechargeActivity_webview.this);
 					System.out.println("当前支付宝版本号是：" + alipay.getVersion());
 					String result = alipay.pay(signInfo, true);
 					Log.i("LOG", "当前支付宝版本号是：" + alipay.getVersion());
 					
 					Message msg = new Message();
 					System.out.println("--------15-----------");
 					msg.what = SDK_PAY_FLAG;
 					msg.obj = result;
 					mHandler.sendMessage(msg);
 				}
 			};
 			// 必须异步调用
 			Thread payThread = new Thread(payRunnable);
 			payThread.start();
 		} catch (Exception e) {
 		}
 	}
 	
 	/**
 	 * JavaScript bridge for the page. WebView calls these methods off the main thread, so each one
 	 * moves its work onto the UI thread with runOnUiThread before touching views or starting
 	 * activities.
 	 */
 	public class androidpay {
		@JavascriptInterface
		public void wxpay(final String wxpayoderinfo) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					System.out.println(wxpayoderinfo);
					
					// Only the text before the first comma is used as the target URI. For "a,b" it
					// opens "a"; a string with no comma is used whole.
					String url = wxpayoderinfo.split(",")[0];
					System.out.println(url);
					
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						// If no installed app can handle the URI, startActivity throws and the
						// catch block asks the user to install WeChat.
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(
								BuyRechargeActivity_webview.this.getApplication(),
								"请安装微信客户端使用支付", Toast.LENGTH_LONG).show();
					}

				}

			});
		}

		@JavascriptInterface
		public void alpay(final String alpayoderinfo) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An empty string is ignored. Otherwise the payload must be JSON whose
						// signinfo value is the signed order, which is passed unchanged to alipay.
						if (!alpayoderinfo.equals("")) {
							Log.e("sdk", alpayoderinfo);
							Alipay_Result resultjson = JsonUtils.object(alpayoderinfo,
									Alipay_Result.class);
							String orderInfo = resultjson.getSigninfo();

							alipay(orderInfo);
						}

					}

				});
			}

		@JavascriptInterface
		public void cancelpay() {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Closes the screen and returns to the game without calling any pay callback.
					BuyRechargeActivity_webview.this.finish();
					
				}

			});
			
		}
		

				@JavascriptInterface
				public void unionpay(final String unionpayoderinfo) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.e("sdk", "云闪付返回参数" + unionpayoderinfo);

							JSONObject job;
							try {
								job = new JSONObject(unionpayoderinfo);
								// On a JSON error the exception is only printed, and tn keeps its
								// previous value, which startPay below then uses.
								tn = job.getString("tn");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							Log.e("sdk", "检测是否安装云闪付客户端"
									+ UPPayAssistEx
											.checkWalletInstalled(BuyRechargeActivity_webview.this
													.getApplication()));
							// The SE pay-info query callbacks only log, and the payment start
							// below does not wait for them.
							UPPayAssistEx.getSEPayInfo(
									BuyRechargeActivity_webview.this
											.getApplication(),
									new UPQuerySEPayInfoCallback() {

										@Override
										public void onResult(String SEName,
												String seType, int cardNumbers,
												Bundle reserved) {
											Log.e("sdk", "云闪付支付状态正常返回");
										}

										@Override
										public void onError(String SEName,
												String seType, String errorCode,
												String errorDesc) {
											Log.e("sdk", "云闪付支付状态异常返回"
													+ "SEName" + SEName);
											Log.e("sdk", "云闪付支付状态异常返回"
													+ "seType" + seType);
											Log.e("sdk", "云闪付支付状态异常返回"
													+ "errorCode" + errorCode);
											Log.e("sdk", "云闪付支付状态异常返回"
													+ "errorDesc" + errorDesc);
										}
									});

							// Starts the UnionPay payment with this activity, the parsed tn and
							// the mode string "00".
							UPPayAssistEx
									.startPay(
											BuyRechargeActivity_webview.this, null,
											null, tn, "00");
						}

					});
		}
		};
		
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // A null Intent only logs. Otherwise the pay_result extra is compared with success, fail
		 // and cancel; each match reports through Operate.sdk44755PayCallBack and closes the
		 // screen, and any other value leaves the screen open.
		 if (data == null) {
		 Log.e("sdk", "支付结果");
		 } else {
		 String payResult = data.getExtras().getString("pay_result");
		 Log.e("sdk", "支付结果" + payResult);
		 if (payResult.equalsIgnoreCase(R_SUCCESS)) {
		 Operate.sdk44755PayCallBack.paySuccess(Conet.uid, Conet.money);
		 finish();
		 } else if (payResult.equalsIgnoreCase(R_FAIL)) {
		 Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		 Operate.sdk44755PayCallBack.payFail("支付失败");
		 finish();
		 } else if (payResult.equalsIgnoreCase(R_CANCEL)) {
		 Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
		 Operate.sdk44755PayCallBack.payFail("支付取消");
		 finish();
		 }
		 }
		}
}
