/*
 * Queue that plays frame-animation gifts one at a time. addGift accepts only gifts with animation
 * type 2 and child type 1, appends them in arrival order and tries to start. startFrameAnim does
 * nothing while a view is already playing, because any child counts as busy. Otherwise it removes
 * the head of the queue, adds a full-size FrameGiftView and starts it. When a view finishes,
 * onAnimationEnd removes it and starts the next gift, or reports onFinish once the queue is empty.
 * onStart fires once per gift played.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.listener.AnimGiftListener;
import tv.garvoza.play.listener.OnAnimFinishListener;
import tv.garvoza.play.listener.UserInfoListener;

/**
 * 帧动画礼物容器
 */
public class FrameGiftContainer extends RelativeLayout implements OnAnimFinishListener {
    /**
     * Holds the view that is currently playing. While it plays, this container also holds it as a
     * child.
     */
    private SoftReference<FrameGiftView> softReference;
    private AnimGiftListener animListener;
    private List<GiftBean> list = new ArrayList<>();

    public FrameGiftContainer(Context context) {
        super(context);
        init(context);
    }

    public FrameGiftContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setClipChildren(false);
        setClipToPadding(false);
    }

    private UserInfoListener userInfoListener;

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public void setGiftAnimaError(AnimGiftListener error) {
        this.animListener = error;
    }

    public void addGift(GiftBean giftBean) {
        // Gifts of any other type are dropped without a callback.
        if (giftBean.getAnimationtype() == 2) {
            if (giftBean.getChildtype() == 1) {
                list.add(giftBean);
                startFrameAnim();
            }
        }
    }

    /**
     * Empties the queue and removes the playing view without calling onFinish.
     */
    public void clean() {
        if (list != null) {
            list.clear();
        }
        if (softReference != null && softReference.get() != null) {
            try {
                softReference.get().removeAllViews();
                softReference.clear();
            } catch (Exception e) {

            }
        }
        removeAllViews();
    }

    private void startFrameAnim() {
        System.gc();
        // The child count serves as the busy flag, so a gift added mid-animation waits in the
        // list.
        if (getChildCount() > 0 || list.size() == 0) {
            return;
        }
        if (animListener != null) {
            animListener.onStart();
        }
        GiftBean bean = list.remove(0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, which pins the view to the bottom of the container.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        softReference = new SoftReference<>(new FrameGiftView(getContext()));
        FrameGiftView frameGiftView = softReference.get();
        frameGiftView.startAnimaTime = System.currentTimeMillis();
        frameGiftView.setOnAnimationFinishListener(this);
        frameGiftView.setUserInfoListener(userInfoListener);
        frameGiftView.setGiftAnimaError(animListener);
        addView(frameGiftView, layoutParams);
        frameGiftView.startFrameGift(bean);
    }

    @Override
    public void onAnimationEnd(View view) {
        // Removing the finished view first frees the busy flag that startFrameAnim checks.
        removeView(view);
        if (list.size() > 0) {
            startFrameAnim();
        } else {
            if (animListener != null) {
                animListener.onFinish();
            }
        }
    }
}
