/*
 * Posts user actions to the game API with the session token: friend requests, shares, feedback,
 * and a report that a push message was opened. The four share methods all go through one private
 * method. That method picks the endpoint by target name and can attach a JPEG. The class also
 * builds the feedback intent, which is either the client's screen or a web FAQ page.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talvetra.gamesdk.exception.MDKException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户操作: 加好友, 分享, 反馈, 推送消息的打开上报
 */
public class MDKOperate extends BaseAPI {

	/**
	 * 申请加好友
	 */
	public void applyBeFriends(String momoid, String reason) throws MDKException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("remoteid", momoid);
		map.put("reason", reason);
		doPostWithToken(GAMEAPIURL + "/2/friend/apply", map);
	}

	public void shareToFriend(String remoteId, String content, String scheme, String callbackId, String summary) throws MDKException {
		// The target name becomes the last path segment, so "friend" posts to /2/share/friend.
		share("friend", remoteId, content, scheme, callbackId, summary, null);
	}

	public void shareToPlayer(String remoteId, String content, String scheme, String callbackId, String summary) throws MDKException {
		share("player", remoteId, content, scheme, callbackId, summary, null);
	}

	public void shareToGroup(String groupId, String content, String scheme, String callbackId, String summary) throws MDKException {
		share("group", groupId, content, scheme, callbackId, summary, null);
	}

	/**
	 * 分享到动态; image may be null, then the feed goes out without a picture.
	 */
	public void shareToFeed(String content, File image, String scheme, String callbackId, String summary) throws MDKException {
		// A feed share has no recipient, so the form leaves out remoteid.
		share("feed", null, content, scheme, callbackId, summary, image);
	}

	private void share(String target, String remoteId, String content, String scheme, String callbackId,
			String summary, File image) throws MDKException {
		Map<String, String> map = new HashMap<String, String>();
		if (remoteId != null) {
			map.put("remoteid", remoteId);
		}
		map.put("content", content);
		map.put("scheme", scheme);
		// The caller's callbackId is sent under the form key "callback".
		map.put("callback", callbackId);
		map.put("summary", summary);
		FormFile[] files = null;
		if (image != null) {
			// The image always goes in the "photo" field, labelled image/jpeg and named by the
			// file's own name.
			files = new FormFile[] { new FormFile(image.getName(), image, "photo", "image/jpeg") };
		}
		doPostWithToken(GAMEAPIURL + "/2/share/" + target, map, files);
	}

	/**
	 * 提交反馈
	 */
	public void feedback(String content) throws MDKException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		doPostWithToken(GAMEAPIURL + "/2/feedback", map);
	}

	/**
	 * The client's feedback screen when it is installed, else the FAQ page in a browser.
	 */
	public Intent getFeedbackActivityIntent(Context context) {
		if (MDKMomo.defaultMDKMomo().isMomoInstalled()) {
			Intent intent = new Intent("com.talvetra.momo.action.FEEDBACK");
			intent.setPackage("com.talvetra.momo");
			// Unlike the MDKLaunch intents, this one carries only the app key, not the token.
			intent.putExtra("appid", AuthSession.getInstance().getAppKey());
			return intent;
		}
		String url = UrlUtil.appendParam(GAMEAPIURL + "/2/faq", "appid", AuthSession.getInstance().getAppKey());
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/**
	 * 上报推送消息已打开
	 */
	public void execute() throws MDKException {
		doPostWithToken(GAMEAPIURL + "/2/message/open", null);
	}
}
