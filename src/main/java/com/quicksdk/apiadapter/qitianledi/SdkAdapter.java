/*
 * Initialises Operate for the game and forwards its results into QuickSDK. init resolves the app's
 * launcher activity and installs a float-view listener. It also passes Operate a listener whose
 * onInitResult reports to the init notifier and whose onLoginSuccess feeds
 * UserAdapter.loginSuccess. exit asks Operate.finishGame, and on confirmation it clears
 * UserAdapter's user and reports to the exit notifier. Login results reach UserAdapter only
 * through the listener installed by init.
 */
package com.quicksdk.apiadapter.qitianledi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belvotia.activity.LediDialog;
import com.belvotia.util.Operate;
import com.belvotia.util.Operatees;
import com.belvotia.util.Sdk44755FloatViewListener;
import com.belvotia.util.Sdk44755InitListener;
import com.belvotia.util.Sdk44755QuitListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;

public class SdkAdapter implements ISdkAdapter {

	private static class AdapterHolder{
        public static final SdkAdapter INSTANCE=new SdkAdapter();
    }
    public static SdkAdapter getInstance(){
        return AdapterHolder.INSTANCE;
    }
	private final String channelName;
	
	public SdkAdapter() {
		channelName = "channel.qitianledi";
	}

	@Override
	public void init(final Activity activity) {
		try {
			Log.d(channelName, "init");

			// Builds a MAIN/LAUNCHER intent limited to this package, so resolveActivity returns
			// the app's own launcher activity. If nothing resolves, the null result throws here
			// and the catch reports init failure.
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			intent.setPackage(activity.getApplication().getPackageName());
			String launcherActivityName = activity.getPackageManager()
					.resolveActivity(intent, 0).activityInfo.name;
			Log.d(channelName, "launcherActivityName: " + launcherActivityName);

			// Operate.floatViewListener is a static field, so each init call replaces the listener
			// and the activity it captures. The change-account button logs out through
			// UserAdapter.
			Operate.floatViewListener = new Sdk44755FloatViewListener() {
				@Override
				public void onChangeAccountButtonClicked() {
					UserAdapter.getInstance().logout(activity);
				}
			};
			Operate.init(activity, launcherActivityName, new Sdk44755InitListener() {

						@Override
						public boolean onInitResult(boolean result) {
							if (result) {
								Log.d(channelName, "init success");
								LediDialog.quick(activity);
								if (QuickSDK.getInstance().getInitNotifier() != null) {
									QuickSDK.getInstance().getInitNotifier().onSuccess();
								}
							} else {
								Log.d(channelName, "init failed");
								if (QuickSDK.getInstance().getInitNotifier() != null) {
									QuickSDK.getInstance().getInitNotifier().onFailed("init failed", "");
								}
							}
							return result;
						}

						@Override
						public void onLoginSuccess(String sessionId, String uid,
								String userName) {
							// The user info is stored through UserAdapter before Operatees.dologin
							// runs and before the float view is shown.
							UserAdapter.getInstance().loginSuccess(sessionId, uid,
									userName);
							Log.d(channelName, "uid===========" + uid);
							Log.d(channelName, "username===========" + userName);
							// the session token itself is not written to the log
							Log.d(channelName, "sessionid===========" + (sessionId == null ? "null" : "***"));
							Operatees.dologin(activity, uid, userName);
							Operate.showFloatView(activity, 50, 100, false);
						}
					}
			);
		} catch (Exception e) {
			Log.d(channelName, "init exception;message=" + e.getMessage());
			if (QuickSDK.getInstance().getInitNotifier() != null) {
				QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), e.getStackTrace().toString());
			}
		}
	}

	@Override
	public void exit(final Activity activity) {
		Log.d(channelName, "exit");

		Operate.finishGame(activity, new Sdk44755QuitListener() {

            @Override
            public void onQuickNotify(boolean isQuit) {
                // When the player declines (isQuit false), nothing is reported. The exit notifier
                // fires only on confirmation, after the cached user has been cleared.
                if (isQuit) {						
					Log.d(channelName, "exit success");
                    UserAdapter.getInstance().exitGame();
                    if(QuickSDK.getInstance().getExitNotifier()!=null) {
                        QuickSDK.getInstance().getExitNotifier().onSuccess();
                    }
                }
            }
        });
	}

	@Override
	public boolean isShowExitDialog() {
		return true;
	}

	@Override
	public void checkUpdate(Activity activity) {

	}

	@Override
	public String getChannelSdkVersion() {

		return "6.7";
	}

	@Override
	public String getSdkSubVersion() {
		return "15";
	}

}
