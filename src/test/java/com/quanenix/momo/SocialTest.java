/*
 * Exercises the helper's social calls against the test server from a logged-in start: the friends
 * list, three kinds of ranking, friend requests, sharing, feedback and pages of the client app.
 * Each test calls AndroidHelper, then waits for a line in the engine log or in the server's
 * received lines, and checks the outcome. The list loaders are called twice. A final argument of 0
 * starts the request for a numbered slot. Once the engine has logged success for that slot, a call
 * with 1 reads the filled data back.
 */
package com.quanenix.momo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.torbenix.dapili.GameTestBase;
import com.torbenix.dapili.momo.AndroidHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialTest extends GameTestBase {

	@Before
	public void login() throws Exception {
		installClient(77);
		loginWith("tok-alice");
		waitForEngine("nativeOnLoginSuccess 1001 v-tok-alice ");
		ENGINE_LOG.delete();
		shadowOf(activity).clearNextStartedActivities();
	}

	/**
	 * Turns each user into "id:name" so a whole ordered list can be checked in a single
	 * assertEquals.
	 */
	private static List<String> names(ArrayList<MomoUser> users) {
		List<String> names = new ArrayList<String>();
		for (MomoUser u : users)
			names.add(u.id + ":" + new String(u.name));
		return names;
	}

	/**
	 * List.contains needs the whole line to match exactly; a prefix is not enough.
	 */
	private void waitForServer(String line) throws Exception {
		waitFor(line, () -> server.received.contains(line));
	}

	@Test
	public void friendsListFillsItsSlot() throws Exception {
		// Slot 2 is still empty when the starting call returns; the data arrives later.
		MomoFriendsData empty = AndroidHelper.loadFriends(2, 0, 20, 0);
		assertTrue(empty.users.isEmpty());
		// The slot number in this engine line matches the first argument of loadFriends.
		waitForEngine("nativeOnFriendsListSuccess 2");
		MomoFriendsData players = AndroidHelper.loadFriends(2, 0, 20, 1);
		assertEquals(List.of("1002:Bob", "1003:Carol", "2001:快速玩家"), names(players.users));
		// Index 1 is Carol, so these are the sex and is_player values the server sends for her.
		assertEquals(2, players.users.get(1).sex);
		assertEquals(1, players.users.get(1).is_player);
	}

	@Test
	public void ranksByScoreByDistanceAndByArea() throws Exception {
		// Type 0 ranks friends by score, and the engine line for a ranking ends in that type.
		AndroidHelper.loadRank(0, 20, 0);
		waitForEngine("nativeOnRankListSuccess 0");
		MomoRankData friends = AndroidHelper.loadRank(0, 20, 1);
		// The logged-in user 1001 is in the list, at index 1. That agrees with selfRank 2 below,
		// which counts from 1.
		assertEquals(List.of("1003:Carol", "1001:Alice", "1002:Bob", "2001:快速玩家"), names(friends.users));
		assertEquals(2, friends.selfRank);
		assertEquals(880, friends.selfScore);

		// The distance ranking needs a device location. The shadow location manager gets the
		// network provider turned on and a fix at 39.90, 116.40 before the request is made.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.90);
		here.setLongitude(116.40);
		here.setTime(1);
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		// A count of 3 here, against 20 in the other calls, gives a list of exactly three users.
		AndroidHelper.loadRank(1, 3, 0);
		waitForEngine("nativeOnRankListSuccess 1");
		MomoRankData nearby = AndroidHelper.loadRank(1, 3, 1);
		assertEquals(List.of("1001:Alice", "2001:快速玩家", "1002:Bob"), names(nearby.users));
		assertEquals(1403, nearby.users.get(1).distance);

		// Type 2 ranks by area and also fills in the city of that area.
		AndroidHelper.loadRank(2, 20, 0);
		waitForEngine("nativeOnRankListSuccess 2");
		MomoRankData area = AndroidHelper.loadRank(2, 20, 1);
		assertEquals("北京", area.city);
		assertEquals(List.of("1001:Alice", "1002:Bob", "2001:快速玩家"), names(area.users));
	}

	@Test
	public void emptyRankListFails() throws Exception {
		// A count of 0 makes the load fail. The engine gets the fail line for type 0, and the slot
		// reads back empty.
		AndroidHelper.loadRank(0, 0, 0);
		waitForEngine("nativeOnRankListFail 0");
		assertTrue(AndroidHelper.loadRank(0, 0, 1).users.isEmpty());
	}

	@Test
	public void addFriendSendsARequestUnlessTheIdIsEmptyAndShowsServerErrors() throws Exception {
		// The empty id sends nothing, so only the request for 1004 is counted below.
		AndroidHelper.addFriend("");
		AndroidHelper.addFriend("1004");
		// The request line carries user 1001, the app key, an empty reason and the target id as
		// remoteid.
		waitForServer("friend/apply 1001 appid=game_appkey_demo reason= remoteid=1004");
		waitFor("toast", () -> "success".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.received.stream().filter(l -> l.startsWith("friend/apply")).count());
		// The server answers id 9999 with an error, and the error's text is shown as the newest
		// toast.
		AndroidHelper.addFriend("9999");
		waitFor("error toast", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareToAFriendAndToTheFeedWithAndWithoutAPicture() throws Exception {
		AndroidHelper.shareToFriend("1002", "来玩");
		waitFor("friend share", () -> server.received.stream().anyMatch(
				l -> l.startsWith("share/friend 1001") && l.contains("content=来玩") && l.contains("remoteid=1002")));
		// A 100-byte file in the files dir is attached; the server records it as file:name:size.
		File picture = new File(activity.getFilesDir(), "shot.jpg");
		Files.write(picture.toPath(), new byte[100]);
		AndroidHelper.shareToFeed("high score", picture.getPath());
		waitFor("feed share", () -> server.received.stream().anyMatch(
				l -> l.startsWith("share/feed 1001") && l.contains("photo=file:shot.jpg:100")));
		// A path to a missing file still posts to the feed, but with no photo field.
		AndroidHelper.shareToFeed("no picture", picture.getPath() + ".missing");
		waitFor("plain feed share", () -> server.received.stream().anyMatch(
				l -> l.startsWith("share/feed 1001") && l.contains("content=no picture") && !l.contains("photo=")));
	}

	@Test
	public void feedbackAndFaq() throws Exception {
		AndroidHelper.feedback("卡顿");
		waitForServer("feedback 1001 appid=game_appkey_demo content=卡顿");
		waitFor("toast", () -> "success".equals(ShadowToast.getTextOfLatestToast()));
		// With the client installed, faq starts the client's feedback action.
		AndroidHelper.faq();
		waitFor("faq", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("com.talvetra.momo.action.FEEDBACK", shadowOf(activity).getNextStartedActivity().getAction());
		// Once the client package is removed, feedback offers a download in a dialog, and its
		// positive button opens an https page.
		shadowOf(activity.getPackageManager()).removePackage("com.talvetra.momo");
		AndroidHelper.feedback("again");
		waitFor("download offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("download page", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://"));
	}

	@Test
	public void clientPages() throws Exception {
		// Each page is opened as an intent to the client; the group page passes its id in the
		// groupid extra.
		AndroidHelper.goMomoBar();
		assertEquals("com.talvetra.momo.action.MOMOBA", shadowOf(activity).getNextStartedActivity().getAction());
		AndroidHelper.goMomoGroup("g7");
		assertEquals("g7", shadowOf(activity).getNextStartedActivity().getStringExtra("groupid"));
		AndroidHelper.sMomo.goUserCenter();
		assertEquals("com.talvetra.momo.action.USER_CENTER", shadowOf(activity).getNextStartedActivity().getAction());
		// With no client, the bar page starts nothing and only shows a toast. The user center
		// falls back to ACTION_VIEW on the web user center, with the app key in the query.
		shadowOf(activity.getPackageManager()).removePackage("com.talvetra.momo");
		AndroidHelper.goMomoBar();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("陌陌客户端版本过低或未安装", ShadowToast.getTextOfLatestToast());
		AndroidHelper.sMomo.goUserCenter();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("https://game-api.talvetra.com/game/2/user/center?appid=game_appkey_demo"));
	}
}
