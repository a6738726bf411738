/*
 * Holds the server time only; 0 when absent.
 */
package tv.garvoza.play.bean;

/**
 * 聊天服务器信息（serverInfo 的返回），serverTime 为毫秒。
 */
public class IMServiceInfo {
    private long serverTime;

    public long getServerTime() {
        return serverTime;
    }
}
