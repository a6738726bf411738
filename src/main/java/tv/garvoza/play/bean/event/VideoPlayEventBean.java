/*
 * Carries a single chat action, START_CHAT or STOP_CHAT, fixed at construction because no setter
 * exists.
 */
package tv.garvoza.play.bean.event;

/**
 * 视频播放的事件 比如：开始聊天、暂停聊天
 */

public class VideoPlayEventBean {

    public enum Action{START_CHAT,STOP_CHAT}

    private Action action;

    public VideoPlayEventBean(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
