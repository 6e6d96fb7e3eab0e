/*
 * Shows a progress dialog with a fixed wait message. The plain form cannot be cancelled by the
 * user. The task form can, and cancelling it cancels the task.
 */
package com.talvetra.gamesdk.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 请求进行中的提示框; with a task, cancelling the dialog cancels the task.
 */
public class MProgressDialog extends ProgressDialog {

	public MProgressDialog(Context context) {
		super(context);
		setMessage("请稍候...");
		setCancelable(false);
	}

	public MProgressDialog(Context context, final AsyncTask<?, ?, ?> task) {
		this(context);
		setCancelable(true);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) also interrupts the task's thread if it is running.
				task.cancel(true);
			}
		});
	}
}
