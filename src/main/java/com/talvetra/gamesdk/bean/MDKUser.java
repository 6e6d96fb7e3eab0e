/*
 * Plain holder for a user's id, name, score, distance, game authorization and sex. Every field
 * starts at a non-null default: empty strings, 0, "0", false and MDKSexType.Unknown.
 */
package com.talvetra.gamesdk.bean;

import com.talvetra.gamesdk.util.MDKSexType;

/**
 * 陌陌用户
 */
public class MDKUser {

	private String userId = "";
	private String name = "";
	private int score = 0;
	/**
	 * Kept as text, so callers parse it themselves if they need a number.
	 */
	private String distance = "0";
	private boolean authorized = false;
	private MDKSexType sexType = MDKSexType.Unknown;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * 距离(米), 如 "12.7"
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * 是否已授权本游戏
	 */
	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public MDKSexType getSexType() {
		return sexType;
	}

	public void setSexType(MDKSexType sexType) {
		this.sexType = sexType;
	}
}
