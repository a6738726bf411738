package tv.garvoza.play.bean;

/**
 * 聊天服务器推来的连麦消息（JSON），由 ChatService 经 EventBus 转发。
 */
public class MoreMikeLiveResponseBean {
}
