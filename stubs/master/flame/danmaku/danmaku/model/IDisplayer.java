// Replaces DanmakuFlameMaster's IDisplayer (not served): the screen a danmaku view draws on.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    float getDensity();
}
