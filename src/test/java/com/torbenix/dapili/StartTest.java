/*
 * Checks the state right after launch: the activity is resumed, MainActivity.mView is the first
 * child of the content view, the APK and files-dir paths are set, and the SDK object is registered
 * with its app key and rank part.
 */
package com.torbenix.dapili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.talvetra.gamesdk.api.MDKMomo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestBase {

	@Test
	public void launcherStartsTheGameAndRegistersTheSdk() throws Exception {
		assertTrue(activity.isResumed());
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertSame(MainActivity.mView, content.getChildAt(0));
		assertNotNull(MainActivity.APK_PATH);
		// MEM_PATH must be exactly the app's files directory path.
		assertEquals(activity.getFilesDir().getPath(), MainActivity.MEM_PATH);
		assertNotNull(com.torbenix.dapili.momo.AndroidHelper.sMomo);
		assertEquals("game_appkey_demo", MDKMomo.defaultMDKMomo().getAppid());
		assertTrue(com.torbenix.dapili.momo.AndroidHelper.sMomo.mdkRank != null);
	}
}
