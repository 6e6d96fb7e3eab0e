/*
 * Screen corner for the user-centre icon, mapped to a Gravity by showLogo.
 */
package com.talvetra.gamesdk.util;

/**
 * 用户中心头像在屏幕上的位置
 */
public enum MDKLogoPlaceType {
	LeftTop,
	RightTop,
	LeftBottom,
	RightBottom
}
