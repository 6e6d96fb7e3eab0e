/*
 * Static bridge between the game and the sMomo helper: init must run first, since it sets up the
 * base helper's context, an alert dialog and sMomo, and every other method forwards to sMomo.
 * initPush adds an optional push helper using the same context. Both login calls then register the
 * device for push on the UI thread when that helper exists. Integer results such as
 * momoIsMomoInstalled use 1 and 0 for true and false.
 */
package com.torbenix.dapili.momo;

import android.app.Activity;
import android.content.Context;

import com.baidu.push.PushHelper;
import com.torbenix.dapili.AlertDlg;
import com.quanenix.momo.MomoFriendsData;
import com.quanenix.momo.MomoHelper;
import com.quanenix.momo.MomoRankData;

public class AndroidHelper extends com.torbenix.dapili.AndroidHelper{
	public static String TAG = "momo";
	public static void init(Context pContext){
		initBase(pContext);
		// The dialog is tied to MainActivity and given a fixed title.
		sAlertDlg = new AlertDlg(pContext, MainActivity.class, "陌陌弹珠");

		sMomo = new MomoHelper(pContext);
	}
	
	public static void initPush(String appkey){
		// mContext comes from initBase, so this must follow init or the helper gets a null
		// context.
		sPush = new PushHelper(mContext, appkey);
	}
	
	public static void severName(String name){
		sMomo.severName(name);
	}
	
	public static void end(){}
	
	public static MomoHelper sMomo;
	public static PushHelper sPush;
	
	public static void momoConfig(String appid, String returnUrl){
		sMomo.config(appid, returnUrl);
	}
	
	public static void momoLogin(){
		sMomo.login();
		// mContext is cast to Activity, so init must receive an Activity, as MainActivity.onCreate
		// passes this.
		Activity activity = (Activity)mContext;
		activity.runOnUiThread(new Runnable(){
			public void run(){
				// The null check lets login work when initPush was never called.
				if (sPush != null){
					sPush.registerDevice();
				}
			}
		});
	}
	
	public static void momoBindQuickLogin(){
		sMomo.bindQuickLogin();
	}
	
	public static void momoQuickLogin(){
		sMomo.quickLogin();
		Activity activity = (Activity)mContext;
		activity.runOnUiThread(new Runnable(){
			public void run(){
				if (sPush != null){
					sPush.registerDevice();
				}
			}
		});
	}
	
	public static String momoLogout(){
		// The user id is read before logout and returned to the caller.
		String uid = sMomo.persional.getUserId();
		sMomo.logout();
		return uid;
	}
	
	public static int momoIsLogined(){
		return sMomo.isLogined();
	}
	
	
	public static byte[] momoGetNameByte(){
		return sMomo.getName();
	}
	
	public static String momoGetCity(){
		return sMomo.getCity();
	}
	
	public static String momoGetBirthday(){
		return sMomo.getBirthday();
	}
	
	public static String momoGetMomoVipLv(){
		return sMomo.getMomoVipLevel();
	}
	
	public static String momoGetGender(){
		return sMomo.getSexType();
	}
	public static int momoGetUserType(){
		return sMomo.getUserType();
	}
	
	public static int momoIsMomoInstalled(){
		// Turns the boolean into 1 or 0 for the caller.
		return (sMomo.isSdkPrepared())?1:0;
	}
	
	public static MomoFriendsData loadFriends(final int type, final int index, final int count, final int local){
		return sMomo.loadFriends(type, index, count, local);
	}
	public static MomoRankData loadRank(final int listType, final int count, final int local){
		return sMomo.loadRank(listType, count, local);
	}
	
	public static void addFriend(final String otheruid){
		 sMomo.addFriend(otheruid);
	}
	
	public static void shareToFriend(final String uid, final String content){
		sMomo.shareToFriend(uid, content);
	}
	
	public static void shareToFeed(final String content, final String imgfile){
		sMomo.shareToFeed(content, imgfile);
	}
	
	public static void feedback(String extraInfo){
		sMomo.feedback(extraInfo);
	}
	
	public static void faq(){
		sMomo.faq();
	}
	public static void goMomoBar(){
		sMomo.goMomoBar();
	}
	
	public static void goMomoGroup(String groupIdentifier){
		sMomo.goMomoGroup(groupIdentifier);
	}

	public static void buy(final String productId, final String extraInfo){
		sMomo.buy(productId, extraInfo);
	}
}
