/*
 * Shows one gift's sender and gift, then runs a fixed animation chain and reports to the listener
 * when done. startEnterAnimation grows the view from 0.3 to full size while fading it in over 300
 * ms. Its end starts the exit fade, which waits 2000 ms and then fades out over 300 ms, so the
 * finish callback comes about 2.6 seconds after the start. The view passes itself to the callback,
 * so the holder knows which pop ended.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

import tv.garvoza.base.listener.AnimatorListener;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.listener.OnAnimFinishListener;
import tv.garvoza.play.listener.UserInfoListener;

/**
 * 屏幕中部弹出的礼物：放大淡入，停留 2 秒后淡出，结束时通知 OnAnimFinishListener。
 */
public class AnimPopView extends LinearLayout {
    private static final long ENTER_DURATION = 300;
    private static final long STAY_DURATION = 2000;
    private static final long EXIT_DURATION = 300;

    private SimpleDraweeView headerIV;
    private SimpleDraweeView giftIV;
    private TextView nameTV;
    private TextView msgTV;
    private IMGiftBean giftBean;
    private OnAnimFinishListener listener;
    private UserInfoListener userInfoListener;

    public AnimPopView(Context context) {
        super(context);
        init(context);
    }

    public AnimPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anim_pop, this);
        setOrientation(VERTICAL);
        headerIV = (SimpleDraweeView) findViewById(R.id.header_iv);
        giftIV = (SimpleDraweeView) findViewById(R.id.gift_iv);
        nameTV = (TextView) findViewById(R.id.name_tv);
        msgTV = (TextView) findViewById(R.id.msg_tv);
        headerIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sender's profile only after setInfo has stored a gift and a listener
                // is set.
                if (giftBean != null && userInfoListener != null) {
                    userInfoListener.onGetUserInfo(toUser(giftBean));
                }
            }
        });
    }

    /**
     * Copies only the sender fields a profile lookup needs; AnimBatterContainer reuses it for
     * avatar clicks on its rows.
     */
    static UserBean toUser(IMGiftBean bean) {
        UserBean user = new UserBean();
        user.setMemberid(bean.getMemberid());
        user.setNickname(bean.getNickname());
        user.setAvatar(bean.getAvatar());
        user.setLevel(bean.getLevel());
        user.setYtypevt(bean.getYtypevt());
        user.setYtypename(bean.getYtypename());
        return user;
    }

    public void setOnAnimationFinishListener(OnAnimFinishListener listener) {
        this.listener = listener;
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    /** bean 与 bean.getGiftBean() 不能为空 */
    public void setInfo(IMGiftBean bean) {
        giftBean = bean;
        // Empty URLs leave the previous image in place, so a reused view can still show an old
        // avatar or cover.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            headerIV.setImageURI(Uri.parse(bean.getAvatar()));
        }
        if (!TextUtils.isEmpty(bean.getGiftBean().getCover())) {
            giftIV.setImageURI(Uri.parse(bean.getGiftBean().getCover()));
        }
        nameTV.setText(bean.getNickname());
        msgTV.setText(String.format(Locale.CHINA, "送出 %s", bean.getGiftBean().getName()));
    }

    public void startEnterAnimation() {
        AnimatorSet enter = new AnimatorSet();
        // Alpha, scaleX and scaleY run together from their start values, so the view appears small
        // and transparent on the first frame.
        enter.playTogether(ObjectAnimator.ofFloat(this, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(this, "scaleX", 0.3f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 0.3f, 1f));
        enter.setDuration(ENTER_DURATION);
        enter.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Chaining here keeps the stay and the fade from starting before the entrance has
                // finished.
                startExitAnimation();
            }
        });
        enter.start();
    }

    private void startExitAnimation() {
        ObjectAnimator exit = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        // The start delay is the time on screen; alpha stays at 1 during it.
        exit.setStartDelay(STAY_DURATION);
        exit.setDuration(EXIT_DURATION);
        exit.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    // Hands over this view, not the gift.
                    listener.onAnimationEnd(AnimPopView.this);
                }
            }
        });
        exit.start();
    }
}
