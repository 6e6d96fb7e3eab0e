/*
 * Shows engine dialogs and schedules local notifications. Each dialog is built inside
 * runOnUiThread on a context cast to Activity. Button results go back through
 * MainActivity.mView.onMessage or onMessageNull, keyed by the caller's cb_id. Scheduled
 * notifications use request codes 0, 1, 2… taken from a "count" value in the "local_notify"
 * preferences. cancelAllLocalNotifications walks those codes, resets the count and clears every
 * shown notification. NotifyReceiver turns a fired alarm into a notification that reopens the
 * named activity.
 */
package com.torbenix.dapili;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.InputFilter;
import android.widget.EditText;

import java.nio.charset.Charset;

/**
 * 引擎的对话框和本地通知
 */
public class AlertDlg {

	/**
	 * Channel id that NotifyReceiver registers and posts to on Android 8 and later.
	 */
	private static final String CHANNEL = "local";
	/**
	 * Every string sent to the engine as bytes is encoded with this charset.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Context mContext;
	private final Class<?> mActivity;
	private final String mAppName;
	/**
	 * Holds only the "count" value, which is the next free alarm request code.
	 */
	private final SharedPreferences mPref;

	public AlertDlg(Context pContext, Class<?> activity, String appName) {
		mContext = pContext;
		mActivity = activity;
		mAppName = appName;
		mPref = pContext.getSharedPreferences("local_notify", Context.MODE_PRIVATE);
	}

	/**
	 * The button has a null listener, so it just dismisses the dialog and the engine gets no
	 * callback.
	 */
	public void createAlertDlg(final Context ctx, final String title, final String content, final String ok) {
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(ctx)
				.setTitle(title)
				.setMessage(content)
				.setPositiveButton(ok, null)
				.create().show();
			}
		});
	}

	/**
	 * The engine gets cb_id with ok_ud or cancel_ud, for the button pressed.
	 */
	public void createAlertCBDlg(final Context ctx, final String title, final String content, final int cb_id,
			final String ok_title, final String ok_ud, final String cancel_title, final String cancel_ud) {
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// setCancelable(false) blocks back and outside taps, so the dialog closes only
				// through a button, and each press sends cb_id with that button's data.
				new AlertDialog.Builder(ctx)
				.setTitle(title)
				.setMessage(content)
				.setCancelable(false)
				.setPositiveButton(ok_title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.mView.onMessage(cb_id, ok_ud.getBytes(UTF8));
					}
				})
				.setNegativeButton(cancel_title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.mView.onMessage(cb_id, cancel_ud.getBytes(UTF8));
					}
				})
				.create().show();
			}
		});
	}

	/**
	 * OK sends the typed text (at most max_length characters); cancel sends nothing.
	 */
	public void createAlertTextInputDlg(final Context ctx, final String title, final int cb_id,
			final String ok_title, final String cancel_title, final String default_text, final int max_length) {
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final EditText input = new EditText(ctx);
				// Set before setText, so the filter also trims a default_text longer than
				// max_length.
				input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_length) });
				input.setText(default_text);
				new AlertDialog.Builder(ctx)
				.setTitle(title)
				.setView(input)
				.setCancelable(false)
				.setPositiveButton(ok_title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.mView.onMessage(cb_id, input.getText().toString().getBytes(UTF8));
					}
				})
				.setNegativeButton(cancel_title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel sends a null message instead of bytes, so the engine can tell it
						// from OK pressed on an empty field, which sends zero bytes.
						MainActivity.mView.onMessageNull(cb_id);
					}
				})
				.create().show();
			}
		});
	}

	/**
	 * An alarm shows the notification after the delay, even with the game in the background.
	 * Each gets its own request code, so cancelAllLocalNotifications can find them all.
	 */
	public void scheduleNotificationWithMsg(String msg, int delay_seconds) {
		// The stored count is read as this alarm's code and then advanced. For example, a third
		// call gets code 2 and stores 3.
		int code = mPref.getInt("count", 0);
		mPref.edit().putInt("count", code + 1).commit();
		Intent intent = new Intent(mContext, NotifyReceiver.class);
		intent.putExtra("msg", msg);
		intent.putExtra("title", mAppName);
		intent.putExtra("activity", mActivity.getName());
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// The delay is multiplied as a long, so large delays do not overflow int; 3600 seconds
		// becomes 3,600,000 ms past elapsed realtime. The WAKEUP type fires even while the device
		// sleeps.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay_seconds * 1000L,
				alarmIntent(mContext, code, intent));
	}

	/**
	 * PendingIntents match on request code and intent target, not extras. A repeated code reuses
	 * the same one, and FLAG_UPDATE_CURRENT replaces its extras.
	 */
	private static PendingIntent alarmIntent(Context ctx, int code, Intent intent) {
		return PendingIntent.getBroadcast(ctx, code, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public void cancelAllLocalNotifications() {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		int count = mPref.getInt("count", 0);
		// Because matching ignores extras, an intent without extras finds the alarm for each code
		// in 0 to count-1.
		for (int code = 0; code < count; code++) {
			am.cancel(alarmIntent(mContext, code, new Intent(mContext, NotifyReceiver.class)));
		}
		// Resetting to 0 makes the next scheduled alarm start again at code 0.
		mPref.edit().putInt("count", 0).commit();
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * Tells the player the game ran out of memory; OK collects the log and closes the game.
	 */
	public void createOutOfMemoryDlg() {
		// Needs mContext to be an Activity, as the cast and runOnUiThread require.
		final Activity act = (Activity) mContext;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(act)
				.setTitle("提示")
				.setMessage("内存不足，游戏即将退出")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog and the activity are both handed to LogTask, which
						// runs after OK.
						ProgressDialog progress = ProgressDialog.show(act, "提示", "正在退出...");
						new LogTask(act, progress).execute();
					}
				})
				.create().show();
			}
		});
	}

	/**
	 * Shows a scheduled notification; a tap opens the given activity.
	 */
	public static class NotifyReceiver extends BroadcastReceiver {
		/**
		 * Reads the three extras that scheduleNotificationWithMsg put on the alarm intent:
		 * activity, title and msg.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent open = new Intent();
			open.setClassName(context, intent.getStringExtra("activity"));
			// Required to start an activity from a context outside an activity.
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Every notification shares request code 0 here, and the open intent carries no
			// extras, so one PendingIntent serves all of them.
			PendingIntent pi = PendingIntent.getActivity(context, 0, open,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			// Android 8 (API 26) and later require a channel; creating one that already exists
			// does not add a second.
			if (Build.VERSION.SDK_INT >= 26) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL, "local", NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL);
			} else {
				builder = new Notification.Builder(context);
			}
			builder.setSmallIcon(RR.drawable.app_57)
					.setContentTitle(intent.getStringExtra("title"))
					.setContentText(intent.getStringExtra("msg"))
					.setContentIntent(pi)
					.setAutoCancel(true);
			// The current time cut to an int gives each notification its own id, so a later one
			// does not replace an earlier one.
			nm.notify((int) System.currentTimeMillis(), builder.build());
		}
	}
}
