/*
 * Builds the screen shown after playback ends. The factory methods store the stream id, title,
 * duration, online peak and live bean; then the base fragment's hooks inflate the layout, find the
 * views, choose one of three layouts and attach the click handlers. The layout follows from
 * maxOnline and from whether the logged-in member owns the stream, and two of the layouts load
 * statistics through getVideoInfo. A follow or unfollow click changes the bean's isfocus at once,
 * and the request callback puts it back if the request fails. A shared Handler posts avatar
 * bitmaps to the fragment's thread, and onDestroy clears it.
 */
package tv.garvoza.play.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.custom.ImageLoaderUtil;
import com.valvivio.custom.JumpAction;

import java.util.Map;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.imageloader.ImageLoadingListener;
import tv.garvoza.base.util.FrescoUtil;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.base.util.NumberUtil;
import tv.garvoza.base.util.SystemUiHider;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.SaveVideoBean;
import tv.garvoza.play.net.SaveVideoRequest;
import tv.garvoza.play.net.ToFollowRequest;
import tv.garvoza.play.net.UnFollowRequest;
import tv.garvoza.play.util.Config;
import tv.garvoza.play.view.ShareView;

/**
 * 播放结束后fragment
 */
public class PlayEndFragment extends BaseFragment{

    private SimpleDraweeView coverIV;
    private SimpleDraweeView avatar;
    private TextView personNumTV,praiseTV, commentTV,grandTotalTV,nameTV,maxOnlineTV,idTv,diamondNumTV;
    private ShareView shareView;
    private Button goHome,followBt , saveBtn;
    private String id, name, coverPath;
    private LiveBean bean;
    /**
     * -1 means the value was not supplied. initView treats a negative maxOnline as the recorded or
     * replay case, so only getInstanceForLive can select the live layouts.
     */
    private long maxOnline = -1, duration = -1;
    private ImageView iv_cover_bg;
    /**
     * Built with no looper argument, so it binds to the thread that creates the fragment, and
     * runnables posted from the image callback run there.
     */
    Handler handler = new Handler();
    /**
     * Leaves maxOnline at -1, which sends initView down the recorded/replay branch.
     */
    public static PlayEndFragment getInstance(String liveId, String liveName, long duration, LiveBean bean) {
        PlayEndFragment fragment = new PlayEndFragment();
        fragment.id = liveId;
        fragment.name = liveName;
        fragment.duration = duration;
        fragment.bean = bean;
        return fragment;
    }

    /**
     * A maxOnline of zero or more selects one of the two live layouts in initView. A negative
     * value behaves like getInstance.
     */
    public static PlayEndFragment getInstanceForLive(String liveId, String liveName, long maxOnline, long duration, LiveBean bean) {
        PlayEndFragment fragment = new PlayEndFragment();
        fragment.id = liveId;
        fragment.name = liveName;
        fragment.maxOnline = maxOnline;
        fragment.duration = duration;
        fragment.bean = bean;
        return fragment;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_end;
    }

    @Override
    protected void initData() {
        // 隐藏虚拟按键
        SystemUiHider.getInstance(getActivity().getWindow()).hide();

    }

    @Override
    protected void findView() {
        coverIV = (SimpleDraweeView) rootView.findViewById(R.id.cover_iv);
        avatar = (SimpleDraweeView) rootView.findViewById(R.id.avatar);
        personNumTV=(TextView) rootView.findViewById(R.id.person_num);
        nameTV=(TextView) rootView.findViewById(R.id.name_tv);
        idTv=(TextView) rootView.findViewById(R.id.id_tv);
        diamondNumTV=(TextView) rootView.findViewById(R.id.diamond_num_tv);
        praiseTV=(TextView) rootView.findViewById(R.id.praise_tv);
        commentTV = (TextView) rootView.findViewById(R.id.comment_tv);
        grandTotalTV = (TextView) rootView.findViewById(R.id.grand_total_tv);
        maxOnlineTV= (TextView) rootView.findViewById(R.id.max_online_tv);
        shareView = (ShareView) rootView.findViewById(R.id.share_im);
        goHome = (Button) rootView.findViewById(R.id.go_home);
        followBt = (Button) rootView.findViewById(R.id.follow_bt);
        saveBtn = (Button) rootView.findViewById(R.id.save_btn);
        iv_cover_bg = (ImageView) rootView.findViewById(R.id.cover_bg);
        // Applied here, before initView assigns the avatar URI, so the image shows with this
        // hierarchy.
        avatar.setHierarchy(new FrescoUtil().createHeaderBuilder(getContext().getResources()));

    }

    /**
     * Needs a non-null bean, since the id text and avatar read it before any branch runs.
     */
    @Override
    protected void initView() {
        shareView.setLiveBean(bean);
        // Shows whatever path setCover(String) stored, so that setter must run before the view is
        // initialised.
        setCover();
        nameTV.setText(String.format("%s" , name));
        idTv.setText("  一直播ID : " + bean.getMemberid());
        avatar .setImageURI(bean.getAvatar());
        // A negative maxOnline (recorded or replay) shows the share view, hides follow and home,
        // and fetches the stream statistics.
        if(maxOnline < 0){              //点播 和 回放
            personNumTV.setVisibility(View.GONE);
            shareView.setVisibility(View.VISIBLE);
            followBt.setVisibility(View.GONE);
            goHome.setVisibility(View.GONE);
            saveBtn.setText("确定");
            getVideoInfo();
        } else if( bean.getMemberid() == MemberBean.getInstance().getMemberid() && bean.getType() != 1) {
            shareView.setVisibility(View.GONE);
            followBt.setVisibility(View.GONE);
            goHome.setVisibility(View.VISIBLE);
            personNumTV.setVisibility(View.GONE);
            saveBtn.setText("返回");
            getVideoInfo();
        } else{
            // The follow button shows only for isfocus 0 or 3, the two states the click handler
            // turns into a follow request.
            if (bean.getIsfocus() == 0 || bean.getIsfocus() == 3) {
                followBt.setVisibility(View.VISIBLE);
            } else {
                followBt.setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.tag2).setVisibility(View.GONE);
            personNumTV.setVisibility(View.VISIBLE);
            goHome.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tag1).setVisibility(View.GONE);
            // Example: with maxOnline 25, and assuming formatLikeNum returns "25", the view gets
            // "25" above a smaller, translucent label.
            personNumTV.setText(getSpannable(NumberUtil.formatLikeNum(maxOnline), "累计观看"));
            shareView.setVisibility(View.GONE);
            saveBtn.setText("返回");
        }

        // These checks run after the branches, so the config flags override any visibility set
        // above.
        if(!Config.showFollowButton){
            followBt.setVisibility(View.GONE);
        }

        if(!Config.showSeeMemberButton){
            goHome.setVisibility(View.GONE);
        }
        // The avatar URL also feeds the blurred background. A null URL leaves cover_bg as the
        // layout defines it.
        if(bean.getAvatar() != null){
            setHeaderImage(bean.getAvatar());
        }

    }

    @Override
    protected void setListener() {
        goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeMemberInfo();
            }
        });

        followBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts first and isfocus flips right after: 1→0 and 2→3 unfollow,
                // 0→1 and 3→2 follow. Example: at isfocus 3, a tap calls toFollowed and sets 2; if
                // the request fails, its callback sees 2 and restores 3. Any other value does
                // nothing.
                switch (bean.getIsfocus()){
                    case 1:
                        unFollowed();
                        bean.setIsfocus(0);
                        break;
                    case 0:
                        toFollowed();
                        bean.setIsfocus(1);
                        break;
                    case 2:
                        unFollowed();
                        bean.setIsfocus(3);
                        break;
                    case 3:
                        toFollowed();
                        bean.setIsfocus(2);
                        break;
                }
            }
        });
    }

    private void setHeaderImage(String avatarUrl) {
        // Posts the loaded bitmap into cover_bg, then builds a 100x100 thumbnail and passes it to
        // blurBitMap with 10. The thumbnail replaces the first image only if cover_bg is visible
        // at that check.
        new ImageLoaderUtil().loadImage(getContext(), avatarUrl, null, new ImageLoadingListener() {
            @Override
            public void onSuccess(final Bitmap bm) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_cover_bg.setImageBitmap(bm);
                    }
                });
                // Posted after the raw bitmap, so in the handler queue the blurred thumbnail runs
                // second and is what remains shown.
                final Bitmap background = ImageUtil.createThumbnail(bm, 100, 100);
                ImageUtil.blurBitMap(background, 10);
                if (iv_cover_bg.getVisibility() == View.VISIBLE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            iv_cover_bg.setImageBitmap(background);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Only stores the path. It reaches the view when initView calls setCover(), so a call after
     * that changes nothing on screen.
     */
    public void setCover(String coverPath) {
        this.coverPath = coverPath;
    }

    private void setCover(){
        // A null or empty path leaves coverIV unchanged.
        if(!TextUtils.isEmpty(coverPath))
            coverIV.setImageURI(Uri.parse(coverPath));
    }

    /**
     * Joins number and label with a newline and styles only the label part. Example: "25" and "粉丝"
     * give a 5-char string, and both spans cover indices 2 to 5, which are the newline and the
     * label.
     */
    private SpannableString getSpannable(String num,String text ){
        String msg = num + "\n" + text;
        SpannableString msp = new SpannableString(msg);
        // true makes 12 a dip size rather than pixels.
        msp.setSpan(new AbsoluteSizeSpan(12 ,true), num.length() ,msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour is ARGB: white with alpha 0x70, so the label is translucent.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#70FFFFFF")), num.length() ,msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Asks SaveVideoRequest about this stream id, with 1 as the second argument. On success it
     * hides tag2, shows tag1 and fills the five statistic views; on failure, or with no bean
     * returned, it toasts the message.
     */
    public void getVideoInfo() {
        new SaveVideoRequest() {
            @Override
            public void onFinish(boolean success, String message, SaveVideoBean videoBean) {
                if (success && videoBean != null) {
                    rootView.findViewById(R.id.tag2).setVisibility(View.GONE);
                    rootView.findViewById(R.id.tag1).setVisibility(View.VISIBLE);
                    diamondNumTV.setText(getSpannable(NumberUtil.formatLikeNum(videoBean.getGoldcoins()), "金币"));
                    praiseTV.setText(getSpannable(NumberUtil.formatLikeNum(videoBean.getIncr_fans()), "粉丝"));
                    commentTV.setText(getSpannable(NumberUtil.formatLikeNum(videoBean.getComments()), "评论"));;
                    grandTotalTV.setText(getSpannable(NumberUtil.formatLikeNum(videoBean.getHits()), "累计观看"));
                    maxOnlineTV.setText(getSpannable(NumberUtil.formatLikeNum(videoBean.getMax_online()), "同时最高"));
                } else {
                    UIToast.show(context, message);
                }
            }
        }.start(id, 1);
    }

    private void seeMemberInfo() {
        // Copies only the id, nickname, avatar and description into a new MemberBean for the
        // profile screen. Without a bean it does nothing.
        if (bean != null) {
            MemberBean memberBean = new MemberBean();
            memberBean.setMemberid(bean.getMemberid());
            memberBean.setNickname(bean.getNickname());
            memberBean.setAvatar(bean.getAvatar());
            memberBean.setDesc(bean.getDesc());
            new JumpAction().gotoPersonalInfoActivity(context, memberBean);
        }
    }

    /**关注**/
    private void toFollowed() {
        new ToFollowRequest() {

            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> stringIntegerMap) {
                // On failure this undoes the click handler's early change, 1 back to 0 and 2 back
                // to 3. The button text changes only on success.
                if (success) {
                    followBt.setText("已关注");
                } else {
                    if (bean.getIsfocus() == 1) {
                        bean.setIsfocus(0);
                    } else if (bean.getIsfocus() == 2) {
                        bean.setIsfocus(3);
                    }
                    UIToast.show(context, message);
                }
            }
        }.start(bean.getMemberid());
    }

    private void unFollowed() {
        new UnFollowRequest() {

            @Override
            public void onFinish(boolean success, String message, Integer num) {
                // Mirrors toFollowed: on failure 0 goes back to 1 and 3 back to 2, and the text
                // changes only on success.
                if (success) {
                    followBt.setText("关注主播");
                } else {
                    if (bean.getIsfocus() == 0) {
                        bean.setIsfocus(1);
                    } else if (bean.getIsfocus() == 3) {
                        bean.setIsfocus(2);
                    }
                    UIToast.show(context, message);
                }
            }
        }.start(bean.getMemberid());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending bitmap posts so that no runnable touches the views after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }
}
