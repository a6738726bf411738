/*
 * Holds a lazily created shared instance whose init stores the context, authenticates the TuSdk
 * library with the app key and turns on its debug logging. Any exception from init is caught and
 * logged, so a failed setup does not reach the caller.
 */
package cn.selvoto.utils;

import android.content.Context;

import org.lasque.tusdk.core.TuSdk;

public class TuSDKUtil {
    private final static String TAG = TuSDKUtil.class.getSimpleName();

    // 此处请填写TuSDK应用的秘钥（在您的应用管理界面获取）
    private static final String appKey = "YOUR_TUSDK_APP_KEY";

    private Context context;

    public static TuSDKUtil instance;

    public static TuSDKUtil getInstance() {
        if (instance == null)
            instance = new TuSDKUtil();
        return instance;
    }

    public TuSDKUtil() {

    }

    public void init(final Context context) {
        this.context = context;
        try {
            // 使用TuSDK appkey 认证SDK
            TuSdk.init(context, appKey);
            // 打开调试模式
            TuSdk.enableDebugLog(true);

            LogUtil.d(TAG, "--------TuSdk init success---------");
        } catch (Exception e) {
            LogUtil.e(TAG, "--------TuSdk init failed---------" + e.getMessage());
            e.printStackTrace();
        }
    }
}
