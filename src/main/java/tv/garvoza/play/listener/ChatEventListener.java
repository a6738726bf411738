/*
 * Receives chat room events: room info or online counts through two onReceiveInfo overloads, users
 * leaving or entering, gifts, messages, praise counts and pings.
 */
package tv.garvoza.play.listener;

import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;

/**
 * 聊天室事件，由 ChatFragment 转给直播页
 */
public interface ChatEventListener {
    /** 房间信息 */
    void onReceiveInfo(LiveRoomInfoBean bean);

    /** 在线人数 */
    void onReceiveInfo(int onLiens, int online);

    void onReceiveUserOut(UserBean bean);

    void onReceiveUserIn(UserBean bean, boolean isAlone);

    void onReceiveGift(IMGiftBean bean);

    void onReceiveMsg(MsgBean bean);

    /** 点赞 */
    void onReceivePraise(int nums);

    void onReceivePing();
}
