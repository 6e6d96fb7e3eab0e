/*
 * Holds one server message as plain fields. Only id and content have getters; the other five
 * fields are set and never read back in this class.
 */
package com.talvetra.gamesdk.bean;

/**
 * 服务端推送给用户的消息
 */
public class MDKMessage {

	private String id;
	private String appId;
	private String momoId;
	private String type;
	private String content;
	private String time;
	private String version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setMomoId(String momoId) {
		this.momoId = momoId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
