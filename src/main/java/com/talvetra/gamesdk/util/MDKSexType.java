package com.talvetra.gamesdk.util;

public enum MDKSexType {
	// 未知
	Unknown,
	// 男
	Male,
	// 女
	Female;

	/**
	 * "M" is male and "F" is female; anything else is unknown.
	 */
	public static MDKSexType getSexType(String value) {
		if ("M".equalsIgnoreCase(value))
			return Male;
		if ("F".equalsIgnoreCase(value))
			return Female;
		return Unknown;
	}
}
