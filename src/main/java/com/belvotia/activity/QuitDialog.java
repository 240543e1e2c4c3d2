/*
 * Builds and shows a quit dialog listing recommended games, and starts their downloads. All state
 * is static and shared with the other classes in this package, so onCreateInit must run first to
 * set mActivity, the dialog and the views. A background thread fetches the game list into list and
 * then posts message 108. The Handler then binds an adapter, a fade-in layout animation and
 * ItemClickListener. A tap ends in download(), which starts either a box-download request here or
 * GameUrlTask for a single game. getPoint, getXs and getip supply the device fields sent with both
 * kinds of request.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.adapter.QuitGameAdapter;
import com.belvotia.bean.QuitGame;
import com.belvotia.biz.FatherBiz;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Conets;
import com.belvotia.util.HorizontalListView;
import com.belvotia.util.Sdk44755QuitListener;
import com.belvotia.util.Util;
import com.belvotia.webview.DownloadHelper;
import com.belvotia.webview.downloader.installapk.InstallUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuitDialog {
	public static Dialog dialog;
	static Activity mActivity;
	static HorizontalListView lv;
	private static Button quit;
	private static TextView img_concel;
	private static View.OnClickListener mListener;
	static ArrayList<QuitGame> list;
	static String msgs;
	private static String packageName;
	private static Sdk44755QuitListener mSdk44755QuitListener;
	private static DownloadHelper downloadHelper;
	static String name = "";
	static String gameurl = "";
	/**
	 * Created when the class first loads, so it binds to that thread's Looper; the class must
	 * first be touched on the main thread for the view work in 108 to be legal.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 108:
				QuitGameAdapter adapter = new QuitGameAdapter(
						mActivity, list);
				lv.setAdapter(adapter);
				// Both fades start together: the 1→0 fade ends at 500 ms and the 0→1 fade at 700
				// ms, so the set lasts 700 ms.
				AnimationSet set = new AnimationSet(false);
				set.setInterpolator(new LinearInterpolator());
				Animation xiAnim = new AlphaAnimation(1.0f, 0.0f);
				xiAnim.setDuration(500);
				Animation yinAnim = new AlphaAnimation(0.0f, 1.0f);
				yinAnim.setDuration(700);
				set.addAnimation(xiAnim);
				set.addAnimation(yinAnim);
				LayoutAnimationController lac = new LayoutAnimationController(
						set);
				// The delay is a fraction of the 700 ms animation, so each list item starts about
				// 140 ms after the one before.
				lac.setDelay(0.2f);
				lv.setLayoutAnimation(lac);
				lv.setOnItemClickListener(new ItemClickListener());
				break;

			case 109:
				System.out.println("1");
				break;
			}
		}

	};

	/**
	 * Must be called before any other method here, since every helper reads mActivity and initView
	 * reads dialog.
	 */
	public static void onCreateInit(Activity activity,Sdk44755QuitListener mquitListenerSdk44755) {
		mActivity = activity;
		mSdk44755QuitListener = mquitListenerSdk44755;
		dialog = new Dialog(mActivity, Util.getResID(mActivity,
				"ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity,
				"ledi_quit_dialog_new", "layout"));
		dialog.setCanceledOnTouchOutside(false);
		initView();
	}

	private static void initView() {
		quit = (Button) dialog.findViewById(Util.getResID(mActivity, "quit",
				"id"));
		img_concel = (TextView) dialog.findViewById(Util.getResID(mActivity,
				"img_concel", "id"));
		lv = (HorizontalListView) dialog.findViewById(Util.getResID(mActivity, "listview", "id"));
		packageName = mActivity.getPackageName();
		// A new list is created on every init, so entries from an earlier call never carry over.
		list = new ArrayList<QuitGame>();
		// Only when Util.checkInter returns false are the buttons wired, the list fetched and the
		// dialog shown; otherwise the dialog is built but left hidden.
		if (!Util.checkInter(mActivity, false)) {
			
			mListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both buttons dismiss the dialog; the listener's boolean reports whether the
					// user chose to quit (true) or cancel (false).
					int _id = v.getId();
					if (_id == Util.getResID(mActivity, "img_concel", "id")
							) {
						dialog.dismiss();
						if(mSdk44755QuitListener != null){
							mSdk44755QuitListener.onQuickNotify(false);
						}
					}
					
					if (_id == Util.getResID(mActivity, "quit", "id")) {
						dialog.dismiss();
						if(mSdk44755QuitListener != null){
							mSdk44755QuitListener.onQuickNotify(true);
						}

					}
				}
			};
			 new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("g", "rl");
					data.put("device", "android");
					try {
						String strResult = FatherBiz.getString(
								Util.SplitJointStr(data), false);
						// Result 0 carries a JSON array of games, result 1 carries a message in
						// msgs, and any other value posts nothing.
						int result = FatherBiz.getResult(strResult);
						
						System.out.println("退出接口：" +strResult);
						if (result == 0) {
							String infodata = FatherBiz
									.getResultList(strResult);
							JSONArray json = new JSONArray(infodata);
							for (int i = 0; i < json.length(); i++) {
								JSONObject item = (JSONObject) json.get(i);
								String name = item.getString("name");
								String url = item.getString("url");
								String icon = item.getString("icon");
								QuitGame quitgame = new QuitGame(icon, name,
										url);
								// Items are appended on this background thread before message 108
								// is sent, so the adapter built in the Handler sees the full list.
								list.add(quitgame);
							}
							Message msg = new Message();
							msg.what = 108;
							handler.sendMessage(msg);
						} else if (result == 1) {
							msgs = FatherBiz.getResultMsg(strResult);
							
							System.out.println("msgs: " + msgs);
							Message msg = new Message();
							msg.what = 109;
							handler.sendMessage(msg);
						}
					}catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}
				}
			}).start(); 
			quit.setOnClickListener(mListener);
			img_concel.setOnClickListener(mListener);
			dialog.show();
		}

	}

	/**
	 * Blocking GET that returns the final URL after OkHttp follows its redirects. Must not run on
	 * the main thread. Returns null for an empty url or on IOException.
	 */
	public static String getFileName(String url) {

		HttpUrl realUrl = null;
		if (!TextUtils.isEmpty(url)) {
			try {
				OkHttpClient client = new OkHttpClient();
				Request request = new Request.Builder().url(url).build();

				Response response = client.newCall(request).execute();
				realUrl = response.request().url();
				response.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return realUrl == null ? null : realUrl.toString();
	}

	static void download(int position) {
		// The entry with this exact name downloads the box app through getBoxURL; every other
		// entry resolves its own url through GameUrlTask.
		if (list.get(position).getName().equals("赚钱游戏")) {
			getBoxURL();
		} else {
			getGameURL(list.get(position).getUrl());
		}
	}

	private static void getGameURL(String url) {
		new Thread(new GameUrlTask(url)).start();
	}

	static void showToast(String s) {
		Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the Location header of a single response without following it, with a 5 s connect
	 * timeout; null when the header is absent or the request fails.
	 */
	private String getRedirectUrl(final String path) {
		String url = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path)
					.openConnection();
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(5 * 1000);
			url = conn.getHeaderField("Location");
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return url;
	}

	private static void getBoxURL() {

		new Thread() {
			public void run() {

				try {
					// The box request sends boxid and "down" "2", and omits the per-game gid and
					// qid sent by GameDownloadThread.
					NameValuePair[] _pair1 = {
							new NameValuePair("init_time", System
									.currentTimeMillis()
									+ ""),
							new NameValuePair("boxid", Conet.quite_boxid),
							new NameValuePair("invite_code", ""),
							new NameValuePair("download_time", System
									.currentTimeMillis()
									+ ""),
							new NameValuePair("user_ip", getip()),
							new NameValuePair("platform", "Android"),
							new NameValuePair("inch", ""),
							new NameValuePair("pixel", getPoint()),
							new NameValuePair("ppi", getXs()),
							new NameValuePair("down", "2"),
							new NameValuePair("build_id", android.os.Build.ID),
							new NameValuePair("os_version",
									android.os.Build.VERSION.RELEASE),
							new NameValuePair("ui_version", ""),
							new NameValuePair("phone_brand", Build.BRAND),
							new NameValuePair("phone_model", Build.MODEL),
							new NameValuePair("gameid", Conet.gid),
							new NameValuePair("channelid", Conet.qid), };

					String _response = HttpUtil.getData(Conet.getAppDownUrl,
							_pair1);
					String data = new JSONObject(_response).getString("data");
					String url = new JSONObject(data).getString("download_url");
					Conets.url = url;
					System.out.println("获取盒子下载地址" + url);
					InstallUtils.installAPKWithBrower(mActivity, url);
				} catch (Exception e) {

				}

			}
		}.start();

	}

	/**
	 * Reports real pixel size, prefixed by the requested orientation rather than the current one.
	 * Example: 1080×2340 with a portrait or unspecified request gives "shu:1080*2340"; only
	 * SCREEN_ORIENTATION_LANDSCAPE gives the "heng:" prefix.
	 */
	public static String getPoint() {
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay()
				.getRealMetrics(metrics);
		String s = "";
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		int orientation = mActivity.getRequestedOrientation();

		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			s = "heng:" + width + "*" + height;
		} else {
			s = "shu:" + width + "*" + height;
		}
		return s;
	}

	/**
	 * Returns densityDpi as text, such as "480". If the reflective getRealSize call throws, the
	 * result stays null even though the metrics were already read.
	 */
	public static String getXs() {
		String dpi = null;
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		try {
			Display localDisplay = mActivity.getWindow().getWindowManager()
					.getDefaultDisplay();
			localDisplay.getMetrics(localDisplayMetrics);
			Point localPoint = new Point();

			Display.class.getMethod("getRealSize", Point.class)
					.invoke(localDisplay, localPoint);
			int l = localPoint.x;
			int k = localPoint.y;
			String realsize = l + " x " + k;
			dpi = String.valueOf(localDisplayMetrics.densityDpi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpi;
	}

	/**
	 * Scans every interface and keeps the last non-loopback IPv4 address it meets. Returns "" when
	 * there is none or when listing the interfaces fails.
	 */
	public static String getip() {
		String Ip = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (ip instanceof Inet4Address && !ip.isLoopbackAddress()) {
						Ip = ip.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return Ip;
	}
}
