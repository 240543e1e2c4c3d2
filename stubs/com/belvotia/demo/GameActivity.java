// Example game standing in for the host: it does the aggregator's part (notifiers, lifecycle, init) and prints every result.
package com.belvotia.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.qitianledi.ActivityAdapter;
import com.quicksdk.apiadapter.qitianledi.SdkAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			@Override
			public void onSuccess() {
				System.out.println("init: success");
			}

			@Override
			public void onFailed(String message, String trace) {
				System.out.println("init: failed " + message);
			}
		}).setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				System.out.println("login: success " + userInfo.getUserName() + " uid=" + userInfo.getUID());
			}

			@Override
			public void onFailed(String message, String trace) {
				System.out.println("login: failed " + message);
			}
		}).setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onSuccess() {
				System.out.println("logout: success");
			}

			@Override
			public void onFailed(String message, String trace) {
				System.out.println("logout: failed " + message);
			}
		}).setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
				System.out.println("pay: success " + cpOrderID);
			}

			@Override
			public void onFailed(String cpOrderID, String message, String trace) {
				System.out.println("pay: failed " + cpOrderID + " " + message);
			}
		}).setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
				System.out.println("exit: success");
			}
		});
		ActivityAdapter.getInstance().onCreate(this);
		SdkAdapter.getInstance().init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityAdapter.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ActivityAdapter.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityAdapter.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityAdapter.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityAdapter.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityAdapter.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ActivityAdapter.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityAdapter.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
}
