/*
 * Shows one picture moment with its author, images, liked-by users, hot comments and a paged
 * comment list, and lets the viewer like, comment, reply, share, follow the author and run the
 * actions in the more menu. onCreate reads the moment id, an optional praise count and the hot
 * flag from the launching intent, binds the views, wires listeners and the list adapter in
 * initView, and then lets initData start the moment, like-user and comment requests. Those
 * requests run independently, and their callbacks may finish in any order. The adapter is built
 * once over momentsBean and the three lists, so every later result is written into those same
 * objects and followed by notifyDataSetChanged. The flags isLoading, send and isGoodOperatting
 * stop a second comment-page, comment-post or like request from starting while one is still
 * pending.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selvoto.R;
import cn.selvoto.adapter.NewsPictureInfoAdapter;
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
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.KeyBoardUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.MessageDialog;
import cn.selvoto.widget.OperatePickerDialog;
import cn.selvoto.widget.ShareDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity also serves as the share SDK's PlatformActionListener, so the result of whichever
 * platform share is chosen in toShare comes back to onError, onComplete or onCancel here. It is
 * also the click listener for the bottom bar, the follow button and the send button.
 */
public class NewsPictureInfoActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    private RelativeLayout rl_top;
    private ImageButton ib_more;
    private RoundedImageView riv_avatar;
    private ImageView iv_certified;
    private TextView tv_usernick;
    private Button btn_to_attention;
    private ListView lv_news_picture_info;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    /**
     * Holds the flattened contents of every catalog in the moment, appended by
     * initUserAndImagesViewData. The adapter holds this same list instance, so it must be filled
     * in place rather than reassigned.
     */
    private List<CatalogContentBean> imagesList = new ArrayList<>();
    /**
     * Holds the comment pages accumulated in server order. refreshCommentData clears it,
     * loadCommentData appends to it, and the delete callback removes from it. It is shared with
     * the adapter by reference.
     */
    private List<CommentBean> commentList = new ArrayList<>();
    /**
     * Holds the hot comments. loadHotCommentData clears and refills it, then hands it to the
     * adapter through setHotData.
     */
    private List<CommentBean> hotCommentList = new ArrayList<>();
    /**
     * Like count passed in by the launcher. A nonzero value overrides the server's count in
     * cloneMomentBean: with 12 in the intent and 10 from the server, the bar shows 12. Zero, which
     * is also getInt's default when the extra is missing, lets the server value through.
     */
    private int praiseCount = 0;
    /**
     * Id of the moment shown. When it is 0, initData sends no request and the screen stays
     * unfilled.
     */
    private int momentId;
    /**
     * A single instance kept for the activity's lifetime, because the adapter keeps a reference to
     * it. Server data is copied into it by cloneMomentBean instead of replacing it with a new
     * bean.
     */
    private MomentsBean momentsBean = new MomentsBean();
    //底部bar布局
    private TextView tv_like;//点赞
    private TextView tv_comment;//评论
    private TextView tv_share;//分享;

    private NewsPictureInfoAdapter newsPictureInfoAdapter;
    /**
     * Paging state for loadCommentData: the cursor the server returned with the previous page,
     * plus the next page number. refreshCommentData resets them to an empty cursor and page 1, and
     * each successful page advances both.
     */
    private String cursor = "";
    private int pageNum = 1;
    /**
     * Becomes true when initUserAndImagesViewData finds that the logged-in viewer is the author.
     * It is forwarded to the more-menu dialog.
     */
    private boolean isSelf = false;
    /**
     * True while a comment-page request is pending. loadCommentData ignores calls until the
     * success or failure callback clears it.
     */
    private boolean isLoading = false;
    private int mHeight;
    private int mWidth;
    private View v_comment;
    private EditText et_comment_input;
    private Button btn_sent;
    /**
     * A null value means the next comment is top-level. The bottom comment button sets it to null,
     * while tapping or long-pressing a comment sets it. addComment reads its user's id and nick as
     * the reply target.
     */
    private CommentBean mCommentBean = new CommentBean();//选中的需要回复的评论bean

    /**
     * Text of the last successfully posted comment, used to refuse an identical resubmission.
     */
    private String tempComment = "";
    /**
     * The viewer's follow state towards the author. -1 means either not yet known or the viewer's
     * own moment; otherwise it holds the server value. The more menu follows on 0 or 2 and
     * unfollows on 1 or 3. A successful follow moves 2 to 3 and any other state to 1; a successful
     * unfollow moves 3 to 2 and any other state to 0. So following and then unfollowing from 2
     * returns to 2, while from 0 it returns to 0.
     */
    private int mAttentionState = -1;
    /**
     * Set from the moment a comment post is sent until its reply arrives. While it is set,
     * addComment refuses new posts with a "too frequent" toast.
     */
    private boolean send;
    /**
     * Hot flag from the intent, false when absent. It is only passed on to the more-menu dialog.
     */
    private boolean isHot;
    /**
     * After an unlike, addGood reloads the like users only when this is true. It is raised in
     * loadGoodUsersData.
     */
    private boolean hasSelf = false;//当前用户赞过动态
    /**
     * Set while a like or unlike request is pending, so repeated taps on the like button send one
     * request at a time. Both callbacks clear it.
     */
    private boolean isGoodOperatting = false;
    public DialogUtil dialogUtil;//popwindow帮助类
    /**
     * Share texts built by toShare just before the dialog opens. They are kept in fields because
     * the dialog's platform callbacks read them later, when a target is picked.
     */
    private String title;
    private String titleUrl;
    private String shareFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_picture_info);
        dialogUtil = new DialogUtil(this);
        // The launching intent must carry an extras bundle, since getExtras() is dereferenced
        // directly. Int keys that are missing read as 0.
        momentId = getIntent().getExtras().getInt("momentId");
        praiseCount = getIntent().getExtras().getInt("praiseCount");
        // Seeding the bean here puts the passed count in place before the moment request returns.
        // It is the same bean the adapter is built on in initView.
        if (praiseCount != 0) {
            momentsBean.setPraiseCount(praiseCount);
        }
        isHot = getIntent().getExtras().getBoolean("isHot", false);

        WindowManager windowManager = this.getWindowManager();
        mWidth = windowManager.getDefaultDisplay().getWidth();
        mHeight = windowManager.getDefaultDisplay().getHeight();

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        ib_more = (ImageButton) findViewById(R.id.ib_more);
        riv_avatar = (RoundedImageView) findViewById(R.id.riv_avatar);
        iv_certified = (ImageView) findViewById(R.id.iv_certified);
        tv_usernick = (TextView) findViewById(R.id.tv_usernick);
        btn_to_attention = (Button) findViewById(R.id.btn_to_attention);

        lv_news_picture_info = (ListView) findViewById(R.id.lv_news_picture_info);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

        tv_like = (TextView) findViewById(R.id.tv_like);//点赞
        tv_comment = (TextView) findViewById(R.id.tv_comment);//评论
        tv_share = (TextView) findViewById(R.id.tv_share);//分享
        v_comment = findViewById(R.id.v_comment);
        et_comment_input = (EditText) findViewById(R.id.et_comment_input);
        btn_sent = (Button) findViewById(R.id.btn_sent);
        // initView must run before initData, because the data callbacks call into
        // newsPictureInfoAdapter, which initView creates.
        initView();
        initData();
    }

    /**
     * Copies the server's moment field by field into the existing bean, so the adapter's reference
     * stays valid. goodUsers is not copied, so a like-user list that loaded first survives
     * whichever request returns later. The description is read through getDescriptionStr. The
     * praise count follows the override rule described on praiseCount.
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
     * Registers this activity for the bottom-bar, follow and send clicks, and connects
     * scroll-triggered load-more to loadCommentData. It builds the adapter over the shared bean
     * and lists, then routes the adapter's item callbacks to the preview, reply, delete,
     * comment-like and profile actions.
     */
    private void initView() {
        btn_to_attention.setOnClickListener(this);
        tv_like.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        btn_sent.setOnClickListener(this);

        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        // Each load-more asks for the next page using the current cursor and pageNum.
        // loadCommentData drops the call if a page is already loading.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadCommentData();
            }
        });

        // Sets the text the footer shows when there are no comments.
        cn.selvoto.view.LoadMoreFooterView.of(loadMoreListViewContainer).setLoad_empty("没人评论，快抢沙发");

        newsPictureInfoAdapter = new NewsPictureInfoAdapter(momentsBean, imagesList, commentList, hotCommentList, this);
        lv_news_picture_info.setAdapter(newsPictureInfoAdapter);
        newsPictureInfoAdapter.setCallBack(new NewsPictureInfoAdapter.CallBack() {
            @Override
            public void onMsgPhotoItemClick(List<CatalogContentBean> catalogContentBeans, int positon) {//查看大图
                photoPreview(catalogContentBeans, positon);
            }

            @Override
            public void onCommentClick(CommentBean commentBean) {
                // The tapped comment becomes the reply target before the panel toggles, so a
                // following addComment sends its user as the one being replied to.
                mCommentBean = commentBean;
                showInput(commentBean);
            }

            @Override
            public void onCommentLongClick(final CommentBean commentBean) {
                // A long press on a comment offers deletion, limited to one attempt per five
                // minutes through a timestamp kept in preferences. The timestamp is written before
                // the confirm dialog, so cancelling still starts the wait. For example, a press at
                // minute 0 opens the dialog and stores the time, a press at minute 3 only gets the
                // interval toast, and a press at minute 6 opens the dialog again.
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(NewsPictureInfoActivity.this, LoginActivity.class));
                } else {
                    mCommentBean = commentBean;
                    long last_time = PreferenceUtil.getInstance(NewsPictureInfoActivity.this)
                            .getLong("ADMIN_DELETE_MOMENT_LAST_TIME");
                    if (System.currentTimeMillis() - last_time < 5 * 60 * 1000) {
                        Toast.makeText(NewsPictureInfoActivity.this, "管理员删除评论的间隔时间为5分钟", Toast.LENGTH_SHORT).show();
                    } else {
                        PreferenceUtil.getInstance(NewsPictureInfoActivity.this)
                                .setLong("ADMIN_DELETE_MOMENT_LAST_TIME", System.currentTimeMillis());
                        dialogUtil.showMessageDialog("确定删除该评论吗？", new MessageDialog.MessageCallBack() {
                            @Override
                            public void onOkClick() {

                                // On confirmation, the request goes out with the selected
                                // comment's id. The comment is dropped locally only after the
                                // server reports success.
                                DaoUtil.getInstance().momentsDao.momentComments(mCommentBean.getId(), new BaseDao.DaoResult() {
                                    @Override
                                    public void onSuccess(String content) {
                                        // Removal uses the bean captured from the adapter
                                        // callback, taken from the paged list. The comment count
                                        // drops by one, and the bar text falls back to the plain
                                        // label when it reaches zero.
                                        commentList.remove(commentBean);
                                        momentsBean.setCommentCount(momentsBean.getCommentCount() - 1);
                                        tv_comment.setText(momentsBean.getCommentCount() == 0 ? "评论" : "" + momentsBean.getCommentCount());
                                        newsPictureInfoAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String msg) {
                                        Toast.makeText(NewsPictureInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                    }
                }
            }

            @Override
            public void onCommentGoodClick(CommentBean commentBean) {
                addCommentGood(commentBean);
            }

            @Override
            public void onCommentAvatarClick(CommentBean commentBean) {
                // Both the comment and its user must be present; otherwise the tap does nothing.
                if (commentBean != null) {
                    if (commentBean.getUser() != null) {
                        startActivity(new Intent(NewsPictureInfoActivity.this, NewUserInfoActivity.class)
                                .putExtra("userId", commentBean.getUser().getId()));
                    }
                }

            }
        });
    }

    /**
     * Toggles the comment panel for logged-in users and sends guests to login. Hiding the panel
     * clears focus and closes the keyboard. Showing it focuses the field, sets the hint to reply
     * to the given comment's author (or blanks it for a top-level comment), and opens the
     * keyboard. A second call while the panel is open closes it, whatever comment is passed. A
     * reply target must have a user, since the hint reads its nick.
     */
    private void showInput(CommentBean commentBean) {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            v_comment.setVisibility(View.GONE == v_comment.getVisibility() ? View.VISIBLE : View.GONE);
            if (View.GONE == v_comment.getVisibility()) {
                et_comment_input.clearFocus();
                KeyBoardUtil.closeKeybord(et_comment_input, this);
            } else {
                et_comment_input.requestFocus();
                if (commentBean != null) {
                    et_comment_input.setHint("回复" + commentBean.getUser().getNick());
                } else {
                    et_comment_input.setHint("");
                }
                KeyBoardUtil.openKeybord(et_comment_input, this);
            }
        }
    }

    //图片预览
    public void photoPreview(List<CatalogContentBean> imgItems, int position) {
        // Entries without an item or file are skipped. The URLs go to the preview as a JSON array
        // string, and position moves back by one for each skipped entry before it.
        List<String> imageUrls = new ArrayList<>();
        int index = 0;
        int previewPosition = position;
        // For example, with items A, null, B, C and position 2 (pointing at B), the null at index
        // 1 lies before the position, so previewPosition becomes 1. The URL list A, B, C then
        // opens at B. Skipped entries after the position leave it unchanged.
        for (CatalogContentBean item : imgItems) {
            if (item != null && item.getFile() != null) {
                imageUrls.add(item.getFile().getPath());
            } else if (index < position) {
                previewPosition--;
            }
            // index counts every entry, including skipped ones, so it stays aligned with the
            // caller's position.
            index++;
        }
        startActivity(new Intent(this, ImagePreviewActivity.class)
                .putExtra("position", previewPosition)
                .putExtra("images", JSON.toJSONString(imageUrls)));
        // Passing 0 for both animations opens the preview without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the author's profile once the moment's user has loaded; before that, the tap does
     * nothing. The View argument only matches a click-handler signature.
     */
    public void lookInfo(View view) {//查看用戶資料
        if (momentsBean != null) {
            if (momentsBean.getUser() != null) {
                startActivity(new Intent(this, NewUserInfoActivity.class).putExtra("userId", momentsBean.getUser().getId()));
            }
        }
    }

    public void showMore(View view) {//更多
        // Opens the operation picker with the collected state, author flag, hot flag, admin flag
        // and current follow state. Its items map to collect, report, delete, hot, unhot and
        // follow actions. The download item does nothing here.
        dialogUtil.showOperatePickerDialog(momentsBean.isCollected(), isSelf, isHot, MainApplication.getInstance().isAdmin, mAttentionState, false, new OperatePickerDialog.OperatePickerCallBack() {
            @Override
            public void onItem1Click() {
                toCollection();
            }

            @Override
            public void onItem2Click() {//举报
                startActivity(new Intent(NewsPictureInfoActivity.this, ReportActivity.class)
                        .putExtra("momentId", momentId));
                overridePendingTransition(0, 0);
            }

            @Override
            public void onDownLoad() {
            }

            @Override
            public void onItem3Click() {//删除
                deleteMoment();
            }

            @Override
            public void onItem4Click() {
                hotMoment();//上热门
            }

            @Override
            public void onItem5Click() {
                recomHotMoment();//下热门
            }

            @Override
            public void onAddAttentionClick(Button btnToAttention) {
                // States 0 and 2 follow, and 1 and 3 unfollow. -1 (self or unknown) matches no
                // case, so nothing is sent.
                switch (mAttentionState) {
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
        });
    }

    /**
     * Asks the server to mark the moment as hot. Only a toast reports the outcome; no local state
     * changes.
     */
    private void hotMoment() {
        DaoUtil.getInstance().usersDao.hotMoment(momentId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                Toast.makeText(NewsPictureInfoActivity.this, "已上热门", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                Toast.makeText(NewsPictureInfoActivity.this, "上热门失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The reverse request of hotMoment. As there, only a toast reports the result.
     */
    private void recomHotMoment() {
        DaoUtil.getInstance().usersDao.recomHotMoment(momentId,
                new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        Toast.makeText(NewsPictureInfoActivity.this, "已下热门", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        Toast.makeText(NewsPictureInfoActivity.this, "下热门失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    //关注用户
    public void toAttentionUser() {
        // Following requires login, a loaded author, and an author other than the viewer. On
        // success the state moves from 2 to 3 or otherwise to 1, which the next opening of the
        // more menu reflects.
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (momentsBean.getUser() != null && MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
                if (momentsBean != null) {
                    DaoUtil.getInstance().usersDao.toAttention(momentsBean.getUser().getId(), new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String json) {
                            if (mAttentionState == 2) {
                                mAttentionState = 3;
                            } else {
                                mAttentionState = 1;
                            }
                            ToastUtil.toast(NewsPictureInfoActivity.this, "关注成功");
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            ToastUtil.toast(NewsPictureInfoActivity.this, "关注失败");
                        }
                    });
                }
            }
        }
    }

    //取消关注用户
    private void cancelAttention() {
        // Mirrors toAttentionUser for unfollowing. On success, 3 becomes 2 and any other state
        // becomes 0.
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
                if (momentsBean != null) {
                    DaoUtil.getInstance().usersDao.cancelAttention(momentsBean.getUser().getId(), new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String json) {
                            if (mAttentionState == 3) {
                                mAttentionState = 2;
                            } else {
                                mAttentionState = 0;
                            }
                            ToastUtil.toast(NewsPictureInfoActivity.this, "取消关注成功");
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            ToastUtil.toast(NewsPictureInfoActivity.this, "取消关注失败");
                        }
                    });
                }
            }
        }
    }

    /**
     * The three loads are independent and run concurrently. refreshCommentData starts both the hot
     * list and the first comment page.
     */
    private void initData() {
        if (momentId != 0) {
            loadMomentData();
            loadGoodUsersData();
            refreshCommentData();
        }
    }

    private void loadHotCommentData() {
        // The list is cleared before the request is sent. If the request fails, which happens
        // silently, the hot section stays empty. A null page body shows the empty toast and leaves
        // the list untouched.
        hotCommentList.clear();
        DaoUtil.getInstance().momentsDao.getMomentsHotCommentsForPage(
                momentId, new BaseDao.DaoResult() {

                    @Override
                    public void onSuccess(String json) {
                        PageBean pageBean = JSON.parseObject(json, PageBean.class);
                        if (pageBean == null) {
                            ToastUtil.toast(NewsPictureInfoActivity.this, R.string.load_more_loaded_empty);
                        } else {
                            List<CommentBean> list = JSON.parseArray(pageBean.getEntities(), CommentBean.class);
                            // The parsed hot comments are appended to the cleared list, and the
                            // bar counts are redrawn before the list is handed to the adapter.
                            hotCommentList.addAll(list);
                            refreshCommentCountViewData();
                            newsPictureInfoAdapter.setHotData(hotCommentList);
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                    }
                }
        );
    }

    /**
     * An empty body shows the empty toast. Otherwise the bean is updated in place, and
     * initUserAndImagesViewData fills the images and author, finishing the activity for a moment
     * of another type. Then the bar counts are redrawn, the list is refreshed, and the follow
     * button is hidden when the logged-in viewer is the author.
     */
    public void loadMomentData() {
        DaoUtil.getInstance().momentsDao.getMomentInfo(
                momentId, new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String json) {
                        if (TextUtils.isEmpty(json)) {
                            ToastUtil.toast(NewsPictureInfoActivity.this, R.string.load_more_loaded_empty);
                        } else {
                            MomentsBean mdb = JSON.parseObject(json, MomentsBean.class);
                            cloneMomentBean(mdb, momentsBean);
                            initUserAndImagesViewData();
                            refreshCommentCountViewData();
                            newsPictureInfoAdapter.notifyDataSetChanged();
                            if (MainApplication.getInstance().isLogined()) {
                                if (momentsBean.getUser() != null) {
                                    if (MainApplication.getInstance().getUsId() == momentsBean.getUser().getId()) {
                                        btn_to_attention.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        ToastUtil.toast(NewsPictureInfoActivity.this, strMsg);
                    }
                }
        );
    }

    /**
     * Fetches the first page of like users, using an empty cursor and page 1. Each entity wraps
     * its user as a nested "user" object, which is parsed one by one. The bean's list is replaced
     * rather than appended, so calling this again after a like or unlike does not duplicate
     * entries.
     */
    public void loadGoodUsersData() {
        DaoUtil.getInstance().momentsDao.getMomentGoodUsers(
                momentId, "",
                1, new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String json) {
                        PageBean pageBean = JSON.parseObject(json, PageBean.class);
                        if (pageBean != null) {
                            JSONArray jsonArray = JSON.parseArray(pageBean.getEntities());
                            List<UserBean> list = new ArrayList<UserBean>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                UserBean userBean = JSON.parseObject(jsonArray.getJSONObject(i).getString("user"), UserBean.class);
                                list.add(userBean);
                                // Marks hasSelf when the logged-in viewer's id appears in this
                                // page of users.
                                if (MainApplication.getInstance().isLogined()) {
                                    if (userBean.getId() == MainApplication.getInstance().getUsId()) {
                                        hasSelf = true;
                                    }
                                }
                            }
                            momentsBean.setGoodUsers(list);
                            newsPictureInfoAdapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        ToastUtil.toast(NewsPictureInfoActivity.this, strMsg);
                    }
                }
        );
    }

    /**
     * Accepts only moments of type 1; for any other type, or a null bean, it shows a not-found
     * toast and finishes the activity. It appends each catalog's contents to imagesList in catalog
     * order and loads the author's avatar thumbnail with Picasso from the fixed image host. It
     * shows the certified badge when the user's v value is 1, and resolves the follow state for
     * logged-in viewers.
     */
    public void initUserAndImagesViewData() {
        if (momentsBean != null && 1 == momentsBean.getType()) {
            List<CatalogBean> catalogBeanList = momentsBean.getMomentCatalogs();
            if (catalogBeanList != null) {
                if (catalogBeanList.size() > 0) {
                    for (CatalogBean catalogBean : catalogBeanList) {
                        if (catalogBean.getMomentContents() != null) {
                            if (catalogBean.getMomentContents().size() > 0) {
                                for (CatalogContentBean contBean : catalogBean.getMomentContents()) {
                                    imagesList.add(contBean);
                                }
                            }
                        }
                    }
                }
            }
            UserBean userBean = momentsBean.getUser();
            if (userBean != null) {
                if (userBean.getAvatar() != null) {
                    Picasso.with(this).load("http://cdn.app.example"+userBean.getAvatar().getPath()+"!thumb.avatar").into(riv_avatar);
                }
                if (userBean.getV() == 1) {
                    iv_certified.setVisibility(View.VISIBLE);
                } else {
                    iv_certified.setVisibility(View.GONE);
                }
                tv_usernick.setText(userBean.getNick());
            }
            if (MainApplication.getInstance().isLogined()) {
                if (userBean.getId() != MainApplication.getInstance().getUsId()) {
                    // For another author, the server's state text is parsed as an int. An empty
                    // body keeps the current state, and a failed request falls back to 0. For the
                    // viewer's own moment, the state is set to -1 and isSelf is raised, and the
                    // more menu receives both.
                    DaoUtil.getInstance().usersDao.getDialogAttentionState(userBean.getId(), new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            if (!TextUtils.isEmpty(content)) {
                                mAttentionState = Integer.parseInt(content);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            mAttentionState = 0;

                        }
                    });
                } else {
                    mAttentionState = -1;
                    isSelf = true;
                }
            }
            newsPictureInfoAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.toast(this, "资源未找到");
            finish();
        }
    }

    //设置底部Bar数据
    public void refreshCommentCountViewData() {
        // Redraws the like, comment and share entries. A praised moment gets blue text and the
        // selected icon; otherwise it gets white text and the normal icon. setBounds is needed
        // because setCompoundDrawables draws each drawable with the bounds it already has. A zero
        // count shows the action's label instead of a number, so 0 comments shows the label and 7
        // comments shows "7". The like count is formatted through StringUtil.analyseCount.
        if (momentsBean != null) {
            if (momentsBean.isPraised()) {//赞
                tv_like.setTextColor(getResources().getColor(R.color.common_blue));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_big_good_sel);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_like.setCompoundDrawables(drawable, null, null, null);
            } else {
                tv_like.setTextColor(getResources().getColor(android.R.color.white));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_big_good_nor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_like.setCompoundDrawables(drawable, null, null, null);
            }
            tv_like.setText(momentsBean.getPraiseCount() == 0 ? "点赞" : ""
                    + StringUtil.analyseCount(momentsBean.getPraiseCount()));
            tv_comment.setText(momentsBean.getCommentCount() == 0 ? "评论" : ""
                    + momentsBean.getCommentCount());

            tv_share.setText(momentsBean.getShareCount() == 0 ? "分享" : ""
                    + momentsBean.getShareCount());
        }
    }

    @Override
    public void setTag() {
        TAG = NewsPictureInfoActivity.class.getSimpleName();
    }

    /**
     * Restarts the comments from page one with an empty cursor and reloads the hot comments.
     * Because loadCommentData is skipped while isLoading is true, the first page is requested only
     * if no page request is pending at that moment.
     */
    private void refreshCommentData() {
        commentList.clear();
        pageNum = 1;
        cursor = "";
        loadHotCommentData();
        loadCommentData();
    }

    /**
     * On success, the page number advances and the server's cursor is kept for the next call. The
     * page is appended, counts and list are redrawn, and the footer is told whether the
     * accumulated list is empty and whether the server reports another page. A null body or a
     * failure passes true for both flags to the footer.
     */
    private void loadCommentData() {
        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance().momentsDao.getMomentsCommentsForPage(
                    momentId, cursor, pageNum,
                    new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String json) {
                            // isLoading is cleared first in both callbacks, so a later load can
                            // start whatever happens below.
                            isLoading = false;
                            PageBean pageBean = JSON.parseObject(json, PageBean.class);
                            if (pageBean == null) {
                                ToastUtil.toast(NewsPictureInfoActivity.this, R.string.load_more_loaded_empty);
                                loadMoreListViewContainer.loadMoreFinish(true, true);
                            } else {
                                pageNum++;
                                cursor = pageBean.getCursor();
                                List<CommentBean> list = JSON.parseArray(pageBean.getEntities(),
                                        CommentBean.class);
                                commentList.addAll(list);
                                refreshCommentCountViewData();
                                newsPictureInfoAdapter.notifyDataSetChanged();
                                loadMoreListViewContainer.loadMoreFinish(commentList.isEmpty(), pageBean.isHasNext());
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            isLoading = false;
                            ToastUtil.toast(NewsPictureInfoActivity.this, strMsg);
                            loadMoreListViewContainer.loadMoreFinish(true, true);
                        }
                    }
            );
        }
    }

    //底部button点击事件＿＿点赞_评论_分享
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_like://点赞
                addGood();
                break;
            case R.id.tv_comment://评论
                // The comment button clears the reply target and hint, so the panel opens for a
                // top-level comment. The send button posts the panel's text.
                mCommentBean = null;
                et_comment_input.setHint("");
                showInput(null);
                break;
            case R.id.tv_share://分享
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
     * Builds the share title, page link and footer, then opens the share dialog, whose five
     * targets each build their own platform parameters. The title starts as the self-share prefix
     * plus the description. When a different user from the viewer is the author, it is replaced by
     * the format filled with the author's nick.
     */
    private void toShare() {
        if (momentsBean != null) {
            title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
            if (momentsBean.getUser() != null) {
                if (MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
                    title = String.format(getResources().getString(R.string.share_moment_user), momentsBean.getUser().getNick()) + momentsBean.getDescription();
                }
            }
            // The link carries the moment id. For type-2 moments it also carries the id of the
            // first content in the first catalog, when that content exists.
            titleUrl = "http://www.app.example/share/s.html?moment="+momentsBean.getId();
            if (2 == momentsBean.getType()) {
                List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                if (catalogBeans != null) {
                    if (catalogBeans.size() > 0 && catalogBeans.get(0).getMomentContents() != null
                            && catalogBeans.get(0).getMomentContents().size() > 0) {
                        titleUrl += "&content="+catalogBeans.get(0).getMomentContents().get(0).getId();
                    }
                }
            }
            shareFooter = String.format(getResources().getString(R.string.share_footer), "http://app.example");
            // Every target picks its image the same way. It uses the cover when present; otherwise
            // it uses the first content of the first catalog, taking the video thumbnail for a
            // VIDEO file with video info or the file path for an IMAGE file. Only the two WeChat
            // targets fall back to the launcher icon bitmap, and only when the moment has no
            // catalogs. A first item of any other kind gets no image.
            dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {
                @Override
                public void onWeixinSelect() {
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    // WeChat friends receive a web-page card, with the footer appended to the
                    // title and the link set as the card URL.
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title + shareFooter);
                    sp.setUrl(titleUrl);

                    if (momentsBean.getCover()!=null) {
                        sp.setImageUrl("http://cdn.app.example"+momentsBean.getCover().getPath()+"!thumb.common");
                    }else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> momentContents = catalogBeans.get(0).getMomentContents();
                            if (momentContents != null) {
                                if (momentContents.size() > 0) {
                                    FileBean fileBean = momentContents.get(0).getFile();
                                    if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null){
                                        sp.setImageUrl("http://cdn.app.example"+fileBean.getVideoInfo().getThumbnail()+"!thumb.common");
                                    }else if (fileBean != null && "IMAGE".equals(fileBean.getType())){
                                        sp.setImageUrl("http://cdn.app.example"+fileBean.getPath()+"!thumb.common");
                                    }
                                }
                            }
                        }else {//没图片，使用默认图片
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            sp.setImageData(bitmap);
                        }
                    }
                    Platform weixin = ShareSDK.getPlatform(NewsPictureInfoActivity.this, Wechat.NAME);
                    weixin.setPlatformActionListener(NewsPictureInfoActivity.this);
                    weixin.share(sp);
                }

                @Override
                public void onMomentsSelect() {
                    // WeChat Moments uses the same card layout and image choice as the friends
                    // target, with its own parameter class and platform name.
                    WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title + shareFooter);
                    sp.setUrl(titleUrl);

                    if (momentsBean.getCover()!=null){
                        sp.setImageUrl("http://cdn.app.example"+momentsBean.getCover().getPath()+"!thumb.common");
                    }else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> momentContents = catalogBeans.get(0).getMomentContents();
                            if (momentContents != null) {
                                if (momentContents.size() > 0) {
                                    FileBean fileBean = momentContents.get(0).getFile();
                                    if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null){
                                        sp.setImageUrl("http://cdn.app.example"+fileBean.getVideoInfo().getThumbnail()+"!thumb.common");
                                    }else if (fileBean != null && "IMAGE".equals(fileBean.getType())){
                                        sp.setImageUrl("http://cdn.app.example"+fileBean.getPath()+"!thumb.common");
                                    }
                                }
                            }
                        }else {//没图片，使用默认图片
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            sp.setImageData(bitmap);
                        }
                    }
                    Platform weixin = ShareSDK.getPlatform(NewsPictureInfoActivity.this, WechatMoments.NAME);
                    weixin.setPlatformActionListener(NewsPictureInfoActivity.this);
                    weixin.share(sp);
                }

                @Override
                public void onWeiboSelect() {
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    // Weibo takes a single text that joins the title, link and footer, since no
                    // separate URL is set for it here.
                    sp.setText(title+titleUrl+shareFooter);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://cdn.app.example"+momentsBean.getCover().getPath()+"!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null) {
                            if (catalogBeans.size() > 0) {
                                List<CatalogContentBean> momentContents = catalogBeans.get(0).getMomentContents();
                                if (momentContents != null && momentContents.size() > 0) {
                                    FileBean fileBean = momentContents.get(0).getFile();
                                    if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                        sp.setImageUrl("http://cdn.app.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                    } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                        sp.setImageUrl("http://cdn.app.example" + fileBean.getPath() + "!thumb.common");
                                    }
                                }
                            }
                        }
                    }
                    Platform weixin = ShareSDK.getPlatform(NewsPictureInfoActivity.this, SinaWeibo.NAME);
                    weixin.setPlatformActionListener(NewsPictureInfoActivity.this);
                    weixin.share(sp);
                }

                @Override
                public void onQQSelect() {
                    QQ.ShareParams sp = new QQ.ShareParams();
                    // QQ puts the link in titleUrl and sends the footer as the body text. QZone
                    // follows the same layout.
                    sp.setTitle(title);
                    sp.setTitleUrl(titleUrl);
                    sp.setText(shareFooter);
                    if (momentsBean.getCover()!=null){
                        sp.setImageUrl("http://cdn.app.example"+momentsBean.getCover().getPath()+"!thumb.common");
                    }else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null) {
                            if (catalogBeans.size() > 0) {
                                List<CatalogContentBean> momentContents = catalogBeans.get(0).getMomentContents();
                                if (momentContents != null) {
                                    if (momentContents.size() > 0) {
                                        FileBean fileBean = momentContents.get(0).getFile();
                                        if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null){
                                            sp.setImageUrl("http://cdn.app.example"+fileBean.getVideoInfo().getThumbnail()+"!thumb.common");
                                        }else if (fileBean != null && "IMAGE".equals(fileBean.getType())){
                                            sp.setImageUrl("http://cdn.app.example"+fileBean.getPath()+"!thumb.common");
                                        }
                                    }
                                }
                            }

                        }
                    }
                    Platform weixin = ShareSDK.getPlatform(NewsPictureInfoActivity.this, QQ.NAME);
                    weixin.setPlatformActionListener(NewsPictureInfoActivity.this);
                    weixin.share(sp);
                }

                @Override
                public void onQQZoneSelect() {

                    QZone.ShareParams sp = new QZone.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(titleUrl);
                    sp.setText(shareFooter);
                    if (momentsBean.getCover()!=null){
                        sp.setImageUrl("http://cdn.app.example"+momentsBean.getCover().getPath()+"!thumb.common");
                    }else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null) {
                            if (catalogBeans.size() > 0) {
                                List<CatalogContentBean> momentContents = catalogBeans.get(0).getMomentContents();
                                if (momentContents != null) {
                                    if (momentContents.size() > 0) {
                                        FileBean fileBean = momentContents.get(0).getFile();
                                        if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null){
                                            sp.setImageUrl("http://cdn.app.example"+fileBean.getVideoInfo().getThumbnail()+"!thumb.common");
                                        }else if (fileBean != null && "IMAGE".equals(fileBean.getType())){
                                            sp.setImageUrl("http://cdn.app.example"+fileBean.getPath()+"!thumb.common");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Platform weixin = ShareSDK.getPlatform(NewsPictureInfoActivity.this, QZone.NAME);
                    weixin.setPlatformActionListener(NewsPictureInfoActivity.this);
                    weixin.share(sp);
                }
            });
        }
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        ToastUtil.toast(this, "分享失败！");

    }

    @Override
    public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
        // A completed share is reported to the server by moment id, and its response is ignored
        // either way.
        ToastUtil.toast(this, "分享成功！");
        DaoUtil.getInstance().momentsDao.shareMoment(momentId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String json) {
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        ToastUtil.toast(this, "分享已取消！");
    }

    /**
     * Grid adapter over five fixed quick-comment phrases, each inflated from grid_layout. Tapping
     * a phrase posts it as a comment, going through checks much like addComment's.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {
        String[] arr = new String[]{"不错不错呦", "漂亮！！！", "么么哒\uD83D\uDE18", "继续支持！", "Very Good"};
        private LayoutInflater inflater;
        private Context mContext;

        public MyRecyclerAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            return arr.length;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.textviewwww.setText(arr[position]);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.grid_layout, parent, false);
            MyViewHolder holder = new MyViewHolder(view);

            return holder;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textviewwww;

            public MyViewHolder(View view) {
                super(view);
                textviewwww = (TextView) view.findViewById(R.id.textviewwww);
                // Each holder binds its own listener, which reads the phrase from its text view at
                // tap time. A recycled holder therefore posts whatever it currently shows.
                textviewwww.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showToast("评论成功！");
                        if (!MainApplication.getInstance().isLogined()) {
                            startActivity(new Intent(NewsPictureInfoActivity.this, LoginActivity.class));
                        } else {
                            et_comment_input.setText("");
                            final String content = textviewwww.getText().toString();

                            // Applies the same empty, duplicate and in-flight checks as
                            // addComment. Here, though, tempComment takes the phrase as soon as it
                            // passes the duplicate check, before the request is made.
                            if (TextUtils.isEmpty(content)) {
                                ToastUtil.toast(NewsPictureInfoActivity.this, "评论内容不能为空");
                            } else if (content.equals(tempComment)) {
                                ToastUtil.showToast("评论不能重复");
                            } else {
                                tempComment = content;
                                if (send) {
                                    ToastUtil.showToast("评论太频繁,请稍后再试");
                                } else {
                                    String userId = "";
                                    String userNick = "";
                                    // With a reply target set, its user's id as a string and its
                                    // nick are sent; otherwise both stay empty.
                                    if (mCommentBean != null) {
                                        userId = "" + mCommentBean.getUser().getId();
                                        userNick = mCommentBean.getUser().getNick();
                                    }
                                    LogUtil.e("momentId: " + momentId + " userId: " + userId + " content: " + content);
                                    if (momentsBean != null) {
                                        final String finalUserId = userId;
                                        send = true;
                                        DaoUtil.getInstance().momentsDao.addComment(
                                                momentId, finalUserId, userNick, content,
                                                new BaseDao.DaoResult() {
                                                    @Override
                                                    public void onSuccess(String json) {
                                                        send = false;
                                                        refreshCommentData();
                                                        v_comment.setVisibility(View.GONE);
                                                        KeyBoardUtil.closeKeybord(et_comment_input, NewsPictureInfoActivity.this);
                                                    }

                                                    @Override
                                                    public void onFailure(int errorNo, String strMsg) {
                                                        ToastUtil.toast(NewsPictureInfoActivity.this, strMsg);
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    }

                    // A collect toggle declared inside the listener. It acts on the activity's
                    // momentsBean in the same way as the activity-level toCollection.
                    private void toCollection() {
                        if (momentsBean.isCollected()) {
                            DaoUtil.getInstance().momentsDao.removeCollectMoment(momentsBean.getId(), new BaseDao.DaoResult() {
                                @Override
                                public void onSuccess(String content) {
                                    momentsBean.setCollected(false);
                                    ToastUtil.toast(NewsPictureInfoActivity.this, "取消成功");
                                }

                                @Override
                                public void onFailure(int statusCode, String msg) {
                                    ToastUtil.toast(NewsPictureInfoActivity.this, msg);
                                }
                            });
                        } else {
                            DaoUtil.getInstance().momentsDao.collectMoment(momentsBean.getId(), new BaseDao.DaoResult() {
                                @Override
                                public void onSuccess(String content) {
                                    momentsBean.setCollected(true);
                                    ToastUtil.toast(NewsPictureInfoActivity.this, "收藏成功");
                                }

                                @Override
                                public void onFailure(int statusCode, String msg) {
                                    ToastUtil.toast(NewsPictureInfoActivity.this, msg);
                                }
                            });
                        }
                    }
                });
            }
        }
    }
    /**
     * Toggles the viewer's like for logged-in users and sends guests to login. The count changes
     * locally by one only after the server confirms: a praised count of 5 becomes 4 unpraised, and
     * an unpraised 5 becomes 6 praised. After a like, the like users are reloaded; after an
     * unlike, only when hasSelf is set. A failure only clears the busy flag.
     */
    private void addGood() {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (momentsBean != null) {
                if (!isGoodOperatting) {
                    isGoodOperatting = true;
                    if (momentsBean.isPraised()) {
                        DaoUtil.getInstance().momentsDao.removeGood(
                                momentId, new BaseDao.DaoResult() {
                                    @Override
                                    public void onSuccess(String json) {
                                        isGoodOperatting = false;
                                        momentsBean.setPraised(false);
                                        momentsBean.setPraiseCount(momentsBean.getPraiseCount() - 1);
                                        refreshCommentCountViewData();
                                        if (hasSelf) {
                                            loadGoodUsersData();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int errorNo, String strMsg) {
                                        isGoodOperatting = false;
                                    }
                                }
                        );
                    } else {
                        DaoUtil.getInstance().momentsDao.addGood(
                                momentId, new BaseDao.DaoResult() {

                                    @Override
                                    public void onSuccess(String json) {
                                        isGoodOperatting = false;
                                        momentsBean.setPraised(true);
                                        momentsBean.setPraiseCount(momentsBean.getPraiseCount() + 1);
                                        refreshCommentCountViewData();
                                        loadGoodUsersData();
                                    }

                                    @Override
                                    public void onFailure(int errorNo, String strMsg) {
                                        isGoodOperatting = false;
                                    }
                                }
                        );
                    }
                }
            }
        }
    }
    //添加评论
    public void addComment() {
        // Posts the panel's text as a comment, or as a reply when mCommentBean is set. For a reply
        // it passes the target user's id as a string and the user's nick; both are empty for a
        // top-level comment. Empty text, text equal to the last successful comment, and a post
        // while one is pending are each refused with a toast.
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            final String content = et_comment_input.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.toast(NewsPictureInfoActivity.this, "评论内容不能为空");
            } else if (content.equals(tempComment)) {
                ToastUtil.showToast("评论不能重复");
            } else {
                if (send) {
                    ToastUtil.showToast("评论太频繁,请稍后再试");
                } else {
                    String userId = "";
                    String userNick = "";
                    if (mCommentBean != null) {
                        // A reply target must carry a user, since its id and nick are read
                        // directly.
                        userId = "" + mCommentBean.getUser().getId();
                        userNick = mCommentBean.getUser().getNick();
                    }
                    LogUtil.e("momentId: " + momentId + " userId: " + userId + " content: " + content);
                    if (momentsBean != null) {
                        final String finalUserId = userId;
                        // send stays true until the server replies, and further submissions are
                        // refused meanwhile.
                        send = true;
                        DaoUtil.getInstance().momentsDao.addComment(
                                momentId, finalUserId, userNick, content,
                                new BaseDao.DaoResult() {
                                    @Override
                                    public void onSuccess(String json) {
                                        send = false;
                                        // Recording the text only after success lets a failed post
                                        // be retried unchanged. The comment list then reloads from
                                        // page one, and the panel is cleared, hidden and its
                                        // keyboard closed.
                                        tempComment = content;
                                        refreshCommentData();
                                    et_comment_input.setText("");
                                    et_comment_input.clearFocus();
                                        v_comment.setVisibility(View.GONE);
                                        KeyBoardUtil.closeKeybord(et_comment_input, NewsPictureInfoActivity.this);
                                    }
                                    @Override
                                    public void onFailure(int errorNo, String strMsg) {
                                        // Failure clears the in-flight flag and keeps the typed
                                        // text and the open panel, so the user can try again.
                                        send = false;
                                        ToastUtil.toast(NewsPictureInfoActivity.this, strMsg);
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Flips the collected state on the server, choosing remove or add based on the current local
     * flag. On success only the flag changes; the collection count stays as loaded.
     */
    private void toCollection() {
        if (momentsBean.isCollected()) {
            DaoUtil.getInstance().momentsDao.removeCollectMoment(momentsBean.getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    momentsBean.setCollected(false);
                    ToastUtil.toast(NewsPictureInfoActivity.this, "取消成功");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(NewsPictureInfoActivity.this, msg);
                }
            });
        } else {
            DaoUtil.getInstance().momentsDao.collectMoment(momentsBean.getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    momentsBean.setCollected(true);
                    ToastUtil.toast(NewsPictureInfoActivity.this, "收藏成功");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(NewsPictureInfoActivity.this, msg);
                }
            });
        }
    }
    /**
     * Likes or unlikes a single comment, based on its current praised flag. The bean is the one
     * the adapter passed, changed in place, so notifying the adapter redraws it; a comment with 3
     * likes shows 4 after a like. Failures are silent and leave the bean untouched.
     */
    private void addCommentGood(final CommentBean commentBean) {
        if (commentBean != null) {
            if (commentBean.isPraised()) {
                DaoUtil.getInstance().momentsDao.commentRemoveGood(
                        commentBean.getId(), new BaseDao.DaoResult() {
                            @Override
                            public void onSuccess(String json) {
                                commentBean.setPraised(false);
                                commentBean.setPraiseCount(commentBean.getPraiseCount() - 1);
                                newsPictureInfoAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                            }
                        }
                );
            } else {
                DaoUtil.getInstance().momentsDao.commentAddGood(
                        commentBean.getId(), new BaseDao.DaoResult() {

                            @Override
                            public void onSuccess(String json) {
                                commentBean.setPraised(true);
                                commentBean.setPraiseCount(commentBean.getPraiseCount() + 1);
                                newsPictureInfoAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                            }
                        }
                );
            }
        }
    }

    /**
     * After the user confirms, deletes the moment, sets RESULT_OK with the moment id so a caller
     * that started this for a result can drop it, and finishes.
     */
    public void deleteMoment() {
        dialogUtil.showMessageDialog("确定删除该动态吗？", new MessageDialog.MessageCallBack() {
            @Override
            public void onOkClick() {
                DaoUtil.getInstance().momentsDao.deleteMoment(
                        momentId,
                        new BaseDao.DaoResult() {
                            @Override
                            public void onSuccess(String content) {
                                NewsPictureInfoActivity.this.setResult(RESULT_OK,
                                        new Intent().putExtra("momentId", momentId));
                                finish();
                                ToastUtil.toast(NewsPictureInfoActivity.this, "动态删除成功");
                            }

                            @Override
                            public void onFailure(int statusCode, String msg) {
                                ToastUtil.toast(NewsPictureInfoActivity.this, msg);
                            }
                        });
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public void back(View v) {//返回上一层
        // Closes the keyboard first when the comment panel is open, then finishes.
        if (v_comment.getVisibility() == View.VISIBLE) {
            KeyBoardUtil.closeKeybord(et_comment_input, this);
        }
        finish();
    }
}
