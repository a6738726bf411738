// Stand-in for the Easemob 2.x SDK's EMChatOptions: the chat notification options, kept in the process.
package com.easemob.chat;

public class EMChatOptions {
    private boolean notificationEnable = true;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;
    private boolean useSpeaker = true;

    public void setNotificationEnable(boolean enable) {
        notificationEnable = enable;
    }

    public void setNoticeBySound(boolean bySound) {
        noticeBySound = bySound;
    }

    public void setNoticedByVibrate(boolean byVibrate) {
        noticedByVibrate = byVibrate;
    }

    public void setUseSpeaker(boolean speaker) {
        useSpeaker = speaker;
    }
}
