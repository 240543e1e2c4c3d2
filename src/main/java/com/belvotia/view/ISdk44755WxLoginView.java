/*
 * Callback through which a WeChat login hands back its authorization code.
 */
package com.belvotia.view;

public interface ISdk44755WxLoginView {

	/**
	 * 微信登录返回了认证，以便使用这个认证信息登录游戏服务器
	 *
	 * @param code 用户同意授权后的code
	 */
	void onWxLoginReturnCode(String code);
}
