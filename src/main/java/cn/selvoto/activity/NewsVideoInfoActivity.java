/*
 * Shows one moment: a video player at the top whose height can be stretched or shrunk, the
 * poster's avatar and nick, and a paged comment list with hot comments, plus like, comment, reply,
 * share, follow, collect, download, report and admin actions. onCreate reads the moment id from
 * the intent, wires the player, then the views and adapter, and only then starts three independent
 * server requests. Their callbacks fill the shared momentsBean, commentList and hotCommentList in
 * place, because the adapter holds those same objects, and then refresh the views. The video
 * height is kept between VIDEO_MIN_HEIGHT and a maximum computed when the video is prepared; touch
 * drags and setVideoWH move it between the two while the list is scrolled to its top.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selvoto.R;
import cn.selvoto.adapter.NewsVideoInfoAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.CommentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.VideoBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.KeyBoardUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.NetUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.widget.MessageDialog;
import cn.selvoto.widget.OperatePickerDialog;
import cn.selvoto.widget.ShareDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sina.sinavideo.coreplayer.splayer.MediaPlayer;
import com.sina.sinavideo.coreplayer.splayer.VideoView;
import com.sina.sinavideo.coreplayer.splayer.VideoViewHard;
import com.sina.sinavideo.coreplayer.util.LogS;
import com.sina.sinavideo.sdk.VDVideoConfig;
import com.sina.sinavideo.sdk.VDVideoExtListeners;
import com.sina.sinavideo.sdk.VDVideoView;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.VDVideoViewListeners;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.sina.sinavideo.sdk.utils.VDSharedPreferencesUtil;
import com.sina.sinavideo.sdk.widgets.playlist.VDVideoPlayListView;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsVideoInfoActivity extends BaseActivity implements
        VDVideoExtListeners.OnVDVideoInsertADListener, VDVideoExtListeners.OnVDVideoFrameADListener,
        VDVideoExtListeners.OnVDVideoPlaylistListener, VDVideoExtListeners.OnVDVideoCompletionListener,
        VDVideoExtListeners.OnVDPlayerTypeSwitchListener, View.OnClickListener, PlatformActionListener {

    /**
     * View references bound once in onCreate by findViewById; later methods assume they are
     * non-null.
     */
    private RelativeLayout rl_video_player;
    private ImageButton ib_more;
    private RoundedImageView riv_avatar;
    private ImageView iv_certified;
    private TextView tv_usernick;
    private Button btn_to_attention;
    private ImageView iv_play;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView lv_news_video_info;

    private TextView tv_like;
    private TextView tv_comment;
    private TextView tv_share;
    private View v_comment;
    private EditText et_comment_input;
    private Button btn_sent;

    /**
     * Player controller obtained in initVideo; its listeners track full-screen state and compute
     * the video's maximum height on prepare.
     */
    VDVideoViewController mVideoController;
    /**
     * Playlist handed to the player and the playlist widget; initUserAndImagesViewData appends one
     * entry per moment content and never clears it.
     */
    private VDVideoListInfo infoList = new VDVideoListInfo();
    private VDVideoPlayListView listView;

    /**
     * Maps each playlist entry's mVideoId, the file id as a string, to its FileBean, so download
     * actions can read the file path, duration and size that VDVideoInfo does not carry.
     */
    private Map<String, FileBean> videoInfoMap = new HashMap<>();

    private NewsVideoInfoAdapter newsVideoInfoAdapter;
    /**
     * Both lists are passed into the adapter's constructor, so they must be changed in place
     * (clear, addAll, remove) rather than replaced for the adapter to see the change.
     */
    private List<CommentBean> commentList = new ArrayList<>();
    private List<CommentBean> hotCommentList = new ArrayList<>();

    private ToggleButton fullscreen;
    private VDVideoView mVDVideoView = null;// VD视频播放器

    /**
     * Read from the intent extras; 0 (also the value when the extra is missing) skips all loading
     * in initData.
     */
    private int momentId;
    private boolean isHot;

    /**
     * Shared with the adapter by reference; cloneMomentBean copies server data into this same
     * object instead of assigning a new one.
     */
    private MomentsBean momentsBean = new MomentsBean();
    /**
     * Comment being replied to or deleted; null means a top-level comment when addComment runs.
     */
    private CommentBean mCommentBean = new CommentBean();

    /**
     * Paging state for comments: cursor comes back from each page response and pageNum goes up by
     * one per successful page; refreshCommentData resets both to "" and 1.
     */
    private String cursor = "";
    private int pageNum = 1;

    /**
     * Like count passed in by the caller; when non-zero it replaces the server's count in onCreate
     * and cloneMomentBean.
     */
    private int praiseCount = 0;
    /**
     * isSelf becomes true when the logged-in user posted this moment and feeds the operate dialog;
     * isLoading keeps two comment page requests from running at once.
     */
    private boolean isSelf = false;
    private boolean isLoading = false;

    public DialogUtil dialogUtil;

    /**
     * Smallest height in pixels of the video area, derived from 200 dp; every height change is
     * clamped to at least this.
     */
    private final int VIDEO_MIN_HEIGHT = UIUtils.dpToPx(200);
    /**
     * send is true while a comment post is in flight and blocks another; tempComment holds the
     * last submitted text, which addComment refuses to post again.
     */
    private boolean send = false;
    private long startTime = 0, endTime = 0;
    private String tempComment = "";
    /**
     * Playlist index used by the dialog's download action; -1 until an adapter download click sets
     * it, and then treated as 0.
     */
    private int mIndex = -1;
    /**
     * Set by refreshCommentData so the first successful page of a refresh also loads hot comments,
     * once.
     */
    private boolean isfirst = false;

    /**
     * -1 until the server answers or when the moment is the user's own; the follow and unfollow
     * callbacks move it 0 to 1 and back, and 2 to 3 and back.
     */
    private int mAttentionState = -1; // 关注状态

    private LinearLayout mLlTop;
    private RelativeLayout rl_top;
    /**
     * hasSelf turns true when the current user appears in the praiser list and is never cleared
     * here; isGoodOperatting blocks a second like toggle while one request runs.
     */
    private boolean hasSelf = false;
    private boolean isGoodOperatting = false;
    /**
     * Video-height drag state: full-screen flag from the controller, whether the list is scrolled
     * to its top, and whether a drag has already shrunk the video past the 100 px threshold.
     */
    private boolean mIsVideoFull = false;
    private boolean mLvIsTop = true;
    private boolean mVideoIsMinH = false;
    /**
     * Starts equal to the minimum, which disables drag resizing in dispatchTouchEvent until
     * onPrepared computes the real maximum.
     */
    private int mVideoMaxH = VIDEO_MIN_HEIGHT;
    /**
     * The video container's own LayoutParams object, fetched in initView; setVideoWH edits it, so
     * initView must run before any height change.
     */
    RelativeLayout.LayoutParams mRlLp;
    /**
     * Touch position and video height at ACTION_DOWN; ACTION_MOVE measures the drag from these
     * values.
     */
    private float mDownX;
    private float mDownY;
    private int mDownVideoH;
    private RelativeLayout mRlLayout;

    // 分步改变视频高度：what为0时收起到最小高度，为1时展开到最大高度
    Handler setVideoHHandler = new Handler() {
        // Animation runs 50 steps 20 ms apart (1000 / 50), about one second. count, index and time
        // are shared by both directions, so only one run should be active at a time. Each message
        // schedules the next one before stepping, so after step 50 one more message arrives, which
        // only resets index to 0 and stops. Worked example: max 1100 px and min 600 px give a step
        // of (1100 - 600) / 50 = 10 px, so collapsing goes 1090, 1080 … 600. The step is truncated
        // by integer division, so other sizes may end a few pixels from the target, and setVideoWH
        // clamps every value.
        private int count = 50;
        private int index = 0;
        private int time = 1000 / count;

        @Override
        public void handleMessage(Message msg) {
            if (index < count) {
                setVideoHHandler.sendEmptyMessageAtTime(msg.what, SystemClock.uptimeMillis() + time);
                index++;
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        setVideoWH(mVideoMaxH - (mVideoMaxH - VIDEO_MIN_HEIGHT) / count * index);
                        LogUtil.e("newsVideoHandler:0", System.currentTimeMillis() + "第" + index + "修改,time:" + time
                                + ",高度是：" + (mVideoMaxH - (mVideoMaxH - VIDEO_MIN_HEIGHT) / count * index));
                        break;
                    case 1:
                        setVideoWH(VIDEO_MIN_HEIGHT + (mVideoMaxH - VIDEO_MIN_HEIGHT) / count * index);
                        LogUtil.e("newsVideoHandler:1", System.currentTimeMillis() + "第" + index + "修改,time:" + time
                                + ",高度是：" + (VIDEO_MIN_HEIGHT + (mVideoMaxH - VIDEO_MIN_HEIGHT) / count * index));
                        break;
                    default:
                        break;
                }
            } else {
                index = 0;
            }
        }
    };

    @Override
    public void setTag() {
        TAG = NewsVideoInfoActivity.class.getSimpleName();
    }

    /**
     * Order matters: extras are read before views are bound, initVideo registers the player
     * listeners, initView builds the adapter that the load callbacks notify, and initData then
     * starts the requests. getIntent().getExtras() must be non-null, so the launching intent has
     * to carry at least one extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_news_video_info);

        dialogUtil = new DialogUtil(this);
        mRlLayout = (RelativeLayout) findViewById(R.id.rl_new_video_layout);

        momentId = getIntent().getExtras().getInt("momentId");
        praiseCount = getIntent().getExtras().getInt("praiseCount");
        // A caller-supplied like count is applied at once so the like label is right before the
        // moment data arrives.
        if (praiseCount != 0) {
            momentsBean.setPraiseCount(praiseCount);
        }
        isHot = getIntent().getExtras().getBoolean("isHot", false);

        mLlTop = (LinearLayout) findViewById(R.id.ll_top);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_video_player = (RelativeLayout) findViewById(R.id.rl_video_player);
        ib_more = (ImageButton) findViewById(R.id.ib_more);
        riv_avatar = (RoundedImageView) findViewById(R.id.riv_avatar);
        iv_certified = (ImageView) findViewById(R.id.iv_certified);
        tv_usernick = (TextView) findViewById(R.id.tv_usernick);
        btn_to_attention = (Button) findViewById(R.id.btn_to_attention);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        lv_news_video_info = (ListView) findViewById(R.id.lv_news_video_info);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mVDVideoView = (VDVideoView) findViewById(R.id.vd_video_player);
        // The player is given its parent view group as its container.
        mVDVideoView.setVDVideoViewContainer((ViewGroup) mVDVideoView
                .getParent());
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_share = (TextView) findViewById(R.id.tv_share);
        v_comment = findViewById(R.id.v_comment);
        et_comment_input = (EditText) findViewById(R.id.et_comment_input);
        btn_sent = (Button) findViewById(R.id.btn_sent);
        initVideo();
        initView();
        initData();
    }

    /**
     * Wires this activity as the player's frame-ad, insert-ad, playlist and completion listener,
     * then adds controller listeners for full-screen changes, preparation and completion. The
     * playlist widget is optional in the layout and only receives infoList when present.
     */
    private void initVideo() {
        // Insert ads are switched off for this playlist.
        infoList.mInsertADType = 0;
        infoList.mIsSetInsertADTime = false;
        mVDVideoView.setFrameADListener(this);
        mVDVideoView.setInsertADListener(this);
        mVDVideoView.setPlaylistListener(this);
        mVDVideoView.setCompletionListener(this);
        mVideoController = VDVideoViewController.getInstance(this);
        mVideoController
                .addOnFullScreenListener(new VDVideoViewListeners.OnFullScreenListener() {
                    @Override
                    public void onFullScreen(boolean isFullScreen, boolean isFromHand) {
                        mIsVideoFull = isFullScreen;
                    }
                });
        mVideoController
                .addOnPreparedListener(new VDVideoViewListeners.OnPreparedListener() {
                    // Fires once the player has loaded a video and computes the maximum video
                    // height from its aspect ratio.
                    @Override
                    public void onPrepared() {

                        // The MediaPlayer comes from the soft-decoding VideoView or the hardware
                        // VideoViewHard, chosen by the configured decoding type; when the type is
                        // neither, the saved FFMpeg preference decides.
                        MediaPlayer mp = null;
                        if (VDVideoConfig.mDecodingType == VDVideoConfig.eVDDecodingType.eVDDecodingTypeSoft) {
                            VideoView vvs = (VideoView) mVideoController.getVideoView();
                            mp = vvs.getMediaPlayer();
                        } else if (VDVideoConfig.mDecodingType == VDVideoConfig.eVDDecodingType.eVDDecodingTypeHardWare) {
                            VideoViewHard vvh = (VideoViewHard) mVideoController.getVideoView();
                            mp = vvh.getMediaPlayer();
                        } else {
                            if (VDSharedPreferencesUtil.isDecodingTypeFFMpeg(NewsVideoInfoActivity.this)) {
                                VideoView vvs = (VideoView) mVideoController.getVideoView();
                                mp = vvs.getMediaPlayer();
                            } else {
                                VideoViewHard vvh = (VideoViewHard) mVideoController.getVideoView();
                                mp = vvh.getMediaPlayer();
                            }
                        }
                        // Height scaled to the full window width. Example: a 1280x720 video on a
                        // 1080 px wide window gives 720 / 1280 * 1080 = 607 px; anything under
                        // VIDEO_MIN_HEIGHT is raised to the minimum.
                        int videoH = (int) (((double) mp.getVideoHeight() / (double) mp
                                .getVideoWidth()) * MainApplication.getWindowWidth());
                        if (videoH < VIDEO_MIN_HEIGHT) {
                            mVideoMaxH = VIDEO_MIN_HEIGHT;
                        } else {
                            mVideoMaxH = videoH;
                        }
                        // The new maximum is applied at once only in portrait and with the list at
                        // its top; otherwise the height is left for a later drag or full-screen
                        // exit.
                        if (!mIsVideoFull && mLvIsTop) {
                            setVideoWH(mVideoMaxH);
                        }
                    }
                });
        mVideoController
                .addOnCompletionListener(new VDVideoViewListeners.OnCompletionListener() {
                    @Override
                    public void onCompletion() {

                    }
                });
        listView = (VDVideoPlayListView) findViewById(R.id.play_list_view);
        if (listView != null) {
            listView.onVideoList(infoList);
        }
    }

    /**
     * Copies every moment field from the parsed bean into the bean the adapter already holds,
     * keeping the adapter's reference valid. Good users are not copied here; loadGoodUsersData
     * sets them separately, so the two requests can finish in either order.
     */
    public void cloneMomentBean(MomentsBean dataBean, MomentsBean newBean) {
        newBean.setAddress(dataBean.getAddress());
        newBean.setCollected(dataBean.isCollected());
        newBean.setCollectionCount(dataBean.getCollectionCount());
        newBean.setCommentCount(dataBean.getCommentCount());
        newBean.setCover(dataBean.getCover());
        newBean.setCreateTime(dataBean.getCreateTime());
        newBean.setDescription(dataBean.getDescriptionStr());
        newBean.setId(dataBean.getId());
        newBean.setLastUpdate(dataBean.getLastUpdate());
        newBean.setLatitude(dataBean.getLatitude());
        newBean.setLongitude(dataBean.getLongitude());
        newBean.setMomentCatalogs(dataBean.getMomentCatalogs());
        // A non-zero like count from the intent wins over the server's value.
        if (praiseCount != 0) {
            newBean.setPraiseCount(praiseCount);
        } else {
            newBean.setPraiseCount(dataBean.getPraiseCount());
        }
        newBean.setPraised(dataBean.isPraised());
        newBean.setSection(dataBean.getSection());
        newBean.setShareCount(dataBean.getShareCount());
        newBean.setTags(dataBean.getTags());
        newBean.setTitle(dataBean.getTitle());
        newBean.setType(dataBean.getType());
        newBean.setUser(dataBean.getUser());
        newBean.setViewingCount(dataBean.getViewingCount());

    }

    /**
     * Binds the click listeners, caches the video container's layout params for setVideoWH, sets
     * up paged loading of comments and builds the adapter over momentsBean and both comment lists,
     * then routes the adapter's item callbacks back into this activity.
     */
    private void initView() {
        btn_to_attention.setOnClickListener(this);
        tv_like.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        btn_sent.setOnClickListener(this);

        mRlLp = (RelativeLayout.LayoutParams) rl_video_player.getLayoutParams();

        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        // Scrolling to the end of the list asks for the next comment page; loadCommentData ignores
        // the call while another page is in flight.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadCommentData();
            }
        });
        // Sets the text shown in the footer when the moment has no comments.
        cn.selvoto.view.LoadMoreFooterView.of(loadMoreListViewContainer).setLoad_empty("没人评论，快抢沙发");
        newsVideoInfoAdapter = new NewsVideoInfoAdapter(momentsBean, commentList, hotCommentList, this);

        lv_news_video_info.setAdapter(newsVideoInfoAdapter);
        newsVideoInfoAdapter.setCallBack(new NewsVideoInfoAdapter.CallBack() {

            // Queues a download of the chosen playlist entry, or opens login first. The entry's id
            // is looked up in videoInfoMap to get the file path, duration and size; the download
            // URL is the file host plus that path. Nothing is queued when MainActivity has no live
            // instance. The index is also kept in mIndex for the dialog's download action.
            @Override
            public void onDownloadClick(int index) {
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(NewsVideoInfoActivity.this, LoginActivity.class));
                } else {
                    mIndex = index;
                    VDVideoInfo videoInfo = infoList.getVideoInfo(index);
                    VideoBean videoBean = new VideoBean();
                    videoBean.setVideoTitle(videoInfo.mTitle);
                    videoBean.setVideoDescription(videoInfo.mDescription);
                    videoBean.setCoverUrl(videoInfo.mThumbnailUrl);
                    videoBean.setDownloadUrl("http://files.example" + videoInfoMap.get(videoInfo.mVideoId).getPath());
                    videoBean.setVideoDuration(videoInfoMap.get(videoInfo.mVideoId).getVideoInfo().getDuration());
                    videoBean.setVideoLength(videoInfoMap.get(videoInfo.mVideoId).getSize());
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().downloadManager.addNewDownload(videoBean, null);
                    }
                    LogUtil.d(TAG, "**************************************" + "http://files.example" + videoInfoMap.get(videoInfo.mVideoId).getPath());
                }
            }

            // Switches playback to another playlist entry. Indexes outside 0 to size - 1 are
            // ignored.
            @Override
            public void onMenuItemClick(int index) {

                LogUtil.e("onMenuItemClick", "总视频数：" + infoList.getVideoListSize() + "---" + "index:" + index);
                if (index > -1 && index < infoList.getVideoListSize()) {
                    iv_play.setVisibility(View.GONE);
                    mVDVideoView.stop();
                    // The player is stopped, released and reopened with the same playlist before
                    // play(index), then the playlist widget's checked row and scroll position are
                    // moved to the same index.
                    mVDVideoView.release(true);
                    mVDVideoView.open(NewsVideoInfoActivity.this, infoList);
                    mVDVideoView.play(index);

                    listView.setItemChecked(index, true);
                    listView.setSelection(index);

                    LogUtil.e("select Index: " + index );
                }
            }

            // Opens or closes the reply box for this comment and records it so addComment posts a
            // reply to its user.
            @Override
            public void onCommentClick(CommentBean commentBean) {
                mCommentBean = commentBean;
                showInput(commentBean);
            }

            // Long press deletes a comment after confirmation, for logged-in users only, with at
            // most one attempt per five minutes.
            @Override
            public void onCommentLongClick( CommentBean commentBean) {

                if (!MainApplication.getInstance().isLogined()){
                    startActivity(new Intent(NewsVideoInfoActivity.this, LoginActivity.class));
                }else{

                    mCommentBean = commentBean;
                    // Stored time of the last attempt. Example: the last one 4 minutes ago gives
                    // 240000 ms, below 5 * 60 * 1000 = 300000, so only the toast is shown.
                    long admin_delete_moment_last_time = PreferenceUtil.getInstance(NewsVideoInfoActivity.this).getLong("ADMIN_DELETE_MOMENT_LAST_TIME");
                    //管理员删除评论有时间间隔限制
                    if ((System.currentTimeMillis() - admin_delete_moment_last_time) < 5 * 60 * 1000) {
                        //距离上次删除间隔少于5分钟,不能删除
                        Toast.makeText(NewsVideoInfoActivity.this,"管理员删除评论的间隔时间为5分钟",Toast.LENGTH_SHORT).show();

                    } else {

                        // The time is saved before the dialog opens, so cancelling or a failed
                        // request still starts a new five-minute wait.
                        PreferenceUtil.getInstance(NewsVideoInfoActivity.this).setLong("ADMIN_DELETE_MOMENT_LAST_TIME", System.currentTimeMillis());
                        dialogUtil.showMessageDialog("确定删除该评论吗？", new MessageDialog.MessageCallBack() {
                            @Override
                            public void onOkClick() {

                                DaoUtil.getInstance().momentsDao.momentComments(mCommentBean.getId(), new BaseDao.DaoResult() {
                                    @Override
                                    public void onSuccess(String content) {

                                        // On success the comment is removed from the list shared
                                        // with the adapter and the count drops by one; at 0 the
                                        // label shows the placeholder word instead of a number.
                                        commentList.remove(mCommentBean);
                                        momentsBean.setCommentCount(momentsBean.getCommentCount() - 1);
                                        tv_comment.setText(momentsBean.getCommentCount() == 0 ? "评论" : momentsBean.getCommentCount() + "");
                                        newsVideoInfoAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String msg) {
                                        Toast.makeText(NewsVideoInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        } );
                    }
                }
            }

            @Override
            public void onCommentGoodClick(CommentBean commentBean) {
                addCommentGood(commentBean);
            }

            // Opens the commenter's profile; does nothing when the comment or its user is missing.
            @Override
            public void onCommentAvatarClick(CommentBean commentBean) {
                if (commentBean != null && commentBean.getUser() != null) {
                    startActivity(new Intent(NewsVideoInfoActivity.this, NewUserInfoActivity.class)
                            .putExtra("userId", commentBean.getUser().getId()));
                }
            }
        });
    }

    /**
     * 开始播放
     */
    public void toPlay(View v) {

        // On mobile data a warning is shown but playback still starts from the first playlist
        // entry; the play overlay is hidden.
        if (NetUtil.isMobile(this)) {
            ToastUtil.toast(this, R.string.msg_mobile_network);
        }

        iv_play.setVisibility(View.GONE);
        mVDVideoView.play(0);

    }

    /**
     * 查看发布者的用户信息
     *
     * @param v
     */
    public void lookInfo(View v) {

        // Opens the poster's profile only once the moment data with its user has loaded.
        if (momentsBean != null && momentsBean.getUser() != null) {
            startActivity(new Intent(this, NewUserInfoActivity.class)
                    .putExtra("userId", momentsBean.getUser().getId()));
        }
    }

    /**
     * Opens the operate dialog, whose entries depend on collect state, ownership, hot flag, admin
     * flag and attention state, and routes each choice to the matching action below.
     */
    public void showMore(View v) {

        dialogUtil.showOperatePickerDialog(momentsBean.isCollected(),
                isSelf, isHot, MainApplication.getInstance().isAdmin, mAttentionState, true,
                new OperatePickerDialog.OperatePickerCallBack(){

                    @Override
                    public void onItem3Click() {
                        deleteMoment();
                    }

                    @Override
                    public void onAddAttentionClick(Button btn) {
                        // States 0 and 2 follow, states 1 and 3 unfollow; -1 (not loaded, or own
                        // moment) and any other value do nothing.
                        switch (mAttentionState){
                            case 0:
                                toAttentionUser();
                                break;
                            case 1:
                                cancelAttention();
                                break;
                            case 2:
                                toAttentionUser();
                                break;
                            case 3:
                                cancelAttention();
                                break;
                        }

                    }


                    @Override
                    public void onDownLoad() {

                        // Without an earlier adapter download click, the first playlist entry is
                        // used.
                        if (mIndex == -1) {
                            mIndex = 0;
                        }
                        // Requires login, and a user whose getV() is non-zero; otherwise a toast
                        // explains and nothing downloads.
                        if (!MainApplication.getInstance().isLogined()) {
                            startActivity(new Intent(NewsVideoInfoActivity.this, LoginActivity.class));
                        } else if (MainApplication.getInstance().getUserBean().getV() == 0 ){
                             ToastUtil.showToast("认证用户可使用该功能");
                        } else {
                            // Same lookup as onDownloadClick: playlist entry, then its FileBean
                            // through videoInfoMap, for the URL, duration and size.
                            VDVideoInfo videoInfo = infoList.getVideoInfo(mIndex);
                            VideoBean videoBean = new VideoBean();
                            videoBean.setVideoTitle(videoInfo.mTitle);
                            videoBean.setVideoDescription(videoInfo.mDescription);
                            videoBean.setCoverUrl(videoInfo.mThumbnailUrl);
                            videoBean.setDownloadUrl("http://files.example" + videoInfoMap.get(videoInfo.mVideoId).getPath());
                            videoBean.setVideoDuration(videoInfoMap.get(videoInfo.mVideoId).getVideoInfo().getDuration());
                            videoBean.setVideoLength(videoInfoMap.get(videoInfo.mVideoId).getSize());

                            if (MainActivity.getInstance() != null) {
                                MainActivity.getInstance().downloadManager.addNewDownload(videoBean, null);
                            }
                            ToastUtil.showToast("正在下载");
                        }
                    }

                    // Opens the report screen for this moment.
                    @Override
                    public void onItem2Click() {
                        startActivity(new Intent(NewsVideoInfoActivity.this, ReportActivity.class)
                                .putExtra("momentId", momentId));
                    }

                    @Override
                    public void onItem1Click() {
                        toCollection();
                    }

                    @Override
                    public void onItem4Click() {
                        hotMoment();
                    }

                    @Override
                    public void onItem5Click() {
                        recomHotMoment();
                    }
                });

    }

    /**
     * 上热门
     */
    private void hotMoment() {

        // Asks the server to mark the moment hot; only a toast reports the result and no local
        // state changes.
        DaoUtil.getInstance().usersDao.hotMoment(momentId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {

                Toast.makeText(NewsVideoInfoActivity.this,"已上热门",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, String msg) {

                Toast.makeText(NewsVideoInfoActivity.this,"上热门失败",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 下热门
     */
    private void recomHotMoment() {

        // Asks the server to remove the moment's hot mark; like hotMoment, only a toast reports
        // the result.
        DaoUtil.getInstance().usersDao.recomHotMoment(momentId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                Toast.makeText(NewsVideoInfoActivity.this,"已下热门",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                Toast.makeText(NewsVideoInfoActivity.this,"下热门失败",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 关注用户
     */
    public void toAttentionUser() {
        // Follows the poster, unless not logged in (opens login instead) or the poster is the
        // current user.
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {

            if (momentsBean.getUser() != null && MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {

                if (momentsBean != null) {
                    DaoUtil.getInstance().usersDao.toAttention(momentsBean.getUser().getId(),
                            new BaseDao.DaoResult() {

                                @Override
                                public void onSuccess(String content) {
                                    // Success moves state 2 to 3 and any other state to 1; the
                                    // dialog's follow or unfollow choice reads this next time.
                                    if (mAttentionState == 2){
                                        mAttentionState = 3;
                                    } else {
                                        mAttentionState = 1;
                                    }
                                    ToastUtil.toast(NewsVideoInfoActivity.this, "关注成功");
                                }

                                @Override
                                public void onFailure(int statusCode, String msg) {
                                    ToastUtil.toast(NewsVideoInfoActivity.this, "关注失败");
                                }
                            });
                }
            }
        }
    }

    /**
     * 取消关注用户
     */
    private void cancelAttention() {
        // Unfollows the poster after the same login check as toAttentionUser; momentsBean's user
        // must already be loaded.
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {

            if (MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {

                if (momentsBean != null) {

                    DaoUtil.getInstance().usersDao.cancelAttention(momentsBean.getUser().getId(),
                            new BaseDao.DaoResult() {

                                @Override
                                public void onSuccess(String content) {
                                    // Success moves state 3 to 2 and any other state to 0, the
                                    // reverse of toAttentionUser.
                                    if (mAttentionState == 3){
                                        mAttentionState = 2;
                                    } else {
                                        mAttentionState = 0;
                                    }
                                    ToastUtil.toast(NewsVideoInfoActivity.this, "取消关注成功");
                                }

                                @Override
                                public void onFailure(int statusCode, String msg) {
                                    ToastUtil.toast(NewsVideoInfoActivity.this, "取消关注失败");
                                }
                            });
                }
            }

        }
    }

    /**
     * 获取当前Moment信息
     */
    private void initData() {
        // The moment, its praisers and the first comment page are requested together; their
        // callbacks can arrive in any order, and hot comments follow the first comment page.
        if (momentId != 0) {
                loadMomentData();
                loadGoodUsersData();
                refreshCommentData();
        }
    }

    /**
     * Loads the moment itself. On data it copies it into momentsBean, builds the playlist and
     * poster views, refreshes the counters and hides the follow button when the poster is the
     * logged-in user; empty content only shows a toast.
     */
    public void loadMomentData() {
        DaoUtil.getInstance().momentsDao.getMomentInfo(momentId,
                new BaseDao.DaoResult() {

                    @Override
                    public void onSuccess(String content) {
                        LogUtil.e("momentId:" + momentId);
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.toast(NewsVideoInfoActivity.this,
                                    R.string.load_more_loaded_empty);
                        } else {
                            MomentsBean jsonBean = JSON.parseObject(content, MomentsBean.class);
                            cloneMomentBean(jsonBean, momentsBean);
                            initUserAndImagesViewData();
                            refreshCommentCountViewData();
                            newsVideoInfoAdapter.notifyDataSetChanged();
                            if (MainApplication.getInstance().isLogined()&&
                                    momentsBean.getUser() != null &&MainApplication.getInstance().getUsId() ==  momentsBean.getUser().getId()){
                                btn_to_attention.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        ToastUtil.toast(NewsVideoInfoActivity.this, msg);
                    }
                });
    }

    /**
     * Loads the first page of users who liked the moment (empty cursor, page 1); each entity holds
     * its user as JSON under "user".
     */
    public void loadGoodUsersData() {
        DaoUtil.getInstance().momentsDao.getMomentGoodUsers(momentId, "", 1, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                PageBean pageBean = JSON.parseObject(content, PageBean.class);
                if (pageBean != null) {
                    JSONArray jsonArray = JSON.parseArray(pageBean.getEntities());
                    List<UserBean> userBeans = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        UserBean userBean = JSON.parseObject(jsonArray.getJSONObject(i).getString("user"), UserBean.class);
                        userBeans.add(userBean);
                        // Marks that the current user is among the praisers, which later lets
                        // addGood reload this list after an unlike.
                        if (MainApplication.getInstance().isLogined() && userBean.getId() == MainApplication.getInstance().getUsId()) {
                            hasSelf = true;
                        }
                    }
                    // The list is stored on momentsBean, which the adapter reads on
                    // notifyDataSetChanged.
                    momentsBean.setGoodUsers(userBeans);
                    newsVideoInfoAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * Only moment types 2 and 3 are shown here; any other type shows a toast and closes the
     * activity. For those types it fills the playlist from the catalogs, opens the player, fills
     * the poster's avatar, badge and nick, and resolves the follow state.
     */
    public void initUserAndImagesViewData() {
        if (momentsBean != null
                && (2 == momentsBean.getType() || 3 == momentsBean.getType())) {
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            if (catalogBeans != null && catalogBeans.size() > 0) {
                for (CatalogBean catalogBean : catalogBeans) {
                    if (catalogBean.getMomentContents() != null && catalogBean.getMomentContents().size() > 0) {
                        for (CatalogContentBean contentBean : catalogBean.getMomentContents()) {
                            VDVideoInfo videoInfo = new VDVideoInfo();
                            // The file id becomes the playlist entry's mVideoId and the
                            // videoInfoMap key, so both download paths can find the FileBean
                            // again.
                            videoInfo.mVideoId = "" + contentBean.getFile().getId();
                            videoInfo.mTitle = contentBean.getTitle();
                            videoInfo.mDescription = contentBean.getDescription();
                            // The play URL is built from the file's origin and path by
                            // StringUtil.getRealUrl; the thumbnail is the file host plus the
                            // thumbnail path.
                            videoInfo.mPlayUrl = StringUtil.getRealUrl(contentBean.getFile().getVideoInfo().getOrigin(), contentBean.getFile().getPath());
                            LogUtil.e("url地址neibu:", StringUtil.getRealUrl(contentBean.getFile().getVideoInfo().getOrigin(), contentBean.getFile().getPath()));
                            videoInfo.mThumbnailUrl = "http://files.example" + contentBean.getFile().getVideoInfo().getThumbnail();
                            videoInfoMap.put(videoInfo.mVideoId, contentBean.getFile());
                            infoList.addVideoInfo(videoInfo);
                        }
                    }
                }
                // The player is opened with the whole playlist, and only when at least one catalog
                // exists.
                mVDVideoView.open(this, infoList);
                // Auto-play of the first entry only happens on Wi-Fi; otherwise the play overlay
                // stays until toPlay runs.
                if (NetUtil.isWifi(this)) {
                    iv_play.setVisibility(View.GONE);
                    mVDVideoView.play(0);
                }
            }

            UserBean userBean = momentsBean.getUser();
            if (userBean != null) {
                if (userBean.getAvatar() != null) {
                    Log.e("userIcon-url-->>", "http://files.example" + userBean.getAvatar().getPath() + "!thumb.avatar");
                    // Avatar image loaded asynchronously from the file host with the avatar
                    // thumbnail suffix appended to the path.
                    Picasso.with(this)
                            .load("http://files.example" + userBean.getAvatar().getPath() + "!thumb.avatar")
                            .into(riv_avatar);
                }
                // The badge shows only when getV() is exactly 1.
                if (userBean.getV() == 1) {
                    iv_certified.setVisibility(View.VISIBLE);
                } else {
                    iv_certified.setVisibility(View.GONE);
                }
                tv_usernick.setText(userBean.getNick());
            }

            // The follow state is resolved only for logged-in users; logged-out users keep -1.
            if (MainApplication.getInstance().isLogined() && userBean != null) {
                if (userBean.getId() != MainApplication.getInstance().getUsId() ) {
                    DaoUtil.getInstance().usersDao.getDialogAttentionState(userBean.getId(), new BaseDao.DaoResult(){

                        @Override
                        public void onSuccess(String content) {
                            LogUtil.e("-------------->onSuccess data--"+content);

                            // The response body is the state number itself; an empty body leaves
                            // the state unchanged.
                            if (!TextUtils.isEmpty(content)){
                                mAttentionState = Integer.parseInt(content);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {

                        }
                    });
                } else {
                    // For the user's own moment there is no follow state, and isSelf lets the
                    // operate dialog offer owner actions.
                    mAttentionState = -1;
                    isSelf = true;
                }
            }
            newsVideoInfoAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.toast(NewsVideoInfoActivity.this, "资源未找到");
            finish();
        }
    }

    /**
     * Redraws the like, comment and share labels from momentsBean; called after every change to
     * those counts.
     */
    public void refreshCommentCountViewData() {

        if (momentsBean != null) {
            if (momentsBean.isPraised()) {
                tv_like.setTextColor(getResources().getColor(R.color.common_blue));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_big_good_sel);
                // setCompoundDrawables draws with the drawable's current bounds, so bounds must be
                // set first or the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                tv_like.setCompoundDrawables(drawable, null, null, null);
            } else {
                tv_like.setTextColor(getResources().getColor(android.R.color.white));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_big_good_nor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                tv_like.setCompoundDrawables(drawable, null, null, null);
            }
            // A count of 0 shows the action word instead of a number; likes go through
            // StringUtil.analyseCount, the other two show the raw count.
            tv_like.setText(momentsBean.getPraiseCount() == 0 ? "点赞" : StringUtil.analyseCount(momentsBean.getPraiseCount()) + "");
            tv_comment.setText(momentsBean.getCommentCount() == 0 ? "评论" : momentsBean.getCommentCount() + "");
            tv_share.setText(momentsBean.getShareCount() == 0 ? "分享" : momentsBean.getShareCount() + "");
        }

    }

    /**
     * The player sees each key first; only keys it does not consume reach the activity's default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean exitFlag = mVDVideoView.onVDKeyDown(keyCode, event);
        if (!exitFlag) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Player lifecycle follows the activity's resume, pause and stop.
     */
    @Override
    public void onResume() {
        super.onResume();
        mVDVideoView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVDVideoView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mVDVideoView.onStop();
    }

    /**
     * The player is released before the activity's own teardown.
     */
    @Override
    public void onDestroy() {
        mVDVideoView.release(false);
        super.onDestroy();
    }

    /**
     * Android calls this only when the activity handles orientation changes itself; landscape
     * switches the player to full screen and portrait switches back.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVDVideoView.setIsFullScreen(true);
            LogS.e("VDVideoFullModeData", "onConfigurationChanged---横屏");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVDVideoView.setIsFullScreen(false);
            LogS.e("VDVideoFullModeData", "onConfigurationChanged---竖屏");
        }
    }

    @Override
    public void OnVDVideoPlayerTypeSwitch(VDVideoInfo info, int position) {
    }

    /**
     * When a video finishes, the adapter decides which entry plays next.
     */
    @Override
    public void onVDVideoCompletion(VDVideoInfo info, int status) {
        newsVideoInfoAdapter.playNextVideo();
    }

    /**
     * A null entry is only logged; playback still switches to the tapped position.
     */
    @Override
    public void onPlaylistClick(VDVideoInfo info, int position) {
        if (info == null) {
            LogS.e(TAG, "info is null");
        }

        mVDVideoView.play(position);
    }

    @Override
    public void onInsertADClick(VDVideoInfo info) {
    }

    @Override
    public void onInsertADStepOutClick(VDVideoInfo info) {
    }

    @Override
    public void onFrameADPrepared(VDVideoInfo info) {
    }

    /**
     * Restarts comment paging from page 1: clears the shared list, resets cursor and page, and
     * flags that hot comments should be reloaded with the first page.
     */
    private void refreshCommentData() {
        commentList.clear();
        pageNum = 1;
        cursor = "";
        isfirst = true;
        loadCommentData();
    }

    /**
     * Replaces the hot comment list with the server's result; a null page shows the empty toast
     * and leaves the list cleared, and failures are ignored.
     */
    private void loadHotCommentData() {
        hotCommentList.clear();
        DaoUtil.getInstance().momentsDao.getMomentsHotCommentsForPage(momentId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                PageBean pageBean = JSON.parseObject(content, PageBean.class);

                if (pageBean == null) {
                    ToastUtil.toast(NewsVideoInfoActivity.this, R.string.load_more_loaded_empty);
                } else {
                    List<CommentBean> commentBeans = JSON.parseArray(pageBean.getEntities(), CommentBean.class);
                    hotCommentList.addAll(commentBeans);
                    refreshCommentCountViewData();
                    newsVideoInfoAdapter.setHotData(hotCommentList);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });

    }

    /**
     * Loads the next comment page using the current cursor and pageNum; does nothing while a
     * previous request is still in flight.
     */
    private void loadCommentData() {
        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance().momentsDao.getMomentsCommentsForPage(momentId, cursor, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {

                    isLoading = false;
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);

                    if (pageBean == null) {
                        ToastUtil.toast(NewsVideoInfoActivity.this, R.string.load_more_loaded_empty);
                        loadMoreListViewContainer.loadMoreFinish(true, true);
                    } else {
                        // Hot comments are fetched only after the first page of a refresh
                        // succeeds, so they follow the same momentId and never load twice per
                        // refresh.
                        if (isfirst) {
                            isfirst = false;
                            loadHotCommentData();
                        }
                        // The next request asks for pageNum + 1 with the cursor this response
                        // returned.
                        pageNum++;
                        cursor = pageBean.getCursor();
                        List<CommentBean> commentBeans = JSON.parseArray(pageBean.getEntities(), CommentBean.class);

                        newsVideoInfoAdapter.setDataList(commentBeans);
                        refreshCommentCountViewData();
                        // Tells the load-more footer whether the list is empty and whether another
                        // page exists, which decides if scrolling to the end fires onLoadMore
                        // again.
                        loadMoreListViewContainer.loadMoreFinish(commentList.isEmpty(), pageBean.isHasNext());

                    }

                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // Clearing isLoading on failure too keeps later load-more and refresh calls
                    // working.
                    isLoading = false;
                    ToastUtil.toast(NewsVideoInfoActivity.this, msg);
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                }
            });
        }
    }

    /**
     * Routes the activity's own buttons: like, comment, share, follow and send.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_like:
                addGood();
                break;
            case R.id.tv_comment:
                // The comment button opens the box for a top-level comment: the reply target and
                // the reply hint are cleared after the toggle.
                showInput(null);
                mCommentBean = null;
                et_comment_input.setHint("");
                break;
            case R.id.tv_share:
                toShare();
                break;
            case R.id.btn_to_attention:
                toAttentionUser();
                break;
            case R.id.btn_sent:
                addComment();
                break;
        }
    }

    /**
     * Opens login when logged out. A reply target only changes the hint, to "reply" plus that
     * user's nick; a null target leaves the hint as it was.
     */
    private void showInput(CommentBean commentBean) {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Each call toggles the input: a hidden box is shown with focus and keyboard, and a
            // shown box is hidden.
            v_comment.setVisibility(View.GONE == v_comment.getVisibility() ? View.VISIBLE : View.GONE);
            if (View.GONE == v_comment.getVisibility()) {
                et_comment_input.clearFocus();
                KeyBoardUtil.closeKeybord(et_comment_input, this);
            } else {
                et_comment_input.requestFocus();
                if (commentBean != null) {
                    et_comment_input.setHint("回复" + commentBean.getUser().getNick());
                }
                KeyBoardUtil.openKeybord(et_comment_input, this);
            }
        }
    }

    /**
     * Share text and link are built in toShare before the dialog opens, and the platform callbacks
     * read them from these fields.
     */
    private String title;
    private String shareFooter;
    private String titleUrl;

    /**
     * Builds the share title, link and footer, then lets the user pick a platform; each choice
     * builds that platform's parameters and sends them through ShareSDK with this activity as the
     * result listener.
     */
    private void toShare() {
        if (momentsBean != null) {
            title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
            // Someone else's moment uses the title template with the poster's nick; the user's own
            // moment uses the plain prefix.
            if (momentsBean.getUser() != null && MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
                title = String.format(getResources().getString(R.string.share_moment_user), momentsBean.getUser().getNick()) + momentsBean.getDescription();
            }

            // The share link carries the moment id; type 2 moments also add the id of the first
            // content of the first catalog when one exists.
            titleUrl = "http://www.app-site.example/share/s.html?moment=" + momentsBean.getId();
            if (2 == momentsBean.getType()) {
                List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    if (catalogBeans.get(0).getMomentContents() != null && catalogBeans.get(0).getMomentContents().size() > 0) {
                        titleUrl += "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
                    }
                }
            }
            shareFooter = String.format(getResources().getString(R.string.share_footer), "http://app-site.example");

            // Each option picks its image the same way: the moment cover, else the first content's
            // file (video thumbnail for VIDEO with video info, file path for IMAGE), with the
            // common thumbnail suffix.
            dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {
                @Override
                public void onWeixinSelect() {
                    Wechat.ShareParams wechat = new Wechat.ShareParams();
                    wechat.setShareType(Platform.SHARE_WEBPAGE);
                    wechat.setTitle(title + shareFooter);
                    wechat.setUrl(titleUrl);
                    if (momentsBean.getCover() != null) {
                        wechat.setImageUrl("http://files.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0)
                                    .getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    wechat.setImageUrl("http://files.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    wechat.setImageUrl("http://files.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        } else {
                            // Only the two WeChat options fall back to the app icon bitmap, and
                            // only when the moment has no catalogs.
                            Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            wechat.setImageData(imageData);
                        }
                    }
                    Platform platform = ShareSDK.getPlatform(NewsVideoInfoActivity.this, Wechat.NAME);
                    platform.setPlatformActionListener(NewsVideoInfoActivity.this);
                    platform.share(wechat);
                }

                @Override
                public void onMomentsSelect() {
                    WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
                    wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
                    wechatMoments.setTitle(title + shareFooter);
                    wechatMoments.setUrl(titleUrl);
                    if (momentsBean.getCover() != null) {
                        wechatMoments.setImageUrl("http://files.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0)
                                    .getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    wechatMoments.setImageUrl("http://files.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    wechatMoments.setImageUrl("http://files.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        } else {
                            Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            wechatMoments.setImageData(imageData);
                        }
                    }
                    Platform platform = ShareSDK.getPlatform(NewsVideoInfoActivity.this, WechatMoments.NAME);
                    platform.setPlatformActionListener(NewsVideoInfoActivity.this);
                    platform.share(wechatMoments);
                }

                @Override
                public void onWeiboSelect() {
                    SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
                    // Weibo gets one text that joins title, link and footer, since no separate
                    // title or URL is set.
                    weibo.setText(title + titleUrl + shareFooter);
                    if (momentsBean.getCover() != null) {
                        weibo.setImageUrl("http://files.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0)
                                    .getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    weibo.setImageUrl("http://files.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    weibo.setImageUrl("http://files.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform platform = ShareSDK.getPlatform(NewsVideoInfoActivity.this, SinaWeibo.NAME);
                    platform.setPlatformActionListener(NewsVideoInfoActivity.this);
                    platform.share(weibo);
                }

                @Override
                public void onQQSelect() {
                    QQ.ShareParams qq = new QQ.ShareParams();
                    // QQ and QZone take the title and link separately and use the footer as the
                    // body text.
                    qq.setTitle(title);
                    qq.setTitleUrl(titleUrl);
                    qq.setText(shareFooter);
                    if (momentsBean.getCover() != null) {
                        qq.setImageUrl("http://files.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0)
                                    .getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    qq.setImageUrl("http://files.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    qq.setImageUrl("http://files.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform platform = ShareSDK.getPlatform(NewsVideoInfoActivity.this, QQ.NAME);
                    platform.setPlatformActionListener(NewsVideoInfoActivity.this);
                    platform.share(qq);
                }

                @Override
                public void onQQZoneSelect() {
                    QZone.ShareParams qzone = new QZone.ShareParams();
                    qzone.setTitle(title);
                    qzone.setTitleUrl(titleUrl);
                    qzone.setText(shareFooter);
                    if (momentsBean.getCover() != null) {
                        qzone.setImageUrl("http://files.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0)
                                    .getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    qzone.setImageUrl("http://files.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    qzone.setImageUrl("http://files.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform platform = ShareSDK.getPlatform(NewsVideoInfoActivity.this, QZone.NAME);
                    platform.setPlatformActionListener(NewsVideoInfoActivity.this);
                    platform.share(qzone);
                }
            });
        }
    }

    /**
     * ShareSDK result callbacks for every platform; only a completed share is reported to the
     * server.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        ToastUtil.toast(this, "分享失败！");
    }

    /**
     * The share count is raised locally only after the server records the share, so a failed
     * report leaves the label unchanged.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        ToastUtil.toast(this, "分享成功！");
        DaoUtil.getInstance().momentsDao.shareMoment(momentId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                momentsBean.setShareCount(momentsBean.getShareCount() + 1);
                refreshCommentCountViewData();

            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ToastUtil.toast(this, "分享已取消！");
    }

    /**
     * Toggles the like on the moment. Opens login when logged out; ignores taps while a like
     * request is still running.
     */
    private void addGood() {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (momentsBean != null && !isGoodOperatting) {
            isGoodOperatting = true;
            // The current praised flag picks unlike or like; count and flag change only after the
            // server succeeds, and the guard is cleared on failure too.
            if (momentsBean.isPraised()) {
                DaoUtil.getInstance().momentsDao.removeGood(momentId, new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        isGoodOperatting = false;
                        momentsBean.setPraised(false);
                        momentsBean.setPraiseCount(momentsBean.getPraiseCount() - 1);
                        refreshCommentCountViewData();
                        // After an unlike the praiser list is reloaded only if the user was seen
                        // in it; after a like it is always reloaded.
                        if (hasSelf) {
                            loadGoodUsersData();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        isGoodOperatting = false;
                    }
                });
            } else {
                DaoUtil.getInstance().momentsDao.addGood(momentId, new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        isGoodOperatting = false;
                        momentsBean.setPraised(true);
                        momentsBean.setPraiseCount(momentsBean.getPraiseCount() + 1);
                        refreshCommentCountViewData();
                        loadGoodUsersData();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        isGoodOperatting = false;
                    }
                });
            }
        }
    }

    /**
     * Posts a comment, or a reply when mCommentBean is set, from the input box. Empty text, text
     * equal to the last submitted text, and a post while one is in flight are each refused with a
     * toast.
     */
    public void addComment() {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {

            String content = et_comment_input.getText().toString();

            if (TextUtils.isEmpty(content)) {
                ToastUtil.toast(this, "评论内容不能为空");
            } else if (content.equals(tempComment)) {
                ToastUtil.showToast("评论不能重复");
            } else {
                // The text is remembered before the in-flight check, so text refused as too
                // frequent, or whose post then fails, is refused as a duplicate on the next try
                // unless it is edited.
                tempComment = content;

                if (send) {
                    ToastUtil.showToast("评论太频繁,请稍后再试");
                } else {

                    String userId = "";
                    String userNick = "";
                    // A reply sends the target comment's user id and nick; a top-level comment
                    // sends empty strings.
                    if (mCommentBean != null) {
                        userId = mCommentBean.getUser().getId() + "";
                        userNick = mCommentBean.getUser().getNick();
                    }
                    Log.e("comment Info: ", "momentId: " + momentId + " userId: " + userId + " content: " + content);

                    if (momentsBean != null) {
                        send = true;
                        DaoUtil.getInstance().momentsDao.addComment(momentId, userId, userNick, content, new BaseDao.DaoResult() {
                            @Override
                            public void onSuccess(String content) {
                                send = false;
                                // After success the comment list reloads from page 1, so the new
                                // comment appears with server data, and the input is cleared and
                                // hidden.
                                refreshCommentData();
                                et_comment_input.setText("");
                                et_comment_input.clearFocus();
                                v_comment.setVisibility(View.GONE);
                                KeyBoardUtil.closeKeybord(et_comment_input, NewsVideoInfoActivity.this);

                            }

                            @Override
                            public void onFailure(int statusCode, String msg) {
                                send = false;
                                ToastUtil.toast(NewsVideoInfoActivity.this, msg);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Toggles collection of the moment; the local flag changes only after the server succeeds, and
     * failures show the server message.
     */
    private void toCollection() {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {

            if (momentsBean.isCollected()) {
                DaoUtil.getInstance().momentsDao.removeCollectMoment(momentsBean.getId(), new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        momentsBean.setCollected(false);
                        ToastUtil.toast(NewsVideoInfoActivity.this, "取消成功");
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        ToastUtil.toast(NewsVideoInfoActivity.this, msg);
                    }
                });
            } else {
                DaoUtil.getInstance().momentsDao.collectMoment(momentsBean.getId(), new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        momentsBean.setCollected(true);
                        ToastUtil.toast(NewsVideoInfoActivity.this, "收藏成功");
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        ToastUtil.toast(NewsVideoInfoActivity.this, msg);
                    }
                });
            }
        }
    }

    /**
     * Toggles a like on one comment. The bean is changed in place and the adapter redrawn, so the
     * change shows in whichever list holds that object; failures change nothing. Null is ignored.
     */
    private void addCommentGood(final CommentBean commentBean) {
        if (commentBean != null) {
            if (commentBean.isPraised()) {
                DaoUtil.getInstance().momentsDao.commentRemoveGood(commentBean.getId(), new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        commentBean.setPraised(false);
                        commentBean.setPraiseCount(commentBean.getPraiseCount() - 1);
                        newsVideoInfoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {

                    }
                });
            } else {
                DaoUtil.getInstance().momentsDao.commentAddGood(commentBean.getId(), new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        commentBean.setPraised(true);
                        commentBean.setPraiseCount(commentBean.getPraiseCount() + 1);
                        newsVideoInfoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {

                    }
                });
            }
        }
    }

    /**
     * Closes the keyboard first when the comment box is open, then finishes.
     */
    @Override
    public void back(View v) {

        if (v_comment.getVisibility() == View.VISIBLE ) {
            KeyBoardUtil.closeKeybord(et_comment_input,NewsVideoInfoActivity.this);
        }
        finish();
    }


    /**
     * Deletes the moment after confirmation.
     */
    public void deleteMoment() {
        dialogUtil.showMessageDialog("确定删除该动态吗？", new MessageDialog.MessageCallBack() {
            @Override
            public void onOkClick() {
                DaoUtil.getInstance().momentsDao.deleteMoment(momentId,new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        // The result must be set before finish so the caller receives RESULT_OK
                        // with the deleted momentId.
                        setResult(RESULT_OK,new Intent().putExtra("momentId", momentId));
                        finish();
                        ToastUtil.toast(NewsVideoInfoActivity.this, "动态删除成功");
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        ToastUtil.toast(NewsVideoInfoActivity.this, msg);
                    }
                });
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Intercepts vertical drags to resize the video while the list is at its top, and hands all
     * other events to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            // Drag start: position and current video height are saved so moves are measured from
            // here.
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownVideoH = rl_video_player.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:

                // The list counts as at its top only when its first row is visible and that row's
                // top, plus the list's top padding, is not above 0.
                if (lv_news_video_info.getFirstVisiblePosition() == 0) {
                    View firstView = lv_news_video_info.getChildAt(0);
                    if (firstView != null) {
                        int top = firstView.getTop();
                        if ((top + lv_news_video_info.getPaddingTop()) >= 0) {
                            mLvIsTop = true;
                        } else {
                            mLvIsTop = false;
                        }
                    } else {
                        mLvIsTop = false;
                    }
                } else {
                    mLvIsTop = false;
                }
                // Resizing needs portrait mode, a maximum above the minimum (set in onPrepared)
                // and the list at its top.
                if (!mIsVideoFull && VIDEO_MIN_HEIGHT != mVideoMaxH && mLvIsTop ) {

                    float moveY = ev.getY() - mDownY;
                    // Only drags that move more vertically than horizontally resize the video.
                    if (Math.abs(moveY) > Math.abs(ev.getX() - mDownX)) {
                        // Already at the minimum and dragging up: the event goes on so the list
                        // scrolls instead.
                        if (mRlLp.height == VIDEO_MIN_HEIGHT && moveY < 0) {
                            break;
                        }
                        // New height is the start height plus the drag, clamped by setVideoWH.
                        // Example: start 900 px and a 150 px drag up asks for 750 px.
                        setVideoWH((int) (mDownVideoH + moveY));
                        // Returning true or false here both skip super.dispatchTouchEvent, so the
                        // list does not see the move while the video resizes. Crossing 100 px down
                        // while shrunk, or 100 px up while not shrunk, flips mVideoIsMinH.
                        // Example: a drag of -150 with the flag false sets it and returns true.
                        if (moveY > 100 && mVideoIsMinH) {
                            mVideoIsMinH = false;
                            return true;
                        } else if (moveY >= 0) {
                            return false;
                        } else if (moveY < -100 && !mVideoIsMinH) {
                            mVideoIsMinH = true;
                            return true;
                        } else if (moveY < 0 && !mVideoIsMinH) {
                            return false;
                        } else {
                            break;
                        }
                    }
                } else {
                    break;
                }
        }
        // Down events, non-drag cases and the break paths reach normal dispatch here.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clamps h to the range from VIDEO_MIN_HEIGHT to mVideoMaxH and applies it to both the video
     * container and the player view. Example: min 600, max 900: 500 becomes 600, 1000 becomes 900,
     * 750 stays 750.
     */
    private void setVideoWH(int h) {
        if (h < VIDEO_MIN_HEIGHT) {
            mRlLp.height = VIDEO_MIN_HEIGHT;
        } else if (h > mVideoMaxH) {
            mRlLp.height = mVideoMaxH;
        } else {
            mRlLp.height = h;
        }
        // The player view's own params get the same height so it fills the resized container;
        // requestLayout makes it lay out again.
        mVDVideoView.getLayoutParams().height = mRlLp.height;
        mVDVideoView.requestLayout();
        rl_video_player.setLayoutParams(mRlLp);
    }

    /**
     * RecyclerView adapter over five fixed strings; each row inflates grid_layout and shows one
     * string in its textviewwww view.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {

        /**
         * The row count is the length of this array, five items.
         */
        String [] arr = {"不错不错呦","漂亮！！！","么么哒😘","继续支持！","Very Good"};

        private Context mContext;
        private LayoutInflater inflater;


        public MyRecyclerAdapter(Context context) {
            this.mContext = context;
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            return arr.length;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            holder.textviewwww.setText(arr[position]);

        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without attaching, since the RecyclerView attaches them itself.
            View view = inflater.inflate(R.layout.grid_layout, parent, false);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends RecyclerView.ViewHolder  {

            TextView textviewwww;

            public MyViewHolder(View view) {
                super(view);
                textviewwww = (TextView) view.findViewById(R.id.textviewwww);
                // Each row's text view only shows a toast when tapped; no comment is sent from
                // here.
                textviewwww.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showToast("评论成功！");
                    }
                });
            }

        }
    }

}
