/*
 * Publishes a share through MDKOperate on a BaseTask, with the target chosen by mType, one of the
 * MomoHelper TYPE_SHARE_* values. The content, remote id and image setters must be called before
 * execute, because executeTask reads those fields. onPreTask shows a progress dialog, onTaskFinish
 * dismisses it, and onTaskSuccess shows a toast.
 */
package com.quanenix.momo;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.api.MProgressDialog;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.BaseTask;

import java.io.File;

public class PublishTask extends BaseTask<Object, Object, Object> {
    /**
     * These three constants are passed as the last three arguments to every share call.
     */
    private static final String CallBackId = "U123";
    private static final String Scheme = "com.wemomo.game.xqqn";
    private static final String summ = "";
    private MProgressDialog dialog = null;
    private String mContent = null;
    private String mRemoteID = null;
    private File mImage = null;
    private Context mContext;
    private int mType;

    public PublishTask(Context context, int type) {
        super(context);
        mContext = context;
        mType = type;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setRemoteID(String remoteid) {
        mRemoteID = remoteid;
    }

    /**
     * A missing path or a directory leaves mImage null; only the feed branch uses the image.
     */
    public void setImage(String filepath) {
        File f = new File(filepath);
        if (f.exists() && !f.isDirectory()) {
            mImage = f;
        }
    }
    
    
    
    @Override
    protected void onPreTask() {
        dialog = new MProgressDialog(getContext(), this);
        dialog.show();
    }

    /**
     * 发布接口
     */
    @Override
    protected Object executeTask(Object... params) throws MDKException {
        // A type that matches none of the four constants sends nothing, and the method still
        // returns null.
        if(mType == MomoHelper.TYPE_SHARE_FRIEND){
            MDKOperate operate = new MDKOperate();
            operate.shareToFriend(mRemoteID, mContent, Scheme, CallBackId, summ);
        }else if (mType == MomoHelper.TYPE_SHARE_PLAYER){
            MDKOperate operate = new MDKOperate();
            operate.shareToPlayer(mRemoteID, mContent, Scheme, CallBackId, summ);
        }else if(mType == MomoHelper.TYPE_SHARE_GROUP){
            MDKOperate operate = new MDKOperate();
            operate.shareToGroup(mRemoteID, mContent, Scheme, CallBackId, summ);
        }else if (mType == MomoHelper.TYPE_SHARE_FEED){
            MDKOperate operate = new MDKOperate();
            operate.shareToFeed(mContent, mImage, Scheme, CallBackId, summ);
        }

        return null;
    }

    @Override
    protected void onTaskFinish() {
        // The dialog is dismissed only while the Activity is not finishing; this also casts the
        // context to Activity.
        if (!((Activity)mContext).isFinishing() && dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onTaskSuccess(Object data) {
        Toast.makeText(getContext(), "发布成功",
                Toast.LENGTH_SHORT).show();
    }

}
