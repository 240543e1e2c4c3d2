// Stand-in for the UnionPay SDK's pay entry (com.unionpay): nothing is paid; the payment comes back cancelled.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * startPay pays nothing. When given an Activity it answers on the main thread through that
 * activity's onActivityResult with an Intent whose extra "pay_result" is "cancel"; with any other
 * Context there is no activity to answer. Only a test may change the next answer, with
 * setNextPayResult("success") or ("fail"); it applies to one startPay call.
 * takeLastTn() gives a test the trade number of the last startPay call.
 */
public class UPPayAssistEx {
	public static final int REQUEST_CODE = 10;
	private static final String WALLET_PACKAGE = "com.unionpay";

	private static String nextPayResult;
	private static String lastTn;

	public static boolean checkWalletInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** This device has no secure-element pay: always answers onError. */
	public static void getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
		callback.onError("", "", "-1", "no secure element pay on this device");
	}

	public static void startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		Log.d("UPPayAssistEx", "startPay tn=" + tn + " mode=" + mode);
		lastTn = tn;
		final String result = nextPayResult == null ? "cancel" : nextPayResult;
		nextPayResult = null;
		if (!(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("pay_result", result);
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (Exception e) {
					Log.e("UPPayAssistEx", "pay result not delivered", e);
				}
			}
		});
	}

	public static void setNextPayResult(String payResult) {
		nextPayResult = payResult;
	}

	public static String takeLastTn() {
		String tn = lastTn;
		lastTn = null;
		return tn;
	}
}
