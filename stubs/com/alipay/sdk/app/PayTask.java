// Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app): nothing is paid; the user is taken to cancel.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * pay() answers "resultStatus={6001};result={};memo={用户取消}" (not paid). Only a test may change
 * the next answer, with setNextResultStatus("9000") for example; it applies to one pay() call.
 */
public class PayTask {
	private static final String CANCELLED = "6001";

	private static volatile String nextResultStatus;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns a fixed string, whereas the Alipay SDK's getVersion reports the SDK's version.
	 */
	public String getVersion() {
		return "stand-in";
	}

	public String pay(String orderInfo, boolean showPayLoading) {
		Log.d("PayTask", "pay from " + activity + ": " + orderInfo);
		String status = nextResultStatus == null ? CANCELLED : nextResultStatus;
		nextResultStatus = null;
		String memo = CANCELLED.equals(status) ? "用户取消" : "";
		return "resultStatus={" + status + "};result={};memo={" + memo + "}";
	}

	public static void setNextResultStatus(String resultStatus) {
		nextResultStatus = resultStatus;
	}
}
