/*
 * Wraps a game SDK for one Activity: the constructor reads appkey and redirect_uri from manifest
 * metadata and registers them on the UI thread, and only then does init record the install and
 * support flags and create three rank slots and three friends slots, each with an empty
 * placeholder. Most public methods cast the context to Activity and post work to the UI thread,
 * either starting an SDK intent or running a background task. Login results arrive through
 * loginListener, which stores the profile in persional and reports to MainActivity.mView. The
 * profile getters return empty defaults while persional is null.
 */
package com.quanenix.momo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.torbenix.dapili.momo.AndroidHelper;
import com.torbenix.dapili.momo.MainActivity;
import com.talvetra.gamesdk.api.GameServer;
import com.talvetra.gamesdk.api.LoginListener;
import com.talvetra.gamesdk.api.MDKLaunch;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.api.MDKRank;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.api.StringUtils2;
import com.talvetra.gamesdk.trade.MDKTrade;
import com.talvetra.gamesdk.util.MDKError;
import com.talvetra.gamesdk.util.MDKUserType;

import java.util.ArrayList;

public class MomoHelper implements GameServer{
    
    public static final int REQUESTCODE_PAY = 272;
    public static final int REQUEST_QUICK = 1110;
    public static final int MSG_GOTODEMO = 100;
    
    public static final int TYPE_RANK_FRIEND = 0;
    public static final int TYPE_RANK_NEARBY = 1;
    public static final int TYPE_RANK_AREA = 2;
    public static final int TYPE_FRIEND = 3;
    
    public static final int TYPE_SHARE_FEED = 0;
    public static final int TYPE_SHARE_GROUP = 1;
    public static final int TYPE_SHARE_FRIEND = 2;
    public static final int TYPE_SHARE_PLAYER = 3;
    
    public MDKPersional persional = null;
    public String severName = "";
    /**
     * Every method that posts to the UI thread casts this to Activity, so a non-Activity context
     * fails with ClassCastException as soon as the constructor calls config.
     */
    private final Context mContext;
    /**
     * Both flags stay false until the Runnable posted by config has run init.
     */
    public boolean installed = false;
    public boolean supportSDK = false;
    
    public MDKRank mdkRank = null;
    /**
     * Holds three slots, matching the rank types 0 to 2, which loadRank hands to GetPlayersTask
     * and returns directly when asked for local data.
     */
    ArrayList<MomoRankData> mRankData = null;
    /**
     * Returned by loadRank while a fetch is only being started, so the caller gets a blank object
     * rather than null.
     */
    MomoRankData emptyRankData = null;
    ArrayList<MomoFriendsData> mFriendsData = null;
    MomoFriendsData emptyFriendsData = null;
    
    public MomoHelper(Context pContext){
        mContext = pContext;
        
        // Both keys are read from the manifest metadata, as the config comment requires.
        String appkey = AndroidHelper.getMetaData("appkey");
        String redirectUri = AndroidHelper.getMetaData("redirect_uri");
        config(appkey, redirectUri);
    }
    
    /**
     * Called right after construction, this can still return false, because init runs later on the
     * UI thread.
     */
    public boolean isSdkPrepared(){
        return installed && supportSDK;
    }

    /**
     * Reached only from the Runnable in config, after registerWithAppinfo, so the SDK queries here
     * see the registered app. A second config call would replace both lists and drop any data
     * loaded into them.
     */
    private void init(){
        supportSDK = MDKMomo.defaultMDKMomo().isSupportGameSDK();
        installed = MDKMomo.defaultMDKMomo().isMomoInstalled();
        
        mdkRank = new MDKRank();
        mRankData = new ArrayList<MomoRankData>();
        // Fixed at three entries, so loadRank and loadFriends accept only the indices 0 to 2 when
        // local is 1.
        for(int i = 0; i < 3; ++i)
            mRankData.add(new MomoRankData());
        emptyRankData = new MomoRankData();
        
        mFriendsData = new ArrayList<MomoFriendsData>();
        for(int i = 0; i < 3; ++i)
            mFriendsData.add(new MomoFriendsData());
        emptyFriendsData = new MomoFriendsData();
    }

    public void severName(String severName){
        Log.w("MOMO", "-----<>>>>> push sever name" + severName);
        this.severName = severName;
    }
    

    /**
     * 注册应用,请在清单文件中配置appkey和redirect_uri
     */
    public void config(final String appKey, final String redirectUrl){
        final Context context = mContext;
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MDKMomo.defaultMDKMomo().registerWithAppinfo(
                        appKey, redirectUrl, "com.wemomo.game.xqqn", context);
                // Runs inside the same Runnable, so init always follows registration.
                init();
            }
        });
    }

    /**
     * 登录
     */
    public void login(){
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the profile on the shared AndroidHelper.sMomo and passes that instance as
                // the GameServer, whose gameServer() supplies severName; isLogined reports 0 until
                // onSuccess stores a new profile.
                AndroidHelper.sMomo.persional = null;
                MDKMomo.defaultMDKMomo().login(AndroidHelper.sMomo, loginListener, (Activity)mContext);
            }
        });
    }
    
    /**
     * 快速登录
     */
    public void quickLogin(){
        // Only clears the shared profile; no SDK call is made here.
        AndroidHelper.sMomo.persional = null;
    }
    
    /**
     * 注销
     */
    public void logout(){
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK session is ended first and the profile cleared afterwards, so isLogined
                // returns 0 once this has run.
                MDKMomo.defaultMDKMomo().logout();
                AndroidHelper.sMomo.persional = null;
            }
        });
    }
    
    public void bindQuickLogin(){
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result comes back through onActivityResult with REQUEST_QUICK.
                try {
                    // If building the intent throws, the view gets onBindQuickLogin(0) in place of
                    // an activity result.
                    Intent intent = new MDKLaunch().getBindActivityIntent(mContext);
                    ((Activity) mContext).startActivityForResult(intent, REQUEST_QUICK);
                } catch (MDKException e) {
                    e.printStackTrace();
                    MainActivity.mView.onBindQuickLogin(0);
                }
            }
        });
    }

    /**
     * 登录回调接口 <br>
     * 该接口将会在登录过程中状态发生变化时回调
     */
    private LoginListener loginListener = new LoginListener() {

        @Override
        public void onSuccess(MDKPersional mpPersional, String login_code) {
            // The profile is stored before the view callback, so getters called from
            // onLoginSuccess already see it.
            persional = mpPersional;
            MainActivity.mView.onLoginSuccess(persional.getUserId(), login_code, "");
        }

        @Override
        public void onCancel() {
            // A cancel is reported with codes 0 and 0 and a fixed message.
            MainActivity.mView.onLoginFail(0, 0, "用户主动取消授权");
        }

        @Override
        public void onFail(Exception e) {
            if (e instanceof MDKException) {
                MDKException el = (MDKException) e;
                // For an expired or invalid token, the code logs out and starts login again with
                // this same listener, passing null as the GameServer, and no failure is reported
                // for that attempt.
                if (el.getErrorCode() == MDKError.SERVER_TOKEN_EXPIRED || el.getErrorCode() == MDKError.SERVER_TOKEN_INVALIDATE) {
                    MDKMomo.defaultMDKMomo().logout();
                    MDKMomo.defaultMDKMomo().login(null, loginListener, (Activity)mContext);
                } else {
                    // Any other SDK error is shown as a toast, and its message is forwarded to the
                    // view.
                    Toast.makeText(mContext, el.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    MainActivity.mView.onLoginFail(0, 0, el.getMessage());
                }
            } else {
                // Exceptions that do not come from the SDK get a fixed message, both in the toast
                // and in the view callback.
                Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                MainActivity.mView.onLoginFail(0, 0, "登录失败");
            }
        }

    };
    
    public LoginListener GetLoginListener(){
        return loginListener;
    }

    /**
     * Returns 1 when a profile has been stored by onSuccess, otherwise 0.
     */
    public int isLogined() {
        if(persional == null)
            return 0;
        return 1;
    }
    /**
     * 用户名
     * @return 用户名
     */
    public byte[] getName(){
        // With no profile this returns an empty array; otherwise the name is encoded with the
        // platform default charset by String.getBytes().
        if(null == persional){
            return new byte[]{};
        }

        return persional.getName().getBytes();
    }
    /**
     * 用户
     * @return 当前城市
     */
    public String getCity() {
        if(null == persional){
            return "";
        }

        return persional.getCity();
    }

    public String getBirthday() {
        if(null == persional){
            return "";
        }

        return persional.getBirthday();
    }

    public int getAge() {
        if(null == persional){
            return 0;
        }

        return persional.getAge();
    }
    
    /**
     * 获取momo的vip等级
     * 
     * @return vip等级，annual、normal、non或unknown
     */
    public String getMomoVipLevel() {
        // The empty string marks a missing profile, which keeps it apart from the "unknown"
        // result.
        if (null == persional) {
            return "";
        }
        String level = "unknown";
        switch (persional.getMomoVipLevel()) {
        case Annual:
            level = "annual";
            break;
        case Normal:
            level = "normal";
            break;
        case Non:
            level = "non";
            break;
        // Any VIP level other than the three named ones maps to "unknown".
        default:
            level = "unknown";
            break;
        }
        return level;
    }
    
    public String getSexType(){
        if (null == persional) {
            return "";
        }
        String sexTypeStr = "unknown";
        switch (persional.getSexType()) {
        case Male:
            sexTypeStr = "male";
            break;
        case Female:
            sexTypeStr = "female";
            break;
        default:
            sexTypeStr = "unknown";
            break;
        }
        
        return sexTypeStr;
    }
    
    /**
     * Asks the SDK directly, not persional, and maps quick login to 1, bound quick login to 2,
     * normal to 3 and anything else to 0.
     */
    public int getUserType(){
        MDKUserType type= MDKMomo.defaultMDKMomo().getUserType();
        int int_type = 0;
        switch (type) {
        case MDKUserTypeQuickLogin:
            int_type = 1;
            break;
        case MDKUserTypeQuickLoginBind:
            int_type = 2;
            break;
        case MDKUserTypeNormal:
            int_type = 3;
            break;
        default:
            int_type = 0;
            break;
        }
        
        return int_type;
    }
    
    /**
     * When local is 1, this returns the cached slot at type at once. Otherwise it posts a
     * GetPlayersTask that is given mFriendsData, and it returns emptyFriendsData without waiting.
     */
    public MomoFriendsData loadFriends(final int type, final int index, final int count, final int local)
    {
        if(local == 1)
            return mFriendsData.get(type);
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The task kind is fixed to TYPE_FRIEND, and the caller's type is passed on
                // separately as the auth type.
                GetPlayersTask getMomoFillTask = new GetPlayersTask(mContext, TYPE_FRIEND, count);
                getMomoFillTask.setFriendsData(mFriendsData);
                getMomoFillTask.setAuthType(type);
                getMomoFillTask.execute();
            }
        });
        
        return emptyFriendsData;
    }
    
    /**
     * Works like loadFriends: local 1 reads mRankData at type, while any other value starts a
     * GetPlayersTask for that rank type and returns emptyRankData at once.
     */
    public MomoRankData loadRank(final int type, final int count, final int local){
        if(local == 1)
            return mRankData.get(type);
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetPlayersTask getMomoRankTask = new GetPlayersTask(mContext, type, count);
                getMomoRankTask.setRankData(mRankData);
                getMomoRankTask.execute();
            }
        });
        
        return emptyRankData;
    }
    
    public void addFriend(final String userid){
        // Ids that StringUtils2.isEmpty rejects are dropped silently, and no task or feedback
        // follows.
        if (!StringUtils2.isEmpty(userid)) {
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ApplyFriendTask getFriendTask = new ApplyFriendTask(mContext,
                            userid, "");
                    getFriendTask.execute();
                }
            });
        }
    }
    
    public void shareToFriend(final String userid, final String text){
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // TYPE_SHARE_FRIEND makes PublishTask call shareToFriend with userid as the
                // target.
                PublishTask task = new PublishTask(mContext, TYPE_SHARE_FRIEND);
                task.setRemoteID(userid);
                task.setContent(text);
                task.execute();
            }
        });
    }
    
    public void shareToFeed(final String text, final String filename){
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PublishTask task = new PublishTask(mContext, TYPE_SHARE_FEED);
                task.setContent(text);
                // setImage keeps the file only if the path exists and is not a directory;
                // otherwise the feed post goes out without an image.
                task.setImage(filename);
                task.execute();
            }
        });
    }
    
    public void feedback(final String content){
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends the content through FeedBackTask, whereas faq below only opens the SDK
                // feedback screen.
                FeedBackTask task = new FeedBackTask(mContext, content);
                task.execute();
            }
        });
    }
    
    public void faq(){
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MDKOperate operate = new MDKOperate();
                Intent it = operate.getFeedbackActivityIntent(mContext);
                mContext.startActivity(it);
            }
        });
    }
    
    public void goMomoBar(){
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast text treats the exception as a client app that is missing or too old.
                try {
                    Intent intent = new MDKLaunch()
                            .getMomobaActivityIntent(mContext);
                    mContext.startActivity(intent);
                } catch (MDKException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,
                            "陌陌客户端版本过低或未安装", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }
    
    public void goMomoGroup(final String groupId){
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new MDKLaunch()
                            .getGroupProfileActivityIntent(groupId, mContext);
                    mContext.startActivity(intent);
                } catch (MDKException e) {
                    Toast.makeText(mContext, e.getMessage(),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }
    
    public void goUserCenter(){
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This call has no try block around it, unlike goMomoBar and goMomoGroup.
                Intent intent = new MDKLaunch().getPersionalCenterActivityIntet(mContext);
                mContext.startActivity(intent);
            }
        });
    }
    
    public void buy(final String id, final String uid){
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The payment result comes back through onActivityResult with REQUESTCODE_PAY.
                Intent intent = new MDKTrade().getPayIntent(id, uid,
                        mContext);
                ((Activity) mContext).startActivityForResult(intent,
                        MomoHelper.REQUESTCODE_PAY);
            }
        });
    }

	/**
	 * The SDK calls this as the GameServer. It reads the shared AndroidHelper.sMomo, so it returns
	 * whatever name was last pushed through severName.
	 */
	@Override
	public String gameServer() {
		Log.w("MOMO", "----->>>> Try to get sever name " + AndroidHelper.sMomo.severName + " lsslsl");
		return AndroidHelper.sMomo.severName;
	}
}
