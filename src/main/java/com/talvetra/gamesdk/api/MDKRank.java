/*
 * Loads leaderboards of friends, nearby players and the user's area. Each request posts the score
 * type, the count, an authorized flag and, when known, the latitude and longitude to
 * /2/rank/<kind>. The answer's data.list is parsed into users, along with the area name and the
 * user's own rank. The location is the newest last-known fix of the GPS and network providers.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKError;
import com.talvetra.gamesdk.util.MDKRankList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜: 好友, 附近, 地区
 */
public class MDKRank extends BaseAPI {

	public MDKRankList getFriendRankList(int scoreType, int count) throws MDKException {
		// Friend ranks always ask for authorized users only and send no location.
		return requestRank("friend", scoreType, true, count, null);
	}

	/**
	 * 附近排行, by distance from the device's last known location.
	 */
	public MDKRankList getNearbyRankList(int scoreType, boolean authorizedOnly, int count, Context context) throws MDKException {
		Location location = lastKnownLocation(context);
		// Nearby ranks need a position and fail before any request; area ranks go ahead without
		// one.
		if (location == null) {
			throw new MDKException(MDKError.CLIENT_PARAMETERS, "无法获取当前位置");
		}
		return requestRank("nearby", scoreType, authorizedOnly, count, location);
	}

	/**
	 * 地区排行: the players of the user's own city.
	 */
	public MDKRankList getAreaRankList(int scoreType, boolean authorizedOnly, int count, Context context) throws MDKException {
		return requestRank("area", scoreType, authorizedOnly, count, lastKnownLocation(context));
	}

	private MDKRankList requestRank(String kind, int scoreType, boolean authorizedOnly, int count, Location location) throws MDKException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("score_type", scoreType + "");
		map.put("count", count + "");
		// authorizedOnly is sent as "1" or "0".
		map.put("authorized", authorizedOnly ? "1" : "0");
		if (location != null) {
			map.put("lat", location.getLatitude() + "");
			map.put("lng", location.getLongitude() + "");
		}
		String result = doPostWithToken(GAMEAPIURL + "/2/rank/" + kind, map);
		MDKRankList list = new MDKRankList();
		try {
			JSONObject data = new JSONObject(result).getJSONObject("data");
			MDKInfo.parseUsers(data.getJSONArray("list"), list);
			list.setAreaName(data.optString("area"));
			// A missing area or my_rank reads as "" and 0.
			list.setMyRank(data.optInt("my_rank"));
		} catch (JSONException e) {
			throw new MDKException(MDKError.CLIENT_JSONFORMAT, "服务器数据解析失败", e);
		}
		return list;
	}

	/**
	 * The newest fix of the GPS and network providers, or null.
	 */
	private Location lastKnownLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				// Keeps the later fix: GPS at time 100 and network at 150 gives the network fix.
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// A provider the app has no permission for is skipped, so with neither permission
				// the result is null.
				log.print("no permission for " + provider);
			}
		}
		return best;
	}
}
