/*
 * Signs a game in through a companion client app and a game API server, and reports device details
 * and play-time intervals to that server. registerWithAppinfo must run first: it stores the
 * application context, creates the static LoginSession and initialises AuthSession and AppConfig,
 * which almost every other method reads. login either starts an activity for authorization or
 * quick login, or, when a token is already stored, runs a background LoginTask that calls
 * requestLogin. The activity's result comes back through loginWithAuth, which saves the token and
 * starts the same task. The foreground, background and logout paths call submitOnlineDuration on
 * new threads, and it pairs timestamps kept in clock.txt.
 */
package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.exception.MDKSupportException;
import com.talvetra.gamesdk.util.MDKLogoPlaceType;
import com.talvetra.gamesdk.util.MDKError;
import com.talvetra.gamesdk.util.MDKUserType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MDKMomo extends BaseAPI{	


	/**
	 * Request code given to startActivityForResult by login; loginWithAuth ignores any result
	 * whose requestCode differs.
	 */
	public static final int REQUEST_AUHT =  120;

	/**
	 * Created lazily by defaultMDKMomo and then shared by every caller.
	 */
	private static MDKMomo instance = null;
	/**
	 * Created in registerWithAppinfo; requestLogin and logout call it without a null check, so
	 * registration must come first.
	 */
	private static LoginSession sessionManager = null; 
	/**
	 * Application context from registerWithAppinfo, used for device ids, preferences, package
	 * lookups and intents.
	 */
	private Context context = null;
	private Log4Android logger = new Log4Android("MDKMomo");
	/**
	 * Set by login and by requestLogin; loginWithAuth passes it to LoginTask, and requestLogin
	 * prints its gameServer() text in the case 4 log.
	 */
	private GameServer gameServer = null;

	//log
	private String logTag = "MOMOSDK";

	private String logHeader = "\n=================MDKCheckLog==================\n";

	private String logFooter = "\n=============================================";

	/**
	 * Tag printed in each diagnostic block and overwritten just before it: 1 and 9 at
	 * registration, 2 when an intent is built, 4 on login success, 5 on logout, 6 in foreground, 8
	 * in background.
	 */
	private int caseNo = 1;

	static {
		System.loadLibrary("tradelib");
	}

	private MDKMomo(){

	}

	/**
	 * Returns the same object on every call, building it on the first.
	 */
	public static MDKMomo defaultMDKMomo(){

		if (instance == null){
			instance = new MDKMomo();
		}
		return instance;
	}
	
	//the connect activity listener.
	private LoginListener loginListener = null;


	GameServer getGameServer() {
		return gameServer;
	}

	public void login(GameServer gameServer,LoginListener loginListener,Activity activity){
		
		// Both are kept on the instance because loginWithAuth later starts LoginTask with these
		// stored values.
		this.loginListener = loginListener;
		this.gameServer = gameServer;

		// With a stored token, its type picks the path: "quick" reopens the quick-login activity,
		// and any other type goes straight to the verify request with no UI.
		if (AuthSession.getInstance().isLogined()){
			logger.info("已经授权，直接进行登录");
			logger.info("登录===="+ "type"+AuthSession.getInstance().getTokenType());
			//如果授权有过，这块有两种情况:一是一键登录 二是普通登录

			//判断是轻量的授权用户
			if(AuthSession.getInstance().getTokenType().equals("quick")){
				//进行一键登录
				logger.info("进行一键登录调用====");
				Intent it = buildQuickLoginIntent();
				activity.startActivityForResult(it, REQUEST_AUHT);
			}else{
				//普通授权，走verify接口
				logger.info("进行verify接口的调用====");
				new LoginTask(activity, gameServer,loginListener).execute();
			}
		}else{
			//如果授权没有过，这块也要分情况，如果sdk支持游戏联盟，就直接提示授权;否则走一键登录的流程
			logger.info("进行授权====");
			// Without a token, a client that passes isSupportGameSDK gets its authorize screen;
			// otherwise the in-app quick-login activity is used.
			if (defaultMDKMomo().isSupportGameSDK()){
				// buildAuthorizeIntent checks support again and throws MDKSupportException; that
				// and any other exception, such as no activity matching the intent, go to the
				// listener instead of propagating.
				try {
					Intent intent = defaultMDKMomo().buildAuthorizeIntent();
					activity.startActivityForResult(intent, MDKMomo.REQUEST_AUHT);
				} catch (MDKSupportException e) {
					loginListener.onFail(e);
					e.printStackTrace();
				} catch (Exception e){
					loginListener.onFail(e);
					e.printStackTrace();
				}

			}else{
				
				Intent intent = defaultMDKMomo().buildQuickLoginIntent();
				activity.startActivityForResult(intent, MDKMomo.REQUEST_AUHT);
			}
		}	
	}

	/**
	 * 请求API的verify接口进行登录<br>
	 * 接口地址：/game/2/auth/verify
	 * 
	 * @param persional
	 *        	用于填充服务端返回的用户信息
	 * @param gameServer
	 * 			与相应的游戏相关的实参的实例
	 * @return 服务端返回的vtoken
	 * @throws MDKException
	 */
	private String requestLogin(MDKPersional persional,GameServer gameServer) throws MDKException{
		// Fails with CLIENT_AUTH_UNKNOWN when AuthSession reports no login, before any request is
		// built.
		if (!AuthSession.getInstance().isLogined()){
			throw new MDKException(MDKError.CLIENT_AUTH_UNKNOWN,"权限验证失败");
		}

		this.gameServer = gameServer;

		logger.info("login...");
		DeviceIdUtils deviceIdUtils = new DeviceIdUtils(context);
		String model = android.os.Build.MODEL;
		int osversion = android.os.Build.VERSION.SDK_INT;
		// Request body: device uid and kid, device model, SDK level as a decimal string (level 30
		// becomes "30") and the market value.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", deviceIdUtils.getUid());
		map.put("kid", deviceIdUtils.getKid());
		map.put("model", model);
		map.put("rom",osversion+"");
		map.put("market", AppConfig.getInstance().getMarket());
		logger.info("统计信息"+map);
		String resultString = doPostWithToken("https://game-api.example/game/2/auth/verify",map);

		try {
			// The response needs a "data" object holding "notice_content"; a missing key makes
			// getString throw, which ends as CLIENT_JSONFORMAT, while "notice_content2" is
			// optional because has() is checked first.
			JSONObject datajson = new JSONObject(resultString).getJSONObject("data");
			JsonParser.parse(datajson, persional);
			String content = datajson.getString("notice_content");

			if(datajson.has("notice_content2")){
				String content2 =datajson.getString("notice_content2");
				if(!StringUtils2.isEmpty(content2)){
					UserCenterLogoManager.getInstance(context).saveNotice(content2);
				}
			}

			logger.info(content+"   content====");
			// A non-empty notice is shown together with the user name; otherwise only the name is
			// shown.
			if(!StringUtils2.isEmpty(content)){
				UserCenterLogoManager.getInstance(context).showNotice(content,persional.getName());
			}else{
				UserCenterLogoManager.getInstance(context).showNotice(persional.getName());
			}

			// Persisted user id is what getCurrentUserId returns; appBecomeActive and
			// submitOnlineDuration treat a non-empty value as a logged-in user.
			saveUserId(persional.getUserId());
			// optString yields an empty string when "vtoken" is absent, so such a response still
			// counts as a successful login.
			String loginCode = datajson.optString("vtoken");
			this.currentUser = persional;
			logger.info("login : login code = " + loginCode);
			caseNo = 4;

			if (this.gameServer != null){
				Log.i(logTag,logHeader + "CaseNo:" + caseNo+ 
						"\nDescription:" + this.gameServer.gameServer() +logFooter);	
			}else{
				Log.i(logTag,logHeader + "CaseNo:" + caseNo+ 
						"\nDescription:" + logFooter);	
			}
			
			// The session is told only after parsing, the notice and the user id have all
			// succeeded.
			MDKMomo.sessionManager.onLoginSuccess();	
			return loginCode;
		} catch (JSONException e) {
			throw new MDKException(MDKError.CLIENT_JSONFORMAT, "服务器数据解析失败", e);
		}
	}

	MDKPersional currentUser = null;
	/**
	 * Wraps requestLogin for BaseAsyncTask: loginInBackground fills a fresh MDKPersional and
	 * returns the vtoken, onPostExecute passes both to the listener, and onError turns failures
	 * into listener calls.
	 */
	private class LoginTask extends BaseAsyncTask{

		public LoginTask(Context context,GameServer gameServer,LoginListener loginListener){
			super(context);
			this.gameServer = gameServer;
			this.listener = loginListener;
		}

		MDKPersional persional = null;
		String loginCode = null;
		GameServer gameServer =null;
		LoginListener listener = null;
		protected void notifySuccess(String loginCode) {
			listener.onSuccess(this.persional,loginCode);
		}

		@Override
		protected void onPreExecute() {}

		@Override
		protected String loginInBackground(Object... params) throws MDKException {
			persional = new MDKPersional();
			logger.info("异步任务进行登录");
			this.loginCode = requestLogin(persional,this.gameServer);
			return this.loginCode;
		}


		@Override
		protected void onError(Exception e) {
			if (e instanceof MDKException){
				MDKException el = (MDKException) e;
				// An expired or invalid token is dropped from AuthSession before the failure is
				// reported.
				if (el.getErrorCode() == MDKError.SERVER_TOKEN_EXPIRED || el.getErrorCode() == MDKError.SERVER_TOKEN_INVALIDATE){	
					AuthSession.getInstance().clearToken();
				}
				listener.onFail(el);
			}else{
				e.printStackTrace();
				// Other exceptions are wrapped so that the listener always receives an
				// MDKException.
				listener.onFail(new MDKException(e));
			}
		}

		@Override
		protected void onCancelled() {}

		@Override
		protected void onPostExecute(Object loginCode) {
			notifySuccess((String) loginCode);
		}

	}

	/**
	 * Handles the result of the activity started by login; only a result with requestCode
	 * REQUEST_AUHT is handled.
	 */
	public void loginWithAuth(int requestCode, int resultCode, Intent data, LoginListener loginListener,Context context) {
		if (requestCode == REQUEST_AUHT){
			if (resultCode == Activity.RESULT_OK) {
				logger.info("授权成功后，进行登录=====");
				//请求登录
				String token = data.getStringExtra("token");	
				
				// The type is read before saving, so a previous "quick" token type is kept and
				// every other type is stored as "commom".
				if(AuthSession.getInstance().getTokenType().equals("quick")){ //如果是轻量登录,要保存type
					AuthSession.getInstance().saveToken(token,"quick");
				}else{
					AuthSession.getInstance().saveToken(token,"commom");
				}

				// Uses the listener and gameServer stored by login; the loginListener parameter
				// only receives onCancel or onFail.
				new LoginTask(context, gameServer,this.loginListener).execute();
			}else if (resultCode == Activity.RESULT_CANCELED){
				loginListener.onCancel();
			}else{
				// Any result code other than OK or CANCELED reports failure with a null exception.
				loginListener.onFail(null);
			}
		}
	}

	public void logout(){

		// App key and token are read before the token may be cleared below, because the background
		// thread still sends them.
		final String appid = AuthSession.getInstance().getAppKey();	
		final String token = AuthSession.getInstance().getToken(); 	
		UserCenterLogoManager.getInstance(context).clear();
		// Network calls leave the calling thread; if unauthorize throws, submitOnlineDuration is
		// skipped for this logout.
		new Thread(new Runnable() {		
			@Override
			public void run() {
				try {
					unauthorize(appid,token);

					submitOnlineDuration();
				} catch (MDKException e) {
					logger.error(e);
				}
			}
		}).start();		
		sessionManager.onLogout();	
		
		// Quick-login users keep their token across logout; all other users have it cleared.
		if(AuthSession.getInstance().getUserType() != MDKUserType.MDKUserTypeQuickLogin){
			AuthSession.getInstance().clearToken();	
		}
		
		caseNo = 5;
		Log.i(logTag,logHeader + "CaseNo:" + caseNo+ 
				"\nDescription:" + logFooter);	

	}

	private void unauthorize(String appid,String token) throws MDKException{	
		Map<String, String> mapData = new HashMap<String, String>();		
		mapData.put("token", token);
		mapData.put("appid", appid);
		doPost("https://game-api.example/game/2/auth/unauth", mapData);
	}	

	/**
	 * Must be called before other methods: it sets the context, clears the cache, creates the
	 * session manager and installs CrashHandler.
	 */
	public void registerWithAppinfo(String appkey, String redirectUrl,String Scheme, Context appContext) {
		AuthSession.getInstance().init(appkey, redirectUrl, Scheme,appContext);
		AppConfig.getInstance().init(appContext);

		CacheManager.getInstance().clearCache();
		this.context = appContext;
		sessionManager = LoginSession.create(this.context);

		//init the error catcher.
		CrashHandler exCatcher = CrashHandler.getInstance();
		exCatcher.init(appContext);

		caseNo = 1;

		Log.i(logTag,logHeader + "CaseNo:" + caseNo+ 
				"\nDescription:" + 
				appkey +"," + 
				redirectUrl +"," + 
				AuthSession.getInstance().getScheme() +"," + 
				AppConfig.getInstance().getMarket() + "," +
				AppConfig.getInstance().getChannel() + "," + 
				defaultMDKMomo().getSDKVersionName() + 
				logFooter);	

		// Second block logs the SDK version on its own under case 9.
		caseNo = 9;
		Log.i(logTag,logHeader + "CaseNo:" + caseNo+ 
				"\nDescription: SDK版本号为:" + 
				defaultMDKMomo().getSDKVersionName() + 
				logFooter);	
	}

	public String getAppid(){
		return AuthSession.getInstance().getAppKey();
	}

	public String getRedirectUrl(){
		return AuthSession.getInstance().getRedirectUrl();
	}

	public String getScheme(){
		return AuthSession.getInstance().getScheme();
	}


	/**
	 * 构造调起客户端授权页面的Intent
	 * 
	 * @return 授权用的Intent
	 * @throws MDKSupportException 客户端不支持游戏SDK时抛出
	 */
	private Intent buildAuthorizeIntent() throws MDKSupportException{
		// Guard repeated here so a direct caller cannot build an intent for an unsupported client.
		if (!isSupportGameSDK()){
			throw new MDKSupportException();
		}

		// Explicit action aimed at the client package; the extras carry this app's package name,
		// app key, extra key and redirect URL.
		Intent intent = new Intent("com.talvetra.momo.action.AUTHORIZE");
		intent.setPackage("com.talvetra.momo");
		intent.putExtra("packagename", context.getPackageName());
		intent.putExtra("appid", AuthSession.getInstance().getAppKey());
		intent.putExtra("appsecret",AuthSession.getInstance().getExtraKey());
		intent.putExtra("redirecturl",AuthSession.getInstance().getRedirectUrl());
		caseNo = 2;
		Log.i(logTag,logHeader + "CaseNo:" + caseNo+ 
				"\nDescription:授权" + 
				logFooter);

		return intent;
	}

	Intent  buildQuickLoginIntent(){

		// Opens MDKQuickWebLoginActivity through an explicit class, with the same extras as the
		// authorize intent.
		Intent  intent = new Intent();
		intent.setClass(context, MDKQuickWebLoginActivity.class);
		intent.setPackage("com.talvetra.momo");
		intent.putExtra("packagename", context.getPackageName());
		intent.putExtra("appid", AuthSession.getInstance().getAppKey());
		intent.putExtra("appsecret",AuthSession.getInstance().getExtraKey());
		intent.putExtra("redirecturl",AuthSession.getInstance().getRedirectUrl());
		caseNo = 2;

		Log.i(logTag,logHeader + "CaseNo:" + caseNo+ 
				"\nDescription:授权" + 
				logFooter);

		return intent;
	}

	/**
	 * Exchanges a code for a token; type 11 stores it as "quick" plus the time in whole seconds
	 * (5123 ms saves "5"), and any other type stores it as "commom".
	 */
	String requestAccessToken(String reflushcode,String sign,int type) throws MDKException{
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", reflushcode);
		map.put("redirect_uri", AuthSession.getInstance().getRedirectUrl());
		map.put("appid", AuthSession.getInstance().getAppKey());
		map.put("app_secret", AuthSession.getInstance().getExtraKey());
		map.put("sign",sign);
		String resultString = doPost("https://game-api.example/game/2/auth/access_token",map);	


		try {
			// The token must sit under data.token; a missing key becomes CLIENT_JSONFORMAT.
			JSONObject data = new JSONObject(resultString).getJSONObject("data");
			String token = data.getString("token");
			if(type == 11){ //轻量登录的返回token
				
				AuthSession.getInstance().saveToken(token,"quick");
				//save the request quick login  time
				AuthSession.getInstance().saveTokenTime(System.currentTimeMillis()/1000 + "");				
			}else{
				AuthSession.getInstance().saveToken(token,"commom");
			}

			return token;
		} catch (JSONException e) {

			throw new MDKException(MDKError.CLIENT_JSONFORMAT, "服务器数据解析失败", e);
		}			
	}


	private void resetSessionState(){
		// Called from appBecomeActive on the calling thread, not on the reporting thread.
		CacheManager.getInstance().flushCache();
	}


	public boolean isAuthorized(){	
		boolean isAuthed = AuthSession.getInstance().isLogined();	
		logger.info("SDK authorized = "+ isAuthed);
		return isAuthed;
	}

	public String getToken(){
		return AuthSession.getInstance().getToken();
	}


	/**
	 * commit() writes synchronously, so getCurrentUserId sees the id as soon as this returns.
	 */
	private void saveUserId(String userid){
		SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);  
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("key_userid", userid);
		edit.commit();
	}

	public String getCurrentUserId(){
		SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);  
		// An empty string means no user id has been saved yet.
		return preferences.getString("key_userid", "");
	}

	public String getSDKVersionName(){
		return "4.0.2";
	}

	int getSdkVersionCode(){
		// reportGameLaunch sends the literal "204" instead of calling this, so both must change
		// together.
		return 204;
	}

	public boolean isMomoInstalled() {
		boolean installed = false;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which gives
			// false.
			context.getPackageManager().getPackageInfo("com.talvetra.momo", 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public String getMomoAPKDownloadUrl() {
		return "https://download.example/download/client.apk";
	}

	public boolean isSupportGameSDK(){
		// True only when AppConfig's supported version is at least 77.
		return AppConfig.getInstance().getSupportVersion() >= 77;
	}

	/**
	 * Called only from appBecomeActive, and only when a user id is saved.
	 */
	private void reportGameLaunch() throws MDKException{

		final String model = android.os.Build.MODEL;
		final int osversion = android.os.Build.VERSION.SDK_INT;
		final DeviceIdUtils deviceIdUtils = new DeviceIdUtils(context);

		Map<String, String> map = new HashMap<String, String>();
		// The token is sent in the body as well as through doPostWithToken.
		map.put("token", AuthSession.getInstance().getToken());
		map.put("appid", MDKMomo.defaultMDKMomo().getAppid());
		map.put("uid", deviceIdUtils.getUid());
		map.put("kid", deviceIdUtils.getKid());
		map.put("model", model);
		map.put("rom",osversion+"");
		map.put("market", AppConfig.getInstance().getMarket());
		map.put("game_version", AppConfig.getInstance().getGameVersion()+"");
		map.put("sdk_version", "204");

		doPostWithToken("https://game-api.example/game/2/log", map);
	}

	public void appBecomeActive() {
		// A failed launch report is swallowed, so submitOnlineDuration still runs after it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(!StringUtils2.isEmpty(MDKMomo.defaultMDKMomo().getCurrentUserId())){
						try {
							reportGameLaunch(); //如果已经登陆了，走正常上报流程
						} catch (MDKException e) {
							e.getErrorCode();
						}
					}
					//提交在线时长
					submitOnlineDuration();
					
				} catch (MDKException e) {
					e.getErrorCode();
				}
			}
		}).start();
		// The cache flush and the log run right away without waiting for the thread.
		resetSessionState();	

		caseNo = 6;

		Log.i(logTag,logHeader + "CaseNo:" + caseNo+ 
				"\nDescription:游戏进入前台" + 
				logFooter);


	}

	public void appBecomeBackgroud() {
		// Only the duration is submitted here; no launch report is sent when the app goes to the
		// background.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					submitOnlineDuration();

				} catch (MDKException e) {
					e.getErrorCode();
				}
			}
		}).start();	

		caseNo = 8;

		Log.i(logTag,logHeader + "CaseNo:" + caseNo+ 
				"\nDescription:游戏退到后台" + 
				logFooter);	
	} 



	//-----------------------onlineDuration--------------------------------

	private void submitOnlineDuration() throws MDKException{

		// With no saved user id, submission is skipped but the stamp at the end is still appended.
		File file = new File(FileUtils.getDir(), "clock.txt");
		String strTime = "";
		
		if(!defaultMDKMomo().getCurrentUserId().equals("")){
			try {
				strTime = readFileText(file);
				if (strTime == null) strTime = "";
				logger.warn("strTime======"+strTime);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// clock.txt holds space-separated stamps written as seconds, a dot, then milliseconds.
			// An even count means every start stamp has its end stamp. A missing or empty file
			// splits to one empty token, so its odd length skips submission.
			String[] time = strTime.trim().split(" ");

			if(time.length % 2 == 0 ){

				if(!strTime.equals("")){
					final DeviceIdUtils deviceIdUtils = new DeviceIdUtils(context);
					String model = android.os.Build.MODEL;
					int osversion = android.os.Build.VERSION.SDK_INT;
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", deviceIdUtils.getUid());
					map.put("kid", deviceIdUtils.getKid());
					map.put("model", model);
					map.put("rom",osversion+"");
					map.put("market", AppConfig.getInstance().getMarket());
					map.put("game_version", AppConfig.getInstance().getGameVersion()+"");
					map.put("sdk_version", defaultMDKMomo().getSdkVersionCode()+"");

					String timeStr = "";
					// Stamps are joined in pairs: "10.5 20.7 30.1 40.2" becomes
					// "10.5,20.7|30.1,40.2", with a comma inside each pair, a bar between pairs
					// and nothing after the last stamp.
					for(int i = 0; i < time.length; i++){

						if(i != time.length - 1 ){
							if(i % 2 == 0){
								timeStr+= time[i]+",";
							}else{
								timeStr+= time[i]+"|";
							}

						}else{        //最后一个
							timeStr = timeStr + time[i];
						}							
					}							
					map.put("time", timeStr);
					logger.info(map);

					JSONObject json;
					try {
						String result = doPostWithToken("https://game-api.example/game/2/log/duration_online", map);

						json = new JSONObject(result);
						// Success is judged only by the "ec" field; a missing field throws
						// JSONException, which is caught and leaves the file in place.
						if(json.getInt("ec")==0){

							logger.warn("提交时间成功"+strTime);
							// The file is deleted only when the server answers ec 0. On any other
							// answer, or none, the same intervals are sent again on the next call.
							file.delete();					
						}

					} catch (JSONException | MDKException e) {
						e.printStackTrace();
					}
				}else{
					logger.warn("文件不存在或者文件内容为空");
				}	
			}
		}

			// The new stamp is appended after any submission, so after a delete the file starts
			// again with one open stamp; t = 12345 ms writes "12.345 ".
			File tfile = new File(FileUtils.getDir(), "clock.txt");
			long t = System.currentTimeMillis();
			logger.debug(t/1000+"."+t%1000+"======"+(t));

			Log4Android.appendToFile(tfile,t/1000+"."+t%1000+" ");
	}

	//写入出现异常时的时间
	void recordCrashTime() throws MDKException{

		// When the stamp count is odd, one more stamp is added to close the open interval, so the
		// next submission sees complete pairs.
		logger.warn("crash time 开始");
		File file = new File(FileUtils.getDir(), "clock.txt");
		String strTime = "";
		try {
			strTime = readFileText(file);
			logger.warn("strTime===   ==="+strTime);
		} catch (IOException e1) {
			e1.printStackTrace();
			logger.warn("strTime=== ===-----"+strTime);
		}
		String[] time = strTime.trim().split(" ");
		if(time.length % 2 == 1 ){
			long t = System.currentTimeMillis();
			logger.debug(t/1000+"."+t%1000+"======"+(t)+"  出现异常后写入time");
			Log4Android.appendToFile(file,t/1000+"."+t%1000+" ");
		}

	}


	private String readFileText(File file) throws IOException{

		String res= "";

		// A missing file gives null, while a read failure gives an empty string.
		if (!file.exists()) 
			return null;

		try {
			FileInputStream fin = new FileInputStream(file);		
			// The whole file is read in one read() into a buffer sized by available().
			int length = fin.available();		
			byte [] buffer = new byte[length];		
			fin.read(buffer);		
			res = EncodingUtils.getString(buffer, "UTF-8");	
			fin.close();

		} catch (Exception e) {
			e.printStackTrace();
			res = "";
		}

		return res;
	}

	public void startPushService(){

		// Starts PushService only when no running service already has that class name.
		if(!isServiceRunning(AppConfig.getInstance().getAppContext(),"com.talvetra.gamesdk.api.PushService")){

			Intent updateIntent= new Intent(AppConfig.getInstance().getAppContext(), PushService.class);
			AppConfig.getInstance().getAppContext().startService(updateIntent);
		}
	}
	
	public MDKUserType getUserType(){
		return AuthSession.getInstance().getUserType();
	}


	private boolean isServiceRunning(Context context,String className){
		// Integer.MAX_VALUE asks for every running service; an empty list gives false without
		// logging.
		List<ActivityManager.RunningServiceInfo> serviceList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE); 
		boolean isRunning = false;
		if(serviceList.size()>0){
			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceList.get(i).service.getClassName().equals(className)) {
					isRunning = true;
					break;
				}
			}
			logger.info("service is running?=="+isRunning);
			return isRunning;
		}
		return false;		
	}


	/**
	 * 展示头像和通知
	 * @param mActivity
	 */
	public void showUserCenterLogo(Activity mActivity,MDKLogoPlaceType type){
		// UserCenterLogoManager is looked up with the activity here, while requestLogin uses the
		// stored application context.
		UserCenterLogoManager.getInstance(mActivity).showLogo(mActivity,type);
	}
	/**
	 * 移除头像
	 * @param mActivity
	 */
	public void hideUserCenterLogo(Activity mActivity){
		UserCenterLogoManager.getInstance(mActivity).hideLogo(mActivity);
	}

}
