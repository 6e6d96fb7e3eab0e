package com.talvetra.gamesdk.api;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 后台执行 loginInBackground; 出错时不调用 onPostExecute, 改为在主线程调用 onError
 */
abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {

	private Exception error = null;

	/**
	 * The task needs nothing of the context; the callers hand it in.
	 */
	BaseAsyncTask(Context context) {
	}

	protected abstract Object loginInBackground(Object... params) throws Exception;

	protected abstract void onError(Exception e);

	@Override
	protected final Object doInBackground(Object... params) {
		try {
			return loginInBackground(params);
		} catch (Exception e) {
			error = e;
			cancel(false);
			return null;
		}
	}

	@Override
	protected void onCancelled(Object result) {
		if (error != null) {
			onError(error);
		} else {
			onCancelled();
		}
	}
}
