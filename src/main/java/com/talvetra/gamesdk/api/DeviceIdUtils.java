package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识
 */
class DeviceIdUtils {

	private Context context;

	DeviceIdUtils(Context context) {
		this.context = context;
	}

	/**
	 * The device's ANDROID_ID, or "" when it has none.
	 */
	String getUid() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * A key made once per installation and kept in preferences.
	 */
	String getKid() {
		SharedPreferences prefs = context.getSharedPreferences("mdk_device", Context.MODE_PRIVATE);
		String kid = prefs.getString("kid", null);
		if (kid == null) {
			kid = UUID.randomUUID().toString();
			prefs.edit().putString("kid", kid).commit();
		}
		return kid;
	}
}
