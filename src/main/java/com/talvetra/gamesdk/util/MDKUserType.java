/*
 * Converts integer user-type flags to enum constants and back: getFlag returns the stored value,
 * and getUserType maps 0 to 3 to their constants.
 */
package com.talvetra.gamesdk.util;

public enum MDKUserType
{
	// 未知
	MDKUserTypeUnkown(0),
	// 正常用户
	MDKUserTypeNormal(1),
	// 一键登录用户
	MDKUserTypeQuickLogin(2),
	// 一键登录用户绑定
	MDKUserTypeQuickLoginBind(3);


	private int flag;

	private MDKUserType(int value)
	{
		this.flag = value;
	}

	public int getFlag()
	{
		return this.flag;
	}

	public static MDKUserType getUserType(int value)
	{
		switch (value)
		{
		case 0:
			return MDKUserTypeUnkown;
		case 1:
			return MDKUserTypeNormal;
		case 2:
			return MDKUserTypeQuickLogin;
		case 3:
			return MDKUserTypeQuickLoginBind;
		// Any other value, negative or above 3, falls back to MDKUserTypeUnkown instead of
		// throwing.
		default:
			return MDKUserTypeUnkown;
		}
	}
}
