/*
 * Shows a streamer header in the play screen: avatar, a name line, a viewer-count line, a
 * live-status dot and a follow button, all inflated once from view_info_header in init. Callers
 * push data in through setters, and each setter writes straight to one child view. setMaxOnline
 * and both setOnline overloads write to numberTV, so the last call decides its text. A follow
 * click sends a follow request for the stored memberId, posts a FollowEventBean on the default
 * EventBus and reports an analytics event, so setMemberId must run before the button is used.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.util.NumberUtil;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.net.ToFollowRequest;
import tv.garvoza.play.reflex.umeng.UmengUtil;
import tv.garvoza.play.util.CelebrityUtil;
import tv.garvoza.play.util.Config;

public class InfoHeader extends RelativeLayout {
    private SimpleDraweeView headerIV;
    private ImageView celebrity_vip;
    private TextView nameTV;
    private TextView numberTV;
    /**
     * Largest count passed to setOnline(int, int) and it only grows: calls with (100, 80) then
     * (90, 85) leave it at 100 while 85 is shown.
     */
    private long highest;
    private Button followBtn;
    private String tagMsg;
    private View directView;
    /**
     * Target of both the follow request and the posted FollowEventBean; it stays zero until
     * setMemberId is called.
     */
    private long memberId;
    private static final int SET_TITLE = 17;

    public InfoHeader(Context context) {
        super(context);
        init(context);
    }

    public InfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the child view fields exist before any setter can run.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_info_header, this);

        headerIV = (SimpleDraweeView) findViewById(R.id.header_iv);
        nameTV = (TextView) findViewById(R.id.name_tv);
        numberTV = (TextView) findViewById(R.id.number_tv);
        followBtn = (Button) findViewById(R.id.follow_btn);
        celebrity_vip = (ImageView) findViewById(R.id.celebrity_vip);
        directView = findViewById(R.id.view_direct_type);
        followBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toFollowed();
                // The event is posted right after the request starts, without waiting for its
                // result, and always carries focus 1; a failed request only produces a toast in
                // toFollowed.
                FollowEventBean followEventBean = new FollowEventBean();
                followEventBean.setMember(memberId);
                followEventBean.setFocus(1);
                EventBus.getDefault().post(followEventBean);
                UmengUtil.reportToUmengByType(getContext(), "audience_follow","audience_follow");
            }
        });
    }

    public void setDirectType(int directType) {
        // Both views are made visible first, so a previous type 2 call is undone; values other
        // than 0, 1 and 2 keep whatever background was set before.
        directView.setVisibility(VISIBLE);
        findViewById(R.id.bg_direct_circle).setVisibility(VISIBLE);
        switch (directType) {
            case 0:
                directView.setBackgroundResource(R.drawable.icon_circle_red);
                break;
            case 1:
                directView.setBackgroundResource(R.drawable.icon_circle_green);
                break;
            case 2:
                directView.setVisibility(GONE);
                findViewById(R.id.bg_direct_circle).setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void setAvatar(String iconUrl, boolean isVip) {
        // A null or empty URL leaves the current image in place.
        if (!TextUtils.isEmpty(iconUrl)) {
            headerIV.setImageURI(Uri.parse(iconUrl));
        }
    }

    public void setCelebrityVip(int ytypevt) {
        CelebrityUtil.setCelebrityHeadVip(celebrity_vip, ytypevt);
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setStatusInfo(String name) {
        nameTV.setText(name);
    }

    public void setMaxOnline(long highest) {
        numberTV.setText(String.format("%s 观看", NumberUtil.formatLikeNum(highest)));
    }

    public void setOnline(int number) {
        numberTV.setText(String.format("%s 人", NumberUtil.formatLikeNum(number)));
    }

    public void setOnline(int highest, int number) {
        if (highest > this.highest) {
            this.highest = highest;
        }
        numberTV.setText(String.format("%s 人", NumberUtil.formatLikeNum(number)));
    }

    public void showFollowBtn(boolean isShow) {
        // The button is shown only when both the caller and the global Config flag allow it.
        followBtn.setVisibility(isShow && Config.showFollowButton ? VISIBLE : GONE);
    }

    /**
     * 横屏
     */
    public void setBackgroundForHorizontalScreen() {
        View view = findViewById(R.id.root_view);
        view.setBackgroundResource(R.drawable.shape_bg_msg_for_white);
    }

    public void setTagMsg(String tagMsg) {
        this.tagMsg = tagMsg;
    }

    private void toFollowed() {
        new ToFollowRequest() {
            @Override
            public void onFinish(boolean successful, String info, Map<Long, Integer> map) {
                // Success is silent; on failure the message in info is shown as a toast using this
                // view's context.
                if (!successful) {
                    UIToast.show(getContext(), info);
                }
            }
        }.start(memberId);
    }

}
