/*
 * Integer constants in three separate groups: message kinds, send states and relations.
 */
package tv.garvoza.play.reflex.privatechat.bean;

/**
 * 私信的消息类型、发送状态和关系取值，与私信模块（com.yixia.privatechat）约定。
 */
public class MsgTypeUtil {
    /** 消息类型 */
    public static final int IMAGE = 2;
    public static final int AUDIO = 3;
    public static final int GIFT = 4;

    /** 发送状态 */
    public static final int MSG_SENDING = 0;
    public static final int MSG_SEND_SUCCESS = 1;
    /**
     * Has the same value as IMAGE, so a value only means something within its own group.
     */
    public static final int MSG_SEND_FAIL = 2;

    /** 与对方的关系 */
    public static final int RELATION_NOATTENTON = 0;
    public static final int RELATION_FRIENDS = 1;
}
