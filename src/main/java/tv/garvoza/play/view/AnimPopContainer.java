/*
 * Queues gift and user-entry events and shows their animations one at a time as children of this
 * layout. addGift and addUser append to two lists and post an empty message, and the Handler then
 * calls addAnim, which does nothing while any child is present and otherwise takes a queued user
 * entrance before any gift. Each child reports back through onAnimationEnd, which removes it and
 * starts the next item. release stops intake, empties the queues and views, and drops pending
 * messages.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.listener.AnimGiftListener;
import tv.garvoza.play.listener.OnAnimFinishListener;
import tv.garvoza.play.listener.UserInfoListener;

public class AnimPopContainer extends RelativeLayout implements OnAnimFinishListener {

    private List<IMGiftBean> list = new ArrayList<>();

    private List<UserBean> userBeanList = new ArrayList<>(0);
    /**
     * The last time, in milliseconds, that an entrance was queued for each member id; used to
     * throttle repeat entrances.
     */
    private Map<Long, Long> hasShow = new HashMap<>();

    private UserInfoListener userInfoListener;
    private AnimGiftListener animListener;

    public AnimPopContainer(Context context) {
        super(context);
        init(context);
    }

    public AnimPopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimPopContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Lets children draw outside this layout's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void release() {
        // Nothing in this class sets canAdd back to true, so a released container ignores all
        // later additions; hasShow is not cleared.
        canAdd = false;
        if (list != null) {
            list.clear();
        }
        userBeanList.clear();
        removeAllViews();
        handler.removeCallbacksAndMessages(null);
    }

    public void setAnimListener(AnimGiftListener animListener) {
        this.animListener = animListener;
    }

    public synchronized void addGift(IMGiftBean bean) {
        if (!canAdd) {
            return;
        }
        // At most 10 gifts wait in the queue; a gift that arrives while 10 are queued is dropped,
        // not delayed.
        if (list.size() < 10) {
            list.add(bean);
            handler.sendEmptyMessage(0);
        }
    }

    private boolean canAdd = true;

    public synchronized void addUser(UserBean bean) {
        if (!canAdd) {
            return;
        }
        // Only users at level 51 or above, or with type name 明星, get an entrance, and each member
        // at most once per five minutes (300000 ms); a first arrival reads as time 0 and passes,
        // while a member queued at minute 0 is ignored at minute 4 and accepted at minute 5.
        if (bean.getLevel() >= 51 || "明星".equals(bean.getYtypename())) {
            Long time = hasShow.get(bean.getMemberid());
            if (time == null) {
                time = 0L;
            }
            long now = System.currentTimeMillis();
            if (now - time >= 1000 * 60 * 5) {
                userBeanList.add(bean);
                hasShow.put(bean.getMemberid(), now);
                handler.sendEmptyMessage(0);
            }
        }
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    /**
     * With any child present it returns, and the next onAnimationEnd calls it again; a gift with a
     * non-empty WebP path gets the full-screen frame view, otherwise the pop view.
     */
    private synchronized void addAnim() {
        if (getChildCount() <= 0) {
            if (userBeanList.size() > 0) {
                UserBean bean = userBeanList.get(0);
                userBeanList.remove(0);
                userEnterAnim(bean);
            } else if (list.size() >= 1) {
                IMGiftBean bean = list.get(0);
                list.remove(0);
                if (!TextUtils.isEmpty(bean.getGiftBean().getWebpurl())) {
                    addFrameAnim(bean);
                } else {
                    addPopAnim(bean);
                }
            }
        }
    }

    /**
     * Each message, whatever its code, runs addAnim on the thread whose Looper was current at
     * construction, so additions made from other threads are shown there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            addAnim();
            return true;
        }
    });

    @Override
    public synchronized void onAnimationEnd(View view) {
        // Removing the finished view first brings the child count to zero, so addAnim can start
        // the next queued item.
        removeView(view);
        addAnim();
    }

    private String getGiftTag(IMGiftBean bean) {
        // Member id and gift id are joined with no separator: member 12 with gift 3 gives 123.
        return String.format(Locale.CHINA, "%d%d", bean.getMemberid(), bean.getGiftid());
    }

    private void userEnterAnim(UserBean bean) {
        addEnterAnim(bean);
    }

    private void addPopAnim(IMGiftBean bean) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the pop view is centred, with a 150 dp top margin.
        params.addRule(CENTER_IN_PARENT, -1);
        params.topMargin = UIUtils.dip2px(getContext(), 150);
        AnimPopView animView = new AnimPopView(getContext());
        animView.setTag(getGiftTag(bean));
        animView.setInfo(bean);
        // The pop view reports straight to this container, so animListener gets no onStart or
        // onFinish for it, unlike the frame and entrance views.
        animView.setOnAnimationFinishListener(this);
        animView.setUserInfoListener(userInfoListener);
        animView.setAlpha(0);
        addView(animView, params);
        animView.startEnterAnimation();
    }

    private void addFrameAnim(IMGiftBean bean) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        AnimFrameView animView = new AnimFrameView(getContext());
        animView.setTag(getGiftTag(bean));
        animView.setInfo(bean);
        // The callback is wrapped so that animListener hears onFinish before the view is removed
        // and the next item starts.
        animView.setOnAnimationFinishListener(new OnAnimFinishListener() {
            @Override
            public void onAnimationEnd(View view) {
                if (animListener != null) {
                    animListener.onFinish();
                }
                AnimPopContainer.this.onAnimationEnd(view);
            }
        });
        animView.setUserInfoListener(userInfoListener);
        addView(animView, params);
        // onStart is sent after the view is added and before its animation begins.
        if (animListener != null) {
            animListener.onStart();
        }
        animView.startEnterAnimation();
    }

    private void addEnterAnim(UserBean bean) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        AnimEnterRoomView animView = new AnimEnterRoomView(getContext());
        animView.setOnAnimFinishListener(new OnAnimFinishListener() {
            @Override
            public void onAnimationEnd(View view) {
                if (animListener != null) {
                    animListener.onFinish();
                }
                AnimPopContainer.this.onAnimationEnd(view);
            }
        });
        addView(animView, params);
        if (animListener != null) {
            animListener.onStart();
        }
        animView.startEnterAnim(bean);
    }
}
