/*
 * Lets the game report the name of its current game server.
 */
package com.talvetra.gamesdk.api;

/**
 * 游戏提供当前所在的游戏服务器名
 */
public interface GameServer {
	String gameServer();
}
