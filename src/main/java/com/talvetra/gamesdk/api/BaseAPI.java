/*
 * Base class for the SDK's server calls: doPost and doGet send requests through HttpUtil, turn the
 * response bytes into a string and pass it to parseError, which throws when the JSON carries a
 * positive "ec" code. The token variants first require a login, append appid and token to the URL
 * and add a "ua" parameter. When the server reports an expired or invalid token, the saved token
 * is cleared and a broadcast is sent before the error is rethrown. Static helpers download images
 * or files and convert between second-based timestamps and Date.
 */
package com.talvetra.gamesdk.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端接口基类
 */
public abstract class BaseAPI {

    protected Log4Android log = null;		//日志输出实例
    
    protected static final String HOST = "https://game-api.talvetra.com";
    protected static final String ImageHost = "http://img.talvetra.com";
    /**
     * Subclasses build endpoint URLs from this prefix, e.g. MessageApi appends "/2/message".
     */
    protected static final String GAMEAPIURL = HOST+"/game";
    
    protected BaseAPI() {
        // Each subclass instance gets its own logger, built from the instance itself.
        log = new Log4Android(this);
    }
    
    /**
     * 采用POST方式请求地址, header为default header
     * @param urlString
     * @param parameters
     * @return
     * @throws MDKException
     */
    protected String doPost(String urlString, Map<String, String> parameters) throws MDKException {
        return doPost(urlString, parameters, null, null);
    }
    
        /**
     * 采用POST方式提交, 指定header
     * @param urlString
     * @param parameters
     * @param headers
     * @return
     * @throws MDKException
     */
    protected String doPost(String urlString, Map<String, String> parameters, FormFile[] files , Map<String, String> headers) throws MDKException {
        byte[] responseBytes = null;
        String responseStr = null;
        try {
            log.print("urlString: "+urlString+" "+parameters);
            // Network failures are mapped in catch order: InterruptedIOException (which includes
            // socket timeouts) becomes CLIENT_TIMEOUT, SSLException becomes CLIENT_SSL, an
            // MDKException passes through unchanged, and anything else is wrapped. The specific
            // catches must stay ahead of Exception or they would never be reached.
            responseBytes = HttpUtil.post(urlString, parameters, files, headers);
        } catch (InterruptedIOException e) {
            throw new MDKException(MDKError.CLIENT_TIMEOUT, "网络请求超时", e);
        } catch (SSLException e) {
            log.print("SSLException e is instance of " + e.getClass() + ", message = " + e.getMessage());
            throw new MDKException(MDKError.CLIENT_SSL, "网络认证失败，请确认手机时间正确", e);
        } catch (MDKException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new MDKException(e);
        }
        // Bytes are decoded with the platform default charset.
        responseStr = new String(responseBytes);
        log.print("[urlString] Result : " + responseStr);
        
        //处理服务器错误
        parseError(responseStr);
        return responseStr;
    }
    
    /**
     * 采用POST方式提交
     * @param urlString
     * @param parameters
     * @return
     * @throws MDKException
     */
    protected String doPostWithToken(String urlString, Map<String, String> parameters) throws MDKException {
    	try {
			return doPostWithToken(urlString, parameters, null);
		} catch (MDKException e) {
			log.print("捕获异常===="+e.getErrorCode());
			// Only these two server codes count as a lost login. Other errors are rethrown without
			// touching the session.
			if(e.getErrorCode() == MDKError.SERVER_TOKEN_EXPIRED || e.getErrorCode() == MDKError.SERVER_TOKEN_INVALIDATE){//认定为token失效。
				AuthSession.getInstance().clearToken();
				log.print(AppConfig.getInstance().getPackageName()+"com.talvetra.com.TOKEN"+"   action======"+"baseApi"); 
				// The action is the app package name plus a fixed suffix, e.g. package "a.b" gives
				// "a.b.com.talvetra.com.TOKEN", so only receivers registered for that exact string
				// react.
				Intent it = new Intent(AppConfig.getInstance().getPackageName() + "."
						+ "com.talvetra.com.TOKEN");
				AppConfig.getInstance().getContext().sendBroadcast(it);
			}
			throw e;
		}
    }
    
    /**
     * 采用POST方式提交, 同时附加token信息
     * @param urlString
     * @param parameters
     * @return
     * @throws MDKException
     */
    protected String doPostWithToken(String urlString, Map<String, String> parameters, FormFile[] files) throws MDKException {
    	// Runs before the URL is built, so with no saved token no request is sent and
    	// CLIENT_AUTH_UNKNOWN is thrown.
    	checkAuthToken();
    	urlString = UrlUtil.appendParam(urlString, "appid", AuthSession.getInstance().getAppKey());
    	urlString = UrlUtil.appendParam(urlString, "token", AuthSession.getInstance().getToken());
		String res;
    	if (parameters != null) {
    		// The caller's map is changed in place, and an existing "ua" entry is overwritten.
    		parameters.put("ua", AppConfig.getInstance().getUserAgent());
    		res = doPost(urlString, parameters, files);
    	} else {
    		// A null map is replaced by a new one holding only "ua", so every token request
    		// carries the user agent.
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("ua", AppConfig.getInstance().getUserAgent());
    		res = doPost(urlString, params, files);
    	}
    	return res;
    }
    
    protected String doPost(String urlString, Map<String, String> parameters, FormFile[] files) throws MDKException {
        return doPost(urlString, parameters, files, null);
    }
    
    /**
     * 采用GET方式提交, 没有指定header
     * @param urlString
     * @param parameters
     * @return
     * @throws MDKException
     */
    protected String doGet(String urlString, Map<String, String> parameters) throws MDKException {
    	return doGet(urlString, parameters, null);
    }
    
    /**
     * 采用GET方式提交, 指定header
     * @param urlString
     * @param parameters
     * @return
     * @throws MDKException
     */
    protected String doGet(String urlString, Map<String, String> parameters, Map<String, String> headers) throws MDKException {
        byte[] responseBytes = null;
        String responseStr = null;
        try {
            responseBytes = HttpUtil.get(urlString, parameters, headers);
        } catch (InterruptedIOException e) {
            throw new MDKException(MDKError.CLIENT_TIMEOUT, "网络请求超时");
        } catch (SSLException e) {
            throw new MDKException(MDKError.CLIENT_SSL, "网络认证失败，请确认手机时间正确");
        } catch (Exception e) {
            throw new MDKException(e);
        }
        responseStr = new String(responseBytes);
        log.print("[urlString] Result : " + responseStr);
        //处理服务器错误
        parseError(responseStr);
        return responseStr;
    }

    
    /****************** 以下为帮助方法 *******************/

    /**
     * 检查服务端返回的错误
     * @param str
     * @throws MDKException
     */
    protected void parseError(String str) throws MDKException {
        try {
            JSONObject jso = new JSONObject(str);
            // optInt gives 0 when "ec" is missing or not a number, so only a positive code is an
            // error. For example {"ec":5,"em":"x"} throws MDKException(5, "x"), while {"ec":0}
            // passes. That exception is not a JSONException, so it escapes the catch below.
            if (jso.optInt("ec") > 0) {
                int ec = jso.optInt("ec");
                String em = jso.optString("em");
                throw new MDKException(ec, em);
            }
        } catch (JSONException e) {
            throw new MDKException(MDKError.CLIENT_JSONFORMAT, "服务器数据解析失败", e);
        }
    }

    /**
     * 下载图片资源
     * @param imgUrl
     * @return
     * @throws MDKException
     */
    protected static Bitmap downloadImage(String imgUrl) throws MDKException {
        HttpURLConnection conn = null;
        Bitmap bmp = null;
        
        try {
            // 60000 ms read timeout; how long the connection may take to open is left to HttpUtil.
            final int TIMEOUT = 1 * 60 * 1000;
            
            conn = HttpUtil.openConnection(imgUrl, null, null);
            conn.setReadTimeout(TIMEOUT);
            
            InputStream inStream = conn.getInputStream();
            try {
                // The whole body is buffered in memory before decoding. bmp stays null for an
                // empty body, and also when BitmapFactory cannot decode the bytes.
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len = 0;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                inStream.close();
                
                byte[] profileData = outStream.toByteArray();
                if (profileData != null && profileData.length > 0) {
                    bmp = BitmapFactory.decodeByteArray(profileData, 0, profileData.length);
                }
            } catch (Exception e) {
                throw e;
            }
            
        } catch (final InterruptedIOException e) {
            throw new MDKException(MDKError.CLIENT_TIMEOUT, "网络请求超时", e);
        } catch (final Throwable e) {
            throw new MDKException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        
        return bmp;
    }
    
    /**
     * 下载文件
     * @param fileUrl
     * @param file
     * @throws MDKException
     */
    protected static void downloadFile(String fileUrl, File file) throws MDKException {
        HttpURLConnection conn = null;
        
        try {
            final int TIMEOUT = 1 * 60 * 1000;
            conn = HttpUtil.openConnection(fileUrl, null, null);
            conn.setReadTimeout(TIMEOUT);
            InputStream inStream = conn.getInputStream();
            OutputStream outputStream = null;
            try {
                // FileOutputStream creates the file or truncates an existing one before the bytes
                // are copied in 4096-byte chunks.
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int len = 0;
                while ((len = inStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.close();
                inStream.close();
                
            } catch (Exception e) {
                if (outputStream != null) {
                    outputStream.close();
                }
                throw e;
            }
            
        } catch (final InterruptedIOException e) {
            throw new MDKException(MDKError.CLIENT_TIMEOUT, "网络请求超时", e);
        } catch (final Throwable e) {
            throw new MDKException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
    
    /**
     * 秒级时间戳转为Date
     * @param timestamp
     * @return
     */
    protected static Date toJavaDate(long timestamp) {
        try {
            if (timestamp > 0) {
                // Seconds are turned into milliseconds, e.g. 1500 gives Date(1500000). Zero or
                // negative input returns null.
                return new Date(timestamp * 1000);
            }
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * 转成接口使用的秒级时间戳
     * @param date
     * @return
     */
    protected static long toApiDate(Date date) {
        try {
            if (date != null) {
                // Integer division drops the sub-second part, e.g. 1999 ms gives 1. A null date
                // gives 0.
                return date.getTime() / 1000;
            }
        } catch (Exception e) {
        }
        return 0;
    }
    
    /**
     * JSONArray to normal array
     * @param jsonArray
     * @return
     */
    protected static String[] toJavaArray(JSONArray jsonArray) {
        String[] array = null;
        if (jsonArray != null) {
            array = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString turns each element into text, e.g. the number 7 becomes "7", and a
                // null input array yields an empty array rather than null.
                array[i] = jsonArray.optString(i);
            }
        } else {
            array = new String[] { };
        }
        return array;
    }

    /**
     * 检查token是否合法
     */
    protected void checkAuthToken() throws MDKException {
        if (!AuthSession.getInstance().isLogined()) {
            throw new MDKException(MDKError.CLIENT_AUTH_UNKNOWN, "权限验证失败");
        }
    }
}
