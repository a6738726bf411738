/*
 * Four on/off chat settings (notification, sound, vibration, speaker) stored in the app's default
 * preferences. Each getter returns true when the value was never written, and each setter stores
 * its value at once in memory, so the next getter call sees it.
 */
package com.easemob.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 环信聊天设置：新消息通知、声音、振动和扬声器播放，保存在偏好设置中，默认都开启。
 */
public class EasemobHXSDKModel {
    /**
     * These keys name the stored values, so renaming one makes the old setting unreadable and it
     * falls back to true.
     */
    private static final String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
    private static final String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
    private static final String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
    private static final String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";

    private final SharedPreferences preferences;

    public EasemobHXSDKModel(Context context) {
        // The default preferences file is shared with any other code in the app that uses it, so
        // these keys must stay distinct there.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getSettingMsgNotification() {
        return preferences.getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
    }

    public void setSettingMsgNotification(boolean enable) {
        // apply updates memory now and writes to disk in the background, so the call does not
        // block the UI thread.
        preferences.edit().putBoolean(SHARED_KEY_SETTING_NOTIFICATION, enable).apply();
    }

    public boolean getSettingMsgSound() {
        return preferences.getBoolean(SHARED_KEY_SETTING_SOUND, true);
    }

    public void setSettingMsgSound(boolean enable) {
        preferences.edit().putBoolean(SHARED_KEY_SETTING_SOUND, enable).apply();
    }

    public boolean getSettingMsgVibrate() {
        return preferences.getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
    }

    public void setSettingMsgVibrate(boolean enable) {
        preferences.edit().putBoolean(SHARED_KEY_SETTING_VIBRATE, enable).apply();
    }

    public boolean getSettingMsgSpeaker() {
        return preferences.getBoolean(SHARED_KEY_SETTING_SPEAKER, true);
    }

    public void setSettingMsgSpeaker(boolean enable) {
        preferences.edit().putBoolean(SHARED_KEY_SETTING_SPEAKER, enable).apply();
    }
}
