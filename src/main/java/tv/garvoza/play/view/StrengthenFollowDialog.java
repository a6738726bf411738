/*
 * Shows a bottom-sheet style dialog with a streamer's avatar and a verification badge, offering
 * one button to follow that member. setInfo must be called before the follow button is pressed,
 * because the click handler reads the memberID it stores. Pressing follow logs an analytics event,
 * starts the follow request whose result is ignored, broadcasts a follow event over EventBus right
 * away, and dismisses the dialog. The inherited show and dismiss behaviour plays the enter and
 * exit animators on the tag2 panel.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.play.R;
import tv.garvoza.play.net.ToFollowRequest;
import tv.garvoza.play.reflex.umeng.UmengUtil;
import tv.garvoza.play.util.CelebrityUtil;

public class StrengthenFollowDialog extends BaseDialogView {

    public StrengthenFollowDialog(Context context) {
        super(context);
    }

    public StrengthenFollowDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrengthenFollowDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_strengthen_follow, this);
        headerIV = (SimpleDraweeView) findViewById(R.id.header_iv);
        vIV = (ImageView) findViewById(R.id.celebrity_vip);
        // Tapping anywhere on the dimmed root closes the dialog.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener makes the panel consume its own taps, so a tap inside it does not
        // reach the root and dismiss the dialog.
        findViewById(R.id.tag2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        findViewById(R.id.btn_follow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUtil.reportToUmengByType(getContext(), "audience_cover_follow", "audience_cover_follow");
                toFollowed();
                FollowEventBean followBean = new FollowEventBean();
                // With no earlier setInfo call, memberID is still 0 and that value is posted and
                // followed. Focus 1 is posted before the request returns, so listeners update as
                // if the follow succeeded.
                followBean.setMember(memberID);
                followBean.setFocus(1);
                EventBus.getDefault().post(followBean);
                dismiss();
            }
        });
    }

    @Override
    protected Animator getEnterAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        return findViewById(R.id.tag2);
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return findViewById(R.id.tag2);
    }

    /**
     * These fields have no initializers; if initView runs during the superclass constructor,
     * adding an initializer would reset the views it looked up.
     */
    private SimpleDraweeView headerIV;
    private ImageView vIV;

    public void setInfo(String header, int vType, long memberID) {
        this.memberID = memberID;
        // An empty or null header leaves the avatar that is already shown in place instead of
        // clearing it.
        if (!TextUtils.isEmpty(header)) {
            headerIV.setImageURI(Uri.parse(header));
        }
        CelebrityUtil.setCelebrityHeadVipWhite(vIV, vType);

    }

    private long memberID;

    private void toFollowed() {
        // The response is ignored, so a failed follow is neither reported nor rolled back in the
        // posted event.
        new ToFollowRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, Map<Long, Integer> data) {

            }
        }.start(Long.valueOf(memberID));
    }
}
