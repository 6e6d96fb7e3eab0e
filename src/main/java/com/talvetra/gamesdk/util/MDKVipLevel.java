package com.talvetra.gamesdk.util;

public enum MDKVipLevel {
	// 年费会员
	Annual,
	// 普通会员
	Normal,
	// 非会员
	Non,
	// 未知
	Unknown;

	/**
	 * 2 is annual, 1 normal, 0 non; any other value is unknown.
	 */
	public static MDKVipLevel getVipLevel(int value) {
		switch (value) {
		case 2:
			return Annual;
		case 1:
			return Normal;
		case 0:
			return Non;
		default:
			return Unknown;
		}
	}
}
