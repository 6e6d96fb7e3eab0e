/*
 * Registers this device for push by handing the app key and device id to PushChannel.register;
 * when a channel id comes back, it goes to the main view with the current time.
 */
package com.baidu.push;

import android.content.Context;

import com.baidu.push.service.PushChannel;
import com.torbenix.dapili.DeviceInfo;
import com.torbenix.dapili.MainActivity;

/**
 * 推送注册: the engine gets this device's push token and the time it came.
 */
public class PushHelper {

	private final Context mContext;
	private final String mAppKey;

	public PushHelper(Context pContext, String appkey) {
		mContext = pContext;
		mAppKey = appkey;
	}

	public void registerDevice() {
		PushChannel.register(mAppKey, new DeviceInfo(mContext).getDeviceID(), new PushChannel.Callback() {
			@Override
			public void onRegistered(String channelId) {
				// The callback reads the static MainActivity.mView when it fires, so that view
				// must exist by then; the time is whole Unix seconds as a string, e.g. 1234567 ms
				// gives "1234".
				MainActivity.mView.onRegisterDevice(channelId, Long.toString(System.currentTimeMillis() / 1000));
			}
		});
	}
}
