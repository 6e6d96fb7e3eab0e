/*
 * Builds intents that open screens of the installed client app. Each one carries a client action
 * name, the client package, and the session's app key and token. Most builders first check that
 * the client is installed and new enough, and throw if not. The user-centre builder instead falls
 * back to a web page opened with ACTION_VIEW.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.exception.MDKSupportException;
import com.talvetra.gamesdk.util.MDKError;
import com.talvetra.gamesdk.util.MDKUserType;

/**
 * 打开客户端的页面: 陌陌吧, 群组, 个人中心, 绑定账号
 */
public class MDKLaunch {

	private Intent clientIntent(String action) {
		// An action of "MOMOBA" gives com.talvetra.momo.action.MOMOBA.
		Intent intent = new Intent("com.talvetra.momo.action." + action);
		// Setting the package means only the client app resolves the intent.
		intent.setPackage("com.talvetra.momo");
		intent.putExtra("appid", AuthSession.getInstance().getAppKey());
		intent.putExtra("token", AuthSession.getInstance().getToken());
		return intent;
	}

	/**
	 * Throws when the client is missing or too old for the game SDK.
	 */
	private void checkClient() throws MDKException {
		// The install check runs first, so a missing client gets its own error code rather than
		// the unsupported one.
		if (!MDKMomo.defaultMDKMomo().isMomoInstalled()) {
			throw new MDKException(MDKError.CLIENT_INSTANLL_NOT, MDKError.EMSG_CLIENT_INSTANLL_NOT);
		}
		if (!MDKMomo.defaultMDKMomo().isSupportGameSDK()) {
			throw new MDKSupportException();
		}
	}

	public Intent getMomobaActivityIntent(Context context) throws MDKException {
		checkClient();
		return clientIntent("MOMOBA");
	}

	public Intent getGroupProfileActivityIntent(String groupId, Context context) throws MDKException {
		checkClient();
		return clientIntent("GROUP_PROFILE").putExtra("groupid", groupId);
	}

	/**
	 * The client's user centre, or the web one when the client is missing.
	 */
	public Intent getPersionalCenterActivityIntet(Context context) {
		if (MDKMomo.defaultMDKMomo().isMomoInstalled()) {
			return clientIntent("USER_CENTER");
		}
		String url = UrlUtil.appendParam(BaseAPI.GAMEAPIURL + "/2/user/center", "appid", AuthSession.getInstance().getAppKey());
		// This is added after appid, so the page url carries both the appid and the token as query
		// parameters.
		url = UrlUtil.appendParam(url, "token", AuthSession.getInstance().getToken());
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/**
	 * 绑定一键登录账号: only a quick-login user who is not bound yet can bind.
	 */
	public Intent getBindActivityIntent(Context context) throws MDKException {
		checkClient();
		MDKUserType type = AuthSession.getInstance().getUserType();
		// A normal account gets CLIENT_BIND. Any type other than quick login, null included, gets
		// CLIENT_NORMAL_BIND.
		if (type == MDKUserType.MDKUserTypeNormal) {
			throw new MDKException(MDKError.CLIENT_BIND, MDKError.EMSG_CLIENT_BINF);
		}
		if (type != MDKUserType.MDKUserTypeQuickLogin) {
			throw new MDKException(MDKError.CLIENT_NORMAL_BIND, MDKError.EMSG_NORMAL_BIND);
		}
		return clientIntent("BIND");
	}
}
