/*
 * Callbacks for a gift animation: its start, its finish, and a failure that returns the gift.
 */
package tv.garvoza.play.listener;

import tv.garvoza.play.bean.IMGiftBean;

/**
 * 礼物动画的开始、结束和失败回调
 */
public interface AnimGiftListener {
    void onStart();

    void onFinish();

    /** 动画无法播放时，把礼物交回调用方 */
    void error(IMGiftBean bean);
}
