/*
 * Game activity for this build: onCreate sets up AndroidHelper, and onPause and onResume tell
 * MDKMomo that the app went to the background or became active. onActivityResult dispatches by
 * request code: login results go to MDKMomo, payment results are reported to mView and recorded in
 * sOrderMgr, and quick-login binding results are reported as 1 or 0. The two task classes wrap the
 * same background and active notices for running as BaseTask work.
 */
package com.torbenix.dapili.momo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.quanenix.momo.MomoHelper;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.BaseTask;
import com.talvetra.gamesdk.util.MDKError;

public class MainActivity extends com.torbenix.dapili.MainActivity {
	
	public static String APK_PATH;
	public static String SD_PATH;
	public static String MEM_PATH;
	
    
	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		AndroidHelper.init(this);
		
	}
    
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }
    
  

    @Override
    protected void onPause(){
    	// The background notice goes out before the superclass pauses; onResume likewise sends its
    	// notice before super.onResume.
    	MDKMomo.defaultMDKMomo().appBecomeBackgroud();
        super.onPause();
    }
    @Override
    protected void onResume(){
    	MDKMomo.defaultMDKMomo().appBecomeActive();
        super.onResume();
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("GameSample", "requestCode="+requestCode+", resultCode="+resultCode+", data="+data);
        super.onActivityResult(requestCode, resultCode, data);
        //登录的回调
        if(requestCode == MDKMomo.REQUEST_AUHT){
            // Login results are handed to MDKMomo together with the sMomo login listener and this
            // activity.
            MDKMomo.defaultMDKMomo().loginWithAuth(requestCode, resultCode, data,AndroidHelper.sMomo.GetLoginListener(),this);
        }else if(requestCode == MomoHelper.REQUESTCODE_PAY){
        	// RESULT_OK and SERVER_PAYING are both handled as a successful purchase: the trade
        	// number and signature go to mView and are stored as an order.
        	if(resultCode == RESULT_OK){//支付成功
    			String orderId = data.getStringExtra("trade_number");
    			String orderSign = data.getStringExtra("trade_sign");
    			mView.onBuySuccess(orderId, orderSign);
    			AndroidHelper.sOrderMgr.addOrder(orderId, orderSign);
    		}else if(resultCode == RESULT_CANCELED){//用户主动放弃
    			Toast.makeText(getApplicationContext(), "用户主动放弃", Toast.LENGTH_SHORT).show();
    			mView.onBuyFail("user cancel");
    		}else if(resultCode == MDKError.SERVER_PAYING){
    			data.getStringExtra("product_id");
    			String orderId = data.getStringExtra("trade_number");
    			String orderSign = data.getStringExtra("trade_sign");
    			data.getStringExtra("trade_extendnumber");
    			mView.onBuySuccess(orderId, orderSign);
    			AndroidHelper.sOrderMgr.addOrder(orderId, orderSign);
    		}else if(resultCode == MDKError.CLIENT_WEBPAY){//跳网页继续支付
    			mView.onWebPay();
    		}else{//其他情况视为失败
    			// Used only when data is null. With data present but no "emsg" extra,
    			// getStringExtra returns null and onBuyFail receives null.
    			String emsg = "支付失败";
    			if(data != null){
    				emsg = data.getStringExtra("emsg");
    			}
    			mView.onBuyFail(emsg);
    		}
        }else if(requestCode == MomoHelper.REQUEST_QUICK){
        	if (resultCode == RESULT_OK){
        		// Any result other than RESULT_OK, including cancel, reports 0.
        		mView.onBindQuickLogin(1);
        	}else{
        		mView.onBindQuickLogin(0);
        	}
        }
    }
    
    private class AppBecomeBackgroundTask extends BaseTask {
		public AppBecomeBackgroundTask(Context context) {
			super(context);
		}

		@Override
		protected Object executeTask(Object... arg0) throws MDKException {
			Log.i("momotest", "+++++++++++++++++++++++++ AppBecomeBackgroundTask");
			// Same notice as onPause, run through BaseTask instead of directly on the UI callback.
			MDKMomo.defaultMDKMomo().appBecomeBackgroud();
			return null;
		}
	}
	
	private class AppBecomeActiveTask extends BaseTask {
		public AppBecomeActiveTask(Context context) {
			super(context);
		}

		@Override
		protected Object executeTask(Object... arg0) throws MDKException {
			Log.i("momotest", "+++++++++++++++++++++++++ AppBecomeActiveTask");
			MDKMomo.defaultMDKMomo().appBecomeActive();
			return null;
		}
	}
}
