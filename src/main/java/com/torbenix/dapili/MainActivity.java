/*
 * Hosts the GL view and exposes it as static mView, the object Http and OrderManager call back
 * into. onCreate computes the APK, private and external storage paths before creating the view.
 * Pausing hides and pauses the view; it resumes only when the window regains focus while hidden.
 * Back asks for confirmation before finishing, and onDestroy exits the view, clears mView and
 * posts a process kill.
 */
package com.torbenix.dapili;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MainActivity extends Activity implements OnBackListener {
	
	public static Handler mHandler = new Handler();
	public static GL2JNIView mView;
	public static String APK_PATH;
	public static String MEM_PATH;
	public static String SD_PATH;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setPaths();
		
		mView = new GL2JNIView(getApplication());
		setContentView(mView);
		Cocos2dxHelper.init(this);
	}

	@Override
	public void onDestroy() {			
		super.onDestroy();
		
		// Just in case
		mView.onExit();
		if (mView != null) mView = null;
		
		Cocos2dxHelper.end();
		
		// The flag starts true and nothing in this class changes it, so the kill is always posted.
		if( mShouldGameKillProcessExit ) {
	
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}
			
	}
	
	private boolean mShouldGameKillProcessExit = true;

	@Override
	protected void onPause() {
		// Hidden before super.onPause so onWindowFocusChanged can tell a real pause by the GONE
		// state.
		mView.setVisibility(View.GONE);
		super.onPause();
		mView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidHelper.sAlertDlg.cancelAllLocalNotifications();
	}

	// show and resume the view again once the window regains focus after a pause
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (mView.getVisibility() == View.GONE) {
				mView.setVisibility(View.VISIBLE);
				mView.onResume();
			}
		}
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 switch(keyCode) {
		 
		 case KeyEvent.KEYCODE_BACK: {
				new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要退出吗?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.finish();
					}
				})
				.setNegativeButton("取消", null)
				.create().show();
			
				return false;
			}
			
		 default:
			 return super.onKeyDown(keyCode, event);
	    }
	 }

	@Override
	public void onBackPress() {
		// Forwards the OnBackListener callback to the GL view.
		mView.onBackPress();
	}
	
	private void setPaths() {
		PackageManager packMgmr = getApplication().getPackageManager();
		ApplicationInfo applicationInfo;

		try {
			applicationInfo = packMgmr.getApplicationInfo(getApplication().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// No usable paths can be derived, so activity creation stops with an exception.
			throw new RuntimeException("Unable to locate assets, aborting...");
		}

		// APK_PATH is the installed APK file, MEM_PATH the private files directory, and SD_PATH
		// the external storage root or "" when it is not mounted.
		APK_PATH = applicationInfo.sourceDir;
		MEM_PATH = getFilesDir().getPath();
		SD_PATH = "";
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			SD_PATH = Environment.getExternalStorageDirectory().getPath();
		}
	}
}
