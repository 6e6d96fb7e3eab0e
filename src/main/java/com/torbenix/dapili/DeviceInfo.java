package com.torbenix.dapili;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfo {

	private final Context mContext;

	public DeviceInfo(Context pContext) {
		mContext = pContext;
	}

	/**
	 * This device's ANDROID_ID; a device without one gets an id made once and kept in the
	 * "device" preferences.
	 */
	public String getDeviceID() {
		String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0)
			return id;
		SharedPreferences prefs = mContext.getSharedPreferences("device", Context.MODE_PRIVATE);
		id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("id", id).commit();
		}
		return id;
	}
}
