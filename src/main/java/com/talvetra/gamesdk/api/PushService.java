/*
 * Runs one worker thread that fetches messages through MessageApi while AuthSession reports a
 * login. It shows any new ones, then sleeps ten minutes between rounds. The loop ends when the
 * user is no longer logged in or a fetch throws, and the service then stops itself. onDestroy
 * interrupts the thread, so a sleep ends at once. Shown message ids are kept in preferences, so
 * each message is notified once.
 */
package com.talvetra.gamesdk.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import com.talvetra.gamesdk.bean.MDKMessage;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKArrayList;

/**
 * 推送消息: while the user is logged in, fetches the user's messages now and then and shows each
 * new one as a notification; a tap goes to ClickReceiver, which opens the game.
 */
public class PushService extends Service {

	/**
	 * Ten minutes between fetches: 10 × 60 × 1000 = 600000 ms.
	 */
	private static final long INTERVAL = 10 * 60 * 1000;
	private static final String CHANNEL = "mdk_push";

	private Log4Android log = new Log4Android("PushService");
	private Thread worker = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A later start command finds the worker set and starts no second thread.
		if (worker == null) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (AuthSession.getInstance().isLogined()) {
							showMessages(MessageApi.getInstance().fetchMessages());
							Thread.sleep(INTERVAL);
						}
					} catch (MDKException e) {
						log.error(e);
					} catch (InterruptedException e) {
						// An interrupt means onDestroy ran, so the thread returns without calling
						// stopSelf.
						return;
					}
					stopSelf();
				}
			});
			worker.start();
		}
		// START_STICKY asks the system to recreate the service if it is killed; the new instance
		// starts a fresh worker.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (worker != null) {
			worker.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Shows the messages not shown before; their ids are kept in preferences.
	 */
	void showMessages(MDKArrayList<MDKMessage> messages) {
		if (messages == null) {
			return;
		}
		SharedPreferences prefs = getSharedPreferences("mdk_push", Context.MODE_PRIVATE);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			// Notification channels exist only from API 26; creating an existing channel again is
			// allowed.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
		}
		for (MDKMessage m : messages) {
			// The preferences hold true under each message id once that message is shown.
			if (prefs.getBoolean(m.getId(), false)) {
				continue;
			}
			Intent realIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			Intent click = new Intent(this, ClickReceiver.class).putExtra("realIntent", realIntent);
			// The hash of the id serves as both the notification id and the PendingIntent request
			// code, giving each message its own notification and pending intent.
			int id = m.getId().hashCode();
			PendingIntent pi = PendingIntent.getBroadcast(this, id, click,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification.Builder builder = Build.VERSION.SDK_INT >= 26
					? new Notification.Builder(this, CHANNEL) : new Notification.Builder(this);
			builder.setSmallIcon(getApplicationInfo().icon)
					.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
					.setContentText(m.getContent())
					.setContentIntent(pi)
					.setAutoCancel(true);
			nm.notify(id, builder.build());
			// The id is marked only after notify, so a failure before this point lets the message
			// show again next round.
			prefs.edit().putBoolean(m.getId(), true).commit();
		}
	}
}
