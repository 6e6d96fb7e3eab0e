package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the engine's Java half: only the two members the activity calls. The engine itself
 * is native and not part of this project.
 */
public class Cocos2dxHelper {
	private static Activity sActivity = null;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static void end() {
		sActivity = null;
	}
}
