package com.torbenix.dapili;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.stub.GameApiServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as Android does, with the engine's stand-in logging what it receives and the
 * game-API stand-in server answering the SDK.
 */
public abstract class GameTestBase {

	protected static final File ENGINE_LOG = new File(System.getenv("PILI_LOG"));
	protected GameApiServer server;
	protected ActivityController<com.torbenix.dapili.momo.MainActivity> controller;
	protected com.torbenix.dapili.momo.MainActivity activity;

	@Before
	public void startGame() throws Exception {
		server = GameApiServer.start();
		server.received.clear();
		// the SDK's session outlives an activity, as in a process; a new test is a new process
		Field session = Class.forName("com.talvetra.gamesdk.api.AuthSession").getDeclaredField("instance");
		session.setAccessible(true);
		session.set(null, null);
		ENGINE_LOG.delete();
		controller = Robolectric.buildActivity(com.torbenix.dapili.momo.MainActivity.class).setup();
		activity = controller.get();
	}

	/** Plays the platform's client app being installed with this version code. */
	protected void installClient(int versionCode) {
		android.content.pm.PackageInfo client = new android.content.pm.PackageInfo();
		client.packageName = "com.talvetra.momo";
		client.versionCode = versionCode;
		shadowOf(activity.getPackageManager()).installPackage(client);
	}

	/** Logs in through the client's authorize screen, which answers with this token. */
	protected void loginWith(String token) throws Exception {
		com.torbenix.dapili.momo.AndroidHelper.momoLogin();
		android.content.Intent authorize = waitForStarted();
		shadowOf(activity).receiveResult(authorize, android.app.Activity.RESULT_OK,
				new android.content.Intent().putExtra("token", token));
	}

	/** Waits for the activity to start another for a result, and gives its intent. */
	protected android.content.Intent waitForStarted() throws Exception {
		waitFor("an activity started for result", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** The lines the engine stand-in has received so far. */
	protected static List<String> engine() throws Exception {
		return ENGINE_LOG.exists() ? Files.readAllLines(ENGINE_LOG.toPath(), StandardCharsets.UTF_8)
				: java.util.Collections.<String>emptyList();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		assertTrue("timed out waiting for " + what, false);
	}

	/** Waits until the engine has received this line. */
	protected static void waitForEngine(final String line) throws Exception {
		waitFor(line, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return engine().contains(line);
			}
		});
	}
}
