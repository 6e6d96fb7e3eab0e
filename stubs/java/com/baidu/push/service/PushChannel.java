package com.baidu.push.service;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the push service's client: the push service is a server that can't be had here.
 * It issues a channel id for an app key and device, the same one again for the same pair, and
 * answers asynchronously on the main thread, as the service's client does.
 */
public class PushChannel {

	public interface Callback {
		void onRegistered(String channelId);
	}

	private static final Map<String, String> sChannels = new HashMap<String, String>();

	public static void register(final String appKey, final String deviceId, final Callback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String channelId;
				synchronized (sChannels) {
					String key = appKey + "|" + deviceId;
					if (!sChannels.containsKey(key)) {
						sChannels.put(key, UUID.randomUUID().toString().replace("-", ""));
					}
					channelId = sChannels.get(key);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onRegistered(channelId);
					}
				});
			}
		}).start();
	}
}
