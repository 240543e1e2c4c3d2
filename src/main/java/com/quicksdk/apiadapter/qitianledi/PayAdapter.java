/*
 * Turns a QuickSDK pay request into one Operate.payMoney call and reports the outcome to the
 * QuickSDK pay notifier. A null order, an exception thrown while preparing or starting the
 * payment, or a payFail callback each lead to onFailed, and paySuccess leads to onSuccess. Every
 * notifier call is skipped when no pay notifier is registered.
 */
package com.quicksdk.apiadapter.qitianledi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.belvotia.util.Operate;
import com.belvotia.util.Sdk44755PayCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class PayAdapter implements IPayAdapter {

	private final String channelName;
	private static class AdapterHolder{
        public static final PayAdapter INSTANCE=new PayAdapter();
    }
    public static PayAdapter getInstance(){
        return AdapterHolder.INSTANCE;
    }
	public PayAdapter() {
		channelName = "channel.qitianledi";
	}
	@Override
	public String getPayParams() {

		return null;
	}

	@Override
	public void pay(Activity activity, String cpOrderID, String extrasParams,
					final OrderInfo orderInfo, GameRoleInfo roleInfo) {
		Log.d(channelName, "pay");
		if (orderInfo == null) {
			if (QuickSDK.getInstance().getPayNotifier() != null) {
				QuickSDK.getInstance().getPayNotifier().onFailed("", "支付失败", "没有订单信息");
			}
		} else {
			try {
				// The caller's cpOrderID is used first; only a null or empty one falls back to the
				// order's own CP order ID.
				String orderID = TextUtils.isEmpty(cpOrderID) ? orderInfo
						.getCpOrderID() : cpOrderID;
				final String channelOrderID = extrasParams;
				Log.d(channelName, "channelOrderID========" + channelOrderID);
				Log.d(channelName, "orderID========" + orderID);
				Log.d(channelName, "roleInfo.getServerName()========"
						+ roleInfo.getServerName());
				Log.d(channelName, "roleInfo.getServerID()========"
						+ roleInfo.getServerID());
				// sid stays 8 when the server ID is null or not a decimal integer. For example,
				// "s12" makes parseInt throw and the exception is swallowed, while "12" gives 12.
				int sid = 8;
				try {
					sid = Integer.parseInt(roleInfo.getServerID());
				} catch (Exception e) {
				}
				Log.d(channelName, "sid========" + sid);
				// The cast to int drops any fractional part of the amount, so 6.9 becomes 6.
				Operate.payMoney(roleInfo.getServerName(), activity, sid,
						(int) orderInfo.getAmount(), orderID,
						new Sdk44755PayCallBack() {
					@Override
					public void payFail(String message) {
						Log.d(channelName, "pay payFail message=" + message);
						if (QuickSDK.getInstance().getPayNotifier() != null) {
							QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), message, "");
						}
					}

					@Override
					public void paySuccess(String uid, int money) {
						Log.d(channelName, "pay success");
						if (QuickSDK.getInstance().getPayNotifier() != null) {
							QuickSDK.getInstance().getPayNotifier().onSuccess(cpOrderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
						}
					}
				});
			} catch (Exception e1) {
				// Reached for failures up to and including the payMoney call, such as a
				// NullPointerException when roleInfo is null. The stack trace is sent as the third
				// argument.
				Log.d(channelName, "pay excaption;message=" + e1.getMessage());
				if (QuickSDK.getInstance().getPayNotifier() != null) {
					QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e1.getMessage(),
							Log.getStackTraceString(e1));
				}
			}
		}
	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo,
			GameRoleInfo roleInfo) {

	}

}
