package com.quanenix.momo;

import java.util.ArrayList;

/**
 * A friend list as the engine reads it; type is the auth type asked for.
 */
public class MomoFriendsData {
	public ArrayList<MomoUser> users = new ArrayList<MomoUser>();
	public int type = 0;
}
