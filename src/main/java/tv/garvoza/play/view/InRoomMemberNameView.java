/*
 * Shows room-entry banners one member at a time from a queue. add enqueues a member and posts
 * CHANGE_ENTER; startAnim builds a banner only when none is showing. The banner slides into place,
 * may run a light sweep, stays 2300 ms, then fades. When the fade ends, CHANGE_REMOVE clears the
 * banner and calls startAnim for the next member. release stops the queue.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.listener.AnimatorListener;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.UserBean;

/**
 * 直播间一些用户进入动画效果；
 */
public class InRoomMemberNameView extends FrameLayout {

    /**
     * Message codes for the handler: show the next banner, or clear the current one and move on.
     */
    private static final int CHANGE_ENTER = 17;
    private static final int CHANGE_REMOVE = 18;
    /**
     * 控制消息队列是否再继续添加消息
     */
    private boolean canAdd = true;
    private List<UserBean> users = new ArrayList<>();
    private int preUserType = 0;

    public InRoomMemberNameView(Context context) {
        super(context);
    }

    public InRoomMemberNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 增加消息到队列
     */
    public synchronized void add(UserBean bean) {
        // Only members at level 50 or below are queued. Each add posts CHANGE_ENTER; while a
        // banner shows, the extra posts return early.
        if (canAdd && bean.getLevel() <= 50) {//进入直播间
            users.add(bean);
            handler.sendEmptyMessage(CHANGE_ENTER);
        }
    }


    /**
     * Blocks further adds, drops the queue and removes every pending message and posted runnable,
     * including a scheduled fade.
     */
    public void release() {
        canAdd = false;
        users.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * CHANGE_REMOVE removes the banner and any sweep view, resets the alpha left by the fade and
     * hides the view. startAnim then shows the next banner or leaves the view invisible.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CHANGE_ENTER) {
                startAnim();
            } else if (msg.what == CHANGE_REMOVE) {
                InRoomMemberNameView.this.removeAllViews();
                InRoomMemberNameView.this.setAlpha(1);
                InRoomMemberNameView.this.setVisibility(GONE);
                startAnim();
            }
            return true;
        }
    });

    private synchronized void startAnim() {
        //添加一个布局
        if (getChildCount() > 0) {
            return;
        }
        if (users.size() == 0) {
            this.setVisibility(INVISIBLE);
            return;
        } else if (getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
        }
        UserBean bean = users.get(0);
        final View animView = getView(bean.getNickname(),bean.getLevel());

        users.remove(0);
        // setBackground needs API 16; older versions get a transparent color instead.
        if (Build.VERSION.SDK_INT >= 16) {
            this.setBackground(null);
        } else {
            this.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // 0~5黑色, 6~10绿色, 11~15橙色, 16~20土色, 21~30紫色, 31~40红色, 41~60蓝色
        if (bean.getLevel() <= 5) {
            animView.setBackgroundResource((R.drawable.blac_back));
        } else if (bean.getLevel() >= 6 && bean.getLevel() <= 10) {
            animView.setBackgroundResource((R.drawable.green_bac));
        } else if (bean.getLevel() >= 11 && bean.getLevel() <= 15) {
            animView.setBackgroundResource((R.drawable.orange_bac));
        } else if (bean.getLevel() >= 16 && bean.getLevel() <= 20) {
            animView.setBackgroundResource((R.drawable.yellow_bac));
        } else if (bean.getLevel() >= 21 && bean.getLevel() <= 30) {
            animView.setBackgroundResource((R.drawable.purple_bac));
        } else if (bean.getLevel() >= 31 && bean.getLevel() <= 40) {
            animView.setBackgroundResource((R.drawable.red_bac));
        } else if (bean.getLevel() >= 41 && bean.getLevel() <= 60) {
            animView.setBackgroundResource((R.drawable.blue_bac));
        } else {
            animView.setBackgroundResource((R.drawable.blac_back));
        }

        //右侧滑进
        startRightSlideAnim(bean);
        this.addView(animView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        preUserType = bean.getLevel();

    }

    /**
     * Animates scrollX from 200 dp to 0 over 400 ms with overshoot, so the banner moves into place
     * with a bounce.
     */
    private void startRightSlideAnim(UserBean memberNameModel) {
        ObjectAnimator animator = ObjectAnimator.ofInt(InRoomMemberNameView.this,
                "scrollX",
                new int[]{UIUtils.dip2px(this.getContext(), 200), 0}).setDuration(400);
        animator.setInterpolator(new OvershootInterpolator());//回弹
        animator.start();

        final UserBean bean = memberNameModel;
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A sweep runs for levels of 21 and up whose last digit is 6 to 9, and for every
                // multiple of 10. For example, 27 and 10 qualify, but 25 and 16 do not; level 0
                // also qualifies.
                if ((bean.getLevel() >= 21 && bean.getLevel() % 10 > 5) || (bean.getLevel() % 10 == 0)) {//启动光扫效果
                    startRightFlashAnim(bean);
                }
                //动画的可见时间/停留时间
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startFadeoutAnim();
                    }
                }, 800 + 1500);
            }
        });

    }

    /**
     * Adds a sweep view and moves it from 0 to this view's measured width over 1 s, speeding up as
     * it goes. It removes itself when the movement ends.
     */
    private void startRightFlashAnim(UserBean memberNameModel) {
        final RightFlashView mRightFlashView = new RightFlashView(this.getContext(), memberNameModel.getLevel());
        this.addView(mRightFlashView);

        ValueAnimator animator = new ValueAnimator();
        animator = ValueAnimator.ofFloat(0, this.getMeasuredWidth());
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                InRoomMemberNameView.this.removeView(mRightFlashView);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mRightFlashView.setTranslationX(value);
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Fades to 0.1 alpha with the default duration. On the end, CHANGE_REMOVE restores the alpha
     * and starts the next member.
     */
    private void startFadeoutAnim() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(InRoomMemberNameView.this, "alpha", new float[]{1, 0.1f});
        animator.start();

        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handler.sendEmptyMessage(CHANGE_REMOVE);
            }
        });

    }

    /**
     * Builds a horizontal row with a 30×15 dp level badge (10 dp left margin) and a single-line
     * white 13 sp name.
     */
    private View getView(String nick,int level) {
        LinearLayout layout = new LinearLayout(this.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(this.getContext(), 30), UIUtils.dip2px(this.getContext(), 15));
        params.setMargins(UIUtils.dip2px(this.getContext(), 10), 0, 0, 0);
        // 等级View
        LevelView levelTv = new LevelView(this.getContext());
        levelTv.setLevel(level);
        levelTv.setLayoutParams(params);
        layout.addView(levelTv);


        TextView nameTv = new TextView(this.getContext());
        nameTv.setTextSize(13);
        nameTv.setTextColor(Color.WHITE);
        nameTv.setSingleLine(true);
        nameTv.setPadding(UIUtils.dip2px(this.getContext(), 5), 0, 0, UIUtils.dip2px(this.getContext(), 2));
        // Nicknames longer than 9 characters are cut to 7 plus "..."; a 12-character name shows
        // its first 7. A 9-character name is kept whole.
        nameTv.setText(String.format("%s 进入直播间", (nick != null && nick.length() > 9) ? (nick.substring(0, 7) + "...") : nick));
        layout.addView(nameTv);

        return layout;
    }


}
