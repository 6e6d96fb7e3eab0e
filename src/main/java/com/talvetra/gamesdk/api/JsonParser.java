/*
 * Fills SDK user beans from server JSON: first the common user fields, then the extra profile
 * fields of the current user. The profile parse also sets the user type on the shared AuthSession.
 */
package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.util.MDKSexType;
import com.talvetra.gamesdk.util.MDKUserType;
import com.talvetra.gamesdk.util.MDKVipLevel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端JSON转换为bean
 */
class JsonParser {

	/**
	 * 用户公共字段; momoid and name are required.
	 */
	static void parse(JSONObject json, MDKUser user) throws JSONException {
		// getString throws JSONException when momoid or name is missing, which aborts the parse.
		// The other fields use opt* defaults, such as 0 for score and "0" for distance.
		user.setUserId(json.getString("momoid"));
		user.setName(json.getString("name"));
		user.setScore(json.optInt("score"));
		user.setDistance(json.optString("distance", "0"));
		// Only the number 1 marks a user authorized; a missing field reads as 0.
		user.setAuthorized(json.optInt("authorized") == 1);
		user.setSexType(MDKSexType.getSexType(json.optString("sex")));
	}

	/**
	 * 当前用户资料; the session takes the user type from the same answer.
	 */
	static void parse(JSONObject json, MDKPersional persional) throws JSONException {
		parse(json, (MDKUser) persional);
		persional.setCity(json.optString("city"));
		persional.setBirthday(json.optString("birthday"));
		persional.setAge(json.optInt("age"));
		// A missing vip_level passes -1 to getVipLevel rather than 0.
		persional.setMomoVipLevel(MDKVipLevel.getVipLevel(json.optInt("vip_level", -1)));
		AuthSession.getInstance().setUserType(MDKUserType.getUserType(json.optInt("user_type")));
	}
}
