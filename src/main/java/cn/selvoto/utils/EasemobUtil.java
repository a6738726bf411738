/*
 * A lazily created process-wide singleton whose init passes the context to the chat SDK helper.
 */
package cn.selvoto.utils;

import android.content.Context;

import com.easemob.base.EasemobHXSDKHelper;

/**
 * 环信即时通讯的初始化
 */
public class EasemobUtil {

    private static EasemobUtil instance;

    public static synchronized EasemobUtil getInstance() {
        if (instance == null) {
            instance = new EasemobUtil();
        }
        return instance;
    }

    /**
     * 在 Application 创建时调用：建立环信帮助类，读出聊天设置
     */
    public void init(Context context) {
        // Builds a new helper on every call, so init is meant to run once.
        new EasemobHXSDKHelper().onInit(context);
    }
}
