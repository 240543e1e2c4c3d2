/*
 * Sends real-name requests through FatherBiz.getString, using form strings built by
 * Util.SplitJointStr with uid and gid read from Conet. Each public method either starts its own
 * thread or expects to be on one already. Results come back only as empty messages sent to the
 * caller's Handler. The usual chain is a check that yields 1101, then showRealnameDialog, whose
 * button submits the name and ID number through checkRealNameInformation.
 */
package com.belvotia.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvotia.biz.FatherBiz;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 实名认证接口：上报真实用户、查询是否需要实名、提交身份证信息
 * 结果以消息交给handler：1101 需要实名，1102 无需实名，1103 认证失败，1104 认证成功
 */
public class HttpRealname {

	/**
	 * 上报真实用户（子线程）
	 */
	public static void shareRealname(Activity activity, Handler handler) {
		// Fire-and-forget: the response is only printed and the handler is never messaged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("g", "rns");
				data.put("uid", Conet.uid);
				data.put("username", Conet.userName);
				data.put("gid", Conet.gid);
				String strResult = FatherBiz.getString(Util.SplitJointStr(data), true);
				System.out.println("上报真实用户接口：" + strResult);
			}
		}).start();
	}

	/**
	 * 登录后判断是否需要实名（在子线程中调用），需要时发送1101
	 */
	public static void checkisCHUT(Activity activity, Handler handler) {
		// Blocks the calling thread on the request; nothing is sent when real-name is not required
		// or when the check fails.
		if (needRealname("login")) {
			handler.sendEmptyMessage(1101);
		}
	}

	/**
	 * 支付前判断是否需要实名：需要发送1101，否则1102
	 */
	public static void sharepayRealname(Activity activity, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any failed or unreadable check counts as "not required" and yields 1102.
				handler.sendEmptyMessage(needRealname("pay") ? 1101 : 1102);
			}
		}).start();
	}

	/**
	 * 提交姓名和身份证号：成功1104，失败1103
	 */
	public static void checkRealNameInformation(Activity activity, final String name, final String idNo,
			final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("g", "rnc");
				data.put("uid", Conet.uid);
				data.put("name", name);
				data.put("idcard", idNo);
				String strResult = FatherBiz.getString(Util.SplitJointStr(data), true);
				System.out.println("实名认证接口：" + strResult);
				// Sends 1104 only when FatherBiz.getResult returns 0 for the response; anything
				// else sends 1103.
				handler.sendEmptyMessage(FatherBiz.getResult(strResult) == 0 ? 1104 : 1103);
			}
		}).start();
	}

	/**
	 * 显示实名窗口（1101 之后）：确定时提交姓名和身份证号，结果交给handler
	 */
	public static Dialog showRealnameDialog(final Activity activity, final Handler handler) {
		Dialog dialog = new Dialog(activity, Util.getResID(activity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(activity, "ledi_pay_realname", "layout"));
		dialog.findViewById(Util.getResID(activity, "realname_look", "id")).setVisibility(View.GONE);
		Button realname_yes = (Button) dialog.findViewById(Util.getResID(activity, "pay_realname_yes2", "id"));
		realname_yes.setVisibility(View.VISIBLE);
		final EditText realname_name = (EditText) dialog.findViewById(Util.getResID(activity, "pay_realname", "id"));
		final EditText realname_name2 = (EditText) dialog.findViewById(Util.getResID(activity, "pay_realname2", "id"));
		dialog.setCanceledOnTouchOutside(false);// 不可以点击外边取消
		realname_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed but not validated, so empty values are still submitted.
				// The dialog stays open until the caller dismisses the returned instance.
				checkRealNameInformation(activity, realname_name.getText().toString().trim(),
						realname_name2.getText().toString().trim(), handler);
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * True only when the response parses, r is 0 and need is 1. E.g. r=0 with need missing or 0
	 * gives false, and a null or malformed response or a missing r also gives false through the
	 * catch.
	 */
	private static boolean needRealname(String type) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("g", "rn");
		data.put("uid", Conet.uid);
		data.put("gid", Conet.gid);
		data.put("type", type);
		String strResult = FatherBiz.getString(Util.SplitJointStr(data), false);
		System.out.println("是否需要实名接口：" + strResult);
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			return jsonObj.getInt("r") == 0 && jsonObj.optInt("need") == 1;
		} catch (Exception e) {
			return false;
		}
	}
}
