/*
 * Shows one full-screen gift animation from an animated WebP file, with the sender's avatar, name,
 * level, badge and a coloured gift line. setInfo must come first, since startEnterAnimation and
 * the tag2 click both read the stored gift bean. startEnterAnimation picks the file and queues
 * EXIT_ANIM after the gift's animation time, or at once when no file exists. The exit only calls
 * the finish listener and leaves removing the view to it.
 */
package tv.garvoza.play.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.Locale;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.listener.OnAnimFinishListener;
import tv.garvoza.play.listener.UserInfoListener;
import tv.garvoza.play.util.CelebrityUtil;

public class AnimFrameView extends FrameLayout {
    private SimpleDraweeView contentView;
    private TextView nameTV;
    private TextView msgTV;
    private LevelView levelView;
    private SimpleDraweeView headView;
    /**
     * Set by setInfo and read by the tag2 click handler and startEnterAnimation, both of which
     * need it to be non-null.
     */
    private IMGiftBean giftBean;
    private OnAnimFinishListener listener;
    private UserInfoListener userInfoListener;
    private ImageView celebrity_vip;

    public AnimFrameView(Context context) {
        super(context);
        init(context);
    }

    public AnimFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anim_webp, this);
        contentView = (SimpleDraweeView) findViewById(R.id.anim_content_view);
        headView = (SimpleDraweeView) findViewById(R.id.header_iv);
        celebrity_vip = (ImageView)findViewById(R.id.celebrity_vip);
        nameTV = (TextView) findViewById(R.id.name_tv);
        msgTV = (TextView) findViewById(R.id.msg_tv);
        levelView = (LevelView) findViewById(R.id.level_view);
        // A tap on tag2 builds a minimal UserBean from the gift sender's fields and passes it to
        // the user-info listener if one is set.
        findViewById(R.id.tag2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean user = new UserBean();
                user.setMemberid(giftBean.getMemberid());
                user.setNickname(giftBean.getNickname());
                user.setAvatar(giftBean.getAvatar());
                user.setYtypevt(giftBean.getYtypevt());
                user.setYtypename(giftBean.getYtypename());
                if (null != userInfoListener) {
                    userInfoListener.onGetUserInfo(user);
                }
            }
        });
    }

    public void setOnAnimationFinishListener(OnAnimFinishListener listener) {
        this.listener = listener;
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public void setInfo(IMGiftBean bean) {
        giftBean = bean;
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            headView.setImageURI(Uri.parse(bean.getAvatar()));
        }
        nameTV.setText(bean.getNickname());
        // The message is 送出 followed by the gift name, so getGiftBean must be non-null here.
        msgTV.setText(getSpannableMessage(String.format(Locale.CHINA, "送出 %s", bean.getGiftBean().getName())));
        levelView.setLevel(bean.getLevel());
        CelebrityUtil.setCelebrityHeadVip(celebrity_vip, bean.getYtypevt());
    }

    public void startEnterAnimation() {
        File file = null;
        // Below API 24, anim_r.webp in the gift's WebP directory is tried first; from API 24 on,
        // file stays null, so anim.webp is always used there, and it is also the fallback when the
        // first choice is missing.
        if (Build.VERSION.SDK_INT < 24) {
            file = new File(String.format("%s/anim_r.webp", giftBean.getGiftBean().getWebpurl()));
        }
        if (file == null || !file.exists()) {
            file = new File(String.format("%s/anim.webp", giftBean.getGiftBean().getWebpurl()));
        }
        // With no file on disk, the exit message is sent with no delay, so the listener still
        // fires and the queue moves on.
        if (!file.exists()) {//动画文件不存在
            handler.sendEmptyMessage(EXIT_ANIM);
        } else {
            // The exit is timed from the gift's animation time in milliseconds, not from the
            // WebP's own length; the Fresco controller auto-plays the file and reuses the view's
            // previous controller.
            handler.sendEmptyMessageDelayed(EXIT_ANIM, giftBean.getGiftBean().getAnimationtime());
            DraweeController builder = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setOldController(contentView.getController())
                    .setUri(Uri.fromFile(file))
                    .build();
            contentView.setController(builder);
        }
    }

    /**
     * Ends the view by calling the listener at once, with no fade-out.
     */
    public void startExitAnimation() {
        if (listener != null) {
            listener.onAnimationEnd(this);
        }
    }

    /**
     * Exit message code for a Handler created on the constructing thread's Looper.
     */
    private final int EXIT_ANIM = 17;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EXIT_ANIM:
                    startExitAnimation();
                    break;
            }
            return true;
        }
    });

    private SpannableString getSpannableMessage(String msg) {
        SpannableString msp = new SpannableString(msg);
        // Colouring starts at index 3, just past the two characters and the space of the prefix,
        // so only the gift name is coloured; 送出 Rose has length 7 and a span of 3 to 7.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB72E")), 3, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }
}
