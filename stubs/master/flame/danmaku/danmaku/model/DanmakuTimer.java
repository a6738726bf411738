// Replaces DanmakuFlameMaster's DanmakuTimer (not served): the current time of a DanmakuView's timeline.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;

    public long update(long curr) {
        long delta = curr - currMillisecond;
        currMillisecond = curr;
        return delta;
    }
}
