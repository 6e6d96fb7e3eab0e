package com.quanenix.momo;

import java.util.ArrayList;

/**
 * A rank list as the engine reads it; type is one of MomoHelper's TYPE_RANK_*.
 */
public class MomoRankData {
	public ArrayList<MomoUser> users = new ArrayList<MomoUser>();
	public String city = "";
	public int selfRank = 0;
	public int selfScore = 0;
	public int type = 0;
}
