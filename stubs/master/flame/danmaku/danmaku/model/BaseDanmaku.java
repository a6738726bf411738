// Replaces DanmakuFlameMaster's BaseDanmaku (not served): one danmaku item, its time, text, look and payload.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    /** 从右向左滚动 */
    public static final int TYPE_SCROLL_RL = 1;
    /** 顶部固定 */
    public static final int TYPE_FIX_TOP = 5;

    private final int type;
    /** 出现时间（毫秒，DanmakuView 的时间轴） */
    public long time;
    public CharSequence text;
    public float textSize = 25f;
    public int textColor = 0xFFFFFFFF;
    public int textShadowColor;
    public byte priority;
    public boolean isLive;
    /** 调用方附带的对象 */
    public Object obj;
    /** 由 BaseCacheStuffer.measure 填写 */
    public float paintWidth = -1;
    public float paintHeight = -1;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isMeasured() {
        return paintWidth >= 0 && paintHeight >= 0;
    }
}
