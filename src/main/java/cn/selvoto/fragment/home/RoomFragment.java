/*
 * Shows one feed moment as a full-page card: a gyroscope-driven panorama cover for picture moments
 * or an inline player for video moments, plus the author, tags, location and like, comment and
 * share counters. newInstance packs the moment, an index and the dance list into the arguments.
 * onCreateView inflates the layout once, binds views in findViewById and then fills them in
 * initialization, so that order must hold. onVisibleToUserChanged starts the video and a Handler
 * loop that animates two progress bars until playback begins. Clicks go through onClick to the
 * like, share, collect, follow, tag and dance-picker flows, whose DAO callbacks update the shared
 * momentsBean and the labels.
 */
package cn.selvoto.fragment.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.DanceTypePickActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.ReportActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.base.MyFragment;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.NewMomentsBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.event.GuanZhuEvent;
import cn.selvoto.event.UpdataDanceType;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.view.WdqJiaoZiPlayer;
import cn.selvoto.widget.HotShareDialog;
import cn.selvoto.widget.MessageDialog;

import com.bumptech.glide.Glide;
import com.gjiazhe.panoramaimageview.GyroscopeObserver;
import com.gjiazhe.panoramaimageview.PanoramaImageView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RoomFragment extends MyFragment implements View.OnClickListener {
    /**
     * View references bound in findViewById. They stay valid for the life of the instance because
     * the inflated view is cached in the view field.
     */
    private LinearLayout layoutDingWei, layoutDongTai, layoutLike,layoutComment,layoutShare,layoutDanceSelect;
    private ImageView ivVip, ivLike,ivDanceSelect;
    private TextView tvPictureCount, tvUserName, tvDongTai, tvDingWei, tvFollow, tvLike,tvComment,tvShare,tvDanceSelect,tvTag;
    private RoundedImageView rivIcon;
    private PanoramaImageView mIV;
    private WdqJiaoZiPlayer mVideo;
    /**
     * The moment on display, unpacked from the "data" argument. Like and collect callbacks change
     * its praised, praiseCount and collected values in place, and later reads use those new
     * values.
     */
    private NewMomentsBean momentsBean;
    private DialogUtil dialogUtil;//对话框工具类对象
    private GyroscopeObserver gyroscopeObserver;
    private String title;//分享标题
    private String titleUrl;//分享链接
    /**
     * Last follow state parsed from getDialogAttentionState. 0 and 2 show 关注, 1 and 3 show 已关注,
     * and a failed request resets it to 0.
     */
    private int mAttentionState;
    private View view;
    /**
     * Dance list from the "dancelist" argument, passed on to DanceTypePickActivity when the dance
     * selector is tapped.
     */
    private List<DanceBean> danceBeans;
    private int index;
    private TagFlowLayout flowLayout;
    private LayoutInflater mInflater;
    /**
     * The only message code the handler reacts to. Each progress tick posts it again, so
     * removeMessages with this code stops the whole loop.
     */
    private static final int MSG_PROGRESS_UPDATE = 0x110;
    private VDVideoListInfo infoList = new VDVideoListInfo();
    /**
     * Share footer text, built from the share_footer string each time toShare runs and appended to
     * the title or text of every platform's share.
     */
    private String shareFooter;
    private String videoUrl = "http://ztest.qiniudn.com/sintel.m3u8";
    private ProgressBar mProgressBar,mProgressBar2;
    /**
     * Drives a looping progress animation on the main thread, one tick every 25 ms, while the
     * video is loading. It stops itself once the player reports playing or an error.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_UPDATE:
                    // Without a player there is nothing to wait for, so the loop ends here instead
                    // of rescheduling.
                    if(mVideo == null){
                        mHandler.removeMessages(MSG_PROGRESS_UPDATE);
                        return;
                    }
                    // Stop condition: either getVieoPlay() or getVieoError() returning true ends
                    // the loop and hides both bars.
                    if (mVideo.getVieoPlay() || mVideo.getVieoError()) {
                        mHandler.removeMessages(MSG_PROGRESS_UPDATE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mProgressBar2.setVisibility(View.INVISIBLE);
                    } else {
                        // Each tick jumps 5 past the first bar, then gives bar one +1 and bar two
                        // +2. Example: bar one at 2 gives progress 7, then bar one 8 and bar two
                        // 9; the next tick gives 13, 14 and 15.
                        progress = mProgressBar.getProgress() + 5;
                        mProgressBar.setProgress(++progress);
                        mProgressBar2.setProgress(++progress);
                        // Once the doubled increment reaches 100, only the first bar is wound back
                        // to 2. The second bar keeps its last value until the first bar's climb
                        // pushes it past again.
                        if(progress >= 100){
                            mProgressBar.setProgress(2);
                        }
                        // Reschedules itself, which keeps the loop running until a stop condition
                        // or an external removeMessages call.
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 25);
                    }
                    break;
            }
        }
    };
    /**
     * Scratch value for the handler tick. It is recomputed from the first bar on every tick, so
     * its earlier value does not carry over.
     */
    int progress;
    /**
     * Parent pager fragment, set in onCreateView only when the parent is a NewHotFragment.
     * onVisibleToUserChanged asks it whether its pull-to-refresh layout is active before it starts
     * a video.
     */
    private NewHotFragment fragment;
    /**
     * Factory that stores the moment under "data", the index under "index" and the dance list
     * under "dancelist"; initialization reads back these same keys. The list is cast to
     * Serializable, so a list type that doesn't implement it throws ClassCastException here.
     */
    public static RoomFragment newInstance(NewMomentsBean data, int index, List<DanceBean> danceBeans) {
        Bundle args = new Bundle();
        args.putParcelable("data",data);
        args.putInt("index", index);
        args.putSerializable("dancelist", (Serializable) danceBeans);
        RoomFragment fragment = new RoomFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so EventBus registration, view binding and data filling run
        // once per fragment instance. Later calls return the same view with its state intact.
        if(view == null){
            view = inflater.inflate(R.layout.frag_room,container,false);
            // Paired with the unregister in onDestroy. The null check on view keeps this to one
            // registration per instance, and onEventMainThread only receives events after it.
            EventBus.getDefault().register(this);
            // Binding must come first: initialization writes into the views that findViewById
            // assigns, and it would hit null fields otherwise.
            findViewById();
            initialization();
            Fragment frag = getParentFragment();
            if (frag instanceof NewHotFragment) {
                fragment = (NewHotFragment) frag;
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any pending progress tick so the loop does not keep touching the bars after the
        // view is torn down. The video itself is not stopped here.
        mHandler.removeMessages(MSG_PROGRESS_UPDATE);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if(isVisibleToUser){
            PreferenceUtil.getInstance(getActivity()).setLong("endtime",momentsBean.getCreateTime());
            if (mVideo != null && mVideo.getVisibility() == View.VISIBLE) {
                if(!fragment.getPtrFrameLayout()) {
                    mVideo.startButton.performClick();
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar2.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(2);
                    // Any pending tick is cleared before the immediate send, so repeated
                    // visibility changes never leave two loops posting at once.
                    mHandler.removeMessages(MSG_PROGRESS_UPDATE);
                    mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
                }
            }
        }else{
            mHandler.removeMessages(MSG_PROGRESS_UPDATE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBar2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the detail screen for the moment. It is reached from the comment button and from the
     * description text, and every target gets the moment id and its current praiseCount as extras.
     */
    private void jumpActivity() {
        // The VR, link and type checks are tried in order. The first match starts its activity
        // and the jump ends there.
        if(momentsBean.getVr()==1){
            // The VR path reads only the first catalog's first content. If any step is null or
            // empty, it falls through to the link and type checks instead of ending the jump.
            List<CatalogBean>catalogBeans=momentsBean.getMomentCatalogs();
            if(catalogBeans!=null&&catalogBeans.size()>0){
                CatalogBean catalogBean=catalogBeans.get(0);
                List<CatalogContentBean>catalogContentBeans=catalogBean.getMomentContents();
                if(catalogContentBeans!=null&&catalogContentBeans.size()>0){
                    CatalogContentBean catalogContentBean=catalogContentBeans.get(0);
                    FileBean fileBean=catalogContentBean.getFile();
                    if(fileBean!=null){
                        VideoInfo videoInfo = fileBean.getVideoInfo();
                        if(videoInfo!=null){
                            String url=videoInfo.getOrigin();
                            Intent intent = new Intent(getActivity(),VRVideoPlayActivity.class);
                            intent.putExtra("VR_URL", url);
                            intent.putExtra("momentId", momentsBean.getId());
                            intent.putExtra("praiseCount",momentsBean.getPraiseCount());
                            startActivity(intent);
                            return;
                        }
                    }
                }
            }
        }
        // A non-empty info field counts as an external link and opens RTXActivity with it under
        // "link", ahead of any type check.
        if (!TextUtils.isEmpty(momentsBean.getInfo())) {
            startActivity(new Intent(getActivity(),RTXActivity.class).putExtra("praiseCount",momentsBean.getPraiseCount()).putExtra("link", momentsBean.getInfo()).putExtra("momentId",momentsBean.getId()));
            return;
        }
        // Type 1 goes to the picture detail and types 2 and 3 to the video detail, each after an
        // analytics event. Any other type without VR data or a link opens nothing.
        if (1 == momentsBean.getType()) {
            MobclickAgent.onEvent(getContext(),"2131231050","2131231050");
            startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("praiseCount",momentsBean.getPraiseCount()).putExtra("momentId", momentsBean.getId()));
        } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
            MobclickAgent.onEvent(getContext(),"2131231051","2131231051");
            startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("praiseCount",momentsBean.getPraiseCount()).putExtra("momentId", momentsBean.getId()));
        }
    }

    /**
     * Fills every view from the arguments. If there are no arguments nothing is filled, and the
     * moment, index and dance list stay null or zero. The like, follow and dance-selector rows are
     * set up at the end, after the main content.
     */
    private void initialization() {
        Bundle bundle = getArguments();
        dialogUtil = new DialogUtil(getContext());
        mInflater = LayoutInflater.from(getContext());
        if (bundle != null) {
            momentsBean = bundle.getParcelable("data");
            index = bundle.getInt("index");
            danceBeans= (List<DanceBean>) bundle.getSerializable("dancelist");
            // Type 1 is treated as a picture and types 2 and 3 as a video. Any other type hides
            // both the panorama view and the player.
            boolean isImage = (1 == momentsBean.getType()) ;
            boolean isVideo = (2 == momentsBean.getType() || 3 == momentsBean.getType());

            mIV.setVisibility(isImage ? View.VISIBLE : View.GONE);
            mVideo.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            if(isImage){
                // The cover image wins over catalog content. Without a cover, the first file of
                // the first catalog is used, and all image URLs append the path to the media host
                // with the "!thumb.common" suffix.
                if(momentsBean.getCover()!=null){
                    Picasso.with(getContext()).load("http://media.example"+momentsBean.getCover().getPath()+"!thumb.common").into(mIV);
                }else if(catalogBeans != null&& catalogBeans.size()>0){
                    CatalogBean catalogBean = catalogBeans.get(0);
                    List<CatalogContentBean> catalogContentBeans=catalogBean.getMomentContents();
                    if(catalogContentBeans.size()>0){
                        if(catalogContentBeans.get(0).getFile()!=null) {
                            Picasso.with(getContext()).load("http://media.example" + catalogContentBeans.get(0).getFile().getPath() + "!thumb.common").into(mIV);
                        }
                    }
                }
            }else if(isVideo && catalogBeans != null && catalogBeans.size() > 0
                    && catalogBeans.get(0).getMomentContents() != null && catalogBeans.get(0).getMomentContents().size() > 0
                    && catalogBeans.get(0).getMomentContents().get(0).getFile() != null
                    && catalogBeans.get(0).getMomentContents().get(0).getFile().getVideoInfo() != null){
                // The video branch reads the first content of the first catalog and its video info;
                // a video moment without them shows no video.
                CatalogBean catalogBean=momentsBean.getMomentCatalogs().get(0);
                CatalogContentBean catalogContentBean=catalogBean.getMomentContents().get(0);
                LogUtil.e("url地址room:", StringUtil.getRealUrl(catalogContentBean.getFile().getVideoInfo().getOrigin(),catalogContentBean.getFile().getPath()));
                // The stream URL is built by StringUtil.getRealUrl from the video's origin and the
                // file path. The video's thumbnail goes into the player's own thumbImageView, so
                // it shows before playback.
                mVideo.setUp(StringUtil.getRealUrl(catalogContentBean.getFile().getVideoInfo().getOrigin(),catalogContentBean.getFile().getPath()), 0, "");
                Picasso.with(getContext()).load("http://media.example"+catalogContentBean.getFile().getVideoInfo().getThumbnail()+"!thumb.common").into(mVideo.thumbImageView);
            }
            UserBean user = momentsBean.getUser();

            // With no tags the flow layout is made INVISIBLE, so it keeps its space; with tags it
            // lists all of them. The description block is hidden in both cases.
            if(momentsBean.getTags().size()<=0){
                layoutDongTai.setVisibility(View.GONE);
                flowLayout.setVisibility(View.INVISIBLE);
            }else{
                layoutDongTai.setVisibility(View.GONE);
                flowLayout.setVisibility(View.VISIBLE);
                SelectDanceAdapter mAdapter = new SelectDanceAdapter((momentsBean.getTags()));
                flowLayout.setAdapter(mAdapter);

                // The separate tag text shows only the first tag. Its click in onClick uses the
                // same first tag.
                tvTag.setText(momentsBean.getTags().get(0).getName());

            }
            // The nickname is trimmed and prefixed with "@ ".
            tvUserName.setText("@ " + user.getNick().trim());//处理昵称空格
            tvDongTai.setText(momentsBean.getDescription());
            // The location row shows only when the author's area is non-null; an empty string
            // would still show an empty row.
            if (user.getArea() == null) {
                layoutDingWei.setVisibility(View.GONE);
            } else {
                layoutDingWei.setVisibility(View.VISIBLE);
                tvDingWei.setText(user.getArea());
            }
            // These counts are overwritten moments later by initLike, which shows a plain number
            // or a word label when the count is zero, so initLike's text is what the user sees.
            tvShare.setText(StringUtil.analyseCount(momentsBean.getShareCount()));//分享数
            tvComment.setText(StringUtil.analyseCount(momentsBean.getCommentCount()));//评论数
            // The verified badge shows only when the user's v value is exactly 1.
            ivVip.setVisibility(user.getV() == 1 ? View.VISIBLE : View.GONE);
            if (user.getAvatar() != null) {
                Glide.with(getContext()).load("http://media.example" + user.getAvatar().getPath() + "!thumb.avatar").into(rivIcon);
            }
            // Follow state is fetched asynchronously, so its label appears only after the DAO
            // answers; the like and dance-selector views are set right away.
            initGuanZhu();
            initLike();
            initDanceSelect();
        }
    }
    /**
     * Reads the saved dance choice under "danceTypeInfo". An empty value, 全部 or 推荐 shows the
     * generic icon; any other value is shown as text in place of the icon.
     */
    private void initDanceSelect() {
        String danceSelect = PreferenceUtil.getInstance(getActivity()).getString("danceTypeInfo", "");
        if (danceSelect.equals("") || danceSelect.equals("全部") || danceSelect.equals("推荐")) {
            tvDanceSelect.setVisibility(View.GONE);
            ivDanceSelect.setVisibility(View.VISIBLE);
        } else {
            tvDanceSelect.setVisibility(View.VISIBLE);
            ivDanceSelect.setVisibility(View.GONE);
            tvDanceSelect.setText(danceSelect);
        }
    }
    /**
     * Shows the praised or normal heart and the counters. Example: praiseCount 0 shows 点赞, while
     * 1200 goes through StringUtil.analyseCount. A zero comment or share count shows 评论 or 分享; any
     * other count shows its plain number. Runs on setup and after each like change.
     */
    private void initLike() {
        if (momentsBean != null) {
            ivLike.setImageResource(momentsBean.isPraised() ? R.drawable.icon_toolbar_like_selected : R.drawable.icon_toolbar_like_normal);
            tvLike.setText(momentsBean.getPraiseCount() == 0 ? "点赞" : StringUtil.analyseCount(momentsBean.getPraiseCount()));
            tvComment.setText(momentsBean.getCommentCount() == 0 ? "评论" : momentsBean.getCommentCount()+"");
            tvShare.setText(momentsBean.getShareCount() == 0 ? "分享" : momentsBean.getShareCount()+ "");
        }
    }
    /**
     * Re-runs on every GuanZhuEvent. The click listener is set again each time, which only
     * replaces the same handler. With no author, no request is made and the follow view stays as
     * laid out.
     */
    private void initGuanZhu(){
        tvFollow.setOnClickListener(this);
        if (momentsBean.getUser() != null) {
            DaoUtil.getInstance().usersDao.getDialogAttentionState(momentsBean.getUser().getId(), new BaseDao.DaoResult() {

                @Override
                public void onSuccess(String content) {
                    // Empty content keeps the previous state. Non-numeric content makes parseInt
                    // throw NumberFormatException inside the callback.
                    if (!TextUtils.isEmpty(content)) {
                        mAttentionState = Integer.parseInt(content);
                    }
                    tvFollow.setVisibility(View.VISIBLE);
                    // States outside 0 to 3 make the view visible but leave its text as it was.
                    switch (mAttentionState) {
                        case 0:
                        case 2:
                            tvFollow.setText("关注");
                            break;
                        case 1:
                            tvFollow.setText("已关注");
                            break;
                        case 3:
                            tvFollow.setText("已关注");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // Failure only resets the stored state; the follow view's visibility and text
                    // are left unchanged.
                    mAttentionState = 0;
                }
            });
        }
    }
    /**
     * 设置指定字文本字号及样式
     *
     * @param content 文本内容
     * @param from    起始位置
     * @param end     结束位置
     * @param size    字号
     * @return SpannableString
     */
    public static SpannableString setTextSize(String content, int from, int end, int size) {
        SpannableString str = null;
        // Returns null unless all bounds hold. end must be strictly below the length, so the last
        // character can never be styled. Example: "abcdef" with from 1, end 3 and size 20 makes
        // "bc" 20 px bold italic, while end 6 returns null.
        if (!TextUtils.isEmpty(content) && size > 0 && from < end && from >= 0 && end < content.length()) {
            str = new SpannableString(content);
            str.setSpan(new AbsoluteSizeSpan(size), from, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), from, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }

    private void findViewById() {
        // Maximum rotation is PI/2, a quarter turn. Tilting past that is treated as the limit for
        // panning the panorama.
        gyroscopeObserver = new GyroscopeObserver();
        gyroscopeObserver.setMaxRotateRadian(Math.PI / 2);
        mVideo = (WdqJiaoZiPlayer) view.findViewById(R.id.frag_room_video);
        mIV = (PanoramaImageView) view.findViewById(R.id.frag_room_ivCover);
        tvPictureCount = (TextView) view.findViewById(R.id.frag_room_tvPictureCount);
        tvTag=(TextView) view.findViewById(R.id.tv3);
        tvUserName = (TextView) view.findViewById(R.id.tv2);
        tvDongTai = (TextView) view.findViewById(R.id.tv1);
        tvDingWei = (TextView) view.findViewById(R.id.frag_room_tvdingwei);
        tvShare=(TextView) view.findViewById(R.id.frag_room_tvShare);
        tvComment=(TextView) view.findViewById(R.id.frag_room_tvComment);
        tvLike=(TextView) view.findViewById(R.id.frag_room_tvLike);
        rivIcon = (RoundedImageView) view.findViewById(R.id.frag_rooom_rivicon);
        ivVip = (ImageView) view.findViewById(R.id.frag_room_ivVip);
        layoutDingWei = (LinearLayout) view.findViewById(R.id.frag_room_layoutDingWei);
        layoutDongTai = (LinearLayout) view.findViewById(R.id.frag_room_layoutDongTai);
        tvFollow = (TextView) view.findViewById(R.id.frag_room_tvFollow);
        ivLike=(ImageView) view.findViewById(R.id.frag_room_ivLike);
        layoutLike=(LinearLayout) view.findViewById(R.id.frag_room_layoutLike);
        layoutComment=(LinearLayout) view.findViewById(R.id.frag_room_layoutComment);
        layoutShare=(LinearLayout) view.findViewById(R.id.frag_room_layoutShare);
        tvDanceSelect=(TextView) view.findViewById(R.id.frag_room_tvDanceSelect);
        ivDanceSelect=(ImageView) view.findViewById(R.id.frag_room_ivDanceSelect);
        layoutDanceSelect=(LinearLayout) view.findViewById(R.id.frag_room_layoutDanceSelect);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        mProgressBar2= (ProgressBar) view.findViewById(R.id.progressBar2);
        flowLayout=(TagFlowLayout) view.findViewById(R.id.id_flowlayout);
        // The follow button's listener is set in initGuanZhu instead, and all of these listeners
        // go through this fragment's onClick switch.
        rivIcon.setOnClickListener(this);
        layoutLike.setOnClickListener(this);
        layoutComment.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        layoutDanceSelect.setOnClickListener(this);
        tvTag.setOnClickListener(this);
        tvDongTai.setOnClickListener(this);
        // The panorama reacts to tilt only while the observer is registered, which happens between
        // onResume and onPause.
        mIV.setGyroscopeObserver(gyroscopeObserver);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sensor listening is tied to the resumed state; onPause unregisters it so it doesn't run
        // in the background.
        gyroscopeObserver.register(getContext());
    }

    /**
     * Starts a visible video by clicking the player's start button. Unlike onVisibleToUserChanged,
     * it does not start the progress bar loop.
     */
    public void VideoPlay() {
        if (mVideo != null && mVideo.getVisibility() == View.VISIBLE) {
            mVideo.startButton.performClick();
        }
    }

    /**
     * EventBus calls this by its method name on the main thread for each GuanZhuEvent, so follow
     * labels elsewhere stay in step with this page.
     */
    public void onEventMainThread(GuanZhuEvent event){
        initGuanZhu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onDestroyView matches the once-per-instance
        // registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        gyroscopeObserver.unregister();
    }

    @Override
    public void onClick(View v) {
        // All clickable views share this switch by view id. The comment button and the description
        // both open the detail screen.
        switch (v.getId()){
            case R.id.frag_room_layoutLike:
                addGood();
                break;
            case R.id.frag_room_layoutComment:
                jumpActivity();
                break;
            case R.id.frag_room_layoutShare:
                toShare();
                break;
            case R.id.tv3:
                // Reads the first tag. Type "1" opens AttentionActivity, "2" opens
                // CompetitionsActivity, and any other value opens TagActivity, the same mapping
                // the tag adapter uses.
                String type = momentsBean.getTags().get(0).getType();
                String name = momentsBean.getTags().get(0).getName();
                if ("1".equals(type)) {
                    MobclickAgent.onEvent(getContext(),"2131230982","2131230982");
                    startActivity(new Intent(getContext(), AttentionActivity.class).putExtra("tagName", name));
                } else if ("2".equals(type)) {
                    MobclickAgent.onEvent(getContext(),"2131230986","2131230986");
                    startActivity(new Intent(getContext(), CompetitionsActivity.class).putExtra("tagName", name));
                } else {
                    //更多标签
                    MobclickAgent.onEvent(getContext(),"2131231077","2131231077");
                    startActivity(new Intent(getContext(), TagActivity.class).putExtra("tagName", name));
                }
                break;
            case R.id.frag_room_layoutDanceSelect:
                // Logged-in users get the picker with request code 10000, which onActivityResult
                // checks; others are sent to login.
                if(MainApplication.getInstance().isLogined()){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dances", (Serializable) danceBeans);
                    MobclickAgent.onEvent(getContext(), "2131231047", "2131231047");
                    startActivityForResult(new Intent(getActivity(), DanceTypePickActivity.class).putExtras(bundle), 10000);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            case R.id.frag_room_tvFollow:
                // The action is chosen from the label text, so these strings must match the ones
                // written by initGuanZhu and the follow callbacks exactly. Any other text does
                // nothing.
                if(tvFollow.getText().toString().equals("关注")){
                    toAttentionUser();
                }else if(tvFollow.getText().toString().equals("已关注")){
                    cancelAttention();
                }
                break;
            case R.id.tv1:
                jumpActivity();
                break;
            // Opens the author's profile by user id; with no author, the tap is ignored.
            case R.id.frag_rooom_rivicon:
                //处理跳转个人中心
                if(momentsBean.getUser() != null){
                    MobclickAgent.onEvent(getContext(),"2131231049","2131231049");
                    startActivity(new Intent(getActivity(), NewUserInfoActivity.class).putExtra("userId", momentsBean.getUser().getId()));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code 10000 with result code 10001 is handled. Any other
        // result, including a plain back press, changes nothing.
        if (requestCode == 10000 && resultCode == 10001) {
            //舞蹈类型选择
            if (data != null) {
                String danceType = data.getStringExtra("danceType");
                String danceSelect = data.getStringExtra("danceSelect");
                LogUtil.e("danceType: " + danceType);
                LogUtil.e("danceSelect: " + danceSelect);
                if (danceSelect != null && danceType != null) {
                    // A selection of "0" is stored as an empty string. Example: danceSelect "0"
                    // saves "" under "danceSelect" and sets an empty dance type on
                    // MainApplication.
                    danceSelect = danceSelect.equals("0") ? "" : danceSelect;
                    PreferenceUtil.getInstance(getActivity()).setString("danceSelect", danceSelect);
                    //更新当前舞蹈类型
                    MainApplication.getInstance().setDanceType(danceSelect);
                }
                // UpdataDanceType is posted whether or not data came back or its extras were
                // present, so listeners refresh on every accepted result.
                EventBus.getDefault().post(new UpdataDanceType());
            } else {
                EventBus.getDefault().post(new UpdataDanceType());
            }
        }
    }
    /**
     * Builds a title, link and footer, then opens the share dialog with one callback per target.
     * The moment's collected flag is passed so the dialog can show the collect state. Nothing
     * happens when there is no moment.
     */
    private void toShare() {
        if(momentsBean != null){
            title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
            // The own-moment title is the default. The nick-based title is used only when an
            // author exists and their id differs from the logged-in user's.
            if(momentsBean.getUser() != null && MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()){
                title = String.format(getResources().getString(R.string.share_moment_user),momentsBean.getUser().getNick()) + momentsBean.getDescription();
            }
            titleUrl = "http://www.app.example/share/s.html?moment=" + momentsBean.getId();
            // Only type 2 adds the first content's id to the link; type 3 videos share the plain
            // moment link.
            if (2 == momentsBean.getType()) {
                List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                if (catalogBeans != null && catalogBeans.size() > 0 && catalogBeans.get(0).getMomentContents() != null && catalogBeans.get(0).getMomentContents().size() > 0) {
                    titleUrl += "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
                }
            }
            shareFooter =  String.format(getResources().getString(R.string.share_footer), "http://app.example");
            dialogUtil.showHotDialog(new HotShareDialog.ShareCallBack() {
                @Override
                public void onWeixinSelect() {
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title + shareFooter);
                    sp.setUrl(titleUrl);
                    // Image choice: the cover first, then the first content's file, using the
                    // thumbnail for a VIDEO with video info or the path for an IMAGE. With no
                    // catalogs at all, the WeChat targets send the launcher icon instead.
                    if(momentsBean.getCover()!=null) {
                        sp.setImageUrl("http://media.example"+momentsBean.getCover().getPath()+"!thumb.common");
                    }else{
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans!=null&&catalogBeans.size()>0){
                            List<CatalogContentBean>catalogContentBeans=catalogBeans.get(0).getMomentContents();
                            if(catalogContentBeans!=null&&catalogContentBeans.size()>0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                // A file of another type, or a VIDEO without video info, leaves
                                // the share without any image.
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }else{
                            Bitmap bpi = BitmapFactory.decodeResource(getActivity().getResources(),R.mipmap.ic_launcher);
                            sp.setImageData(bpi);
                        }
                    }
                    Platform wx = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
                    wx.setPlatformActionListener(mListener);
                    wx.share(sp);
                }

                @Override
                public void onMomentsSelect() {
                    WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title + shareFooter);
                    sp.setUrl(titleUrl);
                    if(momentsBean.getCover()!=null) {
                        sp.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    }else{
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans!=null&&catalogBeans.size()>0){
                            List<CatalogContentBean>catalogContentBeans=catalogBeans.get(0).getMomentContents();
                            if(catalogContentBeans!=null&&catalogContentBeans.size()>0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }else{
                            Bitmap bpi = BitmapFactory.decodeResource(getActivity().getResources(),R.mipmap.ic_launcher);
                            sp.setImageData(bpi);
                        }
                    }
                    Platform pyq = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
                    pyq.setPlatformActionListener(mListener);
                    pyq.share(sp);
                }

                @Override
                public void onWeiboSelect() {
                    // 微博分享
                    cn.sharesdk.sina.weibo.SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    // The Weibo params get no separate link field, so the link is put inside the
                    // text between the title and the footer.
                    sp.setText(title + titleUrl + shareFooter);
                    if(momentsBean.getCover()!=null) {
                        sp.setImageUrl("http://media.example"+momentsBean.getCover().getPath()+"!thumb.common");
                    }else{
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans!=null&&catalogBeans.size()>0){
                            List<CatalogContentBean>catalogContentBeans=catalogBeans.get(0).getMomentContents();
                            if(catalogContentBeans!=null&&catalogContentBeans.size()>0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    // Weibo and both QQ targets have no launcher-icon fallback; with no cover and
                    // no catalogs, they share text only.
                    Platform weibo = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
                    weibo.setPlatformActionListener(mListener);
                    weibo.share(sp);
                }

                @Override
                public void onQQSelect() {
                    QQ.ShareParams qq = new QQ.ShareParams();
                    // QQ and QZone carry the title and link separately and put only the footer in
                    // the text.
                    qq.setTitle(title);
                    qq.setTitleUrl(titleUrl);
                    qq.setText(shareFooter);
                    if(momentsBean.getCover()!=null) {
                        qq.setImageUrl("http://media.example"+momentsBean.getCover().getPath()+"!thumb.common");
                    }else{
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans!=null&&catalogBeans.size()>0){
                            List<CatalogContentBean>catalogContentBeans=catalogBeans.get(0).getMomentContents();
                            if(catalogContentBeans!=null&&catalogContentBeans.size()>0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    qq.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    qq.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform qqfriend = ShareSDK.getPlatform(getActivity(), QQ.NAME);
                    qqfriend.setPlatformActionListener(mListener);
                    qqfriend.share(qq);
                }

                @Override
                public void onQQZoneSelect() {
                    QZone.ShareParams qq = new QZone.ShareParams();
                    qq.setTitle(title);
                    qq.setTitleUrl(titleUrl);
                    qq.setText(shareFooter);
                    if(momentsBean.getCover()!=null) {
                        qq.setImageUrl("http://media.example"+momentsBean.getCover().getPath()+"!thumb.common");
                    }else{
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans!=null&&catalogBeans.size()>0){
                            List<CatalogContentBean>catalogContentBeans=catalogBeans.get(0).getMomentContents();
                            if(catalogContentBeans!=null&&catalogContentBeans.size()>0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    qq.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    qq.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform qqfriend = ShareSDK.getPlatform(getActivity(), QZone.NAME);
                    qqfriend.setPlatformActionListener(mListener);
                    qqfriend.share(qq);
                }

                @Override
                public void onShouCang() {
                    //判断是否登录否则跳转登录界面
                    if (!MainApplication.getInstance().isLogined()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        toCollect();
                    }
                }

                @Override
                public void onJuBao() {
                    // Reporting needs no login check here; ReportActivity receives only the moment
                    // id.
                    MobclickAgent.onEvent(getContext(),"Report","Report");
                    startActivity(new Intent(getActivity(), ReportActivity.class).putExtra("momentId",momentsBean.getId()));
                }
            },momentsBean.isCollected());
        }


    }

    /**
     * Toggles collection from the current flag. The flag changes only after the server confirms,
     * and a failure shows the server's message as a toast.
     */
    private void toCollect() {
        if (momentsBean.isCollected()) {
            DaoUtil.getInstance().momentsDao.removeCollectMoment(momentsBean.getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    momentsBean.setCollected(false);
                    ToastUtil.toast(getContext(), "取消成功");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(getContext(), msg);
                }
            });
        } else {
            DaoUtil.getInstance().momentsDao.collectMoment(momentsBean.getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    momentsBean.setCollected(true);
                    ToastUtil.toast(getContext(), "收藏成功");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(getContext(), msg);
                }
            });
        }
    }
    /**
     * Guard that ignores like taps while a request is in flight. Both callbacks clear it, so one
     * finished request, good or failed, re-enables the button.
     */
    private boolean isGoodOperatting = false;
    private void addGood(){
        if(!MainApplication.getInstance().isLogined()){
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else {
            if (momentsBean != null && !isGoodOperatting) {
                isGoodOperatting = true;
                // Example: a praised moment with 10 likes becomes unpraised with 9 after
                // removeGood succeeds, and initLike then redraws the heart and counter.
                if(momentsBean.isPraised()){
                    DaoUtil.getInstance().momentsDao.removeGood(momentsBean.getId(), new BaseDao.DaoResult() {

                        @Override
                        public void onSuccess(String content) {
                            isGoodOperatting = false;
                            momentsBean.setPraised(false);
                            momentsBean.setPraiseCount(momentsBean.getPraiseCount()-1);
                            initLike();
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            isGoodOperatting = false;
                        }
                    });
                }else{
                    DaoUtil.getInstance().momentsDao.addGood(momentsBean.getId(), new BaseDao.DaoResult() {

                        @Override
                        public void onSuccess(String content) {
                            isGoodOperatting = false;
                            momentsBean.setPraised(true);
                            momentsBean.setPraiseCount(momentsBean.getPraiseCount() + 1);
                            initLike();
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            isGoodOperatting = false;
                        }
                    });
                }
            }
        }
    }
    /**
     * Follows the author. The label becomes 已关注 on success and 关注 on failure, while
     * mAttentionState is left as it was.
     */
    public void toAttentionUser() {
        if (!MainApplication.getInstance().isLogined()){
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            DaoUtil.getInstance().usersDao.toAttention(momentsBean.getUser().getId(), new BaseDao.DaoResult() {

                @Override
                public void onSuccess(String content) {
                    ToastUtil.toast(getContext(), "关注成功");
                    tvFollow.setText("已关注");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(getContext(), "关注失败");
                    tvFollow.setText("关注");
                }
            });
        }
    }

    /**
     * Unfollowing needs a login and is offered only when the author's id differs from the
     * logged-in user's; on one's own moment the tap does nothing.
     */
    private void cancelAttention() {
        //判断是否登录否则跳转登录界面
        if (!MainApplication.getInstance().isLogined()){
            startActivity(new Intent(getContext(), LoginActivity.class));
        }else if(MainApplication.getInstance().isLogined()&&MainApplication.getInstance().getUsId()!=momentsBean.getUser().getId()){
            // The unfollow runs only after confirmation in the message dialog. Success sets 关注,
            // and failure puts back 已关注.
            new DialogUtil(getContext()).showMessageDialog("确定取消关注该用户吗？", new MessageDialog.MessageCallBack() {
                @Override
                public void onOkClick() {
                    DaoUtil.getInstance().usersDao.cancelAttention(momentsBean.getUser().getId(), new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            ToastUtil.toast(getContext(), "取消关注成功");
                            tvFollow.setText("关注");
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            ToastUtil.toast(getContext(), "取消关注失败");
                            tvFollow.setText("已关注");
                        }
                    });
                }

                // Dismissing the dialog keeps the current follow label and state.
                @Override
                public void onCancelClick() {

                }
            });
        } else if(!MainApplication.getInstance().isLogined()){
            ToastUtil.toast(getContext(), "请先登录");
        }
    }

    /**
     * 分享监听回调
     */
    PlatformActionListener mListener = new PlatformActionListener() {
        // After a share completes, a toast is shown and the share is reported to the server. Both
        // outcomes of that report are ignored, and the share counter on screen is not changed.
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtil.toast(getContext(), "分享成功！");
            DaoUtil.getInstance().momentsDao.shareMoment(momentsBean.getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Share errors and cancels only show a toast; nothing is sent to the server.
            ToastUtil.toast(getActivity(), "分享失败！");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtil.toast(getContext(), "分享已取消！");
        }
    };
    /**
     * Builds one v_roomtag view per tag for the flow layout. Each tap opens a tag screen chosen by
     * the tag's type.
     */
    class SelectDanceAdapter extends TagAdapter<TagBean> {

        public SelectDanceAdapter(List<TagBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, final int position, TagBean s) {
            // flowLayout is passed as parent only for layout params; false leaves attaching the
            // view to the flow layout itself.
            LinearLayout tv_dance_info = (LinearLayout) mInflater.inflate(R.layout.v_roomtag,
                    flowLayout, false);
            TextView tvtag=(TextView) tv_dance_info.findViewById(R.id.tv3);
            String name=s.getName();
            tvtag.setText(name);
            tv_dance_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the tag up again by position in momentsBean's tag list rather than
                    // using s, so it relies on that list being the one passed to this adapter.
                    String type = momentsBean.getTags().get(position).getType();
                    String name = momentsBean.getTags().get(position).getName();
                    if ("1".equals(type)) {
                        MobclickAgent.onEvent(getContext(),"2131230982","2131230982");
                        startActivity(new Intent(getContext(), AttentionActivity.class).putExtra("tagName", name));
                    } else if ("2".equals(type)) {
                        MobclickAgent.onEvent(getContext(),"2131230986","2131230986");
                        startActivity(new Intent(getContext(), CompetitionsActivity.class).putExtra("tagName", name));
                    } else {
                        //更多标签
                        MobclickAgent.onEvent(getContext(),"2131231077","2131231077");
                        startActivity(new Intent(getContext(), TagActivity.class).putExtra("tagName", name));
                    }
                }
            });
            return tv_dance_info;
        }
    }
}
