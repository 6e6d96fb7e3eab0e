package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.bean.MDKPersional;

/**
 * 登录回调接口
 */
public interface LoginListener {

	/**
	 * 登录成功
	 * @param persional 当前用户资料
	 * @param loginCode 服务端返回的vtoken
	 */
	void onSuccess(MDKPersional persional, String loginCode);

	/**
	 * 用户取消授权
	 */
	void onCancel();

	/**
	 * 登录失败, e 可能为 null
	 */
	void onFail(Exception e);
}
