/*
 * Static entry points for a game SDK: init, login, payment, role reporting and the float view, all
 * sharing state through static fields here and in Conet. Network work runs on new threads, which
 * write shared fields and post numbered messages to handler (OperateHandler) or handler2
 * (RealnameHandler), whose code on the handler's thread reads those fields back. A payment runs
 * payMoney, getCard, message 6, the realname check on handler2, then methodOfGetMoney, which opens
 * the purchase screen. Order status is polled by payfinish or payfinish1, then by payfinishagain
 * through MsgManager tasks until success, failure or the last attempt.
 */
package com.belvotia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belvotia.activity.BuyRechargeActivity_webview;
import com.belvotia.activity.BuyRechargeDialogActivity;
import com.belvotia.activity.MsaIdHelper;
import com.belvotia.activity.QuitDialog;
import com.belvotia.bean.Body;
import com.belvotia.bean.IPBean;
import com.belvotia.bean.MsgKey;
import com.belvotia.bean.MsgManager;
import com.belvotia.bean.MsgTask;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.GameInforBiz;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.pays.Post;
import com.belvotia.view.MyDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operate {

	/**
	 * Only dismissed here, by OperateHandler message 1, when it is non-null.
	 */
	static Dialog dialog;
	/**
	 * Holds the realname dialog opened by RealnameHandler on 1101, dismissed on 1104 once
	 * verification succeeds.
	 */
	static Dialog dialog2;
	static View.OnClickListener mListener;
	private static final int RESULATE_INIT_SURE = 303;
	private final static int RESET_PASSWORD_SUCCESS = 1;

	/**
	 * Failure text from a pay-status response; OperateHandler message 9 passes it to payFail, so
	 * it must be written before that message is sent.
	 */
	static String messages;
	/**
	 * Assigned by InitInfoThread before it parses the init response.
	 */
	static GameInforBiz biz;
	/**
	 * Set by init and finishGame; used for toasts, the OAID and phone lookup, the realname check
	 * and the init dialog, so init must run first.
	 */
	static Activity activity;
	public static Intent startServiceIntent;
	/**
	 * Set only by payMoney; OperateHandler and RealnameHandler use it to launch purchase screens
	 * and show dialogs, so those messages assume a payment has started.
	 */
	static Activity context;
	public static Sdk44755InitListener onSdkSdk44755InitListener;
	public static Sdk44755PayCallBack sdk44755PayCallBack;
	public static Sdk44755FloatViewListener floatViewListener;
	public static OnBack2GameLinstener onBack2GameLinstener;

	/**
	 * Loading dialog shown by payMoney and dismissed at whichever step moves the flow on: message
	 * 1, 4 or 5, realname 1101, or methodOfGetMoney.
	 */
	static Dialog rechargDialog;
	/**
	 * Bound cards; a non-empty list routes the user to BuyRechargeDialogActivity, an empty or null
	 * one to the web view screen.
	 */
	static ArrayList<Body> arraylist = null;
	static String realname_name2_pay;
	static String realname_name_pay;

	/**
	 * Last raw pay-status response, shared by every polling thread; each thread parses it right
	 * after its own request.
	 */
	private static String PayStatus;
	private static String YiPayBindResult;
	private static MsgTask msgTask;
	private static IPBean ip = new IPBean();
	/**
	 * Key of the most recent polling task; payfinishagain and OperateHandler message 9 remove the
	 * task stored under it.
	 */
	static MsgKey msgkey;

	public static void setOperateGame(OperateGame operateGame) {
		Conet.operateGame = operateGame;
	}

	/**
	 * 初始化
	 *
	 */
	public static void init(final Activity context, final String mainActivityFullName, Sdk44755InitListener callBack) {
		// These Conet values are read by InitInfoThread, so they must be set before
		// getGameInformation starts it.
		Conet.qid = Util.getMetaData(context, "channel_id_44755");
		Conet.gid = Util.getMetaData(context, "game_id_44755");
		activity = context;

		//读取保存的邀请码
		Conet.invte_code = (String) SPUtils.get(context,"key_invte_code_string","");
		//获取当前包名
		Conet.packageName = context.getPackageName();
		//获取主Activity名称
		Conet.mainActivity = mainActivityFullName;

		// Results of this and the game-box check arrive asynchronously; readers before they finish
		// see the previous values.
		UtilOthers.getMobIP2();
		checkGameBoxStatus(context);

		//初始化IMEI
		UtilOthers.InitImei(context);

		// Stored before the init thread starts, so OperateHandler messages 2 and 3 can reach the
		// callback.
		Operate.onSdkSdk44755InitListener = callBack;
		getGameInformation(context);
	}

	private static void checkGameBoxStatus(final Context context) {
		new Thread(){
			@Override
			public void run() {
				super.run();
				// Runs off the main thread; the flag keeps its previous value until this
				// completes.
				Conet.isInstalledGameBox = LocalPackagesHelper.isInstalledGameBox(context);
			}
		}.start();
	}

	/**
	 * 添加游戏盒返回游戏的监听器
	 *
	 * @param onBackListener
	 */
	public static void setOnBack2GameListener(OnBack2GameLinstener onBackListener) {
		onBack2GameLinstener = onBackListener;
	}

	/**
	 * 上报登陆成功
	 */
	public static void sendLoginSuccessNotify() {
		// The game callback fires synchronously on the caller's thread; the invite-code bind
		// report follows in the background and its response is only printed.
		if (onSdkSdk44755InitListener != null) {
			onSdkSdk44755InitListener.onLoginSuccess(Conet.session_id, Conet.uid, Conet.userName);
		}

		new Thread() {
			@Override
			public void run() {
				super.run();

				NameValuePair[] _pair = new NameValuePair[]{
						new NameValuePair("invte_code", Conet.invte_code),
						new NameValuePair("username", Conet.userName),
						new NameValuePair("gid", Conet.gid)
				};
				String result = HttpUtil.getData(Conet.game_bind, _pair);
				System.out.println("上报统计绑定接口返回数据：" + result);
			}
		}.start();
	}

	/**
	 * 用户登陆
	 *
	 * @param activity
	 */
	public static void login(final Activity activity) {
		UtilOthers.openLoginDialog(activity);
	}

	/**
	 * 注销登陆
	 */
	public static void switchUser(Activity activity) {
		UtilOthers.openLoginDialog(activity);
	}

	/**
	 * 角色注册
	 */
	public static void setRegister(String method, boolean is_success) {

	}

	/**
	 * 找回密码：向账号绑定的手机发送验证码（子线程中调用）
	 */
	public static boolean resetPassword(String phone, String userName, String code) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("g", "fpcode");
		data.put("phone", phone);
		data.put("username", userName);
		// Returns true only when FatherBiz.getResult reads 0 from the response; the network call
		// blocks, hence the background-thread requirement.
		return FatherBiz.getResult(FatherBiz.getString(Util.SplitJointStr(data), true)) == 0;
	}

	/**
	 * 找回密码：用验证码设置新密码（子线程中调用）
	 */
	public static boolean resetPasswordSetNew(String phone, String userName, String newPassword, String code) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("g", "fpset");
		data.put("phone", phone);
		data.put("username", userName);
		data.put("password", newPassword);
		data.put("code", code);
		return FatherBiz.getResult(FatherBiz.getString(Util.SplitJointStr(data), true)) == 0;
	}

	/**
	 * 获取游戏信息
	 *
	 * @param activity
	 */
	public static void getGameInformation(Activity activity) {
		// Fire and forget: the outcome arrives later as OperateHandler message 2 or 3.
		InitInfoThread mThread = new InitInfoThread(activity);
		mThread.start();
	}

	/**
	 * 支付
	 *
	 * @param serverName  服务器名称
	 * @param context
	 * @param sid         服务器ID
	 * @param fee         金额
	 * @param extra       附加数据
	 * @param payCallBack
	 */
	public static void payMoney(String serverName, Activity context, int sid,
								int fee, String extra, Sdk44755PayCallBack payCallBack) {
		// The order values are kept in Conet because getCard, the handlers and methodOfGetMoney
		// read them later on other threads.
		Conet.sid = sid;
		Conet.money = fee;
		Conet.extra = extra;
		Operate.context = context;
		Conet.server_name = serverName;
		sdk44755PayCallBack = payCallBack;

		rechargDialog = MyDialog.getDialog(context);
		rechargDialog.show();

		// Continues the flow in the background; its result arrives as OperateHandler message 6.
		getCard();
	}

	/**
	 * Picks a discount from the rebate list, computes the charged amount and opens the purchase
	 * screen; reached from RealnameHandler after the realname step.
	 */
	static void methodOfGetMoney(int money) {
		Conet.money = money;

		// With no rebate list, mReDiscount keeps whatever value it already had.
		if (Conet.mRebateList == null || Conet.mRebateList.size() == 0) {

		} else {
			for (int i = 0; i < Conet.mRebateList.size(); i++) {
				Rebate bate = Conet.mRebateList.get(i);
				// A null entry stops the search and also leaves mReDiscount unchanged.
				if (bate == null) break;
				int _rebate = bate.getRebate(Conet.money);
				if (_rebate != -1) {
					// The first rule that does not return -1 wins; integer division turns e.g. a
					// rebate of 85 into 8, meaning eight tenths of the price.
					Conet.mReDiscount = _rebate / 10;
					break;
				} else {
					if (i == Conet.mRebateList.size() - 1) {
						// Only when every rule returned -1 does the discount reset to 10, i.e.
						// full price.
						Conet.mReDiscount = 10;
					}
				}
			}
		}

		if (Conet.is_discount) {
			// Rounds up to whole units: a discount of 8 on 99 gives ceil(79.2) = 80.
			Conet.mMoney = (int) Math.ceil(Conet.mReDiscount * money / 10.0);
		} else {
			Conet.mMoney = Conet.money;
			Conet.mReDiscount = 10;
		}
		if (rechargDialog != null) {
			rechargDialog.dismiss();
		}

		if (arraylist != null && arraylist.size() > 0) {
			Intent intent2 = new Intent(context, BuyRechargeDialogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("BodyList", arraylist);
			intent2.putExtras(bundle);
			context.startActivity(intent2);
		} else {
			Intent intent6 = new Intent(context, BuyRechargeActivity_webview.class);
			context.startActivity(intent6);
		}
	}

	private static void getCard() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// encryptkey is the MD5 of the last 10 characters of the MD5 of this prefix plus
				// the uid; quickPay and quickPayAndMoneylist derive it the same way.
				String str = MD5.getMD5("bindlist_type_2_by_id_"+Conet.uid);
				str = str.substring(str.length()-10);

				final Map<String, Object> cardInfo = new HashMap<String, Object>();
				// Defaults to "0" so message 6 always carries a status even when the response
				// lacks one.
				cardInfo.put("status", "0");
				NameValuePair[] _pair = new NameValuePair[]{
						new NameValuePair("identity_id", Conet.uid),
						new NameValuePair("identity_type", "2"),
						new NameValuePair("encryptkey", MD5.getMD5(str)),
						new NameValuePair("sid", Conet.session_id),
						new NameValuePair("cash", Conet.money+""),
						new NameValuePair("channel_id",Conet.qid),
						new NameValuePair("game_id",Conet.gid),
						new NameValuePair("device", "android")
				};

				String _response = HttpUtil.getData(Conet.cardInfoUrl,_pair);

				Message msg = new Message();
				try {
					if(_response != null) {
						if("".equals(_response)) {

						} else {
							JSONObject _obj = new JSONObject(_response);
							if(_obj.has("status")){
								cardInfo.put("status", _obj.getInt("status")+"");
							}
							if(_obj.has("rebates")) {
								JSONArray array=_obj.getJSONArray("rebates");
								ArrayList<Rebate> mRebate = HttpUtil.parseList(array);
								cardInfo.put("rebates", mRebate);
							}
							if(_obj.has("usable_coupon")){
								cardInfo.put("usable_coupon", _obj.getInt("usable_coupon")+"");
							}
							if(_obj.has("coupon")){
								cardInfo.put("coupon", _obj.getString("coupon"));
							}
							if(_obj.has("money")){
								cardInfo.put("money", _obj.getString("money"));
							}
							if (_obj.has("cardlist")) {
								// arraylist is replaced only when the response has a cardlist;
								// otherwise the list from an earlier call is kept.
								arraylist = new ArrayList<Body>();
								String cardlist = _obj.getString("cardlist");
								JSONArray arry = new JSONArray(cardlist);
								for (int i = 0; i < arry.length(); i++) {
									JSONObject listobject = arry.getJSONObject(i);
									Body body= new Body();
									if (listobject.has("bindid")) {
										body.setBindid(listobject.getString("bindid"));
									}
									if (listobject.has("card_last")) {
										body.setCard_last(listobject.getString("card_last"));
									}
									if (listobject.has("card_name")) {
										String cardnname = listobject.getString("card_name");
										// Expects card_name to have at least three characters: the
										// last three become the type and the rest the name, so
										// "ABCDEF" gives name "ABC" and type "DEF".
										int index = cardnname.length()-3;
										String type = cardnname.substring(index);
										String name = cardnname.substring(0, index);
										body.setCard_name(name);
										body.setCard_type(type);
									}
									arraylist.add(body);
								}
							}
								// Only a non-empty response that parses reaches here; a null,
								// empty or unparseable one leaves what at 0, which OperateHandler
								// ignores, so the loading dialog stays up.
								msg.obj = cardInfo;
								msg.what= 6;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Sent from the worker thread; OperateHandler runs case 6 on the handler's thread,
				// where the map is copied into Conet.
				handler.sendMessage(msg);
			}
		}).start();
	}


	/**
	 *
	 * 查询数据(自己的快捷支付)
	 */

	public static void quickPay(){

		String str = MD5.getMD5("bindlist_type_2_by_id_"+Conet.uid);
		str = str.substring(str.length()-10);

		final NameValuePair[] binds_orderInfo = new NameValuePair[]{
				new NameValuePair("identity_id", Conet.uid),
				new NameValuePair("identity_type", "2"),
				new NameValuePair("encryptkey", MD5.getMD5(str)),
				new NameValuePair("sid", Conet.session_id),
				new NameValuePair("cash", Conet.money+""),
				new NameValuePair("device", "android")
		};

		new Thread(new Runnable() {
			@Override
			public void run() {

				YiPayBindResult = Post.getData(Conet.platformCardUrl, binds_orderInfo);
				// Cleared before parsing, so a failed request leaves no stale cards, unlike
				// getCard.
				arraylist = new ArrayList<Body>();
				if (YiPayBindResult != null) {

					try {
						JSONObject obj = new JSONObject(YiPayBindResult);

						if (obj.has("cardlist")) {

							String cardlist = obj.getString("cardlist");
							JSONArray arry = new JSONArray(cardlist);
							for (int i = 0; i < arry.length(); i++) {
								JSONObject listobject = arry.getJSONObject(i);
								Body body= new Body();
								if (listobject.has("bindid")) {
									body.setBindid(listobject.getString("bindid"));
								}
								if (listobject.has("card_last")) {
									body.setCard_last(listobject.getString("card_last"));
								}
								if (listobject.has("card_name")) {
									String cardnname = listobject.getString("card_name");
									int index = cardnname.length()-3;
									String type = cardnname.substring(index);
									String name = cardnname.substring(0, index);
									body.setCard_name(name);
									body.setCard_type(type);
								}
								arraylist.add(body);
							}
							Message msg = new Message();
							msg.what = 5;
							// Message 5 dismisses the loading dialog and picks the card screen or
							// the web view from arraylist.
							handler.sendMessage(msg);
						} else {
							if (obj.has("error_msg")) {
								Message msg = new Message();
								// Message 0 has no case in OperateHandler, so an error response
								// only ends the thread.
								msg.what = 0;
								handler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	public static void quickPayAndMoneylist(String cash){

		String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
		str = str.substring(str.length() - 10);
		try {
			// server_name is URL-encoded as UTF-8; any exception while building the request means
			// no thread starts and nothing is reported.
			final NameValuePair[] binds_orderInfo = new NameValuePair[]{
					new NameValuePair("uid", Conet.uid),
					new NameValuePair("sid", Conet.session_id),
					new NameValuePair("server_name", URLEncoder.encode(Conet.server_name, "UTF-8")),
					new NameValuePair("channel_id", Conet.qid),
					new NameValuePair("cash", cash),
					new NameValuePair("device", "android"),
					new NameValuePair("identity_type", "2"),
					new NameValuePair("encryptkey", MD5.getMD5(str))};

			new Thread(new Runnable() {
				@Override
				public void run() {
					YiPayBindResult = Post.getData(Conet.YeeUrlBindStr, binds_orderInfo);
					arraylist = new ArrayList<Body>();
					if (YiPayBindResult != null) {

						try {
							JSONObject obj = new JSONObject(YiPayBindResult);
							if (obj.has("cardlist")) {

								String cardlist = obj.getString("cardlist");
								JSONArray arry = new JSONArray(cardlist);
								for (int i = 0; i < arry.length(); i++) {
									JSONObject listobject = arry.getJSONObject(i);
									Body body = new Body();
									if (listobject.has("bindid")) {
										body.setBindid(listobject.getString("bindid"));
									}
									if (listobject.has("card_last")) {
										body.setCard_last(listobject.getString("card_last"));
									}
									if (listobject.has("card_name")) {
										String cardnname = listobject.getString("card_name");
										int index = cardnname.length() - 3;
										String type = cardnname.substring(index);
										String name = cardnname.substring(0, index);
										body.setCard_name(name);
										body.setCard_type(type);
									}
									arraylist.add(body);
								}
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
							} else {
								if (obj.has("error_msg")) {
									String error_msg = obj.getString("error_msg");
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}catch (Exception e){

		}
	}

	/**
	 * 支付查询(第一遍)
	 *
	 * @param orderid
	 */
	public static void payfinish(final String orderid) {

		// The same key is passed on to every later poll of this order through MsgTask.
		final String keys = MD5.Stringmd5();
		final NameValuePair[] binds_orderInfo = new NameValuePair[]{
				new NameValuePair("orderid", orderid),
				new NameValuePair("key", keys)
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayStatus = Post.getData(Conet.payStatusUrl, binds_orderInfo);
				if (PayStatus != null && !PayStatus.equals("")) {

					try {

						JSONObject obj = new JSONObject(PayStatus);

						if (obj.has("status")) {
							int status = obj.getInt("status");
							// Status 0 reports failure with the server's message (9), 1 reports
							// success (8), 3 means still pending and schedules a poll; any other
							// status is ignored.
							switch (status) {
								case 0:
									messages = obj.getString("msg");
									Message msg1 = new Message();
									msg1.what = 9;
									handler.sendMessage(msg1);
									break;
								case 1:
									Message msg3 = new Message();
									msg3.what = 8;
									handler.sendMessage(msg3);
									break;
								case 3:
									// Each order gets a new index, so its MsgKey differs from
									// earlier orders' keys.
									Conet.taskIndex++;
									msgkey = new MsgKey();
									msgkey.setIndex(Conet.taskIndex);
									// The first poll runs after 1000 ms with attempt 1, the count
									// payfinishagain's delay table starts from.
									msgTask = new MsgTask(1000l, msgkey, keys, orderid, 1);
									MsgManager.startMsgTask(msgkey, msgTask);
									break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * 支付查询(第一遍)
	 *
	 * @param orderid
	 */
	public static void payfinish1(final String orderid) {

		System.out.println("12345");
		final String keys = MD5.Stringmd5();
		final NameValuePair[] binds_orderInfo = new NameValuePair[]{
				new NameValuePair("orderid", orderid),
				new NameValuePair("key", keys)
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same handling as payfinish, but queried against payifResult, the endpoint
				// payfinishagain uses.
				PayStatus = Post.getData(Conet.payifResult, binds_orderInfo);
				System.out.println("判断支付是否成功接口:" + PayStatus);
				System.out.println("12345");
				if (PayStatus != null && !PayStatus.equals("")) {

					try {

						JSONObject obj = new JSONObject(PayStatus);

						if (obj.has("status")) {
							int status = obj.getInt("status");
							switch (status) {
								case 0:
									messages = obj.getString("msg");
									Message msg1 = new Message();
									msg1.what = 9;
									handler.sendMessage(msg1);
									break;
								case 1:
									Message msg3 = new Message();
									msg3.what = 8;
									handler.sendMessage(msg3);
									break;
								case 3:
									Conet.taskIndex++;
									msgkey = new MsgKey();
									msgkey.setIndex(Conet.taskIndex);
									msgTask = new MsgTask(1000l, msgkey, keys, orderid, 1);
									MsgManager.startMsgTask(msgkey, msgTask);
									break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 支付查询（后续查询）
	 *
	 * @param orderid
	 * @param key
	 * @param taskIndex
	 */
	public static void payfinishagain(final String orderid, final String key, int taskIndex, int attempt) {
		final NameValuePair[] binds_orderInfo = new NameValuePair[]{
				new NameValuePair("orderid", orderid),
				new NameValuePair("key", key)
		};
		new Thread(new Runnable() {
			@Override
			public void run() {

				PayStatus = Post.getData(Conet.payifResult, binds_orderInfo);
				if (PayStatus != null && !PayStatus.equals("")) {
					try {
						JSONObject obj = new JSONObject(PayStatus);
						if (obj.has("status")) {
							int status = obj.getInt("status");
							long times = 0;
							switch (status) {
								case 0:
									messages = obj.getString("msg");
									Message msg2 = new Message();
									msg2.what = 9;
									handler.sendMessage(msg2);
									// Removes the task under Operate.msgkey, the key of the latest
									// order, not the local key built for this attempt.
									MsgManager.removeMsgTask(Operate.msgkey);
									break;
								case 1:
									Message msg1 = new Message();
									msg1.what = 8;
									handler.sendMessage(msg1);
									MsgManager.removeMsgTask(Operate.msgkey);
									break;
								case 3:
									MsgKey msgkey = new MsgKey();
									msgkey.setIndex(taskIndex);
									// Backoff before the next poll: attempt 1 waits 2 s, 2 and 3
									// wait 5 s, 4 and 5 wait 10 s, 6 waits 300 s; attempt 7 gives
									// up and reports failure with the server's message.
									switch (attempt) {
										case 1:
											times = 2000;
											break;
										case 2:
											times = 5000;
											break;
										case 3:
											times = 5000;
											break;
										case 4:
											times = 10000;
											break;
										case 5:
											times = 10000;
											break;
										case 6:
											times = 300000;
											break;
										case 7:
											messages = obj.getString("msg");
											Message msg4 = new Message();
											msg4.what = 9;
											handler.sendMessage(msg4);
											return;
									}
									// Schedules the next attempt under the same task index, so the
									// key stays stable across retries.
									msgTask = new MsgTask(times, msgkey, key, orderid, attempt + 1);
									MsgManager.startMsgTask(msgkey, msgTask);
									break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}


	/**
	 * 回调处理（自定义接口回调）
	 */
	static Handler handler2 = new RealnameHandler();
	public static Handler handler = new OperateHandler();

	public static void finishGame(Activity context, Sdk44755QuitListener mSdk44755QuitListener) {
		activity = context;
		QuitDialog.onCreateInit(activity, mSdk44755QuitListener);
	}

	public static void showToask(String str) {
		// Relies on activity set by init or finishGame.
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param pContext     show float window
	 * @param pointX explain x point is right
	 * @param pointY explain y point is right
	 */
	public static void showFloatView(Activity pContext, int pointX, int pointY, boolean useLastPoint) {
		FloatView.showFloatView(pContext, pointX, pointY, useLastPoint);
	}

	/**
	 * hide float window
	 */
	public static void hideFloatView() {
		FloatView.hideFloatView();
	}

	/**
	 * 提交角色信息
	 *
	 * @param roleId    角色唯一ID
	 * @param roleName  角色名称
	 * @param roleLevel 角色等级
	 * @param sid       角色所在服ID
	 * @param sName     角色所在服
	 * @param vip       vip 级别
	 * @param yuanbao   元宝数
	 */
	public static void submitRoleInfo(final String roleId, final String roleName, final String roleLevel, final String sid, final String sName, final String vip, final String yuanbao) {
		if (roleName != null) {
			Conet.rolename = roleName;
		}
		final String gameid = Conet.gid;

		// A non-numeric sid throws NumberFormatException here, on the caller's thread, before any
		// report is sent.
		Conets.sid = Integer.valueOf(sid);

		// OAID and phone are read on the calling thread, so they are ready before the background
		// request is built.
		Conet.oaid= MsaIdHelper.getInstance(activity).getOaid();

		Log.e("oaid","payment"+Conet.oaid);

		Conet.phone = UtilOthers.InitSIM(activity);

		Log.i("手机号：","手机号："+Conet.phone);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Role and server names are sent Unicode-escaped; sign is the MD5 of game id, role
				// id, sid and uid concatenated with Conet.roleInfo_sign.
				NameValuePair[] roleInfo_pair = new NameValuePair[]{
						new NameValuePair("gid", gameid),
						new NameValuePair("uid", Conet.uid),
						new NameValuePair("roleId", roleId),
						new NameValuePair("roleName", UtilOthers.string2Unicode(roleName)),
						new NameValuePair("roleLevel", roleLevel),
						new NameValuePair("sid", sid),
						new NameValuePair("sName", UtilOthers.string2Unicode(sName)),
						new NameValuePair("vip", vip),
						new NameValuePair("yuanbao", yuanbao),
						new NameValuePair("qid", Conet.qid),
						new NameValuePair("oaid", Conet.oaid),
						new NameValuePair("mobile", Conet.phone), //手机号
						new NameValuePair("ip", Conet.ip_imei),
						new NameValuePair("sign", MD5.getMD5("game_id=" + gameid + "role_id=" + roleId + "sid=" + sid + "uid=" + Conet.uid + Conet.roleInfo_sign)),
						new NameValuePair("imei", Conet.imei2),
						new NameValuePair("oaid", Conet.oaid)
				};
				String _roleInfo = HttpUtil.getData(Conet.roleInfo, roleInfo_pair);
				System.out.println("角色验证接口1:" + _roleInfo + ",qid:" + Conet.qid + ",imei:" + Conet.imei2 + ",oaid:" + Conet.oaid);
			}
		}).start();
	}

	/**
	 * Reports only the IMEI to the same role endpoint, in the background; the response is only
	 * printed.
	 */
	public static void roleInfo1() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NameValuePair[] roleInfo_pair = new NameValuePair[]{
						new NameValuePair("imei", Conet.imei2),
				};
				String _roleInfo = HttpUtil.getData(Conet.roleInfo, roleInfo_pair);
				System.out.println("角色验证接口2:" + _roleInfo);
			}
		}).start();
	}

}
