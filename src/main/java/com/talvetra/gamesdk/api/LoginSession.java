/*
 * Ties the push service to login state: a successful login asks MDKMomo to start it, and logout
 * stops PushService through the stored context.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.Intent;

/**
 * 登录状态变化: 登录后开始拉取推送消息, 注销后停止
 */
class LoginSession {

	private Context context;

	private LoginSession(Context context) {
		this.context = context;
	}

	static LoginSession create(Context context) {
		return new LoginSession(context);
	}

	void onLoginSuccess() {
		MDKMomo.defaultMDKMomo().startPushService();
	}

	void onLogout() {
		context.stopService(new Intent(context, PushService.class));
	}
}
