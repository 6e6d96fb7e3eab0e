package com.talvetra.gamesdk.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class UrlUtil {

	/**
	 * Adds name=value to the query, URL-encoded, with '?' or '&' as the url needs.
	 */
	static String appendParam(String url, String name, String value) {
		try {
			String v = value == null ? "" : URLEncoder.encode(value, "UTF-8");
			return url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncoder.encode(name, "UTF-8") + "=" + v;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
