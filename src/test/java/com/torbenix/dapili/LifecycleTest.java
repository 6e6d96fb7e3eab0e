/*
 * Drives the activity's lifecycle through the Robolectric controller and shadows and checks what
 * reaches the engine. The back key opens a confirm dialog: confirm finishes the activity, and
 * destroying it leads to nativeExit and a killed process, while cancel closes the dialog and keeps
 * the activity. Other tests cover pause and resume reaching the engine, resume cancelling local
 * notification alarms, and engine calls that finish the activity or kill the process.
 */
package com.torbenix.dapili;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.torbenix.dapili.momo.AndroidHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest extends GameTestBase {

	/**
	 * Sends a back key-down and returns the latest dialog, which should be the one that key press
	 * opened.
	 */
	private AlertDialog pressBack() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void backKeyAsksAndConfirmFinishesAndDestroyEndsTheEngine() throws Exception {
		pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clicks and the helper's calls post work to the main looper, so it is idled before any
		// state is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		waitForEngine("nativeExit");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backKeyCancelKeepsPlaying() throws Exception {
		AlertDialog dialog = pressBack();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pauseAndResumeReachTheEngineAndResumeCancelsLocalNotifications() throws Exception {
		// Schedules an alarm so that the empty alarm list asserted after resume shows that resume
		// cancelled it.
		AndroidHelper.scheduleNotificationWithMsg("come back", 60);
		controller.pause();
		waitForEngine("nativeOnPause");
		controller.resume().windowFocusChanged(true);
		waitForEngine("nativeOnResume");
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
	}

	@Test
	public void engineFinishesTheActivityOrEndsTheProcess() throws Exception {
		AndroidHelper.finishActivity();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// Cleared so that the kill asserted next can only come from terminateProcess.
		ShadowProcess.clearKilledProcesses();
		AndroidHelper.terminateProcess();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
