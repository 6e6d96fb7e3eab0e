/*
 * Holds the market and channel tags from the manifest meta-data, the version code and a User-Agent
 * string, all read through one lazily made shared instance. init must run before any getter that
 * uses the context, since those dereference it. Until init, market and channel are "" and the
 * version is 0.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用配置: 包名, 渠道, 版本, 客户端版本
 */
class AppConfig {

	private static AppConfig instance = null;

	private Context context = null;
	private String market = "";
	private String channel = "";
	private int gameVersion = 0;

	static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * market and channel come from the manifest's application meta-data; the channel falls back to
	 * the market.
	 */
	void init(Context context) {
		this.context = context;
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				market = appInfo.metaData.getString("market", "");
				// The channel defaults to the market value just read, so meta-data with only
				// market=x makes both x.
				channel = appInfo.metaData.getString("channel", market);
			}
			// If a lookup throws, fields set before the throw keep their values and the rest keep
			// their defaults.
			gameVersion = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	Context getContext() {
		return context;
	}

	Context getAppContext() {
		return context.getApplicationContext();
	}

	String getPackageName() {
		return context.getPackageName();
	}

	String getMarket() {
		return market;
	}

	String getChannel() {
		return channel;
	}

	int getGameVersion() {
		return gameVersion;
	}

	String getUserAgent() {
		// Gives the form MomoGameSDK/<sdk version> (Android <release>; <model>; <package>).
		return "MomoGameSDK/" + MDKMomo.defaultMDKMomo().getSDKVersionName() + " (Android "
				+ android.os.Build.VERSION.RELEASE + "; " + android.os.Build.MODEL + "; " + getPackageName() + ")";
	}

	/**
	 * The installed client's version code, or -1 when it is not installed.
	 */
	int getSupportVersion() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("com.talvetra.momo", 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
