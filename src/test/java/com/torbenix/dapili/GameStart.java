package com.torbenix.dapili;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as Android starts it and prints what the engine stand-in received:
 * mvn -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart extends GameTestBase {

	@Test
	public void start() throws Exception {
		// the player leaves the game and comes back
		controller.pause().stop().restart().start().resume().windowFocusChanged(true);
		waitForEngine("nativeOnResume");
		System.out.println("== the game is up: " + activity.getClass().getName() + ", engine view "
				+ MainActivity.mView + ", SDK app key " + com.talvetra.gamesdk.api.MDKMomo.defaultMDKMomo().getAppid());
		System.out.println("== the engine received:");
		for (String line : engine())
			System.out.println("   " + line);
	}
}
