/*
 * Gives page JavaScript access to saved user accounts: getUserList returns all UserAccountDao rows
 * as JSON, while saving, updating and deleting are not done here but forwarded to
 * UserAccountReceiver's send methods with the activity as context.
 */
package com.belvotia.webview.jshook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.belvotia.db.UserAccountDao;
import com.belvotia.db.UserEntity;
import com.belvotia.util.JsonUtils;
import com.mellelor.qt.receiver.UserAccountReceiver;

import java.util.List;

public class Login {
	private Activity contextActivity;
	public Login(Activity contextActivity) {
		super();
		this.contextActivity = contextActivity;
	}
	//获取用户列表
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public String getUserList(){
		List<UserEntity> list = UserAccountDao.queryAll(contextActivity);
		return JsonUtils.toJson(list);
	}
	
	//保存或修改用户信息
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void saveOrUpdateUser(String  account,String  passward,int isDaeyLogin){
		// isDaeyLogin is passed through unchanged along with account and passward.
		UserAccountReceiver.sendSaveInfo2AllCpAndBox(contextActivity, account, passward, isDaeyLogin);
	}
	
	//删除用户信息
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void deleteUserByName(String account){
		// Only the account name identifies the user to delete.
		UserAccountReceiver.sendDeleteInfo2AllCpAndBox(contextActivity, account);
	}

}
