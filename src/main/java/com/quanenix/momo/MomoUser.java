package com.quanenix.momo;

/**
 * One player as the engine reads it, field by field.
 */
public class MomoUser {
	public String id = "";
	// UTF-8 bytes of the name
	public byte[] name = new byte[0];
	public int score = 0;
	public int distance = 0;
	// 1 when the user plays this game
	public int is_player = 0;
	// 1 = male, 2 = female, 0 = unknown
	public int sex = 0;
}
