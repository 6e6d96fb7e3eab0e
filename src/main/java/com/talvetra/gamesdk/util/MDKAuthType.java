/*
 * Friend filter; getFlag gives 0 for All, 1 for Unauthorized and 2 for Authorized.
 */
package com.talvetra.gamesdk.util;

public enum MDKAuthType {
	// 全部好友
	All(0),
	// 未授权本游戏的好友
	Unauthorized(1),
	// 已授权本游戏的好友
	Authorized(2);

	private int flag;

	private MDKAuthType(int value) {
		this.flag = value;
	}

	public int getFlag() {
		return this.flag;
	}
}
