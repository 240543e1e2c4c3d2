/*
 * Keeps the logged-in user for QuickSDK and passes user actions to Operate. login only stores the
 * activity and starts Operate.login. The result arrives later through loginSuccess, called from
 * SdkAdapter's init listener, which builds the UserInfo and hands it to Connect together with the
 * login notifier. logout and exitGame clear the user, and setGameRoleInfo records the server ID
 * and forwards role data to Operate and Operatees.
 */
package com.quicksdk.apiadapter.qitianledi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.belvotia.util.Operate;
import com.belvotia.util.Operatees;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {

	private static class AdapterHolder{
        public static final UserAdapter INSTANCE=new UserAdapter();
    }
    public static UserAdapter getInstance(){
        return AdapterHolder.INSTANCE;
    }
	/**
	 * Clears the cached user without hiding the float view or notifying QuickSDK. SdkAdapter calls
	 * this when the player confirms exit.
	 */
	public void exitGame() {
		userInfo=null;
	}
	private UserInfo userInfo = null;
	private final String channelName;
	/**
	 * Holds the activity from the latest login call. loginSuccess passes it to Connect, so it is
	 * still null if loginSuccess runs before any login.
	 */
	private Activity activity;
	
	public UserAdapter() {
		channelName = "channel.qitianledi";
	}

	@Override
	public void login(Activity activity) {
		try {
			Log.d(channelName, "login");
			this.activity = activity;
			Operate.login(activity);
		} catch (Exception e) {
			Log.d(channelName, "login excaption;message=" + e.getMessage());
			if (QuickSDK.getInstance().getLoginNotifier() != null) {
				QuickSDK.getInstance().getLoginNotifier().onFailed("异常："+e.getMessage(), e.getStackTrace().toString());
			}
		}
	}

	public void loginSuccess(String token, String uid, String userName) {
		Log.d(channelName, "loginSuccess");
		userInfo = new UserInfo();
		userInfo.setToken(token);
		// A null or empty user name falls back to the UID. For example, uid "1001" with name ""
		// gives the user name "1001".
		userInfo.setUserName(TextUtils.isEmpty(userName) ? uid : userName);
		userInfo.setUID(uid);
		Connect.getInstance().login(this.activity, userInfo,
				 QuickSDK.getInstance().getLoginNotifier());
	}

	@Override
	public void logout(Activity activity) {
		Log.d(channelName, "logout");
		
		try {
			userInfo = null;
			// Errors from hiding the float view are logged but not rethrown, so logout still
			// reports success after clearing the user.
			try {
				Operate.hideFloatView();
			} catch (Exception e) {
				Log.d(channelName, "Exception======" + e.getMessage());
			}
			Log.d(channelName, "logout success");
			if (QuickSDK.getInstance().getLogoutNotifier() != null) {
				QuickSDK.getInstance().getLogoutNotifier().onSuccess();
			}
			
		} catch (Exception e) {
			if (QuickSDK.getInstance().getLogoutNotifier() != null) {
				QuickSDK.getInstance().getLogoutNotifier().onFailed("注销失败",e.toString());
			}
		}
	}
	/**
	 * Server ID from the latest setGameRoleInfo call, null until the first one. It is read back
	 * through getmSeverId.
	 */
	private String mServerId=null;
	@Override
	public void setGameRoleInfo(final Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
		Log.d(channelName, "setGameRoleInfo");
		// roleInfo must not be null; dereferencing it here would throw before any role data is
		// forwarded.
		mServerId = roleInfo.getServerID();
		// userInfo is null before a login and after a logout.
		Log.d(channelName, "userInfo.getUID()============" + (userInfo == null ? null : userInfo.getUID()));
		Log.d(channelName, "roleInfo.getGameRoleID()============" + roleInfo.getGameRoleID());
		Log.d(channelName, "roleInfo.getGameRoleName()============" + roleInfo.getGameRoleName());
		Log.d(channelName, "roleInfo.getGameRoleLevel()============" + roleInfo.getGameRoleLevel());
		Log.d(channelName, "roleInfo.getServerID()============" + roleInfo.getServerID());
		Log.d(channelName, "roleInfo.getServerName()============" + roleInfo.getServerName());
		Log.d(channelName, "roleInfo.getVipLevel()============" + roleInfo.getVipLevel());
		Log.d(channelName, "roleInfo.getGameBalance()============" + roleInfo.getGameBalance());
		Operate.submitRoleInfo(
				roleInfo.getGameRoleID(),roleInfo.getGameRoleName(),
				roleInfo.getGameRoleLevel(),roleInfo.getServerID(),
				roleInfo.getServerName(),roleInfo.getVipLevel(),roleInfo.getGameBalance());

		Operatees.roleInfo1(activity,
				roleInfo.getServerID(), roleInfo.getServerName(),
				roleInfo.getGameRoleName(),roleInfo.getGameRoleID(),
				roleInfo.getGameRoleLevel(),roleInfo.getVipLevel(),roleInfo.getRoleCreateTime());
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		Log.d(channelName, "getUserInfo");
		return userInfo;
	}

	public String getmSeverId() {
		return mServerId;
	}

}
