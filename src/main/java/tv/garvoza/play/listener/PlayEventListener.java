/*
 * Callback contract that carries one playback status per onEvent call, using the STATUS_ codes
 * declared here.
 */
package tv.garvoza.play.listener;

public interface PlayEventListener {
    //开始
    int STATUS_START = 17;
    //播放
    int STATUS_PLAY = 18;
    //缓冲中
    int STATUS_BUFFERING = 19;
    //关闭
    int STATUS_STOP = 21;
    //暂停
    int STATUS_PAUSE = 20;
    //预览成功
    int STATUS_PREVIEW_SUCCESS = 22;
    void onEvent(int event);
}
