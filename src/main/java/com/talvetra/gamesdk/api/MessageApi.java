/*
 * Fetches the logged-in user's messages as a singleton: it appends appid and token to the message
 * endpoint, posts with no parameters and turns each object in the reply's "data" array into an
 * MDKMessage. It returns null when nobody is logged in or when the array is empty, so callers must
 * check for null rather than only for an empty list. loading is true while a fetch is being
 * parsed.
 */
package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.bean.MDKMessage;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKArrayList;
import com.talvetra.gamesdk.util.MDKError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageApi extends BaseAPI {

	//单例实现
	private static MessageApi instance = null;
	boolean loading = false;
	
	private MessageApi() {
		
	}
	
	
	static MessageApi getInstance()
	{
		if (instance == null) {
			instance = new MessageApi();
		}		
		return instance;
	}
	/**
	 * 拉取push列表
	 * @return
	 */
	MDKArrayList<MDKMessage> fetchMessages() throws MDKException {
	
		//未登录不拉取
		if (!AuthSession.getInstance().isLogined()) {
			return null;
		}
		
		this.setLoading(true);
		MDKArrayList<MDKMessage> messageList = new MDKArrayList<MDKMessage>();
		String urlString = GAMEAPIURL + "/2/message";
		urlString = UrlUtil.appendParam(urlString, "appid", AuthSession.getInstance().getAppKey());
		urlString = UrlUtil.appendParam(urlString, "token", AuthSession.getInstance().getToken());
		String resultString = doPost(urlString, null);
		try {
			JSONObject resultObj = new JSONObject(resultString);
			// getJSONArray throws when "data" is missing or not an array, and that ends as
			// CLIENT_JSONFORMAT.
			JSONArray pushs = resultObj.getJSONArray("data");
			if (pushs == null || pushs.length() == 0) {
				this.setLoading(false);
				return null;
			}
			
			for (int i = 0; i < pushs.length(); i++) {
				JSONObject item = pushs.optJSONObject(i);
				
				MDKMessage m = new MDKMessage();
				// id, content, time and version are required, and a missing one aborts the whole
				// list with CLIENT_JSONFORMAT. appid, momoid and type fall back to "".
				m.setId(item.getString("id"));
				m.setAppId(item.optString("appid"));
                m.setMomoId(item.optString("momoid"));
                m.setType(item.optString("type"));
                m.setContent(item.getString("content"));
				m.setTime(item.getString("time"));
				m.setVersion(item.getString("version"));
				messageList.add(m);
			}
			
			this.setLoading(false);
		} catch (JSONException e) {
			this.setLoading(false);
			throw new MDKException(MDKError.CLIENT_JSONFORMAT, "服务器数据解析失败", e);
		}
		return messageList;
	}
	
	
	void setLoading(boolean loading) {
		this.loading = loading;
	}

}
