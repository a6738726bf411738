// Replaces DanmakuFlameMaster's IDanmakuView (not served): the danmaku view's calls and its click listener.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public interface IDanmakuView {

    interface OnDanmakuClickListener {
        /** 点中的所有弹幕 */
        void onDanmakuClick(IDanmakus danmakus);

        /** 点中的最上面一条弹幕 */
        void onDanmakuClick(BaseDanmaku latest);
    }

    void addDanmaku(BaseDanmaku item);

    void start();

    void release();

    long getCurrentTime();

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);
}
