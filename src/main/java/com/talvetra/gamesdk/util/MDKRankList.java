/*
 * A list of MDKUser that also carries an area name and the caller's own rank.
 */
package com.talvetra.gamesdk.util;

import com.talvetra.gamesdk.bean.MDKUser;

/**
 * 排行榜: 用户列表, 所在地区名和自己的名次
 */
public class MDKRankList extends MDKArrayList<MDKUser> {

	private static final long serialVersionUID = 1L;

	private String areaName = "";
	/**
	 * Starts at 0 until setMyRank is called; areaName likewise starts as an empty string.
	 */
	private int myRank = 0;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getMyRank() {
		return myRank;
	}

	public void setMyRank(int myRank) {
		this.myRank = myRank;
	}
}
