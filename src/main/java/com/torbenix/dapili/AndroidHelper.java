/*
 * Gives callers a static facade over Android services so they need no object references. initBase
 * builds one device, file, image, HTTP and order helper from a Context and stores that Context in
 * mContext. Most other methods forward to those statics, so initBase must run before any of them
 * or they dereference null fields. finishActivity and terminateProcess cast mContext to Activity,
 * so the Context given to initBase has to be an Activity. Key-chain values and pending orders
 * persist in SharedPreferences; all other state lives only as long as the process.
 */
package com.torbenix.dapili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

public class AndroidHelper {
	
	public static Context mContext = null;
	
	private static DeviceInfo   sDeviceInfo = null;
	private static FileSystem   sFileSystem = null;
	private static ImageSystem  sImageSystem = null;
	/**
	 * initBase does not assign sAlertDlg, yet every dialog and notification wrapper below and
	 * MainActivity.onResume dereference it, so it has to be non-null before they run.
	 */
	public static AlertDlg sAlertDlg = null;
	public static Http     sHttp = null;
	public static OrderManager sOrderMgr = null;
	
	/**
	 * Each helper receives pContext directly, and mContext is stored only after all of them are
	 * built; calling this again replaces every helper and the context.
	 */
	public static void initBase(Context pContext) {
		sDeviceInfo = new DeviceInfo(pContext);
		sFileSystem = new FileSystem(pContext);
		sImageSystem = new ImageSystem(pContext);
		sHttp = new Http(pContext);
		sOrderMgr = new OrderManager(pContext);
		mContext = pContext;
	} 
	
	/**
	 * runOnUiThread runs at once when already on the UI thread and posts otherwise, so callers on
	 * any thread can finish the activity.
	 */
	public static void finishActivity() {
		Activity act = (Activity) mContext;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity act = (Activity) mContext;
				act.finish();
			}
		});
	}
	
	/**
	 * Kills the current process by its own pid from the UI thread, which ends the app without the
	 * usual activity lifecycle callbacks.
	 */
	public static void terminateProcess() {
		Activity act = (Activity) mContext;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}
	
	/**
	 * Returns only the model name, which many devices share, not a per-device identifier.
	 */
	public static String getDeviceID() {
		return Build.MODEL;
	}
	
	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
		
	public static int getFreeMem() {
		
		return 0;
	}
	
	public static int getUsedMem() {
	  
		return 0;
	}
	
	/**
	 * Same value as getSDKVersion, as decimal text: level 19 becomes "19".
	 */
	public static String getSystemVersion() {
		return Integer.toString(Build.VERSION.SDK_INT);
	}
	
	/**
	 * Reads a string from the application's manifest meta-data. It returns null when there is no
	 * context, no package manager, no meta-data bundle or no such key, when the package lookup
	 * fails, or when the stored value is not a string (Bundle.getString).
	 */
	public static String getMetaData(String key) {
		if( mContext == null )
			return null;
		
		String ret = null;
		
		PackageManager pkgMgr = mContext.getPackageManager();
		if( pkgMgr == null )
			return null;
		
		String pkgName = mContext.getPackageName();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pkgMgr.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if( metaData != null ) {
				ret = metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {			
		}
		
		return ret;
	}
	
	/**
	 * Joins "Android", model, SDK level, DeviceInfo's id and the "market" meta-data (or "?") with
	 * "|", then turns spaces into underscores. Example: model "Nexus 5", SDK 23, device id "abc",
	 * no market gives "Android|Nexus_5|23|abc|?". Only spaces are replaced.
	 */
	public static String getUserID() {
		String p5 = getMetaData("market");
		if( p5 == null )
			p5 = "?";
		String p1 = "Android";
		String p2 = Build.MODEL;
		String p3 = Integer.toString(Build.VERSION.SDK_INT);
		String p4 = sDeviceInfo.getDeviceID();		
		String idstr = p1 + "|" + p2 + "|" + p3 + "|" + p4 + "|" + p5 ;
		Log.e("user id:", idstr);
		return idstr.replace(' ', '_');
	}
	
	/**
	 * Falls back to "ErrorVersion" when the package lookup throws; otherwise returns the manifest
	 * versionName.
	 */
	public static String getBundleVersion() {
		PackageManager pm = mContext.getPackageManager();
		String ret = "ErrorVersion";
		
		try {
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
			ret = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}	
		
		return ret;
	}
	
	// check if the specified app is installed
	public static boolean isInstalledApp( String packageName ) {
		// An absent package is reported by NameNotFoundException, which leaves this false and
		// prints the stack trace.
		boolean bInstalled = false;
		PackageManager packageManager = mContext.getPackageManager();
		try {
			   PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);
			   if (pInfo != null) {
			       bInstalled = true;
			   } else {
			       bInstalled = false;
			   }
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		return bInstalled;
	}
	
	//------------------------
	// file system
	//------------------------
	
	public static boolean fileExists(String filename) {
		// sFileSystem is private, so these wrappers are the only route to it from outside this
		// class.
		return sFileSystem.fileExists(filename);
	}
	
	public static byte[] readFile(String filename) {
		return sFileSystem.readFile(filename);
	}
	
	public static void writeFile(String filename, byte[] bytes) {
		sFileSystem.writeFile(filename, bytes);
	}
	
	public static void clearFile(String filename) {
		sFileSystem.clearFile(filename);
	}
	
	public static void mkdir(String path) {
		sFileSystem.mkdir(path);
	}
	
	public static String getPath(String filename, String t) {
		return sFileSystem.getPath(filename, t);
	}
	
	//------------------------
	// image system
	//------------------------
	
	public static int[] readImage(String filename, int width, int height) {
		return sImageSystem.readImage(filename, width, height);
	}
	
	public static void writeImage(String filename, byte[] bytes, int width, int height) {
		sImageSystem.writeImage(filename, bytes, width, height);
	}
	
	public static ImageData getTextImage(byte[] utf8Text, int size_, int format_) {
		// Returns the text rendered by ImageSystem.drawTextToBitmap as an ImageData; size_ and
		// format_ are passed through unchanged.
		return sImageSystem.drawTextToBitmap(utf8Text, size_, format_);
	}
	
	//------------------------
	// alert dialog
	//------------------------
	
	public static void createAlertDlg(String title, String content, String ok) {
		// Each dialog wrapper hands mContext to AlertDlg along with the caller's arguments
		// unchanged.
		sAlertDlg.createAlertDlg(mContext, title, content, ok);
	}
	
	public static void createAlertCBDlg(String title, String content, int cb_id, 
			String ok_title, String ok_ud, String cancel_ttile, String cancel_ud) {
		sAlertDlg.createAlertCBDlg(mContext, title, content, cb_id, ok_title, ok_ud, cancel_ttile, cancel_ud);
	}
	
	public static void createAlertTextInputDlg(String title, int cb_id, 
			String ok_title, String cancel_ttile, String default_text, int max_length) {
		sAlertDlg.createAlertTextInputDlg(mContext, title, cb_id, ok_title, cancel_ttile, default_text, max_length);
	}	
	
	public static void scheduleNotificationWithMsg(String msg, int delay_seconds) {
		sAlertDlg.scheduleNotificationWithMsg( msg, delay_seconds );
	}
	
	public static void cancelAllLocalNotifications() {
		sAlertDlg.cancelAllLocalNotifications();
	}
	
	public static void createOutOfMemoryDlg() {
		sAlertDlg.createOutOfMemoryDlg();
	}
	
	//------------------------
	// http
	//------------------------
	
	public static void openUrl(String url) {
		sHttp.OpenUrl(url);
	}
	
	public static void httpGet(int cbid, String url) {
		sHttp.HttpGet(cbid, url);
	}
	
	public static void httpDownload(int cbid, String url, String filename) {
		sHttp.HttpDownload(cbid, url, filename);
	}
	
	public static void httpPost(String url, String jsondata) {
		sHttp.HttpPost(url, jsondata);
	}
	
	/**
	 * Unlike the other HTTP wrappers this blocks until the response body is read. Protocol and I/O
	 * exceptions are printed and turned into "", so an empty result means a failure or an empty
	 * body. The status from getHttpPostStatus is updated only once a response arrives.
	 */
	public static String httpPostBinary(String url, byte[] data) {
		try {
			return Http.HttpPostBinary(url, data);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns the static status left by the latest HttpPostBinary on any thread, logging it first.
	 */
	public static int getHttpPostStatus() {
		Log.w("==== http post status ====", Integer.toString(Http.GetHTTPostStatusCode()));
		return Http.GetHTTPostStatusCode();
	}
	
	//------------------------
	// Key Chain
	//------------------------
	
	public static void saveToKeyChain(String service_name, String key, String value ) {
		// One preferences file per service_name. commit writes synchronously.
		SharedPreferences prefs = mContext.getSharedPreferences(service_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit(); 
		edit.putString(key, value); 
		edit.commit();
	}
	
	public static String getFromKeyChain(String service_name, String key) {
		SharedPreferences prefs = mContext.getSharedPreferences(service_name, Context.MODE_PRIVATE);
		// A missing key and an unknown service both give "", so an empty value cannot be told
		// apart from no entry.
		String ret = prefs.getString(key, "");
		return ret;
	}
	
	public static void deleteKeyChain(String service_name) {
		SharedPreferences prefs = mContext.getSharedPreferences(service_name, Context.MODE_PRIVATE);
		// Removes every key stored under this service_name, not a single key, and commits
		// synchronously.
		prefs.edit().clear().commit();
	}
	
	//------------------------
	// dump url
	//------------------------
	public static void dumpUlr(String url) {
		// Opens WebViewActivity with the URL in the "DUMP_URL" extra; no FLAG_ACTIVITY_NEW_TASK is
		// added, so this relies on mContext being an Activity.
		Log.e("dump_url:", url);
		Intent dumpUrl = new Intent(mContext, WebViewActivity.class);
		dumpUrl.putExtra("DUMP_URL", url);
		mContext.startActivity(dumpUrl);
	}
	
	//------------------------
	// Pending Order
	//------------------------
	public static int hasPendingOrder() {
		// Reports 1 when at least one order is stored and 0 otherwise, as an int rather than a
		// boolean.
		return sOrderMgr.hasPendingOrder();
	}
	public static void retryPendingOrder() {
		sOrderMgr.retryPendingOrder();
	}
	/**
	 * Removing the payment number stops retryPendingOrder from replaying that purchase.
	 */
	public static void finishBuy(String payment_number) {
		sOrderMgr.removeOrder(payment_number);
	}
	
	//------------------------
	// default language
	//------------------------
	
	public static String getDefaultLanguage() {
		// Only mainland simplified Chinese gets a country suffix: zh/CN gives "zh_CN", while zh/TW
		// gives "zh" and en/US gives "en".
		String strRet;
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country  = locale.getCountry();
		if( language.equals("zh") && country.equals("CN") ) {
			strRet = "zh_CN";
		}
		else {
			strRet =  language;
		}
		return strRet;
	}
}
