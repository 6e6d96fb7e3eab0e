/*
 * Declares the native entry points: lifecycle (init, exit, pause, resume, back), rendering and
 * resize, touch input, id-tagged messages, and result callbacks for HTTP, login, device
 * registration, purchases, friend and rank lists, web pay, location and quick login. The static
 * block loads edittextutil then pili when the class is first used, so both libraries are loaded
 * before any native method runs.
 */
package com.torbenix.dapili;

public class JniProxy {
	static {
		System.loadLibrary("edittextutil");
		System.loadLibrary("pili");
	}
	public static native void nativeInit(String apkPath, String savedDir, String tmpDir, String sdCardDir);
	public static native void nativeExit();
	public static native void nativeMessage(int id, byte[] pdata);
	/**
	 * Id-only form of nativeMessage for messages without a payload.
	 */
	public static native void nativeMessageNull(int id);
    public static native void nativeRender(float dt);
    public static native void nativeResize(int w, int h);
    public static native void nativeTouchesBegin(int id, float x, float y);
    /**
     * Takes parallel arrays with one entry per moving pointer, while begin and end take a single
     * pointer each.
     */
    public static native void nativeTouchesMove(int[] pId, float[] pX, float[] pY);
    public static native void nativeTouchesEnd(int id, float x, float y);
    public static native void nativeOnPause();
	public static native void nativeOnResume();
	public static native void nativeOnBackPress();
	public static native void nativeOnHttpSuccess(int id, String result);
    public static native void nativeOnHttpFail(int id, String status_code);
    public static native void nativeOnHttpProgress(int id, float progress);
    public static native void nativeOnLoginSuccess(String platform, String openid, String token);
    public static native void nativeOnLoginFail(int platform, int code, String msg);
    public static native void nativeOnRegisterDevice(String token, String timestamp);
    public static native void nativeOnBuySuccess(String payment_id, String sign);
    public static native void nativeOnFriendsListSuccess(int cb_id);
    public static native void nativeOnFriendsListFail(int cb_id);
    public static native void nativeOnRankListSuccess(int cb_id);
    public static native void nativeOnRankListFail(int cb_id);
    public static native void nativeOnWebPay();
    public static native void nativeOnBuyFail(String payment_id);
    public static native void nativeOnLocation(double longitude, double latitude, String address);
    public static native void nativeOnBindQuickLogin(int cb_id);
    
}
