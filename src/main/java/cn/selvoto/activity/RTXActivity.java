/*
 * Shows one moment: a WebView header loads the moment's resource link, and below it sits a paged
 * comment list. The screen lets the user like, comment, reply, share, follow the author, collect,
 * report, delete or promote the moment. onCreate reads the link, moment id and an optional praise
 * count from the intent; if a link is present, initView builds the list and header, and initData
 * fires three independent requests: moment details, the liker list and the first comment page.
 * Every result is merged into the single momentsBean and commentList instances the adapter was
 * built with, so callbacks mutate them and call notifyDataSetChanged instead of replacing them.
 * The flags isLoading, send and isGoodOperatting each allow one request of their kind at a time
 * and are cleared in both success and failure callbacks.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.KeyBoardUtil;
import cn.selvoto.utils.LogUtil;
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
 * Acts as its own click listener, as the adapter's callback for comment rows, and as the ShareSDK
 * listener for share results, so these three paths all land in methods of this class.
 */
public class RTXActivity extends BaseActivity implements NewsVideoInfoAdapter.CallBack, View.OnClickListener, PlatformActionListener {
    private Button btn_sent;
    private Context mContext;
    private String link;// 资源地址
    private Button btn_to_attention;
    private RoundedImageView riv_avatar;
    private TextView tv_usernick;
    private ImageView iv_certified;
    private TextView tv_like;
    private TextView tv_comment;
    private TextView tv_share;
    private View v_comment;
    private EditText et_comment_input;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView lv_news_video_info;
    private NewsVideoInfoAdapter newsVideoInfoAdapter;
    /**
     * Read with getInt, so it is 0 when the extra is absent; initData then skips every server
     * request.
     */
    private int momentId;
    /**
     * Stays -1 until the server reports a follow state, and is set back to -1 when the viewer is
     * the author. The follow and unfollow callbacks move it between 0 and 1 and between 2 and 3.
     */
    private int mAttentionState = -1;

    /**
     * The next page number to request. refreshCommentData resets it to 1, and each non-null page
     * raises it by one.
     */
    private int pageNum;
    /**
     * True while a comment page request is out; loadCommentData ignores calls until a callback
     * clears it, so fast scrolling cannot request the same page twice.
     */
    private boolean isLoading;
    /**
     * Created here and only ever filled in, never reassigned, because the adapter keeps this exact
     * reference; cloneMomentBean copies server data into it for that reason.
     */
    private MomentsBean momentsBean = new MomentsBean();
    /**
     * The comment being replied to. Its user id and nick are sent with the next posted comment;
     * tapping the comment button clears it so the next post is top-level.
     */
    private CommentBean mCommentBean= new CommentBean();
    private View mHeaderView;
    private WebView mWebView;
    /**
     * Set only when the loaded author is the logged-in user; passed to the operate dialog to
     * choose which actions it offers.
     */
    private boolean isSelf;
    /**
     * Backing list shared with the adapter. Pages are appended to it, and a refresh clears it
     * before reloading from page 1.
     */
    private List<CommentBean> commentList = new ArrayList();
    /**
     * The last comment text posted successfully, used to refuse an immediate repeat.
     */
    private String tempComment = "";
    public DialogUtil dialogUtil;
    /**
     * The praise count passed in the intent. When it is non-zero it takes priority over the
     * server's count, both here and in cloneMomentBean.
     */
    private int praiseCount = 0;
    /**
     * True while a comment post is out; addComment refuses a second post until the callback clears
     * it.
     */
    private boolean send;
    private boolean isHot;
    /**
     * Paging cursor returned with the previous comment page; an empty string requests the first
     * page.
     */
    private String cursor = "";
    /**
     * Only ever set to true, once the viewer appears in the liker list. addGood uses it to decide
     * whether to reload that list after an unlike.
     */
    private boolean hasSelf = false;
    /**
     * Blocks a second like or unlike while one is pending, so the local count cannot move twice
     * for one tap.
     */
    private boolean isGoodOperatting = false;

    /**
     * Sets TAG to the simple class name, giving "RTXActivity".
     */
    @Override
    public void setTag() {
        TAG = getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // The intent extras must carry the link. Without one, only a toast is shown, no views are
        // bound and nothing loads.
        super.onCreate(arg0);
        setContentView(R.layout.activity_rtx);
        dialogUtil = new DialogUtil(this);
        mContext = this;
        Bundle bundle = getIntent().getExtras();
        link = bundle.getString("link");
        momentId = bundle.getInt("momentId");
        praiseCount = bundle.getInt("praiseCount");
        // Seeds the shared bean so the like label can show the passed count before moment details
        // arrive.
        if(praiseCount != 0){
            momentsBean.setPraiseCount(praiseCount);
        }
        isHot = bundle.getBoolean("isHot", false);
        if (TextUtils.isEmpty(link)) {
            ToastUtil.showToast("资源未找到");
        } else {
            // initView must come first: it inflates the header (which starts loading the link) and
            // creates the adapter and views that every data callback touches.
            initView();
            initData();
        }
    }


    /**
     * Binds the bottom action bar and the comment list, and wires load-more paging to
     * loadCommentData, which continues from the stored pageNum and cursor.
     */
    private void initView() {
        initHeaderView();
        lv_news_video_info = (ListView) findViewById(R.id.lv_news_video_info);
        riv_avatar = (RoundedImageView) findViewById(R.id.riv_avatar);
        iv_certified = (ImageView) findViewById(R.id.iv_certified);
        btn_to_attention = (Button) findViewById(R.id.btn_to_attention);
        tv_usernick = (TextView) findViewById(R.id.tv_usernick);
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_share = (TextView) findViewById(R.id.tv_share);
        v_comment = findViewById(R.id.v_comment);
        et_comment_input = (EditText) findViewById(R.id.et_comment_input);
        btn_sent = (Button) findViewById(R.id.btn_sent);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        // Reaching the end of the list asks for the next comment page; loadCommentData's isLoading
        // guard drops repeat triggers.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadCommentData();
            }
        });
        // Sets the text the footer shows when the moment has no comments.
        cn.selvoto.view.LoadMoreFooterView.of(loadMoreListViewContainer).setLoad_empty("没人评论，快抢沙发");
        // The WebView header is added before setAdapter, which older ListView versions require for
        // headers to appear.
        lv_news_video_info.addHeaderView(mHeaderView);
        // The adapter gets the live bean and list, so later in-place changes only need
        // notifyDataSetChanged.
        newsVideoInfoAdapter = new NewsVideoInfoAdapter(momentsBean, commentList, this);
        lv_news_video_info.setAdapter(newsVideoInfoAdapter);
        newsVideoInfoAdapter.setCallBack(this);
        btn_to_attention.setOnClickListener(this);
        tv_like.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        btn_sent.setOnClickListener(this);
    }

    /**
     * Inflates the header layout and configures its WebView. JavaScript and DOM storage are on,
     * LOAD_NO_CACHE makes each load fetch fresh, and wide viewport with overview mode fits the
     * page to the screen width.
     */
    private void initHeaderView() {
        mHeaderView = View.inflate(mContext, R.layout.header_rtx, null);
        mWebView = (WebView) mHeaderView.findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置 缓存模式
        settings.setUseWideViewPort(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Returning true after loading the URL into the same view keeps followed links inside this
        // header instead of handing them to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Runs from initView, after onCreate has already read link.
        mWebView.loadUrl(link);
    }


    /**
     * With momentId 0 none of the three requests run, and only the web page shows.
     */
    private void initData() {
        if (momentId != 0) {
            loadMomentData();
            loadGoodUsersData();//获取点赞用户列表
            refreshCommentData();
        }
    }

    /**
     * Starts the comment list over from the first page. pageNum and cursor are reset together
     * because the server pages by both.
     */
    private void refreshCommentData() {
        commentList.clear();
        pageNum = 1;
        cursor = "";
        loadCommentData();
    }

    /**
     * Fetches the next comment page for momentId. On success it advances pageNum, stores the new
     * cursor, copies the server's total into the comment count, appends the page and updates the
     * footer. Example: the first page returns 10 entities with total 25 and hasNext true, leaving
     * pageNum 2, ten rows, a footer offering more, and a label showing 25.
     */
    private void loadCommentData() {
        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance().momentsDao.getMomentsCommentsForPage(momentId, cursor, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    isLoading = false;
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    // A page that parses to null is reported as empty; the footer is finished with
                    // empty and hasMore both true.
                    if (pageBean == null) {
                        ToastUtil.toast(mContext, R.string.load_more_loaded_empty);
                        loadMoreListViewContainer.loadMoreFinish(true, true);
                    } else {
                        pageNum++;
                        cursor = pageBean.getCursor();
                        if (momentsBean != null) {
                            // refreshCommentCountViewData below shows this total.
                            momentsBean.setCommentCount(pageBean.getTotalCount());
                        }
                        // The entities field holds the comment array as a string, so it is parsed
                        // a second time into CommentBeans.
                        List<CommentBean> commentBeans = JSON.parseArray(pageBean.getEntities(), CommentBean.class);
                        commentList.addAll(commentBeans);
                        //设置评论和点赞的显示
                        refreshCommentCountViewData();
                        newsVideoInfoAdapter.notifyDataSetChanged();
                        // The footer's empty state depends on the whole list, not this page, so a
                        // final empty page after earlier ones does not show the empty text.
                        loadMoreListViewContainer.loadMoreFinish(commentList.isEmpty(), pageBean.isHasNext());
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    isLoading = false;
                    ToastUtil.toast(mContext, msg);
                    // On failure the footer is finished as empty but still able to load more, so
                    // the user can trigger a retry by scrolling.
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                }
            });
        }
    }

    //更新动态数据
    public void loadMomentData() {
        // Loads the moment's details. Empty content gives only a toast; otherwise the data is
        // copied into the existing bean, the author row and counters are redrawn, and the follow
        // button is hidden when the logged-in user wrote the moment.
        DaoUtil.getInstance().momentsDao.getMomentInfo(momentId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                LogUtil.e("momentId:" + momentId);
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.toast(mContext, R.string.load_more_loaded_empty);
                } else {
                    MomentsBean jsonBean = JSON.parseObject(content, MomentsBean.class);
                    // Copying rather than assigning keeps the adapter's reference valid;
                    // cloneMomentBean also reloads the header page.
                    cloneMomentBean(jsonBean, momentsBean);
                    initUserAndImagesViewData();
                    refreshCommentCountViewData();
                    newsVideoInfoAdapter.notifyDataSetChanged();
                    if (MainApplication.getInstance().isLogined() && momentsBean.getUser() != null && MainApplication.getInstance().getUsId() == momentsBean.getUser().getId()) {
                        btn_to_attention.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(mContext, msg);
            }
        });
    }

    /**
     * 设置评论和点赞的显示
     */
    public void refreshCommentCountViewData() {
        if (momentsBean != null) {
            if (momentsBean.isPraised()) {
                tv_like.setTextColor(getResources().getColor(R.color.common_blue));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_big_good_sel);
                // setCompoundDrawables does not size drawables itself, so bounds are set from the
                // drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_like.setCompoundDrawables(drawable, null, null, null);//只放左边
            } else {
                tv_like.setTextColor(getResources().getColor(android.R.color.white));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_big_good_nor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_like.setCompoundDrawables(drawable, null, null, null);//只放左边
            }
            tv_like.setText(momentsBean.getPraiseCount() == 0 ? "点赞" : momentsBean.getPraiseCount() + "");
            // The stored and shown comment count is the server total, raised to the number of
            // loaded comments if that is higher.
            momentsBean.setCommentCount(Math.max(momentsBean.getCommentCount(), commentList.size()));//local
            tv_comment.setText(momentsBean.getCommentCount() == 0 ? "评论" : momentsBean.getCommentCount() + "");
            tv_share.setText(momentsBean.getShareCount() == 0 ? "分享" : momentsBean.getShareCount() + "");
        }
    }

    //设置动态用户发图信息控件数据
    private void initUserAndImagesViewData() {
        if (momentsBean != null) {
            //设置用户信息控件数据
            UserBean userBean = momentsBean.getUser();
            if (userBean != null) {
                if (userBean.getAvatar() != null) {
                    Log.e("userIcon-url-->>", "http://cdn-space.example" + userBean.getAvatar().getPath() + "!thumb.avatar");
                    Picasso.with(this).load("http://cdn-space.example" + userBean.getAvatar().getPath() + "!thumb.avatar")
                            .into(riv_avatar);
                }
                if (userBean.getV() == 1) {
                    iv_certified.setVisibility(View.VISIBLE);
                } else {
                    iv_certified.setVisibility(View.GONE);
                }
                tv_usernick.setText(userBean.getNick());
            }
            if (MainApplication.getInstance().isLogined() && userBean != null) {
                if (userBean.getId() != MainApplication.getInstance().getUsId()) {
                    // The follow state arrives asynchronously, so the operate dialog opened before
                    // the reply sees -1. A failed request leaves the state unchanged.
                    DaoUtil.getInstance().usersDao.getDialogAttentionState(userBean.getId(), new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            LogUtil.e("-------------->onSuccess data--" + content);
                            if (!TextUtils.isEmpty(content)) {
                                // The server returns the state as a bare integer string, which is
                                // parsed directly into mAttentionState.
                                mAttentionState = Integer.parseInt(content);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                        }
                    });
                } else {
                    // Viewing one's own moment: there is no follow state, and the dialog is told
                    // the viewer is the author.
                    mAttentionState = -1;
                    isSelf = true;
                }
            }
            newsVideoInfoAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.showToast("资源未找到");
            finish();
        }
    }

    //查看发布者的信息
    public void lookInfo(View v) {
        if (momentsBean != null && momentsBean.getUser() != null) {
            startActivity(new Intent(mContext, NewUserInfoActivity.class).putExtra("userId", momentsBean.getUser().getId()));
        }
    }

    /**
     * Opens the operate dialog, configured by collect state, authorship, hot flag, admin flag and
     * follow state. Items map as follows: item 1 collects, item 2 reports, item 3 deletes, item 4
     * promotes and item 5 demotes.
     */
    public void showMore(View v) {
        dialogUtil.showOperatePickerDialog(momentsBean.isCollected(), isSelf, isHot, MainApplication.getInstance().isAdmin, mAttentionState, false, new OperatePickerDialog.OperatePickerCallBack() {
            @Override
            public void onItem3Click() {
                deleteMoment();
            }

            @Override
            public void onAddAttentionClick(Button btn) {
                // States 0 and 2 lead to follow, and 1 and 3 lead to unfollow. For -1 no case
                // matches and nothing happens.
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

            @Override
            public void onDownLoad() {

            }

            @Override
            public void onItem2Click() {
                startActivity(new Intent(mContext, ReportActivity.class).putExtra("momentId", momentId));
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
     * 加入热门
     */
    private void hotMoment() {
        DaoUtil.getInstance().usersDao.hotMoment(momentId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                Toast.makeText(RTXActivity.this, "已上热门", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                Toast.makeText(RTXActivity.this, "上热门失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 移出热门
     */
    private void recomHotMoment() {
        DaoUtil.getInstance().usersDao.recomHotMoment(momentId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                Toast.makeText(RTXActivity.this, "已下热门", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                Toast.makeText(RTXActivity.this, "下热门失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 关注它
     */
    public void toAttentionUser() {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (momentsBean != null && momentsBean.getUser() != null && MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
            DaoUtil.getInstance().usersDao.toAttention(momentsBean.getUser().getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    if (mAttentionState == 2) {
                        mAttentionState = 3;
                    } else {
                        mAttentionState = 1;
                    }
                    ToastUtil.toast(mContext, "关注成功");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(mContext, "关注失败");
                }
            });
        }
    }

    /**
     * 取消关注
     */
    private void cancelAttention() {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (MainApplication.getInstance().getUsId() != momentsBean.getUser().getId() && momentsBean != null) {
            DaoUtil.getInstance().usersDao.cancelAttention(momentsBean.getUser().getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    if (mAttentionState == 3) {
                        mAttentionState = 2;
                    } else {
                        mAttentionState = 0;
                    }
                    ToastUtil.toast(mContext, "取消关注成功");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(mContext, "取消关注失败");
                }
            });
        }
    }

    /**
     * Toggles the viewer's like based on isPraised and adjusts the count by one on success.
     * Example: a count of 7 that is liked becomes 6 and unliked. After a like the liker list
     * always reloads; after an unlike it reloads only if the viewer was seen in it.
     */
    private void addGood() {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (momentsBean != null && !isGoodOperatting) {
            isGoodOperatting = true;
            if (momentsBean.isPraised()) {
                DaoUtil.getInstance().momentsDao.removeGood(momentId, new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        isGoodOperatting = false;
                        momentsBean.setPraised(false);
                        momentsBean.setPraiseCount(momentsBean.getPraiseCount() - 1);
                        refreshCommentCountViewData();
                        if(hasSelf){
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
     * 添加评论
     */
    public void addComment() {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            String content = et_comment_input.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.toast(mContext, "评论内容不能为空");
            } else {
                // tempComment holds the last text that was posted, so sending identical text
                // twice in a row is refused.
                if (content.equals(tempComment)) {
                    ToastUtil.showToast("评论不能重复");
                } else {
                    // The success callback's parameter is also named content, so the posted text
                    // is kept as sentComment to record it after success.
                    final String sentComment = content;
                    if(send){
                        ToastUtil.showToast("评论太频繁,请稍后再试");
                        return;
                    }else{
                        String userId = "";
                        String userNick = "";
                        if (mCommentBean != null) {
                            userId = mCommentBean.getUser().getId() + "";
                            userNick = mCommentBean.getUser().getNick();
                        }
                        Log.e("comment Info: ", "momentId: " + momentId + " userId: " + userId + " content: " + content);
                        if (momentsBean != null) {
                            send = true;
                            // The request is sent only when momentsBean is non-null; send is set
                            // first so taps during the request are refused.
                            DaoUtil.getInstance().momentsDao.addComment(momentId, userId, userNick, content, new BaseDao.DaoResult() {
                                @Override
                                public void onSuccess(String content) {
                                    send = false;
                                    tempComment = sentComment;
                                    // After a successful post the list reloads from page 1, so the
                                    // new comment appears in server order. The input bar is then
                                    // cleared, hidden and its keyboard closed.
                                    refreshCommentData();
                                    et_comment_input.setText("");
                                    et_comment_input.clearFocus();
                                    v_comment.setVisibility(View.GONE);
                                    KeyBoardUtil.closeKeybord(et_comment_input, mContext);
                                }

                                @Override
                                public void onFailure(int statusCode, String msg) {
                                    send = false;
                                    ToastUtil.toast(mContext, msg);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles the collect state based on isCollected, using the id from the loaded bean rather
     * than momentId, and flips the local flag only on success.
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
                        ToastUtil.toast(mContext, "取消成功");
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        ToastUtil.toast(mContext, msg);
                    }
                });
            } else {
                DaoUtil.getInstance().momentsDao.collectMoment(momentsBean.getId(), new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        momentsBean.setCollected(true);
                        ToastUtil.toast(mContext, "收藏成功");
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        ToastUtil.toast(mContext, msg);
                    }
                });
            }
        }
    }

    /**
     * 删除动态
     */
    public void deleteMoment() {
        dialogUtil.showMessageDialog("确定删除该动态吗？", new MessageDialog.MessageCallBack() {
            @Override
            public void onOkClick() {
                DaoUtil.getInstance().momentsDao.deleteMoment(momentId, new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        setResult(RESULT_OK, new Intent().putExtra("momentId", momentId));
                        finish();
                        ToastUtil.toast(mContext, "动态删除成功");
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        ToastUtil.toast(mContext, msg);
                    }
                });
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * Reloads only the first page of likers (empty cursor, page 1) and replaces the bean's list
     * with it. Each entity wraps its user in a user field, and seeing the viewer's id sets
     * hasSelf. Failures are ignored.
     */
    public void loadGoodUsersData() {
        DaoUtil.getInstance().momentsDao.getMomentGoodUsers(momentId, "", 1, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                PageBean pageBean = JSON.parseObject(content, PageBean.class);
                if (pageBean != null) {
                    JSONArray jsonArray = JSON.parseArray(pageBean.getEntities());
                    List<UserBean> userBeans = new ArrayList<>();
                    for(int i = 0;i < jsonArray.size();i ++){
                        UserBean userBean = JSON.parseObject(jsonArray.getJSONObject(i).getString("user"), UserBean.class);
                        userBeans.add(userBean);
                        if(MainApplication.getInstance().isLogined() && userBean.getId() == MainApplication.getInstance().getUsId()){//判断点赞的用户列表中是否有自己
                            hasSelf = true;
                        }
                    }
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
     * Copies each server field from dataBean into newBean one by one. The description comes from
     * getDescriptionStr, and the praise count comes from the intent when it is non-zero. The last
     * step reloads the header page so it refreshes once details arrive.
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
        if(praiseCount != 0){
            newBean.setPraiseCount(praiseCount);//优先使用外部传来的点赞数
        }else{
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
        mWebView.loadUrl(link);
    }

    @Override
    public void onCommentClick(CommentBean commentBean) {
        mCommentBean = commentBean;
        showInput(commentBean);
    }

    @Override
    public void onCommentLongClick(CommentBean commentBean) {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            mCommentBean = commentBean;
            dialogUtil.showMessageDialog("确定删除该动态吗？", new MessageDialog.MessageCallBack() {
                @Override
                public void onOkClick() {
                    if (mCommentBean.getUser().getId() == MainApplication.getInstance().getUsId()) {
                        DaoUtil.getInstance().momentsDao.momentComments(mCommentBean.getId(), new BaseDao.DaoResult() {
                            @Override
                            public void onSuccess(String content) {
                                commentList.remove(mCommentBean);
                                momentsBean.setCommentCount(momentsBean.getCommentCount() - 1);
                                tv_comment.setText(momentsBean.getCommentCount() == 0 ? "评论" : momentsBean.getCommentCount() + "");
                                newsVideoInfoAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int statusCode, String msg) {
                                Toast.makeText(RTXActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onCancelClick() {
                }
            });
        }
    }

    @Override
    public void onCommentGoodClick(final CommentBean commentBean) {
        addCommentGood(commentBean);
    }

    @Override
    public void onCommentAvatarClick(CommentBean commentBean) {
        if(commentBean != null && commentBean.getUser() != null){
            startActivity(new Intent(mContext,NewUserInfoActivity.class).putExtra("userId", commentBean.getUser().getId()));
        }
    }

    @Override
    public void onDownloadClick(int index) {
    }

    @Override
    public void onMenuItemClick(int index) {
    }


    /**
     * Toggles a comment's like based on its isPraised flag, and on success changes that comment's
     * count by one and redraws. Failures change nothing and show nothing.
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
     * Share text fields built by toShare and read later by the share dialog callbacks.
     */
    private String title;
    private String titleUrl;
    private String shareFooter;

    /**
     * 分享
     */
    private void toShare() {
        if (momentsBean != null) {
            title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
            if (momentsBean.getUser() != null && MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
                title = String.format(getResources().getString(R.string.share_moment_user), momentsBean.getUser().getNick()) + momentsBean.getDescription();
            }
            //"动态地址"
            titleUrl = "http://www.sharehost.example/share/s.html?moment=" + momentsBean.getId();
            //地址添加内容ID
            if (2 == momentsBean.getType()) {
                List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                if (catalogBeans != null && catalogBeans.size() > 0 && catalogBeans.get(0).getMomentContents() != null && catalogBeans.get(0).getMomentContents().size() > 0) {
                    titleUrl = titleUrl + "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
                }
            }
            shareFooter = String.format(getResources().getString(R.string.share_footer), "http://sharehost.example");


            // Each platform picks its image the same way: the cover thumbnail first, otherwise the
            // first content of the first catalog, using the video thumbnail for VIDEO or the file
            // path for IMAGE.
            dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {
                @Override
                public void onWeixinSelect() {
                    // WeChat is shared as a web page, with the footer appended to the title and
                    // the link as the page URL.
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title + shareFooter);
                    sp.setUrl(titleUrl);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://cdn-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://cdn-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://cdn-space.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }else{
                            // The launcher icon is used only when the catalog list is null or
                            // empty; a first catalog with no usable file leaves the share with no
                            // image.
                            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                            sp.setImageData(bmp);
                        }
                    }
                    Platform wechat = ShareSDK.getPlatform(mContext, Wechat.NAME);
                    wechat.setPlatformActionListener(RTXActivity.this); // 设置分享事件回调
                    wechat.share(sp);// 执行分享
                }

                @Override
                public void onMomentsSelect() {
                    // Moments uses the same web page layout and image choice as the WeChat share
                    // above.
                    WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title + shareFooter);
                    sp.setUrl(titleUrl);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://cdn-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://cdn-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://cdn-space.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }else{
                            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                            sp.setImageData(bmp);
                        }
                    }
                    Platform moment = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
                    moment.setPlatformActionListener(RTXActivity.this); // 设置分享事件回调
                    moment.share(sp);// 执行分享
                }

                @Override
                public void onWeiboSelect() {
                    // Weibo has no separate link field here, so the title, link and footer are
                    // joined into the text. There is no icon fallback.
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    sp.setText(title + titleUrl + shareFooter);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://cdn-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://cdn-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://cdn-space.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform weibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
                    weibo.setPlatformActionListener(RTXActivity.this); // 设置分享事件回调
                    weibo.share(sp);// 执行分享
                }

                @Override
                public void onQQSelect() {
                    // QQ puts the link on the title and the footer in the text; its image choice
                    // has no icon fallback.
                    QQ.ShareParams sp = new QQ.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(titleUrl); // 标题的超链接
                    sp.setText(shareFooter);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://cdn-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://cdn-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://cdn-space.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
                    qq.setPlatformActionListener(RTXActivity.this); // 设置分享事件回调
                    qq.share(sp);// 执行分享
                }

                @Override
                public void onQQZoneSelect() {
                    // Same fields and image choice as the QQ share, sent to QZone.
                    QZone.ShareParams sp = new QZone.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(titleUrl); // 标题的超链接
                    sp.setText(shareFooter);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://cdn-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://cdn-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://cdn-space.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform qzone = ShareSDK.getPlatform(mContext, QZone.NAME);
                    qzone.setPlatformActionListener(RTXActivity.this); // 设置分享事件回调
                    qzone.share(sp);// 执行分享
                }
            });
        }
    }

    /**
     * Toggles the comment input bar. Hiding it drops focus and closes the keyboard; showing it
     * focuses the input, sets a reply hint when a comment is given, and opens the keyboard.
     */
    private void showInput(CommentBean commentBean) {
        if (!MainApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            v_comment.setVisibility(View.GONE == v_comment.getVisibility() ? View.VISIBLE : View.GONE);
            if (View.GONE == v_comment.getVisibility()) {
                et_comment_input.clearFocus();
                KeyBoardUtil.closeKeybord(et_comment_input, mContext);
            } else {
                et_comment_input.requestFocus();
                if (commentBean != null) {
                    // The hint is only changed when replying, so an earlier reply hint stays until
                    // onClick clears it.
                    et_comment_input.setHint("回复" + commentBean.getUser().getNick());
                }
                KeyBoardUtil.openKeybord(et_comment_input, mContext);
            }
        }
    }

    @Override
    public void onError(Platform arg0, int action, Throwable throwable) {
        ToastUtil.toast(mContext, "分享失败！");
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        ToastUtil.toast(mContext, "分享成功！");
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
    public void onCancel(Platform arg0, int arg1) {
        ToastUtil.toast(mContext, "分享已取消！");
    }

    /**
     * Routes bottom bar taps: like, comment input, share, follow and send.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_like:
                addGood();
                break;
            case R.id.tv_comment:
                // The input is opened first, and then the reply target and hint are cleared, so
                // the next post is a top-level comment.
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
}
