/*
 * Sends a friend request for the stored momoid with its reason through MDKOperate.applyBeFriends,
 * which may throw MDKException. onPreTask creates and shows the progress dialog that onTaskFinish
 * dismisses, and onTaskSuccess shows a long toast.
 */
package com.quanenix.momo;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.BaseTask;
import com.talvetra.gamesdk.api.MProgressDialog;

public class ApplyFriendTask extends BaseTask<Object,Object,Object> {

	String momoid = null;
	String reason = null;
	/**
	 * Assigned only in onPreTask and read in onTaskFinish, so onPreTask has to run before
	 * onTaskFinish.
	 */
	ProgressDialog dialog = null;
	public ApplyFriendTask(Context context,String momoid,String reason) {
		super(context);
		this.momoid = momoid;
		this.reason = reason;
	}
	@Override
	protected void onPreTask() {
		dialog = new MProgressDialog(getContext(), this);
		dialog.show();

	}
	@Override
	protected Object executeTask(Object... params) throws MDKException {
		MDKOperate opt = new MDKOperate();
		opt.applyBeFriends(this.momoid, this.reason);
		// The result carries nothing, and onTaskSuccess ignores its argument.
		return null;
	}
	
	@Override
	protected void onTaskFinish() {
		dialog.dismiss();

	}
	
	@Override
	protected void onTaskSuccess(Object param)
	{
		Toast.makeText(getContext(), "success", Toast.LENGTH_LONG).show();
	}
}
