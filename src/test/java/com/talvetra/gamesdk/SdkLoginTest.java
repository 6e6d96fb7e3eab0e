/*
 * Covers the login paths and the account state that follows them. The paths are the client's
 * authorize screen, a stored token on a second login, and the quick-login web page when no client
 * is installed. The tests then check profile getters, logout, login failures, the floating
 * user-center logo and online-time stamps. Result intents are handed back with receiveResult, and
 * outcomes are read from the engine log and the server's received lines.
 */
package com.talvetra.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKQuickWebLoginActivity;
import com.talvetra.gamesdk.util.MDKLogoPlaceType;
import com.torbenix.dapili.GameTestBase;
import com.torbenix.dapili.momo.AndroidHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest extends GameTestBase {

	/**
	 * The engine receives "v-" followed by the client's token, then a trailing space, so
	 * waitForEngine must match it in full.
	 */
	private static final String ALICE = "nativeOnLoginSuccess 1001 v-tok-alice ";

	@Test
	public void loginThroughTheAuthorizeScreenThenWithTheStoredToken() throws Exception {
		installClient(77);
		AndroidHelper.momoLogin();
		Intent authorize = waitForStarted();
		assertEquals("com.talvetra.momo.action.AUTHORIZE", authorize.getAction());
		assertEquals("game_appkey_demo", authorize.getStringExtra("appid"));
		// The client answers RESULT_OK with the token, and the SDK then verifies that token with
		// the server.
		shadowOf(activity).receiveResult(authorize, Activity.RESULT_OK, new Intent().putExtra("token", "tok-alice"));
		waitForEngine(ALICE);
		waitFor("notice", () -> "Alice: 今日活动开启".equals(ShadowToast.getTextOfLatestToast()));
		ENGINE_LOG.delete();
		// The second login uses the stored token. No new authorize screen starts, yet the server
		// still gets a second auth/verify for 1001.
		AndroidHelper.momoLogin();
		waitForEngine(ALICE);
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
		assertEquals(2, server.received.stream().filter(l -> l.startsWith("auth/verify 1001")).count());
	}

	@Test
	public void loginThroughTheQuickLoginPageWithoutTheClient() throws Exception {
		// With no client installed, login starts the SDK's own quick-login activity instead of the
		// client.
		AndroidHelper.momoLogin();
		Intent quick = waitForStarted();
		assertEquals(MDKQuickWebLoginActivity.class.getName(), quick.getComponent().getClassName());
		MDKQuickWebLoginActivity page = Robolectric.buildActivity(MDKQuickWebLoginActivity.class, quick).setup().get();
		// The web view is the first child of the page's content view.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://game-api.talvetra.com/game/2/auth/quick_login?appid=game_appkey_demo"));
		// Other URLs load normally. A URL carrying a code is caught, and the page then finishes
		// with RESULT_OK and a result intent that is passed back to the game.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://game.example/other"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://game.example/callback?code=code-quick&sign=s"));
		waitFor("token", () -> page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		shadowOf(activity).receiveResult(quick, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		waitFor("login", () -> engine().stream().anyMatch(l -> l.startsWith("nativeOnLoginSuccess 2001 v-tok-")));
		// A quick-login user has type 1; below, user 1001 has type 3 and user 2002 type 2.
		assertEquals(1, AndroidHelper.momoGetUserType());
	}

	@Test
	public void profileAfterLoginAndLogout() throws Exception {
		// Before any login, with no client installed, the installed check gives 0 and the name is
		// empty bytes.
		assertEquals(0, AndroidHelper.momoIsMomoInstalled());
		assertArrayEquals(new byte[0], AndroidHelper.momoGetNameByte());
		installClient(80);
		// server.authorize issues a token for user 1001, which the success line then echoes after
		// "v-".
		String token = server.authorize("1001");
		loginWith(token);
		waitForEngine("nativeOnLoginSuccess 1001 v-" + token + " ");
		assertEquals(1, AndroidHelper.momoIsLogined());
		assertArrayEquals("Alice".getBytes(), AndroidHelper.momoGetNameByte());
		assertEquals("北京", AndroidHelper.momoGetCity());
		assertEquals("1990-01-02", AndroidHelper.momoGetBirthday());
		assertEquals("annual", AndroidHelper.momoGetMomoVipLv());
		assertEquals("female", AndroidHelper.momoGetGender());
		assertEquals(3, AndroidHelper.momoGetUserType());
		// logout returns the id of the user it logged out, clears the login state and sends
		// auth/unauth to the server.
		assertEquals("1001", AndroidHelper.momoLogout());
		assertEquals(0, AndroidHelper.momoIsLogined());
		assertFalse(MDKMomo.defaultMDKMomo().isAuthorized());
		waitFor("unauth", () -> server.received.contains("auth/unauth 1001 appid=game_appkey_demo"));
		loginWith(server.authorize("2002"));
		waitFor("bound user", () -> engine().stream().anyMatch(l -> l.startsWith("nativeOnLoginSuccess 2002")));
		assertEquals(2, AndroidHelper.momoGetUserType());
	}

	@Test
	public void onlineTimeIsSentAfterResumeAndPause() throws Exception {
		installClient(77);
		loginWith("tok-alice");
		waitForEngine(ALICE);
		// clock.txt holds time stamps separated by spaces, and one is written when the game
		// starts.
		File clock = new File(activity.getFilesDir(), "mdk/clock.txt");
		waitFor("stamp of the start", () -> clock.exists());
		// With the file deleted, pause must still write a new stamp.
		clock.delete();
		controller.pause();
		waitFor("stamp with no clock file", () -> clock.exists());
		controller.resume();
		// After resume there are two stamps. The next pause sends both as time=first,second in
		// duration_online.
		waitFor("two stamps", () -> Files.readString(clock.toPath()).trim().split(" ").length == 2);
		String[] stamps = Files.readString(clock.toPath()).trim().split(" ");
		controller.pause();
		waitFor("duration", () -> server.received.stream().anyMatch(l -> l.startsWith("log/duration_online 1001")
				&& l.contains("time=" + stamps[0] + "," + stamps[1])));
		assertTrue(server.received.stream().anyMatch(l -> l.startsWith("log 1001") && l.contains("sdk_version=204")));
	}

	@Test
	public void userCenterLogoIsShownAndHidden() {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The logo is added to the window's decor view under the tag mdk_user_center_logo, and
		// hiding removes it again.
		MDKMomo.defaultMDKMomo().showUserCenterLogo(activity, MDKLogoPlaceType.RightTop);
		assertNotNull(decor.findViewWithTag("mdk_user_center_logo"));
		MDKMomo.defaultMDKMomo().hideUserCenterLogo(activity);
		assertNull(decor.findViewWithTag("mdk_user_center_logo"));
	}

	@Test
	public void cancelledAuthorizeScreenFailsTheLogin() throws Exception {
		installClient(77);
		AndroidHelper.momoLogin();
		// A cancel with no data fails the login with codes 0 and 0 and a fixed message.
		shadowOf(activity).receiveResult(waitForStarted(), Activity.RESULT_CANCELED, null);
		waitForEngine("nativeOnLoginFail 0 0 用户主动取消授权");
	}

	@Test
	public void expiredTokenLogsOutAndStartsAgain() throws Exception {
		installClient(77);
		// The server treats this token as expired. Authorization is cleared and the authorize
		// screen opens again, while the engine gets no line at all.
		loginWith("tok-stale");
		Intent again = waitForStarted();
		assertEquals("com.talvetra.momo.action.AUTHORIZE", again.getAction());
		assertFalse(MDKMomo.defaultMDKMomo().isAuthorized());
		assertTrue(engine().isEmpty());
	}

	@Test
	public void serverErrorsReachOnLoginFail() throws Exception {
		installClient(77);
		// A server-side refusal reaches the engine as a fail line that carries the server's
		// message.
		loginWith("tok-blocked");
		waitForEngine("nativeOnLoginFail 0 0 被认为是刷分用户");
		MDKMomo.defaultMDKMomo().logout();
		// An answer that cannot be parsed fails with a fixed parse-error message instead.
		loginWith("tok-garbled");
		waitForEngine("nativeOnLoginFail 0 0 服务器数据解析失败");
	}

	@Test
	public void crashRecordsItsTimeInTheClockFile() throws Exception {
		File clock = new File(activity.getFilesDir(), "mdk/clock.txt");
		waitFor("opening stamp", () -> clock.exists());
		// An uncaught exception on another thread has to leave a second stamp in clock.txt by the
		// time the thread has ended.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crash.start();
		crash.join();
		assertEquals(2, Files.readString(clock.toPath()).trim().split(" ").length);
	}
}
