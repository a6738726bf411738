/*
 * Holds the chat SDK's app-wide helper and hands it out through a static getter once onInit has
 * run. onInit stores the application context, builds the settings model from the subclass, and
 * copies the four stored flags into the chat options. logout waits for the SDK: on success it runs
 * the subclass cleanup hook, clears the message notification and then tells the caller, while
 * errors and progress are only passed on. Group sync listeners live in a locked list and are
 * called from a copy of it.
 */
package com.easemob.applib.controller;

import android.app.NotificationManager;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.base.EasemobHXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信SDK的应用层封装：全局单例、设置模型、消息通知、退出登录和群组同步监听。
 * 由 onInit 创建并登记为单例，子类提供设置模型。
 */
public abstract class HXSDKHelper {

    /**
     * Stays null until onInit runs, so getInstance returns null before that; each onInit call
     * replaces it, and the last one wins.
     */
    private static HXSDKHelper me;

    protected Context appContext;
    private EasemobHXSDKModel hxModel;
    private HXNotifier notifier;
    private final List<HXSyncListener> syncGroupsListeners = new ArrayList<>();

    /**
     * 群组同步结果的监听
     */
    public interface HXSyncListener {
        void onSyncSucess(boolean success);
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 初始化：登记单例，读出保存的设置并交给SDK
     */
    public synchronized void onInit(Context context) {
        // Only the application context is kept, so the helper does not hold on to an activity that
        // started it.
        appContext = context.getApplicationContext();
        me = this;
        // appContext is set first because the subclass model reads it while it is being built.
        hxModel = createModel();
        notifier = new HXNotifier(appContext);
        // The stored settings are read back into the SDK's own options object, which is written
        // back whole, so the SDK starts with the user's saved choices.
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNotificationEnable(hxModel.getSettingMsgNotification());
        options.setNoticeBySound(hxModel.getSettingMsgSound());
        options.setNoticedByVibrate(hxModel.getSettingMsgVibrate());
        options.setUseSpeaker(hxModel.getSettingMsgSpeaker());
        EMChatManager.getInstance().setChatOptions(options);
    }

    protected abstract EasemobHXSDKModel createModel();

    public EasemobHXSDKModel getModel() {
        return hxModel;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * 退出环信：结束聊天会话，清掉本地的联系人等数据和通知，再回调
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The cleanup hook runs before the caller's callback, so a caller that opens a
                // login screen sees contact data already dropped.
                onLogout();
                notifier.reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * 退出后清理子类保存的会话数据
     */
    protected void onLogout() {
    }

    /**
     * Null and an already added listener are ignored, so each listener is called at most once per
     * sync.
     */
    public void addSyncGroupListener(HXSyncListener listener) {
        synchronized (syncGroupsListeners) {
            if (listener != null && !syncGroupsListeners.contains(listener)) {
                syncGroupsListeners.add(listener);
            }
        }
    }

    public void removeSyncGroupListener(HXSyncListener listener) {
        synchronized (syncGroupsListeners) {
            syncGroupsListeners.remove(listener);
        }
    }

    public void notifyGroupSyncListeners(boolean success) {
        List<HXSyncListener> listeners;
        synchronized (syncGroupsListeners) {
            // A copy is taken under the lock and called outside it, so a listener may add or
            // remove listeners while being called.
            listeners = new ArrayList<>(syncGroupsListeners);
        }
        for (HXSyncListener listener : listeners) {
            listener.onSyncSucess(success);
        }
    }

    /**
     * 新消息通知栏
     */
    public static class HXNotifier {
        /** 聊天消息通知的id */
        private static final int NOTIFY_ID = 341;
        private final Context context;

        HXNotifier(Context context) {
            this.context = context;
        }

        /**
         * 进入聊天页面时清掉新消息通知
         */
        public void reset() {
            // Cancels only the notification with this id; a null system service is tolerated and
            // nothing happens.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFY_ID);
            }
        }
    }
}
