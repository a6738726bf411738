// Replaces DanmakuFlameMaster's DrawHandler (not served): here only its Callback, the events of a DanmakuView's timeline.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** prepare 完成，可以 start */
        void prepared();

        /** 每一帧时间轴前进后 */
        void updateTimer(DanmakuTimer timer);

        /** 一条弹幕开始显示 */
        void danmakuShown(BaseDanmaku danmaku);

        /** 所有弹幕都已显示完 */
        void drawingFinished();
    }
}
