/*
 * Checks the helper's dialogs, the task that collects the log, local notifications and the in-game
 * web page. Dialogs are shown through the main looper. So latest() idles the looper before taking
 * the newest dialog, and click() idles it after a button so the button's handler runs before the
 * engine log is checked.
 */
package com.torbenix.dapili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.torbenix.dapili.momo.AndroidHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends GameTestBase {

	private static AlertDialog latest() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void plainAlertShowsTitleAndText() {
		AndroidHelper.createAlertDlg("提示", "网络断开", "好");
		AlertDialog dialog = latest();
		assertTrue(dialog.isShowing());
		assertEquals("网络断开", shadowOf(dialog).getMessage().toString());
		assertEquals("好", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void answerDialogSendsTheButtonsValue() throws Exception {
		// Pressing a button sends the value tied to it, not its label, together with the dialog id
		// in nativeMessage.
		AndroidHelper.createAlertCBDlg("t", "sure?", 5, "yes", "ok_5", "no", "cancel_5");
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		waitForEngine("nativeMessage 5 ok_5");
		AndroidHelper.createAlertCBDlg("t", "sure?", 6, "yes", "ok_6", "no", "cancel_6");
		click(latest(), DialogInterface.BUTTON_NEGATIVE);
		waitForEngine("nativeMessage 6 cancel_6");
	}

	@Test
	public void textInputSendsTheTypedTextOrNothing() throws Exception {
		// The last argument, 8, caps the text length: "a very long name" is cut to its first 8
		// characters, "a very l".
		AndroidHelper.createAlertTextInputDlg("name", 7, "ok", "cancel", "player", 8);
		AlertDialog dialog = latest();
		EditText input = (EditText) shadowOf(dialog).getView();
		assertEquals("player", input.getText().toString());
		input.setText("a very long name");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		waitForEngine("nativeMessage 7 a very l");
		AndroidHelper.createAlertTextInputDlg("name", 8, "ok", "cancel", "", 8);
		// Cancel sends nativeMessageNull with the id and no text.
		click(latest(), DialogInterface.BUTTON_NEGATIVE);
		waitForEngine("nativeMessageNull 8");
	}

	@Test
	public void outOfMemoryNoticeCollectsTheLogAndFinishes() throws Exception {
		// OK shows a progress dialog while the log is collected. The activity then finishes and
		// the dialog is closed.
		AndroidHelper.createOutOfMemoryDlg();
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitFor("activity finished", () -> activity.isFinishing());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void logTaskReadsTheLogOrShowsWhyItCannot() throws Exception {
		ProgressDialog progress = ProgressDialog.show(activity, "提示", "正在退出...");
		LogTask task = new LogTask(activity, progress);
		// The first run reads an empty log text and finishes the activity.
		task.execute();
		waitFor("activity finished", () -> activity.isFinishing());
		assertEquals("", task.logText);
		File logcat = new File("stubs/bin/logcat");
		// Without execute permission on stubs/bin/logcat, the task must fail with an IOException
		// shown in a toast. The finally block restores the permission so later tests are not
		// affected.
		logcat.setExecutable(false, false);
		try {
			new LogTask(activity, progress).execute();
			waitFor("error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("IOException"));
		} finally {
			logcat.setExecutable(true, false);
		}
	}

	@Test
	public void localNotificationShowsAfterTheDelayAndCancelAllRemovesIt() throws Exception {
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Each call schedules its own alarm. The one taken next is delivered by hand to
		// NotifyReceiver, and it carries "energy full".
		AndroidHelper.scheduleNotificationWithMsg("energy full", 30);
		AndroidHelper.scheduleNotificationWithMsg("daily bonus", 60);
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		new AlertDlg.NotifyReceiver().onReceive(activity, fired);
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("energy full", shadowOf(n).getContentText().toString());
		assertEquals("陌陌弹珠", shadowOf(n).getContentTitle().toString());
		// The title and icon come from the game's resources, and tapping the notification opens
		// MainActivity.
		assertEquals(RR.drawable.app_57, n.getSmallIcon().getResId());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(com.torbenix.dapili.momo.MainActivity.class.getName(), open.getComponent().getClassName());
		// cancelAllLocalNotifications clears both the scheduled alarms and the notifications
		// already shown.
		AndroidHelper.cancelAllLocalNotifications();
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void webPageOpensTheUrlAndItsButtonClosesIt() {
		// dumpUlr starts WebViewActivity with the URL. The page loads it in webView1, and exit_btn
		// finishes the page.
		AndroidHelper.dumpUlr("https://game.example/notice");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(RR.id.webView1);
		assertEquals("https://game.example/notice", shadowOf(web).getLastLoadedUrl());
		page.findViewById(RR.id.exit_btn).performClick();
		assertTrue(page.isFinishing());
	}
}
