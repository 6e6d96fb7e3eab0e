/*
 * Wraps AsyncTask so that subclasses implement executeTask and override hooks instead of the
 * AsyncTask callbacks. The final overrides route onPreExecute to onPreTask, run executeTask in the
 * background, and then call either onTaskError or onTaskSuccess, followed by onTaskFinish.
 */
package com.talvetra.gamesdk.sample;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvetra.gamesdk.exception.MDKException;

/**
 * executeTask runs in the background; the other steps run on the main thread.
 */
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private Context context;
	/**
	 * Written on the background thread and read in onPostExecute, which is how a failure crosses
	 * to the main thread.
	 */
	private MDKException error = null;

	public BaseTask(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	protected abstract Result executeTask(Params... params) throws MDKException;

	protected void onPreTask() {
	}

	protected void onTaskSuccess(Result result) {
	}

	/**
	 * 默认显示错误信息
	 */
	protected void onTaskError(MDKException e) {
		Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
	}

	protected void onTaskFinish() {
	}

	@Override
	protected final void onPreExecute() {
		onPreTask();
	}

	@Override
	protected final Result doInBackground(Params... params) {
		try {
			return executeTask(params);
		} catch (MDKException e) {
			error = e;
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Result result) {
		// Error wins: when error is set, onTaskSuccess is not called.
		if (error != null) {
			onTaskError(error);
		} else {
			onTaskSuccess(result);
		}
		onTaskFinish();
	}

	@Override
	protected void onCancelled() {
		onTaskFinish();
	}
}
