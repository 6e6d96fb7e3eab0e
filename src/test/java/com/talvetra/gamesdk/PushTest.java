/*
 * Checks push handling: device registration at login, stored server messages turned into
 * notifications, and the push service when nobody is logged in. Robolectric records a started
 * service without running it. So loginAndRunPushService takes the intent that login queued and
 * drives PushService through create and startCommand itself. Notifications, the tap receiver and
 * started activities are read back through shadows of the application.
 */
package com.talvetra.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talvetra.gamesdk.api.ClickReceiver;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.PushService;
import com.torbenix.dapili.GameTestBase;
import com.torbenix.dapili.momo.AndroidHelper;
import com.torbenix.dapili.momo.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends GameTestBase {

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Logs in and runs the push service that the login started. */
	private void loginAndRunPushService(String token, String engineLine) throws Exception {
		// engineLine is matched as a prefix, because the rest of the success line holds the
		// verified token.
		installClient(77);
		loginWith(token);
		waitFor("login", () -> engine().stream().anyMatch(l -> l.startsWith(engineLine)));
		// getNextStartedService removes the queued intent, so the service that login started is
		// run exactly once here.
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1, as for the first start of the service.
		Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
	}

	@Test
	public void loginRegistersTheDeviceAndTheSamePairGetsTheSameToken() throws Exception {
		AndroidHelper.initPush("push_key");
		installClient(77);
		loginWith("tok-alice");
		waitFor("token", () -> engine().stream().anyMatch(l -> l.startsWith("nativeOnRegisterDevice ")));
		// In a registration line, field 1 is the token and field 2 a time in seconds. That time
		// must be within 60 of the current time: a gap of 30 passes, a gap of 60 fails.
		String first = engine().stream().filter(l -> l.startsWith("nativeOnRegisterDevice ")).findFirst().get();
		long now = System.currentTimeMillis() / 1000;
		assertTrue(Math.abs(Long.parseLong(first.split(" ")[2]) - now) < 60);
		// Registering again for the same user and device must log a second line that carries the
		// same token.
		AndroidHelper.sPush.registerDevice();
		waitFor("again", () -> engine().stream().filter(l -> l.startsWith("nativeOnRegisterDevice ")).count() == 2);
		assertEquals(1, engine().stream().filter(l -> l.startsWith("nativeOnRegisterDevice ")).map(l -> l.split(" ")[1]).distinct().count());
	}

	@Test
	public void storedMessageBecomesANotificationWhoseTapOpensTheGame() throws Exception {
		loginAndRunPushService("tok-alice", "nativeOnLoginSuccess 1001");
		// The message fetched for user 1001 turns into exactly one notification.
		waitFor("notification", () -> shadowOf(notifications()).getAllNotifications().size() == 1);
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("新赛季开始了", shadowOf(n).getContentText().toString());
		// The tap intent is delivered straight to ClickReceiver. That must open MainActivity and
		// report message/open to the server.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		new ClickReceiver().onReceive(app(), tap);
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(new ComponentName(app(), MainActivity.class), opened.getComponent());
		waitFor("opened report", () -> server.received.contains("message/open 1001 appid=game_appkey_demo"));
	}

	@Test
	public void noMessagesShowNoNotification() throws Exception {
		loginAndRunPushService("tok-quick", "nativeOnLoginSuccess 2001");
		waitFor("fetch", () -> server.received.contains("message 2001 appid=game_appkey_demo"));
		// Idling the main looper after the fetch lets any notification posted from its answer
		// appear before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	@Test
	public void notLoggedInFetchesNothingAndARunningServiceIsNotStartedAgain() throws Exception {
		// With no login, the service sends nothing. The 200 ms sleep gives a background fetch time
		// to reach the server if one were made.
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		Thread.sleep(200);
		assertTrue(server.received.isEmpty());
		// Listing a PushService as running in the shadow activity manager makes startPushService
		// skip starting a second one.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app(), PushService.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
		MDKMomo.defaultMDKMomo().startPushService();
		assertNull(shadowOf(app()).getNextStartedService());
	}
}
