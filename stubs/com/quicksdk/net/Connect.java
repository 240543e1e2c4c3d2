// Stand-in for the aggregator SDK's login hand-over (com.quicksdk.net): passes the channel's user to the game.
package com.quicksdk.net;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class Connect {
	private static Connect instance;

	public static synchronized Connect getInstance() {
		if (instance == null) {
			instance = new Connect();
		}
		return instance;
	}

	public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
		Log.d("Connect", "login uid=" + (userInfo == null ? null : userInfo.getUID()));
		if (notifier != null) {
			notifier.onSuccess(userInfo);
		}
	}
}
