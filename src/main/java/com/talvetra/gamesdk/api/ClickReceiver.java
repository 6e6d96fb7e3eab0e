/*
 * Handles a broadcast by starting the Intent stored in its "realIntent" extra as a new task, then
 * runs MDKOperate on a new thread, where any MDKException is only printed.
 */
package com.talvetra.gamesdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetra.gamesdk.exception.MDKException;

public class ClickReceiver extends BroadcastReceiver{
	Log4Android log;
	public ClickReceiver() {
		log= new Log4Android("ClickReceiver");
	}
	
	@Override
    public void onReceive(final Context context, Intent intent)
    {
		// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
		context.startActivity(
				((Intent)intent.getParcelableExtra("realIntent")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				);
		new Thread(){
			public void run() {
				try {
					new MDKOperate().execute();
				} catch (MDKException e) {
					e.printStackTrace();
				}
			};
		}.start();
    }
	
}
