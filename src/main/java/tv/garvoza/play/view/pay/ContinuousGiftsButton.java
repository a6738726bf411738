/*
 * A send-again button that appears after a repeatable gift is sent and counts down from five
 * seconds on the main looper. Each show call resets the count, cancels a fade that is running, and
 * restores full alpha. When the count reaches zero, hide fades the alpha to zero over 200 ms, then
 * hideForNoAnim sets the view to gone and calls onHide. onShow and onHide fire only when
 * visibility actually changes. fadeOut marks a running fade and is what lets the end callback tell
 * a finished fade from a cancelled one.
 */
package tv.garvoza.play.view.pay;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import tv.garvoza.base.listener.AnimatorListener;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;

/**
 * 礼物连发按钮：送出可连发的礼物后出现，倒计时 5 秒，期间每点一次再送一个并重新计时；
 * 倒计时结束收起。出现和收起都通知 ActionListener。
 */
public class ContinuousGiftsButton extends FrameLayout {
    /**
     * Countdown length in seconds, one tick per second.
     */
    private static final int COUNT_DOWN = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView countTV;
    private ActionListener actionListener;
    private GiftBean giftBean;
    private int remain;
    private ObjectAnimator fadeOut;

    public ContinuousGiftsButton(Context context) {
        super(context);
        init(context);
    }

    public ContinuousGiftsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_continuous_gifts_button, this);
        countTV = (TextView) findViewById(R.id.continuous_count_tv);
        findViewById(R.id.continuous_send_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored once hide or hideForNoAnim has cleared giftBean, even while the fade is
                // still running. Each tap asks for an amount of 1.
                if (giftBean != null && actionListener != null) {
                    actionListener.onClick(1);
                }
            }
        });
        // Starts gone, so the first show reports onShow.
        setVisibility(View.GONE);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** 显示并重新开始倒计时 */
    public void show(GiftBean bean) {
        giftBean = bean;
        remain = COUNT_DOWN;
        countTV.setText(String.format(Locale.CHINA, "%d", remain));
        // Removing before posting keeps a single countdown running when show is called again while
        // counting.
        handler.removeCallbacks(countDown);
        handler.postDelayed(countDown, 1000);
        cancelFade();
        // onShow fires only on the change from hidden; a second show during the countdown does not
        // call it.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            if (actionListener != null) {
                actionListener.onShow();
            }
        }
    }

    /** 淡出收起 */
    public void hide() {
        handler.removeCallbacks(countDown);
        giftBean = null;
        // Already hidden: nothing to fade, but the countdown and gift have still been cleared.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // A fade already running is left to finish, not restarted.
        if (fadeOut != null) {
            return;
        }
        fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(200);
        // ObjectAnimator.cancel also calls onAnimationEnd. Because cancelFade clears fadeOut
        // first, the callback sees a different animator and leaves the view visible.
        fadeOut.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 被 show 取消的淡出不再收起
                if (fadeOut == animation) {
                    fadeOut = null;
                    hideForNoAnim();
                }
            }
        });
        fadeOut.start();
    }

    private void cancelFade() {
        if (fadeOut != null) {
            // The field is cleared before cancel on purpose, for the end check in hide's listener.
            ObjectAnimator animator = fadeOut;
            fadeOut = null;
            animator.cancel();
        }
        // Set even with no fade running, because a finished fade leaves alpha at 0; without this
        // the next show would be invisible.
        setAlpha(1f);
    }

    /** 立即收起 */
    public void hideForNoAnim() {
        handler.removeCallbacks(countDown);
        giftBean = null;
        cancelFade();
        // onHide fires only if the view was visible.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            if (actionListener != null) {
                actionListener.onHide();
            }
        }
    }

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // Starting from 5, the ticks show 4, 3, 2 and 1, and the fifth tick reaches 0 and
            // hides, five seconds after the last show.
            remain--;
            if (remain <= 0) {
                hide();
            } else {
                countTV.setText(String.format(Locale.CHINA, "%d", remain));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public interface ActionListener {
        void onShow();

        void onHide();

        /** 连发一次，amount 为这次送出的数量 */
        void onClick(int amount);
    }
}
