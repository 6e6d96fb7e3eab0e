/*
 * Keeps API results in memory for five minutes under string keys, in one shared instance. Each
 * value's store time sits in a parallel map. Every method locks the instance, so both maps change
 * together.
 */
package com.talvetra.gamesdk.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 接口结果的内存缓存
 */
class CacheManager {

	/**
	 * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
	 */
	private static final long MAX_AGE = 5 * 60 * 1000;
	private static CacheManager instance = null;

	private Map<String, Object> values = new HashMap<String, Object>();
	private Map<String, Long> times = new HashMap<String, Long>();

	static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	synchronized void put(String key, Object value) {
		values.put(key, value);
		times.put(key, System.currentTimeMillis());
	}

	/**
	 * The value kept under key, or null when there is none or it is older than five minutes.
	 */
	synchronized Object get(String key) {
		Long time = times.get(key);
		// An entry exactly 300000 ms old still counts; only an older one is stale. Stale entries
		// stay in the maps until flushCache or clearCache.
		if (time == null || System.currentTimeMillis() - time > MAX_AGE) {
			return null;
		}
		return values.get(key);
	}

	/**
	 * 清空全部缓存
	 */
	synchronized void clearCache() {
		values.clear();
		times.clear();
	}

	/**
	 * 清除过期缓存
	 */
	synchronized void flushCache() {
		long now = System.currentTimeMillis();
		Iterator<Map.Entry<String, Long>> it = times.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Long> e = it.next();
			if (now - e.getValue() > MAX_AGE) {
				values.remove(e.getKey());
				// Removing through the iterator avoids a ConcurrentModificationException while
				// walking the time map.
				it.remove();
			}
		}
	}
}
