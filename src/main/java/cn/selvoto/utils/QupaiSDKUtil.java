package cn.selvoto.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Qupai recorder SDK's set-up (a vendor SDK whose authorization service is not
 * rebuilt): initAuth keeps the application context, initSetting prepares the folder the recorder's
 * video is moved into (VideoConstant.VIDEOPATH).
 */
public class QupaiSDKUtil {

    private static QupaiSDKUtil instance;

    private Context context;

    private QupaiSDKUtil() {
    }

    public static synchronized QupaiSDKUtil getInstance() {
        if (instance == null) {
            instance = new QupaiSDKUtil();
        }
        return instance;
    }

    /**
     * 应用启动时调用：录制 SDK 的授权（此处只保存 ApplicationContext）
     */
    public void initAuth(Context context) {
        this.context = context.getApplicationContext();
        LogUtil.d("QupaiSDKUtil", "recorder set up for " + this.context.getPackageName());
    }

    /**
     * 打开相册/录制页时调用：建好录制视频的存放目录
     */
    public void initSetting(Activity activity) {
        FolderUtil.getVideoCacheFolder();
    }
}
