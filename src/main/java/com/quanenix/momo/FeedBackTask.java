/*
 * Submits a feedback text through MDKOperate.feedback while a cancellable MProgressDialog is
 * shown, and cancelling that dialog calls cancel(true) on this task. On success the result depends
 * on MDKMomo.defaultMDKMomo().isMomoInstalled(). If it returns true, a long toast appears. If it
 * returns false, an alert offers a button that opens the URL from getMomoAPKDownloadUrl with an
 * ACTION_VIEW intent.
 */
package com.quanenix.momo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.api.MProgressDialog;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.BaseTask;

// feedback
public class FeedBackTask extends BaseTask<Object, Object, Boolean> {
	private MProgressDialog dialog;
	private String desc;
	/**
	 * showDialog casts this to Activity to start the download intent, so the task must be built
	 * with an Activity context for that button to work.
	 */
	private Context mContext = null;
	public FeedBackTask(Context context,String desc) {
		super(context);
		mContext = context;
		this.desc = desc;
	}

	@Override
	protected void onPreTask() {
		dialog = new MProgressDialog(mContext);
		dialog.setTitle("\u8bf7\u6c42\u63d0\u4ea4\u4e2d");
		dialog.setCancelable(true);
		// Because setCancelable(true) lets the dialog be dismissed with the back key, this
		// listener ties that dismissal to cancelling the task.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				FeedBackTask.this.cancel(true);
			}
		});
		dialog.show();
	}

	@Override
	protected void onTaskFinish() {
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	@Override
	protected Boolean executeTask(Object... params) throws MDKException {
		MDKOperate opt = new MDKOperate();
		opt.feedback(this.desc);
		// This is always true once feedback returns; if feedback throws MDKException, this line is
		// never reached.
		return true;
	}

	@Override
	protected void onTaskSuccess(Boolean param)
	{
		if(!MDKMomo.defaultMDKMomo().isMomoInstalled()){
			showDialog();
		}else{
			Toast.makeText(mContext, "success", Toast.LENGTH_LONG).show();
		}
	}
	  @Override
	  protected void onTaskError(MDKException e)
	  {
		super.onTaskError(e);
	  }
	
	  private void showDialog()
	  {
		Dialog d = (new AlertDialog.Builder(mContext)).setTitle("\u63d0\u793a")
				.setMessage("\u63d0\u4ea4\u6210\u529f\u3002\u60a8\u9700\u8981\u4e0b\u8f7d\u964c\u964c\u5ba2\u6237\u7aef\u624d\u80fd\u591f\u67e5\u770b\u5ba2\u670d\u53cd\u9988\u3002")
				.setNegativeButton("\u53d6\u6d88", null)
				.setPositiveButton("\u4e0b\u8f7d\u964c\u964c\u5ba2\u6237\u7aef", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse(MDKMomo.defaultMDKMomo().getMomoAPKDownloadUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						((Activity)mContext).startActivity(intent);
					}
				}).create();
		// Asks for the soft keyboard to be visible when the dialog window opens.
		d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		d.show();
	  }
}
