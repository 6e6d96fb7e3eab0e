/*
 * Keeps one shared login session for the SDK: init stores the app key, redirect link and scheme,
 * opens a private SharedPreferences file and loads any saved token. The token, token type, token
 * time and user name are held both in fields and in that file. Each of their getters returns the
 * field when it is set, else the stored value, else an empty string. init must run before any
 * token, time or name method, since all of them use prefs.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvetra.gamesdk.util.MDKUserType;

class AuthSession {

	//单例实现
	private static AuthSession instance = null;
	
	private String appKey = null;		//游戏appKey
	private String extraKey = null;		//游戏扩展Key
	private String redirectUrl = null;	//回调链接
	private String token = null;		//Token
    private String scheme = null;       //URLScheme
	private String tokenType = null;	//Token类型
	private String tokenTime = null;	//Token时间
	/**
	 * Held only in memory, so a new instance starts as unknown until setUserType is called.
	 */
	private MDKUserType userType = MDKUserType.MDKUserTypeUnkown;	//用户类型
	private String userName = null;		//用户名
	
	private Context appContext = null;
	private SharedPreferences prefs = null;
	
	private Log4Android log ;
	
	AuthSession() {
        log = new Log4Android("MDKAuth");
	}
	
	static AuthSession getInstance() {
		if (instance == null) {
			instance = new AuthSession();
		}
		
		return instance;
	}
	
	/**
	 * 初始化会话参数
	 * @param appKey
	 * @param redirectUrl
	 */
	void init(String appKey, String redirectUrl, String scheme, Context appContext) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
        this.scheme = scheme;
		this.appContext = appContext;
		// prefs is assigned only here; calling a save, get or clear method before init
		// dereferences a null prefs and throws NullPointerException.
		this.prefs = this.appContext.getSharedPreferences("auth_token", Context.MODE_PRIVATE);
		// On the first init the field is null, so this reads the saved value from prefs, or "" if
		// none was saved.
		this.token = getToken();
        
        log.print("----------------------------");
        log.print("this.scheme===="+this.scheme);
        log.print("----------------------------");
	}
	
	/**
	 * 保存Token
	 * @param token
	 */
	void saveToken(String token, String tokenType) {
		log.info("保存普通token");
		this.token = token;
		this.tokenType = tokenType;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("key_token", token);
		editor.putString("key_type", tokenType);
		// commit writes synchronously, so the token is on disk before saveToken returns.
		editor.commit();
	}
	
	/**
	 * 获取用户类型
	 */
	MDKUserType getUserType() {
		return userType;
	}
	
	/**
	 * 设置用户类型
	 * @param currUserType
	 */
	void setUserType(MDKUserType currUserType) {
		this.userType = currUserType;
	}
	
	/**
	 * 获取Token类型
	 * @return
	 */
	String getTokenType() {
		if (tokenType != null) {
			return tokenType;
		} else {
			return prefs.getString("key_type", "");
		}
	}
	
	/**
	 * 保存Token时间
	 * @param time
	 */
	void saveTokenTime(String time) {
		this.tokenTime = time;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("key_time", time);
		editor.commit();
	}
	
	/**
	 * 获取当前Token时间
	 */
	String getTokenTime() {
		if (tokenTime != null) {
			return tokenTime;
		} else {
			return prefs.getString("key_time", "");
		}
	}
	
	/**
	 * 保存用户名
	 * @param name
	 */
	void saveUserName(String name) {
		this.userName = name;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("key_name", name);
		editor.commit();
	}
	
	/**
	 * 获取用户名
	 * @return
	 */
	String getUserName() {
		if (userName != null) {
			return userName;
		} else {
			return prefs.getString("key_name", "");
		}
	}
	
	/**
	 * 获得当前有效token
	 * @return
	 */
	String getToken() {
		if (token != null) {
			return token;
		} else {
			return prefs.getString("key_token", "");
		}
	}
	
	/**
	 * 清除已保存token
	 */
	void clearToken() {
		// Only the token is removed; type, time and name stay saved. With the field null, getToken
		// reads prefs, finds no key and returns "", so isLogined turns false.
		this.token = null;
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("key_token");
		editor.commit();
	}
	
	/**
	 *  判断用户是否是登录态
	 */
	boolean isLogined() {
		// Any non-empty token counts as logged in, e.g. "abc" gives true and "" gives false; the
		// token is not checked with the server here.
		return !StringUtils2.isEmpty(getToken());
	}
	
	/**
	 * 获取游戏app key
	 * @return
	 */
	String getAppKey() {
		return appKey;
	}
	
	/**
	 * 获取游戏extra app key
	 * @return
	 */
	String getExtraKey() {
		return extraKey;
	}
	
	/**
	 * 获得重定向链接
	 * @return
	 */
	String getRedirectUrl() {
		return redirectUrl;
	}

    String getScheme(){
        return scheme;
    }
}
