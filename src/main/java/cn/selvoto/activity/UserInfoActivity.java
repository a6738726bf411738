/*
 * Shows one user's profile: a pull-to-zoom list whose header carries the cover, avatar, nick and
 * badge, and whose rows are that user's moments, fetched page by page. onCreate reads the userId
 * extra and binds the views, then initView builds the adapter and wires its callbacks, and
 * refreshData resets paging and starts both the profile load (initUserData) and the first page
 * load (initData). userBean and dataList are the very objects handed to the adapter, so every
 * callback edits them in place and then calls notifyDataSetChanged. Scroll events post message 1
 * to mHandler, which runs updateImageBgUI to fade the top bar and slide the small avatar. toShare
 * stores title, link and moment id in fields that the share callbacks and onComplete read later.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import cn.selvoto.adapter.UserNewsAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.event.GuanZhuEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DensityUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.StatusBarUtils;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.PullToZoomListView;
import cn.selvoto.widget.MessageDialog;
import cn.selvoto.widget.OperatePickerDialog;
import cn.selvoto.widget.ShareDialog;

import com.alibaba.fastjson.JSON;
import com.easemob.activity.ChatActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Acts as the click listener for its own buttons, as the pull-to-zoom list's load-more listener,
 * and as the ShareSDK result listener for every share started from the dialog.
 */
public class UserInfoActivity extends BaseActivity implements PullToZoomListView.PullToZoomListViewListener,
        View.OnClickListener, PlatformActionListener {

    private RoundedImageView riv_avatar;
    private ImageView btn_edit, mTopCerfitied;
    private ImageView iv_certified;
    private ImageView iv_changeType, iv_add;
    private ImageButton mIbTopBtn;
    private RelativeLayout mRlTop, mRlAvatarView;
    private TextView tv_nick;
    private PullToZoomListView ptzlv_container;
    /**
     * Cached layout params of the small top avatar; updateImageBgUI changes topMargin on this same
     * object and sets it back on the view to apply the change.
     */
    private ViewGroup.MarginLayoutParams mRlAvatarViewLayoutParams;

    private UserNewsAdapter mineNewsAdapter;
    private ImageButton mIbBack, ib_user_info_report;
    private ImageView mTopAvatar;

    /**
     * Two display modes for the moments list; mNowPagerType starts in list mode, is given to the
     * adapter at construction and is flipped by the change-type button.
     */
    private final int SHOW_PBL_PAGER = 1;
    private final int SHOW_LISTVIEW_PAGER = 2;
    private int mNowPagerType = SHOW_LISTVIEW_PAGER;

    /**
     * User whose profile is shown, 0 when the extra is absent; comparing it with the logged-in id
     * decides between the own-profile and other-profile behaviour throughout.
     */
    private int userId;

    /**
     * headerView is inflated separately and later placed into the list's header container;
     * mHeaderItemView is the part of it that initView paints white.
     */
    private View mHeaderItemView, headerView;

    /**
     * Shared with UserNewsAdapter by reference, so clear, addAll and remove here change what the
     * list shows once the adapter is notified.
     */
    private List<MomentsBean> dataList = new ArrayList<MomentsBean>();

    /**
     * Never reassigned after this point; loaders copy fields into it, so the adapter, which got
     * this instance in initView, keeps seeing current data.
     */
    private UserBean userBean = new UserBean();

    /**
     * Paging state sent with each page request: refreshData resets it to an empty cursor and page
     * 1, and each successful page stores the server's cursor and moves pageNum up by one.
     */
    private String cursor = "";
    private int pageNum = 1;
    /**
     * Guards that make initUserData and initData no-ops while their request is still running; each
     * callback path clears its flag again.
     */
    private boolean isUserInfoLoading = false;
    private boolean isLoading = false;

    /**
     * Last alpha (0 to 255) painted on the top bar; 255 means fully opaque and lets
     * updateImageBgUI skip repainting.
     */
    private int mTopAlpha;

    /**
     * True while the top bar shows its drawable background; setDefaultImageBg only acts when this
     * is false, so repeated calls while the avatar sits low do nothing.
     */
    private boolean mTopBgIsDefault = true;

    @Override
    public void setTag() {
        // TAG is the label LogUtil uses when initData logs the raw page response.
        TAG = UserInfoActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_user_info_old);
        // getInt falls back to 0 when the extras hold no userId key.
        userId = getIntent().getExtras().getInt("userId", 0);

        iv_changeType = (ImageView) findViewById(R.id.iv_userinfo_changetype);
        iv_changeType.setOnClickListener(this);
        iv_add = (ImageView) findViewById(R.id.iv_userinfo_add);
        iv_add.setOnClickListener(this);

        tv_nick = (TextView) findViewById(R.id.tv_nick);

        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mTopCerfitied = (ImageView) findViewById(R.id.iv_userinfo_top_certified);
        mRlAvatarView = (RelativeLayout) findViewById(R.id.rl_userinfo_top_avatar);
        ptzlv_container = (PullToZoomListView) findViewById(R.id.ptzlv_container);
        // Views inside headerView are looked up on headerView rather than the activity, because it
        // is not part of the content view until initView adds it to the list header.
        headerView = LayoutInflater.from(this).inflate(R.layout.v_userinfo_header, null);
        btn_edit = (ImageView) headerView.findViewById(R.id.btn_edit);
        mHeaderItemView = headerView.findViewById(R.id.view_userinfo_header);
        mIbBack = (ImageButton) findViewById(R.id.ib_user_info_back);
        ib_user_info_report = (ImageButton) findViewById(R.id.ib_user_info_report);
        iv_certified = (ImageView) headerView.findViewById(R.id.iv_certified);
        riv_avatar = (RoundedImageView) headerView.findViewById(R.id.riv_avatar);
        mTopAvatar = (ImageView) findViewById(R.id.riv_userinfo_top_avatar);
        // The cast requires the parent layout to hand out margin layout params; updateImageBgUI
        // moves the small avatar by changing topMargin on them.
        mRlAvatarViewLayoutParams = (ViewGroup.MarginLayoutParams) mRlAvatarView
                .getLayoutParams();
        mIbTopBtn = (ImageButton) findViewById(R.id.ib_user_info_top_right_btn);

        // Makes the status bar transparent and registers mRlTop as the action bar view, so the top
        // bar lies over the zooming cover image.
        StatusBarUtils.from(this).setTransparentStatusbar(true).setTransparentNavigationbar(false)
                .setActionbarView(mRlTop).setLightStatusBar(false).process();
        // initView must run before refreshData: refreshData touches mineNewsAdapter.mPblData and
        // the load callbacks notify the adapter, both of which need the adapter built.
        initView();
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // Handles the views registered with this listener: change-type, add, edit, avatar and
        // report buttons.
        switch (v.getId()) {
            case R.id.ib_user_info_report:
                // Opens the report screen with the shown user's id under the momentId extra.
                if (userBean != null) {
                    int id = userBean.getId();
                    startActivity(new Intent(this, ReportActivity.class).putExtra("momentId", id));
                }
                break;
            case R.id.riv_avatar:
                // The single avatar path is wrapped in a list and sent as a JSON string, the same
                // images format the photo-item callback uses.
                if (userBean.getAvatar() != null) {
                    List<String> images = new ArrayList<String>();
                    images.add(userBean.getAvatar().getPath());
                    startActivity(new Intent(this, ImagePreviewActivity.class).putExtra("images",
                            JSON.toJSONString(images)));
                }
                break;
            case R.id.btn_edit:
                if (userBean != null) {
                    // On the own profile the editor opens for result with request code 0, which
                    // onActivityResult answers by reloading the profile; for anyone else a
                    // read-only data screen opens.
                    if (userId == MainApplication.getInstance().getUsId()) {
                        startActivityForResult(new Intent(this, EditInfoActivity.class), 0);
                    } else {
                        startActivity(new Intent(this, UserDataActivity.class).putExtra("userId",
                                userId));
                    }
                }
                break;
            case R.id.tv_intro:
                if (userBean != null) {
                    if (userId == MainApplication.getInstance().getUsId()) {
                        startActivity(new Intent(this, EditInfoActivity.class));
                    } else {
                        startActivity(new Intent(this, UserDataActivity.class).putExtra("userId",
                                userId));
                    }
                }
                break;
            case R.id.iv_userinfo_changetype:
                // Flips between the two modes, changing the button icon and the adapter's mode
                // together so they stay in step.
                switch (mNowPagerType) {
                    case SHOW_PBL_PAGER:
                        // 改为列表型
                        mNowPagerType = SHOW_LISTVIEW_PAGER;
                        iv_changeType.setImageResource(R.drawable.bq_19);
                        mineNewsAdapter.notifyDataSetChanged(mNowPagerType);
                        break;
                    case SHOW_LISTVIEW_PAGER:
                        // 改为瀑布型
                        mNowPagerType = SHOW_PBL_PAGER;
                        iv_changeType.setImageResource(R.drawable.pbl_11);
                        mineNewsAdapter.notifyDataSetChanged(mNowPagerType);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.iv_userinfo_add:
                // The shared selection list is cleared before opening the album so picks from an
                // earlier session are not carried over; without a login the login screen opens
                // instead.
                if (MainApplication.getInstance().isLogined()) {
                    MainApplication.getInstance().getSelectList().clear();
                    startActivity(new Intent(this, AlbumActivity.class)
                            .putExtra("isHome", true)
                            .putExtra("selectType", 0));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        mHeaderItemView.setBackgroundColor(getResources().getColor(android.R.color.white));
        // Default header image shown until refreshViewData loads the cover or sets a plain colour.
        ptzlv_container.getHeaderView().setImageResource(R.drawable.bg_default_scrollview_header);

        ptzlv_container.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Fixes the zoom header at full width and 310 dp tall, converted to pixels for the current
        // screen density.
        ptzlv_container.setHeaderViewSize(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 310));

        // headerView must be in the header container before setHeaderView is called on the list.
        ptzlv_container.getHeaderContainer().addView(headerView);
        ptzlv_container.setHeaderView();
        ptzlv_container.setPullToZoomListViewListener(this);
        // The adapter receives the shared userBean and dataList, so it renders whatever the
        // loaders later write into them.
        mineNewsAdapter = new UserNewsAdapter(userBean, dataList, this, mNowPagerType);
        ptzlv_container.setAdapter(mineNewsAdapter);

        btn_edit.setOnClickListener(this);
        riv_avatar.setOnClickListener(this);
        ib_user_info_report.setOnClickListener(this);
        mineNewsAdapter.setOnItemClick(new UserNewsAdapter.CallBack() {

            @Override
            public void onMsgBodyClick(int position) {
                // Type 1 opens the picture detail and types 2 and 3 the video detail, both with
                // request code 2 so the detail screen can report a deleted moment back; other
                // types do nothing.
                if (1 == dataList.get(position).getType()) {
                    startActivityForResult(
                            new Intent(UserInfoActivity.this, NewsPictureInfoActivity.class).putExtra(
                                    "momentId", dataList.get(position).getId()), 2);
                } else if (2 == dataList.get(position).getType()
                        || 3 == dataList.get(position).getType()) {
                    startActivityForResult(
                            new Intent(UserInfoActivity.this, NewsVideoInfoActivity.class).putExtra(
                                    "momentId", dataList.get(position).getId()), 2);
                }
            }

            @Override
            public void onMsgPhotoItemClick(List<CatalogContentBean> contentBeans, int position) {
                // Only contents with a non-null file are added, so the images list can be shorter
                // than contentBeans while position is passed on unchanged.
                List<String> images = new ArrayList<String>();
                for (CatalogContentBean contentBean : contentBeans) {
                    if (contentBean != null) {
                        if (contentBean.getFile() != null) {
                            images.add(contentBean.getFile().getPath());
                        }
                    }
                }
                startActivity(new Intent(UserInfoActivity.this, ImagePreviewActivity.class).putExtra(
                        "position", position).putExtra("images", JSON.toJSONString(images)));
            }

            @Override
            public void onOperateClick(final int position) {
                // isSelf becomes true only when someone is logged in and the moment's author id
                // equals the logged-in id; it is passed to the operate dialog.
                boolean isSelf = false;
                if (dataList.get(position).getUser() != null) {
                    if (MainApplication.getInstance().isLogined()) {
                        if (MainApplication.getInstance().getUsId() == dataList.get(position)
                                .getUser().getId()) {
                            isSelf = true;
                        }
                    }
                }
                // Item 1 toggles the collection, item 2 reports the moment and item 3 asks for
                // confirmation before deleting it; the remaining callbacks are left empty.
                dialogUtil.showOperatePickerDialog(dataList.get(position).isCollected(), isSelf,
                        false, false, -1, false, new OperatePickerDialog.OperatePickerCallBack() {

                            @Override
                            public void onItem5Click() {

                            }

                            @Override
                            public void onItem4Click() {

                            }

                            @Override
                            public void onItem3Click() {
                                dialogUtil.showMessageDialog("确定删除该动态吗？", new MessageDialog.MessageCallBack() {

                                    @Override
                                    public void onOkClick() {
                                        deleteMoment(position);
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                });

                            }

                            @Override
                            public void onAddAttentionClick(Button btn) {

                            }

                            @Override
                            public void onItem2Click() {
                                startActivity(new Intent(UserInfoActivity.this,
                                        ReportActivity.class).putExtra("momentId",
                                        dataList.get(position).getId()));
                            }

                            @Override
                            public void onItem1Click() {
                                toCollection(position);
                            }

                            @Override
                            public void onDownLoad() {

                            }
                        });
            }

            @Override
            public void onGoodClick(int position) {
                // Like and unlike go through addGood, which checks the login and blocks
                // overlapping requests.
                addGood(dataList.get(position));
            }

            @Override
            public void onCommentClick(int position) {
                MomentsBean momentsBean = dataList.get(position);

                // The VR, link and detail checks are tried in order. The first match starts its
                // screen and the tap ends there.
                if (momentsBean.getVr() == 1) {
                    List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
                    if (momentCatalogs != null && momentCatalogs.size() > 0) {
                        CatalogBean catalogBean = momentCatalogs.get(0);
                        List<CatalogContentBean> momentContents = catalogBean.getMomentContents();
                        if (momentContents != null && momentContents.size() > 0) {
                            CatalogContentBean catalogContentBean = momentContents.get(0);
                            FileBean file = catalogContentBean.getFile();
                            if (file != null) {
                                VideoInfo videoInfo = file.getVideoInfo();
                                if (videoInfo != null) {
                                    String origin = videoInfo.getOrigin();
                                    Intent intent = new Intent(getBaseContext(), VRVideoPlayActivity.class);
                                    intent.putExtra("VR_URL", origin);
                                    intent.putExtra("momentId", momentsBean.getId());
                                    intent.putExtra("praiseCount", momentsBean.getPraiseCount());
                                    startActivity(intent);
                                    return;
                                }
                            }
                        }
                    }
                }

                // A non-empty info field is treated as a link and opened in RTXActivity together
                // with the praise count and moment id.
                if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                    startActivity(new Intent(getBaseContext(), RTXActivity.class)
                            .putExtra("praiseCount", momentsBean.getPraiseCount())
                            .putExtra("link", momentsBean.getInfo())
                            .putExtra("momentId", momentsBean.getId()));
                    return;
                }

                // Same type rule as onMsgBodyClick, except these starts are not for result and
                // also pass the praise count.
                if (1 == dataList.get(position).getType()) {
                    startActivity(new Intent(UserInfoActivity.this,
                            NewsPictureInfoActivity.class).putExtra(
                            "praiseCount", momentsBean.getPraiseCount()).putExtra(
                            "momentId", dataList.get(position).getId()));
                } else if (2 == dataList.get(position).getType()
                        || 3 == dataList.get(position).getType()) {
                    startActivity(new Intent(UserInfoActivity.this,
                            NewsVideoInfoActivity.class).putExtra(
                            "praiseCount", momentsBean.getPraiseCount()).putExtra(
                            "momentId", dataList.get(position).getId()));
                }
            }

            @Override
            public void onShareClick(int position) {
                toShare(dataList.get(position));
            }

            @Override
            public void onChatClick() {
                // Chat needs a login; the user id is sent as a String because ChatActivity reads
                // it that way.
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(UserInfoActivity.this, ChatActivity.class);
                    intent.putExtra("userId", "" + userId);
                    startActivity(intent);
                }
            }

            @Override
            public void onLookLabelClick() {
                // Opens the tag list of the profile's user.
                startActivity(new Intent(UserInfoActivity.this,
                        UserTagsActivity.class).putExtra(
                        "userId", userId));
            }

            @Override
            public void onLookAttentionClick() {
                // The same screen serves both lists: flag false shows whom the user follows, flag
                // true (below) shows the fans.
                startActivity(new Intent(UserInfoActivity.this,
                        UserAttentionActivity.class)
                        .putExtra("flag", false).putExtra(
                        "userId", userId));
            }

            @Override
            public void onLookFansClick() {
                startActivity(new Intent(UserInfoActivity.this,
                        UserAttentionActivity.class)
                        .putExtra("flag", true).putExtra(
                        "userId", userId));
            }

            @Override
            public void onAttentionClick(int attentionState) {
                // States 0 and 2 start following and 1 and 3 unfollow; the GuanZhuEvent is posted
                // as soon as the follow request is sent, before its result arrives.
                switch (attentionState) {
                    case 0:
                    case 2:
                        toAttentionUser();
                        EventBus.getDefault().post(new GuanZhuEvent());
                        break;
                    case 1:
                    case 3:
                        cancelAttention();
                        break;
                }
            }
        });

        // Both idle and every scroll callback remove any queued message 1 before sending a new
        // one, so a burst of scroll events leads to one pending updateImageBgUI at a time.
        ptzlv_container.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * On success the local bean is marked as followed and its fans count raised by one without
     * refetching, and the adapter redraws the header row.
     */
    public void toAttentionUser() {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
        } else {
            DaoUtil.getInstance().usersDao
                    .toAttention(userId, new BaseDao.DaoResult() {

                        @Override
                        public void onSuccess(String content) {
                            ToastUtil.toast(UserInfoActivity.this, "关注成功");
                            userBean.setAttended(true);
                            userBean.setFansCount(userBean.getFansCount() + 1);
                            mineNewsAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            ToastUtil.toast(UserInfoActivity.this, "关注失败");
                        }
                    });
        }
    }

    /**
     * Unfollowing needs a login and a profile other than one's own, and asks for confirmation
     * first; success lowers the local fans count by one.
     */
    private void cancelAttention() {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
        } else if (MainApplication.getInstance().isLogined()
                && MainApplication.getInstance().getUsId() != userId) {
            dialogUtil.showMessageDialog("确定取消关注该用户吗？", new MessageDialog.MessageCallBack() {

                @Override
                public void onOkClick() {
                    DaoUtil.getInstance().usersDao
                            .cancelAttention(userId, new BaseDao.DaoResult() {
                                @Override
                                public void onSuccess(String content) {
                                    ToastUtil.toast(UserInfoActivity.this, "取消关注成功");
                                    userBean.setAttended(false);
                                    userBean.setFansCount(userBean.getFansCount() - 1);
                                    mineNewsAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(int statusCode, String msg) {
                                    ToastUtil.toast(UserInfoActivity.this, "取消关注失败");
                                }
                            });
                }

                @Override
                public void onCancelClick() {

                }
            });
        } else if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(UserInfoActivity.this, "请先登录");
        }
    }

    /**
     * Copies the listed fields into newUser in place so the adapter's reference stays valid;
     * attended is not among them, so it keeps whatever the follow actions or the isAttention check
     * last set.
     */
    public void cloneUserBeanData(UserBean dataUser, UserBean newUser) {
        newUser.setArea(dataUser.getArea());
        newUser.setAttentionCount(dataUser.getAttentionCount());
        newUser.setAvatar(dataUser.getAvatar());
        newUser.setAvatars(dataUser.getAvatars());
        newUser.setCover(dataUser.getCover());
        newUser.setBirthday(dataUser.getBirthday());
        newUser.setCollectionCount(dataUser.getCollectionCount());
        newUser.setDance(dataUser.getDance());
        newUser.setDescription(dataUser.getDescription());
        newUser.setFansCount(dataUser.getFansCount());
        newUser.setFriendCount(dataUser.getFriendCount());
        newUser.setGender(dataUser.getGender());

        newUser.setId(dataUser.getId());
        newUser.setMomentCount(dataUser.getMomentCount());
        newUser.setNick(dataUser.getNick());
        newUser.setPhone(dataUser.getPhone());
        newUser.setTagCount(dataUser.getTagCount());
        newUser.setUserLocation(dataUser.getUserLocation());
        newUser.setV(dataUser.getV());
    }

    /**
     * Pushes userBean into the header views: own-profile icons and the notice button, or the
     * report button for others; cover, badge, nick and avatars; then the follow check for other
     * users.
     */
    public void refreshViewData() {
        if (userBean != null) {
            if (userId == MainApplication.getInstance().getUsId()) {
                btn_edit.setImageResource(R.drawable.icon_edit_selector);
            } else {
                btn_edit.setImageResource(R.drawable.icon_user_show_info_selector);
            }

            if (userId == MainApplication.getInstance().getUsId()) {
                // On the own profile the top-right button opens the notice screen; for others it
                // is hidden and the report button shown in its place.
                mIbTopBtn.setImageResource(R.drawable.icon_user_info_inform);
                mIbTopBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserInfoActivity.this,
                                NoticeActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                mIbTopBtn.setVisibility(View.GONE);
                ib_user_info_report.setVisibility(View.VISIBLE);


            }
            if (userBean.getCover() != null) {
                // The cover path is joined to the media host with a thumbnail suffix; without a
                // cover the header is painted in the app's main colour.
                Picasso.with(this).load("http://media.example" + userBean.getCover().getPath() + "!thumb.common")
                        .into(ptzlv_container.getHeaderView());
            } else {
                ptzlv_container.getHeaderView().setBackgroundColor(getResources().getColor(R.color.main_color));
            }
            // The certified badge shows only when v equals 1.
            if (userBean.getV() == 1) {
                iv_certified.setVisibility(View.VISIBLE);
            } else {
                iv_certified.setVisibility(View.GONE);
            }
            // Phone is written first and nick second, so nick wins when both are set; when both
            // are empty the text keeps its previous value.
            if (!TextUtils.isEmpty(userBean.getPhone())) {
                tv_nick.setText(userBean.getPhone());
            }
            if (!TextUtils.isEmpty(userBean.getNick())) {
                tv_nick.setText(userBean.getNick());
            }

            // Options for the top avatar: drawn circular, with the default avatar while it loads.
            ImageOptions.Builder builder = new ImageOptions.Builder().setCircular(true);
            builder.setLoadingDrawableId(R.drawable.default_avatar);
            if (userBean.getAvatar() != null) {
                // The header avatar loads through Picasso and the small top avatar through xUtils
                // with the circular options, both from the same avatar URL.
                Picasso.with(this).load("http://media.example" + userBean.getAvatar().getPath() + "!thumb.avatar")
                        .into(riv_avatar);
                x.image().bind(mTopAvatar, "http://media.example" + userBean.getAvatar().getPath() + "!thumb.avatar",
                        builder.build());
            } else {
                riv_avatar.setImageResource(R.drawable.default_avatar);
                mTopAvatar.setImageResource(R.drawable.default_avatar);
            }
            if (MainApplication.getInstance().isLogined()) {
                if (userBean.getId() != MainApplication.getInstance().getUsId()) {
                    // A success reply means the viewer follows this user; any failure, network
                    // errors included, is shown as not followed.
                    DaoUtil.getInstance().usersDao
                            .isAttention(userBean.getId(), new BaseDao.DaoResult() {

                                @Override
                                public void onSuccess(String content) {
                                    userBean.setAttended(true);
                                    mineNewsAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(int statusCode, String msg) {

                                    userBean.setAttended(false);
                                    mineNewsAdapter.notifyDataSetChanged();
                                }
                            });
                }
            }
        }
    }

    /**
     * Own profile data comes synchronously from the app's cached user and the add button is shown;
     * another user's data is fetched from the server and the add button is hidden.
     */
    public void initUserData() {
        if (!isUserInfoLoading) {
            isUserInfoLoading = true;
            if (userId == MainApplication.getInstance().getUsId()) {
                cloneUserBeanData(MainApplication.getInstance().getUserBean(),
                        userBean);
                mineNewsAdapter.notifyDataSetChanged();
                refreshViewData();
                isUserInfoLoading = false;
                iv_add.setVisibility(View.VISIBLE);
            } else {
                iv_add.setVisibility(View.GONE);
                DaoUtil.getInstance().usersDao
                        .getInfo(userId, new BaseDao.DaoResult() {

                            @Override
                            public void onSuccess(String content) {
                                // An empty reply ends loading with an error toast; a reply that
                                // parses to null keeps the old bean values but still redraws the
                                // views.
                                if (TextUtils.isEmpty(content)) {
                                    ToastUtil.toast(UserInfoActivity.this, "获取用户信息失败");
                                    isUserInfoLoading = false;
                                } else {
                                    UserBean returnUserBean = JSON.parseObject(
                                            content, UserBean.class);
                                    if (returnUserBean != null) {
                                        cloneUserBeanData(returnUserBean, userBean);
                                    }
                                    mineNewsAdapter.notifyDataSetChanged();
                                    refreshViewData();
                                    isUserInfoLoading = false;
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String msg) {
                                // The server message is shown as is and the guard is cleared so a
                                // later reload can run.
                                ToastUtil.toast(UserInfoActivity.this, msg);
                                isUserInfoLoading = false;
                            }
                        });
            }
        }
    }

    /**
     * Requests the next page of this user's moments with the current cursor and page number; for
     * example the first call sends an empty cursor and page 1, and after success the next load
     * sends the returned cursor and page 2.
     */
    private void initData() {
        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance().momentsDao.getMomentsForPage(userId, 0, cursor, pageNum,
                    new BaseDao.DaoResult() {

                        @Override
                        public void onSuccess(String content) {
                            LogUtil.e(TAG, content);
                            // The guard is cleared before parsing so the next load-more is allowed
                            // as soon as this reply is handled.
                            isLoading = false;
                            PageBean pageBean = JSON.parseObject(content, PageBean.class);

                            // A reply that parses to null is treated as the end of the list and
                            // stops further load-more.
                            if (pageBean == null) {
                                ToastUtil.toast(UserInfoActivity.this, R.string.load_more_loaded_empty);
                                ptzlv_container.setLoadFinish(true);
                                isLoading = false;
                            } else {
                                pageNum++;
                                cursor = pageBean.getCursor();
                                if (userBean != null) {
                                    // The header's moment count is taken from the page's total
                                    // count, not from the number of rows loaded so far.
                                    userBean.setMomentCount(pageBean.getTotalCount());
                                    List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(),
                                            MomentsBean.class);
                                    if (momentsBeans != null && momentsBeans.size() > 0) {
                                        dataList.addAll(momentsBeans);
                                    }
                                }
                                mineNewsAdapter.notifyDataSetChanged();
                                // Load-more stays on only while the server reports another page.
                                ptzlv_container.setLoadFinish(!pageBean.isHasNext());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            ToastUtil.toast(UserInfoActivity.this, msg);
                            // A failed page also stops load-more.
                            ptzlv_container.setLoadFinish(true);
                            isLoading = false;
                        }
                    });
        }
    }

    /**
     * Clears the adapter's cached waterfall data and the shared list and resets paging before
     * reloading both profile and moments; if a page request is still running, isLoading makes the
     * new page load a no-op.
     */
    private void refreshData( ) {
        mineNewsAdapter.mPblData = null;
        dataList.clear();
        pageNum = 1;
        cursor = "";
        initUserData();
        loadData();
    }

    private void loadData() {
        // loadData is the single entry used by both refreshData and onLoadMore.
        initData();
    }

    @Override
    public void onLoadMore() {
        // Called by the list when the user reaches its end.
        loadData();
    }

    @Override
    public void onReload() {

    }

    private void setDefaultImageBg() {
        // Runs at most once per switch to the default state: restores the bar drawable, white nick
        // text and hides the small avatar.
        if (!mTopBgIsDefault) {
            mTopBgIsDefault = true;
            mRlTop.setBackgroundResource(R.drawable.bg_nav_panel);
            tv_nick.setTextColor(getResources().getColor(android.R.color.white));
            mRlAvatarView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Message 1 refreshes the top bar; message 2 does the same and also redraws the list.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateImageBgUI();
                    break;
                case 2:
                    updateImageBgUI();
                    mineNewsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    // Fades the top bar and moves the small avatar according to the header avatar's screen position
    private void updateImageBgUI() {
        // location[1] is the header avatar's top edge in screen pixels; it drives both the small
        // avatar and the bar's alpha.
        int[] location = new int[2];
        riv_avatar.getLocationOnScreen(location);
        // Below 255 px the bar is custom-painted; at 255 or more it returns to the default
        // drawable through setDefaultImageBg.
        if (location[1] < 255) {
            mTopBgIsDefault = false;
            // Between 0 and 46 the small avatar is shown and its top margin follows the big one,
            // for example y = 20 gives topMargin = dpToPx(20).
            if (location[1] <= 46 && location[1] >= 0) {
                mRlAvatarView.setVisibility(View.VISIBLE);
                mRlAvatarViewLayoutParams.topMargin = 0 + UIUtils
                        .dpToPx(location[1]);
                mRlAvatarView.setLayoutParams(mRlAvatarViewLayoutParams);
            } else {
                if (mRlAvatarView.getVisibility() != View.VISIBLE) {
                    mRlAvatarView.setVisibility(View.VISIBLE);
                }
                // Once the avatar has scrolled above the screen the margin is pinned to 0, and set
                // only when it is not 0 already to avoid needless relayouts.
                if (location[1] < 0
                        && ((ViewGroup.MarginLayoutParams) mRlAvatarView
                        .getLayoutParams()).topMargin != 0) {
                    mRlAvatarViewLayoutParams.topMargin = 0;
                    mRlAvatarView.setLayoutParams(mRlAvatarViewLayoutParams);
                }
                // Above 46 the small avatar is hidden again.
                if (location[1] > 46
                        && mRlAvatarView.getVisibility() != View.INVISIBLE) {
                    mRlAvatarView.setVisibility(View.INVISIBLE);
                }
            }
            // While the header row is visible and y is not negative, alpha is 255 minus y, for
            // example y = 55 gives alpha 200; otherwise the bar is made fully opaque once and
            // mTopAlpha records that.
            if (ptzlv_container.getFirstVisiblePosition() < 1 && location[1] >= 0) {
                mTopAlpha = 255 - location[1];
                mRlTop.setBackgroundColor(Color.argb(mTopAlpha, 45, 51, 61));
            } else {
                if (mTopAlpha != 255) {
                    mRlTop.setBackgroundColor(Color.argb(255, 45, 51, 61));
                    mTopAlpha = 255;
                }
            }
        } else {
            setDefaultImageBg();
        }
    }

    /**
     * Blocks a second like or unlike while one is in flight; both callbacks of addGood reset it.
     */
    private boolean isGoodOperatting = false;

    private void toCollection(final int position) {
        // The request chosen depends on the current collected flag, and the local flag is flipped
        // only after the server confirms.
        if (dataList.get(position).isCollected()) {
            DaoUtil.getInstance().momentsDao
                    .removeCollectMoment(dataList.get(position).getId(), new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            dataList.get(position).setCollected(false);
                            mineNewsAdapter.notifyDataSetChanged();
                            ToastUtil.showToast("取消成功");
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            ToastUtil.toast(UserInfoActivity.this, msg);
                        }
                    });
        } else {
            DaoUtil.getInstance().momentsDao
                    .collectMoment(dataList.get(position).getId(), new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            dataList.get(position).setCollected(true);
                            mineNewsAdapter.notifyDataSetChanged();
                            ToastUtil.toast(UserInfoActivity.this, "收藏成功");
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            ToastUtil.toast(UserInfoActivity.this, msg);
                        }
                    });
        }
    }

    private void deleteMoment(final int position) {
        DaoUtil.getInstance().momentsDao
                .deleteMoment(dataList.get(position).getId(), new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        // The row is removed by the index captured when the dialog opened.
                        dataList.remove(position);
                        mineNewsAdapter.notifyDataSetChanged();
                        ToastUtil.toast(UserInfoActivity.this, "动态删除成功");
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        ToastUtil.toast(UserInfoActivity.this, msg);
                    }
                });
    }

    /**
     * Requires a login; on success the praised flag and count change locally by one, so no refetch
     * is needed.
     */
    private void addGood(final MomentsBean momentsBean) {
        if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(UserInfoActivity.this, "请先登录");
        } else if (momentsBean != null && !isGoodOperatting) {
            isGoodOperatting = true;
            if (momentsBean.isPraised()) {
                DaoUtil.getInstance().momentsDao
                        .removeGood(momentsBean.getId(), new BaseDao.DaoResult() {

                            @Override
                            public void onSuccess(String content) {
                                isGoodOperatting = false;
                                momentsBean.setPraised(false);
                                momentsBean.setPraiseCount(momentsBean.getPraiseCount() - 1);
                                mineNewsAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int statusCode, String msg) {
                                isGoodOperatting = false;
                            }
                        });
            } else {
                DaoUtil.getInstance().momentsDao
                        .addGood(momentsBean.getId(), new BaseDao.DaoResult() {
                            @Override
                            public void onSuccess(String content) {
                                isGoodOperatting = false;
                                momentsBean.setPraised(true);
                                momentsBean.setPraiseCount(momentsBean.getPraiseCount() + 1);
                                mineNewsAdapter.notifyDataSetChanged();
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
     * Filled by toShare and read later by the dialog callbacks; a new share overwrites them, and
     * onComplete reports whatever shareMomentId holds at that time.
     */
    private String title, titleUrl, shareFooter;

    private int shareMomentId;

    private void toShare(final MomentsBean momentsBean) {
        if (momentsBean != null) {
            // The title defaults to the own-moment text plus the description and switches to the
            // other-user text, formatted with the author's nick, when the author is not the
            // logged-in user.
            shareMomentId = momentsBean.getId();
            title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
            if(momentsBean.getUser() != null){
                if (MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
                    title = String.format(getResources().getString(R.string.share_moment_user), momentsBean.getUser().getNick()) + momentsBean.getDescription();
                }
            }
            // The share link carries the moment id; for type 2 moments the first content's id is
            // appended as a second parameter when one exists.
            titleUrl = "http://www.site.example/share/s.html?moment=" + momentsBean.getId();
            if (2 == momentsBean.getType()) {
                List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    if (catalogBeans.get(0).getMomentContents() != null && catalogBeans.get(0).getMomentContents().size() > 0) {
                        titleUrl += "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
                    }
                }
            }
            // The footer is a string resource with the site address filled in.
            shareFooter = String.format(getResources().getString(R.string.share_footer), "http://site.example");
            // Each platform picks its image the same way: the moment cover, else the first
            // content's video thumbnail or image path; only the two WeChat variants fall back to
            // the launcher icon, and only when there are no catalogs.
            dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {

                @Override
                public void onWeixinSelect() {
                    Wechat.ShareParams wx = new Wechat.ShareParams();
                    wx.setShareType(Platform.SHARE_WEBPAGE);
                    // WeChat gets title and footer as one title, with the link as the page URL.
                    wx.setTitle(title + shareFooter);
                    wx.setUrl(titleUrl);
                    if (momentsBean.getCover() != null) {
                        wx.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    wx.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    wx.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        } else {
                            Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            wx.setImageData(imageData);
                        }
                    }
                    // Registering this activity routes the share result to onComplete, onError or
                    // onCancel.
                    Platform platform = ShareSDK.getPlatform(UserInfoActivity.this, Wechat.NAME);
                    platform.setPlatformActionListener(UserInfoActivity.this); // 设置分享事件回调
                    // 执行图文分享
                    platform.share(wx);
                }

                @Override
                public void onMomentsSelect() {
                    WechatMoments.ShareParams wxMoments = new WechatMoments.ShareParams();
                    wxMoments.setShareType(Platform.SHARE_WEBPAGE);
                    wxMoments.setTitle(title + shareFooter);
                    wxMoments.setUrl(titleUrl);
                    if (momentsBean.getCover() != null) {
                        wxMoments.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    wxMoments.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    wxMoments.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        } else {
                            Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            wxMoments.setImageData(imageData);
                        }
                    }
                    Platform platform = ShareSDK.getPlatform(UserInfoActivity.this, WechatMoments.NAME);
                    platform.setPlatformActionListener(UserInfoActivity.this); // 设置分享事件回调
                    // 执行图文分享
                    platform.share(wxMoments);
                }

                @Override
                public void onWeiboSelect() {
                    SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
                    // Weibo has no separate link field here, so the link is placed in the text
                    // between title and footer.
                    weibo.setText(title + titleUrl + shareFooter);
                    if (momentsBean.getCover() != null) {
                        weibo.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    weibo.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    weibo.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform platform = ShareSDK.getPlatform(UserInfoActivity.this, SinaWeibo.NAME);
                    platform.setPlatformActionListener(UserInfoActivity.this); // 设置分享事件回调
                    // 执行图文分享
                    platform.share(weibo);
                }

                @Override
                public void onQQSelect() {
                    QQ.ShareParams qq = new QQ.ShareParams();
                    // QQ shows the title as a link to titleUrl and the footer as the body text.
                    qq.setTitle(title);
                    qq.setTitleUrl(titleUrl); // 标题的超链接
                    qq.setText(shareFooter);
                    if (momentsBean.getCover() != null) {
                        qq.setImageUrl("http://media.example" + momentsBean.getCover().getPath()
                                + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    qq.setImageUrl("http://media.example"
                                            + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    qq.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform platform = ShareSDK.getPlatform(UserInfoActivity.this, QQ.NAME);
                    platform.setPlatformActionListener(UserInfoActivity.this); // 设置分享事件回调
                    // 执行图文分享
                    platform.share(qq);
                }

                @Override
                public void onQQZoneSelect() {
                    QZone.ShareParams qzone = new QZone.ShareParams();
                    // QZone uses the same title, link and footer layout as QQ.
                    qzone.setTitle(title);
                    qzone.setTitleUrl(titleUrl); // 标题的超链接
                    qzone.setText(shareFooter);
                    if (momentsBean.getCover() != null) {
                        qzone.setImageUrl("http://media.example" + momentsBean.getCover().getPath()
                                + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    qzone.setImageUrl("http://media.example"
                                            + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    qzone.setImageUrl("http://media.example" + fileBean.getPath()
                                            + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform platform = ShareSDK.getPlatform(UserInfoActivity.this, QZone.NAME);
                    platform.setPlatformActionListener(UserInfoActivity.this); // 设置分享事件回调
                    // 执行图文分享
                    platform.share(qzone);
                }
            });
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.toast(UserInfoActivity.this, "分享成功！");
        DaoUtil.getInstance().momentsDao.shareMoment(shareMomentId, new BaseDao.DaoResult() {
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
        ToastUtil.toast(UserInfoActivity.this, "分享失败！");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtil.toast(UserInfoActivity.this, "分享已取消！");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; code 0 comes from the profile editor and reloads the
        // profile.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                initUserData();
            }
            if (requestCode == 2) {
                // Code 2 comes from a moment detail screen; a momentId of 0 means nothing was
                // deleted there.
                int momentId = data.getIntExtra("momentId", 0);
                if (momentId == 0) {
                    return;
                } else {
                    // Removes the entry with the returned id from the shared list and redraws, so
                    // the deleted moment disappears without reloading the page.
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).getId() == momentId) {
                            dataList.remove(i);
                            mineNewsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        // The superclass is called for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
