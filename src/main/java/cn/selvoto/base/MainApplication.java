/*
 * Holds process-wide state for the app and starts its libraries once, in the main process only.
 * onCreate first checks the process name through isRemote and getAppName, and returns early in any
 * other process. Otherwise it fills the static instance, context and handler fields, sets up HTTP,
 * video, image and chat libraries, and registers an activity logger. Login data (user id, name,
 * token, login type) is cached in fields and backed by PreferenceUtil: getters reload a field from
 * preferences when it is empty, and setters write preferences before the field. logOut and
 * clearUserName reset that state.
 */
package cn.selvoto.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.selvoto.R;
import cn.selvoto.activity.SplashActivity;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.ImageInfo;
import cn.selvoto.bean.LocationBean;
import cn.selvoto.bean.MediaBean;
import cn.selvoto.bean.MomentTaskBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DBUtil;
import cn.selvoto.utils.EasemobUtil;
import cn.selvoto.utils.FolderUtil;
import cn.selvoto.utils.FrescoConfig;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.NetUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.QupaiSDKUtil;
import cn.selvoto.utils.TuSDKUtil;
import cn.selvoto.utils.XUtils;
import cn.selvoto.utils.YZBUtils;

import com.antfortune.freeline.FreelineCore;
import com.easemob.base.EasemobHXSDKHelper;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.db.sqlite.Selector;
import com.sina.sinavideo.sdk.utils.VDApplication;
import com.sina.sinavideo.sdk.utils.VDResolutionManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import tv.garvoza.base.network.BaseDateRequest;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.base.util.UserDefaults;
import tv.garvoza.play.util.Config;

/**
 * Application object reached through getInstance(); it also declares an uncaught-exception handler
 * method, but registering it as a handler is left to callers.
 */
public class MainApplication extends MultiDexApplication implements Thread.UncaughtExceptionHandler {
    /**
     * Used as a prefix: getAppStartCount adds the version code to it, so each app version keeps
     * its own start counter.
     */
    private static final String APP_START_COUNT = "app_start_count\u0192";
    private static final String TOKEN = "token";
    private static final String USERNAME = "username";
    private static final String USER_ID = "user_id";
    private static final String LOGIN_TYPE = "login_type";
    private static final String PUSH_NEW_FANS_CLOSE = "push_new_fans_close";
    private static final String PUSH_COMMENT_CLOSE = "push_comment_close";
    private static final String PUSH_VIBRATE_CLOSE = "push_vibrate_close";
    private static final String PUSH_SYSTEM_CLOSE = "push_system_close";
    private static final String PUSH_SOUND_CLOSE = "push_sound_close";
    private static final String PUSH_GOOD_CLOSE = "push_good_close";

    /**
     * Public and also read by getDanceType, which overwrites it from preferences on every call.
     */
    public String danceType = "";
    private UserBean userBean;
    /**
     * Filled in onCreate with texts for the response codes 0, 1, 401, 403, 404 and 500; any other
     * code has no entry.
     */
    private Map<Integer, String> httpCodesMsg = new HashMap<>();
    /**
     * Filled in onCreate for the keys 0 and 1 only.
     */
    private Map<Integer, String> sexShowMsg = new HashMap<>();
    /**
     * The getter returns this same list, so callers share and change one selection.
     */
    private List<MediaBean> selectList = new ArrayList<>();
    static {
        //加载xiaoka支持so库
        System.loadLibrary("garvoza");
    }

    public boolean isMove = false;
    /**
     * isAdminVersion is a compile-time constant, so this reads true even though the constant is
     * declared further down.
     */
    public boolean isAdmin = isAdminVersion;
    /**
     * Each push switch below reads or writes its preference directly on every call, with no cached
     * field.
     */
    public boolean isPushSoundClose() {
        return PreferenceUtil.getInstance(this).getBoolean(PUSH_SOUND_CLOSE);
    }

    public void setPushSoundClose(boolean pushSoundClose) {
        PreferenceUtil.getInstance(this).setBoolean(PUSH_SOUND_CLOSE, pushSoundClose);
    }

    public boolean isPushVibrateClose() {
        return PreferenceUtil.getInstance(this).getBoolean(PUSH_VIBRATE_CLOSE);
    }

    public void setPushVibrateClose(boolean pushVibrateClose) {
        PreferenceUtil.getInstance(this).setBoolean(PUSH_VIBRATE_CLOSE, pushVibrateClose);
    }

    public boolean isPushSystemClose() {
        return PreferenceUtil.getInstance(this).getBoolean(PUSH_SYSTEM_CLOSE);
    }

    public void setPushSystemClose(boolean pushSystemClose) {
        PreferenceUtil.getInstance(this).setBoolean(PUSH_SYSTEM_CLOSE, pushSystemClose);
    }

    public boolean isPushCommentClose() {
        return PreferenceUtil.getInstance(this).getBoolean(PUSH_COMMENT_CLOSE);
    }

    public void setPushCommentClose(boolean pushCommentClose) {
        PreferenceUtil.getInstance(this).setBoolean(PUSH_COMMENT_CLOSE, pushCommentClose);
    }

    public boolean isPushNewFansClose() {
        return PreferenceUtil.getInstance(this).getBoolean(PUSH_NEW_FANS_CLOSE);
    }

    public void setPushNewFansClose(boolean pushNewFansClose) {
        PreferenceUtil.getInstance(this).setBoolean(PUSH_NEW_FANS_CLOSE, pushNewFansClose);
    }

    public boolean isPushGoodClose() {
        return PreferenceUtil.getInstance(this).getBoolean(PUSH_GOOD_CLOSE);
    }

    public void setPushGoodClose(boolean pushGoodClose) {
        PreferenceUtil.getInstance(this).setBoolean(PUSH_GOOD_CLOSE, pushGoodClose);
    }

    public String getDanceType() {
        // Reloads the stored value each time, so a value given to setDanceType is replaced here;
        // mCtx is only set in onCreate of the main process.
        danceType = PreferenceUtil.getInstance(mCtx ).getString("danceSelect");
        return danceType;
    }

    public boolean getQuanXuan() {
        return PreferenceUtil.getInstance(mCtx ).getBoolean("quanxuan");
    }

    public void setDanceType(String danceType) {
        this.danceType = danceType;
    }

    public UserBean getUserBean() {
        // Loads from the database only while the cache is empty; a null result from the lookup
        // leaves it empty, so the next call queries again.
        if (null == userBean) {
            // The row is matched on the id from getUsId, so a user id must be stored before this
            // lookup can find anyone.
            userBean = DBUtil.getInstance().getDataFromDb(UserBean.class, Selector.from(UserBean.class)
                    .where( "id", "=", getUsId()));
        }

        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public Map<Integer, String> getHttpCodesMsg() {
        return this.httpCodesMsg;
    }

    public Map<Integer, String> getSexShowMsg() {
        return this.sexShowMsg;
    }

    public List<MediaBean> getSelectList() {
        return selectList;
    }
    /**
     * Default of 60 * 1000 = 60000, counted in milliseconds if used as a delay.
     */
    private
    int timeCount = 60 * 1000;

    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }

    private static MainApplication instance ;
    private String userName;
    private int userId;
    private String token;
    public static final boolean isAdminVersion = true;

    public static int getWindowWidth() {
        // Static and relies on mWManager, which onCreate sets only in the main process.
        return mWManager.getDefaultDisplay().getWidth();
    }

    public static int getWindowHeight() {
        return mWManager.getDefaultDisplay().getHeight();
    }

    public int getTimeCount() {
        return timeCount;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public int getUsId() {
        // Zero means not yet loaded, so the stored id is read lazily and then kept.
        if (userId == 0) {
            userId = PreferenceUtil.getInstance(this).getInt(USER_ID);
        }
        return userId;
    }

    public void setUserId(int userId) {
        // Zero is ignored, and the field only changes after the preference write reports success,
        // so the cache never runs ahead of storage.
        if (userId != 0 && PreferenceUtil.getInstance(this).setInt(USER_ID, userId)) {
            this.userId = userId;
        }
    }

    public void setUserName(String userName) {
        // A null name is ignored; clearUserName is the way to remove it.
        if (userName != null && PreferenceUtil.getInstance(this).setString(USERNAME, userName)) {
            this.userName = userName;
        }
    }

    public String getUserName() {
        if (userName == null) {
            userName = PreferenceUtil.getInstance(this).getString(USERNAME);
        }
        return userName;
    }

    public void setToken(String token) {
        // Null is refused here; logOut is what writes a null token.
        if (token != null && PreferenceUtil.getInstance(this).setString(TOKEN, token)) {
            this.token = token;
        }
    }

    public String getToken() {
        if (token == null) {
            token = PreferenceUtil.getInstance(this).getString(TOKEN);
        }
        return token;
    }

    private String loginType;
    public void setLoginType(String loginType) {
        if (loginType != null && PreferenceUtil.getInstance(this).setString(LOGIN_TYPE, loginType)) {
            this.loginType = loginType;
        }
    }

    public String getLoginType() {
        if (loginType == null) {
            loginType = PreferenceUtil.getInstance(this).getString(LOGIN_TYPE);
        }
        return loginType;
    }

    private String clientId;
    public String getClientId() {
        // Asks the push SDK only until it returns a non-null id, then keeps that id.
        if (clientId == null) {
            clientId = PushManager.getInstance().getClientid(getApplicationContext());
        }
        return clientId;
    }

    private int appStartCount;

    public int getAppStartCount(int versionCode) {
        // Reads, increments and stores the counter for this version and returns the new value; if
        // 2 is stored, the call stores and returns 3.
        appStartCount = PreferenceUtil.getInstance(this).getInt(APP_START_COUNT + versionCode);
        PreferenceUtil.getInstance(this).setInt(APP_START_COUNT + versionCode, ++appStartCount);
        return appStartCount;
    }

    private static Context mCtx;
    private static WindowManager mWManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Background processes of the same app also create this object; returning here keeps every
        // static field unset and every library uninitialized in them.
        if (isRemote()) {
            return;
        }

        // The static fields are filled before the libraries start, so any of them calling
        // getInstance() during init gets this object.
        context = this;
        instance = this;
        XUtils.init(this);
        FolderUtil.init();
        FreelineCore.init(this);
        EasemobUtil.getInstance().init(this);
        Config.showFollowButton = true;
        // Shared HTTP client with connect and read timeouts of 10000 ms, that is 10 seconds each.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        httpCodesMsg.put(0, this.getResources().getString(R.string.code_msg_0));
        httpCodesMsg.put(1, this.getResources().getString(R.string.code_msg_1));
        httpCodesMsg.put(401, this.getResources().getString(R.string.code_msg_401));
        httpCodesMsg.put(403, this.getResources().getString(R.string.code_msg_403));
        httpCodesMsg.put(404, this.getResources().getString(R.string.code_msg_404));
        httpCodesMsg.put(500, this.getResources().getString(R.string.code_msg_500));
        sexShowMsg.put(0, this.getResources().getString(R.string.sex_msg_nan));
        sexShowMsg.put(1, this.getResources().getString(R.string.sex_msg_nv));
        //初始化视频模块
        VDApplication.getInstance().initPlayer(this);
        //初始化屏幕分辨率参数
        VDResolutionManager.getInstance(this).init(1);
        // Created on the main thread in onCreate, so the handler posts to the main looper.
        handler = new Handler();
        mCtx = this;
        mWManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Runs after mCtx and mWManager are set, so code started here can already use getContext
        // and the window size methods.
        initApplication();

        initCallback();
    }

    private void initCallback() {
        // Logs the class name of each activity as it is created; the other callbacks do nothing.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.e("Application", "Activity:   " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public void initApplication() {
        QupaiSDKUtil.getInstance().initAuth(this);
        TuSDKUtil.getInstance().init(this);
        // Sets the scheme that network requests are built with to HTTPS before the HTTP helper
        // starts on the next lines.
        BaseDateRequest.BASE_PROTOCOL = "https://";
        YZBUtils.getInstance().init(this);
        UserDefaults.init(getApplicationContext());
        BaseHttp.init(this);
        initFresco(getApplicationContext());
    }

    protected void initFresco(Context context) {
        FrescoConfig c = new FrescoConfig();
        c.initFrescoConfig(context);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public boolean isRemote() {
        // Finds this process's name by its pid and compares it with the package name; a process
        // named "pkg:push" against package "pkg" counts as remote.
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);

        // A process that cannot be found in the running list is also treated as remote, so
        // onCreate skips setup in that case too.
        if (processAppName == null || !getPackageName().equals(processAppName)) {
            return true;
        }

        return false;
    }

    protected String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Walks the running processes and returns the first name whose pid matches, or null if
        // none does.
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    private static Context context;

    public boolean isNetworkConnected() {
        return NetUtil.isConnected(getApplicationContext());
    }

    public boolean isLogined() {
        // Logged in only when a non-zero user id and a non-empty token are both present.
        return getUsId() == 0 || TextUtils.isEmpty(getToken()) ? false : true;
    }

    public void logOut() {
        // Removes stored accounts for the three share platforms, then empties five local tables
        // before resetting the cached login.
        Platform sharePlatform = ShareSDK.getPlatform(this, QQ.NAME);
        sharePlatform.getDb().removeAccount();
        sharePlatform = ShareSDK.getPlatform(this, Wechat.NAME);
        sharePlatform.getDb().removeAccount();
        sharePlatform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        sharePlatform.getDb().removeAccount();
        DBUtil.getInstance().clearData(UserBean.class);
        DBUtil.getInstance().clearData(FileBean.class);
        DBUtil.getInstance().clearData(ImageInfo.class);
        DBUtil.getInstance().clearData(VideoInfo.class);
        DBUtil.getInstance().clearData(LocationBean.class);
        // Only the user id and token are reset; the user name and login type stay stored until
        // cleared separately.
        PreferenceUtil.getInstance(instance).setInt(USER_ID, 0);
        PreferenceUtil.getInstance(instance).setString(TOKEN, null);
        userBean = null;
        token = null;
        userId = 0;
        EasemobHXSDKHelper.getInstance().logout(true,null);
    }

    public void clearUserName() {
        // Writes null to storage directly, because setUserName ignores null.
        PreferenceUtil.getInstance(instance).setString(USERNAME, null);
        userName = null;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        System.exit(0);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity(intent);
    }

    private static Handler handler;

    /**
     * Null until onCreate has run in the main process.
     */
    public static Handler getMainHandler() {
        return handler;
    }

    public static Context getContext(){
        return mCtx;
    }
    private static MomentTaskBean momentTaskBean = null;
    /**
     * A single static slot; a new call replaces the earlier task and the object is kept as passed.
     */
    public static void setPublishMomentTaskBean(MomentTaskBean info){
        momentTaskBean = info;
    }
    public static MomentTaskBean getPublishMomentTaskBean(){
        return momentTaskBean;
    }
}
