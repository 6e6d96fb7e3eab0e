/*
 * Captures the last 500 logcat lines in a child process on a worker thread, then dismisses the
 * given progress dialog and finishes the activity. An exception is shown in a toast on the UI
 * thread, and the dialog and activity still close afterwards.
 */
package com.torbenix.dapili;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

public class LogTask extends AsyncTask<Void, Void, Void> {

    String logText;
    Process process;
    Activity activity;
    ProgressDialog progress;

    LogTask(Activity activity, ProgressDialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
        	
        	Log.e("crash", "doInBackground begin");
        	
            // -d dumps and exits instead of following, -t 500 keeps the last 500 lines, -v
            // threadtime adds date, time, pid and tid.
            process = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-t", "500", "-v", "threadtime"});
            // The output is drained before waitFor so the child cannot stall on a full pipe.
            logText = Http.InputStreamTOString(process.getInputStream());
            process.waitFor();
            process.destroy();
            
            Log.e("crash", "doInBackground end");
            
        } catch (final Exception e) {
            e.printStackTrace();
            // doInBackground runs off the UI thread, so the toast is posted back to it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        return null;
    }
	
	@Override
	protected void onCancelled() {
		Log.e("crash", "onCancelled");
		process.destroy();
	}

    /**
     * Runs on the UI thread after doInBackground returns, including after a caught exception.
     */
    @Override
    protected void onPostExecute(Void x) {
    	Log.e("crash", "onPostExecute");
        progress.dismiss();
        activity.finish();
        Log.e("crash", "onPostExecute over");
    }
}
