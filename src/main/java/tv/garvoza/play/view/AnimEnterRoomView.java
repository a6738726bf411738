/*
 * Plays a timed entrance effect for a user joining a room, built as a chain of animator callbacks
 * and one Handler. startEnterAnim fades the dim background to half opacity over 320 ms. When that
 * ends, userEnter fills in the avatar, name line, type label and level, and starts the frame and
 * label animations, while START_LIGHT is queued 1960 ms later for the light, star and name-sweep
 * effects. userEnter also queues USER_EXIT after 4000 ms, which fades the whole view out over 1000
 * ms, clears the Handler and tells the listener, so the run lasts 320 + 4000 + 1000 = 5320 ms.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.util.DeviceUtil;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.listener.OnAnimFinishListener;
import tv.garvoza.play.util.LivelUtil;

/**
 * 用户进场弹窗动画：背景变暗、用户进场、光圈动画，最后整体淡出退场。
 */

public class AnimEnterRoomView extends FrameLayout {
    /**
     * Told about this view once the final fade-out ends; with a null listener the fade still runs
     * but nothing is notified.
     */
    private OnAnimFinishListener listener;
    //头像
    private SimpleDraweeView headIV;
    //头像框
    private ImageView photoFrameIV;
    //背景
    private View backgroundView;
    //左侧光圈
    private ImageView lightLeftView;
    //右侧光圈
    private ImageView lightRightView;

    private ImageView starLeftIV;

    private ImageView starRightIV;

    private TextView userNameTV;

    private TextView levelTv;

    private TextView typeNameTV;

    /**
     * Handler message codes: USER_EXIT starts the fade-out and START_LIGHT the light effects, and
     * both are queued from inside the entrance chain.
     */
    private static final int USER_EXIT = 18;

    private static final int START_LIGHT = 19;

    public AnimEnterRoomView(Context context) {
        super(context);
        initView(context);
    }

    public AnimEnterRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimEnterRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view, then sets the background, both lights and both stars to
     * alpha 0 so the later animators start them from invisible.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anim_enter_room, this);
        lightLeftView = (ImageView) findViewById(R.id.light_left_view);
        lightRightView = (ImageView) findViewById(R.id.light_right_view);
        headIV = (SimpleDraweeView) findViewById(R.id.header_iv);
        photoFrameIV = (ImageView) findViewById(R.id.anim_photo_frame_iv);
        backgroundView = findViewById(R.id.background_view);
        starLeftIV = (ImageView) findViewById(R.id.star_star_1_iv);
        starRightIV = (ImageView) findViewById(R.id.star_star_2_iv);
        userNameTV = (TextView) findViewById(R.id.user_name_tv);
        levelTv = (TextView) findViewById(R.id.level_tv);
        typeNameTV = (TextView) findViewById(R.id.type_name_tv);
        backgroundView.setAlpha(0);
        lightLeftView.setAlpha(0);
        lightRightView.setAlpha(0);
        starLeftIV.setAlpha(0);
        starRightIV.setAlpha(0);

        // Each light is made 1.5 times the screen width and twice its height, raised 30 dp above
        // the top and pushed past the side edge; on a 1080-pixel-wide screen it is 1620 pixels
        // wide with a left margin of -270.
        DisplayMetrics display = DeviceUtil.getScreenSize(context);
        LayoutParams params = new LayoutParams((int) (display.widthPixels * 1.5), display.heightPixels * 2);
        params.topMargin = -UIUtils.dip2px(context, 30);
        params.leftMargin = -display.widthPixels / 4;
        lightLeftView.setLayoutParams(params);

        // The right light hangs from the right edge by gravity and extends 80 dp further past that
        // edge than the left light extends past the left edge.
        params = new LayoutParams((int) (display.widthPixels * 1.5), display.heightPixels * 2);
        params.topMargin = -UIUtils.dip2px(context, 30);
        params.rightMargin = -display.widthPixels / 4 - UIUtils.dip2px(context, 80);
        params.gravity = Gravity.RIGHT;
        lightRightView.setLayoutParams(params);
    }

    /**
     * The bean is passed through darken into userEnter, so it must be non-null and carry a
     * non-null nickname, whose length userEnter reads.
     */
    public void startEnterAnim(final UserBean bean) {
        darken(bean);
    }

    public void setOnAnimFinishListener(OnAnimFinishListener listener) {
        this.listener = listener;
    }

    //背景变黑动画
    private void darken(final UserBean bean) {
        // With only one target value, the animator runs from the background's current alpha, 0
        // after initView, up to 0.5 over 320 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundView, ALPHA, 0.5F);
        animator.setDuration(320);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Only this end callback moves the sequence on: it starts the user entrance at once
            // and queues the light effects 1960 ms later, about halfway through the 4000 ms before
            // exit.
            @Override
            public void onAnimationEnd(Animator animation) {
                //用户进场动画
                userEnter(bean);
                //光圈动画
                handler.sendEmptyMessageDelayed(START_LIGHT, 1960);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * An empty or null avatar string leaves the avatar image unchanged.
     */
    private void userEnter(UserBean bean) {
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            headIV.setImageURI(Uri.parse(bean.getAvatar()));
        }
        AnimationDrawable frameAnim;
        // Any type name other than exactly 明星, null included, gets the other frame animation and
        // label.
        if ("明星".equals(bean.getYtypename())) {
            frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_enter_room_star);
            typeNameTV.setText("明星");
        } else {
            frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_enter_room_tyrant);
            typeNameTV.setText("神豪");
        }

        photoFrameIV.setImageDrawable(frameAnim);
        // The exit timer is queued only here, along with a started frame animation, 4000 ms after
        // the user appears.
        if (frameAnim != null) {
            frameAnim.start();
            handler.sendEmptyMessageDelayed(USER_EXIT, 4000);
        }

        // The appended suffix is a space plus five characters, so the span from the nickname's
        // length to length + 6 colours exactly that suffix; a three-character nickname gives a
        // span of 3 to 9 in a nine-character string.
        SpannableString msp = new SpannableString(bean.getNickname() + " 降临直播间");
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB72E")),
                bean.getNickname().length(),
                bean.getNickname().length() + 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userNameTV.setText(msp);

        // Levels below 50 hide the level view; from 50 up, the level and the view are passed to
        // LivelUtil.getLevelBac.
        if (bean.getLevel() < 50) {
            levelTv.setVisibility(GONE);
        } else {
            LivelUtil.getLevelBac(bean.getLevel(), levelTv, getContext());
        }

        Animator typeNameAnim = AnimatorInflater.loadAnimator(getContext(), R.animator.user_enter_room_name);
        typeNameAnim.setTarget(typeNameTV);
        typeNameAnim.start();
    }

    //光圈、星星及名字扫光动画
    private void lightAnim() {
        // The lights are reset to invisible and pivoted on their top edge, the left one a third of
        // the way across and the right one at its centre, so any rotation or scaling in the
        // inflated animators works around those points; widths are read here because initView runs
        // before measuring.
        lightLeftView.setAlpha(0);
        lightRightView.setAlpha(0);
        lightLeftView.setPivotX(lightLeftView.getWidth() / 3);
        lightLeftView.setPivotY(0);
        lightRightView.setPivotX(lightRightView.getWidth() / 2);
        lightRightView.setPivotY(0);
        Animator leftLight = AnimatorInflater.loadAnimator(getContext(), R.animator.user_enter_room_light_left);
        leftLight.setTarget(lightLeftView);
        leftLight.start();
        Animator rightLight = AnimatorInflater.loadAnimator(getContext(), R.animator.user_enter_room_light_right);
        rightLight.setTarget(lightRightView);
        rightLight.start();

        Animator starLeft = AnimatorInflater.loadAnimator(getContext(), R.animator.user_enter_room_star_left);
        starLeft.setTarget(starLeftIV);
        starLeft.start();
        Animator starRight = AnimatorInflater.loadAnimator(getContext(), R.animator.user_enter_room_star_right);
        starRight.setTarget(starRightIV);
        starRight.start();
        // The glow's path comes from the name layout's current X and width: with the layout at x
        // 100 and 300 wide, and a glow 40 wide, the glow moves from 60 to 400 over 500 ms.
        View nameLayout = findViewById(R.id.name_layout);
        AnimatorSet animSet = new AnimatorSet();
        View lightView = findViewById(R.id.light_view);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(lightView, ALPHA, 0, 1F);
        animator2.setDuration(100);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(lightView, SCALE_X, 0.5F, 2.5F);
        animator3.setDuration(200);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(lightView, SCALE_Y, 0.5F, 2.5F);
        animator4.setDuration(200);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(lightView, X,
                nameLayout.getX() - lightView.getWidth(),
                nameLayout.getX() + nameLayout.getWidth());
        animator5.setDuration(500);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(lightView, SCALE_X, 2.5F, 0.5F);
        animator6.setDuration(200);
        animator6.setStartDelay(300);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(lightView, SCALE_Y, 2.5F, 0.5F);
        animator7.setDuration(200);
        animator7.setStartDelay(300);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(lightView, ALPHA, 1.0F, 0);
        animator8.setDuration(100);
        animator8.setStartDelay(400);
        // All seven animators start together, so the delays set the timeline: fade in over 0–100
        // ms, grow from 0.5 to 2.5 times over 0–200 ms, shrink back over 300–500 ms and fade out
        // over 400–500 ms, while the sweep runs the full 500 ms.
        animSet.play(animator2).with(animator3).with(animator4).with(animator5).with(animator6).with(animator7).with(animator8);
        animSet.start();
    }

    //整体淡出退场动画
    private void userExit() {
        // Fades the whole view and its children from their current alpha to 0 over 1000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, AnimEnterRoomView.ALPHA, 0);
        animator.setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dropping all pending messages first keeps a late START_LIGHT or USER_EXIT from
                // restarting effects on a view its container removes in the listener.
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAnimationEnd(AnimEnterRoomView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Built on the constructing thread's Looper, so the view must be created on a thread that has
     * one; returning true marks each message as handled, and other codes are ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case USER_EXIT:
                    userExit();
                    break;
                case START_LIGHT:
                    lightAnim();
            }
            return true;
        }
    });
}
