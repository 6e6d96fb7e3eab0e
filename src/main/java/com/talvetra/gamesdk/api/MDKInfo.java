/*
 * Fetches the logged-in user's friend list for an auth type. It posts with the session token and
 * parses data.list into MDKUser objects. parseUsers is shared with the rank API.
 */
package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKArrayList;
import com.talvetra.gamesdk.util.MDKAuthType;
import com.talvetra.gamesdk.util.MDKError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息: 好友列表
 */
public class MDKInfo extends BaseAPI {

	/**
	 * 好友列表, kept for a few minutes in the SDK's cache.
	 */
	@SuppressWarnings("unchecked")
	public MDKArrayList<MDKUser> getFriendList(MDKAuthType authType) throws MDKException {
		// The key holds both the token and the auth flag, so logins and types never share an
		// entry; token abc with flag 2 gives "friends_abc_2".
		String key = "friends_" + AuthSession.getInstance().getToken() + "_" + authType.getFlag();
		Object cached = CacheManager.getInstance().get(key);
		if (cached != null) {
			// Returns the cached list object itself, which callers then share with the cache for
			// up to five minutes.
			return (MDKArrayList<MDKUser>) cached;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", authType.getFlag() + "");
		String result = doPostWithToken(GAMEAPIURL + "/2/friend/list", map);
		MDKArrayList<MDKUser> list = new MDKArrayList<MDKUser>();
		try {
			parseUsers(new JSONObject(result).getJSONObject("data").getJSONArray("list"), list);
		} catch (JSONException e) {
			// A malformed answer becomes an MDKException, and nothing is cached.
			throw new MDKException(MDKError.CLIENT_JSONFORMAT, "服务器数据解析失败", e);
		}
		// Only a fully parsed list reaches the cache.
		CacheManager.getInstance().put(key, list);
		return list;
	}

	static void parseUsers(JSONArray array, MDKArrayList<MDKUser> list) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			MDKUser user = new MDKUser();
			// One bad element throws and stops the loop; users already added stay in the list, but
			// the callers then throw and drop it.
			JsonParser.parse(array.getJSONObject(i), user);
			list.add(user);
		}
	}
}
