/*
 * Shows a pull-to-refresh feed of moments from followed users, with a list header that holds the
 * current user's avatar and name and a horizontal strip of followed users. onCreateView inflates
 * the layout once and keeps it; findViewById then initView wire the views, adapters and callbacks,
 * and refreshData starts both the paged feed request (initData) and the followed-user request.
 * dataList is the same list object the AttentionMessageAdapter draws from, so each change to it is
 * followed by notifyDataSetChanged, and MultiStateView switches between loading, content, empty
 * and error. EventBus events scroll the list to the top, or add and remove a placeholder moment
 * with id -1 while a publish is running. Row actions go through DaoUtil callbacks, and the
 * fragment is also the ShareSDK listener that reports finished shares back to the server.
 */
package cn.selvoto.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import cn.selvoto.activity.ImagePreviewActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.MomentTaskActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.ReportActivity;
import cn.selvoto.adapter.AttentionMessageAdapter;
import cn.selvoto.adapter.HorizontalHotUserAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.AttentionTagBean;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentTaskBean;
import cn.selvoto.bean.MomentTaskMediaBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.event.PublishMomentNotifyEvent;
import cn.selvoto.event.RefreshEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.DividerItemDecoration;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.widget.MessageDialog;
import cn.selvoto.widget.OperatePickerDialog;
import cn.selvoto.widget.ShareDialog;
import cn.selvoto.widget.video.MediaHelp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kennyc.view.MultiStateView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All five share targets in toShare register this fragment as their PlatformActionListener, so
 * every share result arrives at onError, onComplete or onCancel below, and shareMomentId tells
 * onComplete which moment was shared.
 */
public class NewAttentionFragment2 extends Fragment implements PlatformActionListener {

    /**
     * Root view kept across onCreateView calls; once set, later calls return it as is, without
     * inflating again, registering on EventBus again or reloading.
     */
    private View v;

    private RelativeLayout rLayoutHeader;
    private ListView lv_attention;
    /**
     * Passed by reference into AttentionMessageAdapter in initView, so it has to be changed in
     * place and never reassigned, or the adapter would keep drawing the old list.
     */
    private List<MomentsBean> dataList = new ArrayList<MomentsBean>();
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Paging state sent with each feed request: refreshData resets it to an empty cursor and page
     * 1, and each successful response raises pageNum by one and takes the cursor the server
     * returned.
     */
    private String cursor = "";
    private int pageNum = 1;
    private boolean isLoading = false;//是否在加载中
    /**
     * Set by refreshData and cleared by the first response handled after it; while it is true, a
     * successful response replaces dataList instead of appending to it.
     */
    private boolean isRefresh = false;
    /**
     * Sequence number of the newest feed request. For example, if request 3 is pending and a
     * refresh sends request 4, the late response to request 3 sees seq 3 != loadSeq 4 and returns
     * without touching any state.
     */
    private int loadSeq = 0;
    private AttentionMessageAdapter attentionMessageAdapter;
    /**
     * Created in onCreateView from getContext(), which this class overrides to return the hosting
     * activity; it shows the operate and share dialogs.
     */
    public DialogUtil dialogUtil;

    private View mHeaderV;
    private ProgressBar mPbView;

    private RelativeLayout rl_no_login_view;
    private Button mBtnLogin;

    private MultiStateView mMultiStateView;
    private RelativeLayout rl_moment_tip;
    private TextView tv_msg;

    private RecyclerView mHeaderRv;
    private RoundedImageView mHeader_riv_avatar;
    private TextView tvVip;
    private TextView tvUserName;

    private HorizontalHotUserAdapter mAdapter;

    /**
     * The share fields are written by toShare just before its dialog opens and read later by the
     * platform callbacks and onComplete, so each new toShare call overwrites the values used by a
     * share that is still in progress.
     */
    private String shareFooter;
    private String titleUrl;
    private String title;
    private int shareMomentId;

    /**
     * Filled by refreshTagData with six fixed tags on each refresh.
     */
    private List<AttentionTagBean> tagBeanList = new ArrayList<>();
    /**
     * Cleared and refilled from each followed-user response, then handed as a whole to the
     * horizontal header adapter.
     */
    private List<UserBean> userBeans = new ArrayList<>();

    /**
     * EventBus 2 delivers events on the main thread to methods named onEventMainThread; this one
     * only scrolls the feed to the top and does not reload it.
     */
    public void onEventMainThread(RefreshEvent event) {
        lv_attention.smoothScrollToPosition(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs only on the first call for this fragment instance; when the view is recreated
        // later, the cached v and its state are reused.
        if (v == null) {
            v = inflater.inflate(R.layout.frag_attention2, container, false);

            // Registered once, because this is inside the v == null guard; it is balanced by the
            // unregister call in onDestroy.
            EventBus.getDefault().register(this);
            dialogUtil = new DialogUtil(getContext());
            findViewById();
            initView();
            // With no moments yet, a full refresh is started; if there are already items, the
            // content state is shown at once with no request.
            if (dataList.size() == 0) {
                refreshData();
            } else {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                attentionMessageAdapter.notifyDataSetChanged();
            }
        }
        return v;
    }


    /**
     * 获取关注的用户
     */
    private void initAttentionUser() {
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUserBean() != null) {
            // Requests only when logged in with a user bean present; a logged-out user keeps
            // whatever the strip already shows. The request takes the same cursor and pageNum
            // fields that the feed paging uses.
            DaoUtil.getInstance().usersDao.getAttentions(MainApplication.getInstance().getUsId(),
                    cursor, pageNum, new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            // If the page does not parse, neither userBeans nor the strip is
                            // changed.
                            PageBean pageBean = JSON.parseObject(content, PageBean.class);
                            if (pageBean != null) {
                                // Entities is a JSON array, and each element's "attention" field
                                // holds the followed user. Results replace the contents of
                                // userBeans, and the whole list is handed to the adapter.
                                JSONArray jsonArray = JSON.parseArray(pageBean.getEntities());
                                userBeans.clear();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    UserBean userBean = jsonObject.getObject("attention", UserBean.class);
                                    userBeans.add(userBean);
                                }
                                mAdapter.setData(userBeans);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {

                        }
                    });
        }

    }

    /**
     * 初始化控件
     */
    private void findViewById() {
        mMultiStateView = (MultiStateView) v.findViewById(R.id.multiStateView);
        // The list and the refresh layout are looked up inside MultiStateView because they belong
        // to its content view.
        lv_attention = (ListView) mMultiStateView.findViewById(R.id.frag_NewAttention_lvContainer);
        mPtrFrameLayout = (PtrClassicFrameLayout) mMultiStateView.findViewById(R.id.frag_NewAttention_pcfl);

        rl_no_login_view = (RelativeLayout) v.findViewById(R.id.rl_no_login_view);
        mBtnLogin = (Button) v.findViewById(R.id.btn_logined);
        // Called with false, so this only shows the feed or the login prompt and never starts a
        // refresh while the views are still being wired.
        isShowNoLoginView(false);

        // Inflated with no parent; initView attaches it with addHeaderView before setAdapter, the
        // order ListView needs on older Android versions.
        mHeaderV = View.inflate(getContext(), R.layout.header_newattention, null);
        mHeaderRv = (RecyclerView) mHeaderV.findViewById(R.id.header_NewAttention_rv);
        mHeader_riv_avatar = (RoundedImageView) mHeaderV.findViewById(R.id.riv_avatar);
        rLayoutHeader = (RelativeLayout) mHeaderV.findViewById(R.id.header_NewAttention_rLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mHeaderRv.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHeaderRv.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));

        // Gives the user's own cell one fifth of the window width after a 20dp margin. For
        // example, with a 1080 px window and 20dp equal to 60 px, (1080 - 60) / 5 = 204 px;
        // integer division drops any remainder.
        int itemW = (MainApplication.getWindowWidth() - UIUtils.dpToPx(20)) / 5;
        rLayoutHeader.getLayoutParams().width = itemW;
        rLayoutHeader.requestLayout();

        tvVip = (TextView) mHeaderV.findViewById(R.id.tv_rank);
        tvUserName = (TextView) mHeaderV.findViewById(R.id.userName);


        rl_moment_tip = (RelativeLayout) v.findViewById(R.id.rl_moment_tip);
        tv_msg = (TextView) v.findViewById(R.id.tv_msg);

        // Tapping the error or the empty view switches back to loading and does a full refresh;
        // both listeners do the same thing.
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                refreshData();
            }
        });

        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                refreshData();
            }
        });

        // The publish tip bar stays visible after a failure, and tapping it opens the task screen
        // for the pending moment.
        rl_moment_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MomentTaskActivity.class));
            }
        });


        // Shows loading until the first feed response sets the content, empty or error state.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The parameter hides the isRefresh field inside this method and means "load if empty". When
     * logged in, the feed is shown and, with true and no moments, refreshData runs; onResume
     * passes true, so returning from LoginActivity loads the feed. When logged out, the prompt is
     * shown and its button opens LoginActivity.
     */
    private void isShowNoLoginView(boolean isRefresh) {
        if (MainApplication.getInstance().isLogined()) {
            rl_no_login_view.setVisibility(View.GONE);
            mMultiStateView.setVisibility(View.VISIBLE);
            if (dataList.size() == 0 && isRefresh) {
                refreshData();
            }
        } else {
            rl_no_login_view.setVisibility(View.VISIBLE);
            mMultiStateView.setVisibility(View.GONE);
            mBtnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
        }
    }

    /**
     * Turns the pending publish task into a placeholder moment with id -1, so it can be shown at
     * the top of the feed while uploading. onCommentClick, onMsgBodyClick and the failure branch
     * of the publish event look for that -1.
     */
    private MomentsBean momentTaskToMoment(MomentTaskBean momentTaskBean) {
        MomentsBean momentsBean = new MomentsBean();
        momentsBean.setDescription(momentTaskBean.getContent());
        momentsBean.setId(-1);

        // Type mapping: one video gives 2, one image gives 1, more than one item gives 1 whatever
        // the media, and no media gives 0. For example, three photos give 1 and a single clip
        // gives 2. The click handlers open picture details for 1 and video details for 2 or 3.
        int type = 0;
        if (momentTaskBean.getMediaBeans().size() == 1) {
            if (momentTaskBean.getMediaBeans().get(0).isVideo()) {
                type = 2;
            } else {
                type = 1;
            }
        }
        if (momentTaskBean.getMediaBeans().size() > 1) {
            type = 1;
        }

        momentsBean.setType(type);

        // The task's labels string is parsed as a JSON array of strings, and each entry becomes a
        // TagBean that has only a name.
        if (momentsBean.getTags() == null && momentTaskBean.getLabels() != null) {
            List<TagBean> tags = new ArrayList<>();
            JSONArray labelArray = JSON.parseArray(momentTaskBean.getLabels());
            for (int i = 0; i < labelArray.size(); i++) {
                String label = labelArray.getString(i);
                TagBean tagBean = new TagBean();
                tagBean.setName(label);
                tags.add(tagBean);
            }
            momentsBean.setTags(tags);
        }

        momentsBean.setAddress(momentTaskBean.getAddress());
        momentsBean.setLatitude(momentTaskBean.getLatitude());
        momentsBean.setLongitude(momentTaskBean.getLongitude());

        List<MomentTaskMediaBean> mediaBeans = momentTaskBean.getMediaBeans();
        // All media go into a single catalog. Each content keeps the task's file id and local
        // path, and the same path is set as the video thumbnail, so a preview path exists for both
        // images and videos.
        List<CatalogBean> momentCatalogs = new ArrayList<>();
        CatalogBean catalogBean = new CatalogBean();
        catalogBean.setName("默认目录");
        List<CatalogContentBean> momentContents = new ArrayList<>();
        for (MomentTaskMediaBean taskMediaBean : mediaBeans) {
            CatalogContentBean contentBean = new CatalogContentBean();
            FileBean fileBean = new FileBean();
            fileBean.setId(taskMediaBean.getFileId());
            fileBean.setPath(taskMediaBean.getFilePath());

            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setThumbnail(taskMediaBean.getFilePath());

            fileBean.setVideoInfo(videoInfo);

            contentBean.setFile(fileBean);
            momentContents.add(contentBean);
        }
        catalogBean.setMomentContents(momentContents);
        momentCatalogs.add(catalogBean);
        momentsBean.setMomentCatalogs(momentCatalogs);
        // The placeholder is credited to the logged-in user and has no cover.
        momentsBean.setUser(MainApplication.getInstance().getUserBean());
        momentsBean.setCover(null);

        return momentsBean;
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and drops the delayed tip runnable, so no event or delayed
        // task reaches this fragment's views after it is destroyed; then the shared media player
        // is released.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        MediaHelp.release();
        super.onDestroy();
    }

    /**
     * Created when the fragment is constructed, on the main thread, and used only for the delayed
     * hiding of the tip after a successful publish.
     */
    Handler handler = new Handler();

    /**
     * Status 1 shows the "publishing" bar and puts a placeholder at the top, 2 shows success and
     * refreshes one second later, and 3 shows the failure bar and removes placeholders. The tip
     * bar is made visible for any status, including ones these branches do not handle.
     */
    public void onEventMainThread(PublishMomentNotifyEvent event) {
        rl_moment_tip.setVisibility(View.VISIBLE);
        if (3 == event.getStatus()) {
            rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.common_text_warning));
            tv_msg.setText("动态发布失败，请检查网络并重试");

            // Walking from the end keeps indices that are still to be checked from shifting after
            // a removal. For example, [-1, 5, -1] loses index 2, keeps index 1, then loses index
            // 0, leaving [5].
            for (int i = dataList.size() - 1; i >= 0; i--) {
                if (dataList.get(i).getId() == -1) {
                    dataList.remove(i);
                }
            }
            attentionMessageAdapter.notifyDataSetChanged();
        }

        if (1 == event.getStatus()) {
            rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.common_blue));
            tv_msg.setText("正在发布动态...");

            // The pending task lives on MainApplication; if it is already gone, the bar text still
            // changes but no placeholder is added.
            MomentTaskBean info = MainApplication.getPublishMomentTaskBean();
            if (info != null) {
                // Index 0 puts the placeholder above every loaded moment, and it stays there until
                // a failure event removes it or a successful refresh replaces dataList.
                dataList.add(0, momentTaskToMoment(info));
                attentionMessageAdapter.notifyDataSetChanged();
            }
        }

        if (2 == event.getStatus()) {
            rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.common_blue));
            tv_msg.setText("动态发布成功！");

            // The pending task is cleared at once, so a later status-1 event with no new task adds
            // no placeholder.
            MainApplication.setPublishMomentTaskBean(null);

            // After 1000 ms the bar is hidden and a refresh fetches the published moment; the
            // refresh's response clears dataList, which also drops the placeholder. onDestroy
            // removes this runnable if it has not run yet.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_moment_tip.setVisibility(View.GONE);
                    refreshData();
                }
            }, 1000);
        }
    }

    private void initView() {
        rLayoutHeader.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 startActivity(new Intent(getActivity(), NewUserInfoActivity.class)
                                                         .putExtra("userId", MainApplication.getInstance().getUsId()));
                                             }
                                         }
        );
        // The refresh header stays visible for at least 1000 ms even when the response is faster,
        // and horizontal drags do not start a pull.
        mPtrFrameLayout.setResistance(2.2f);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                                          @Override
                                          public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                              // A pull starts a refresh only when the list, header
                                              // included, is scrolled to the very top.
                                              return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_attention, header);
                                          }

                                          @Override
                                          public void onRefreshBegin(PtrFrameLayout frame) {
                                              refreshData();
                                          }
                                      }
        );
        mPtrFrameLayout.setLastUpdateTimeRelateObject(true);

        // Added before setAdapter so that the header is part of the list from the start.
        lv_attention.addHeaderView(mHeaderV);

        attentionMessageAdapter = new AttentionMessageAdapter(dataList, getActivity());
        lv_attention.setAdapter(attentionMessageAdapter);

        mAdapter = new HorizontalHotUserAdapter(getContext());
        mHeaderRv.setAdapter(mAdapter);

        // The adapter asks for more pages through loadData; while a request is pending, initData
        // drops the call.
        attentionMessageAdapter.setOnLoadMore(new AttentionMessageAdapter.OnLoadMore() {
            @Override
            public void loadMore() {
                loadData();
            }
        });

        attentionMessageAdapter.setOnItemClick(new AttentionMessageAdapter.OnItemClick() {
            @Override
            public void onAvatarClick(int position) {
                startActivity(new Intent(getActivity(), NewUserInfoActivity.class)
                        .putExtra("userId", dataList.get(position).getUser().getId()));
            }

            @Override
            public void onMsgBodyClick(int position) {
                // The placeholder with id -1 has no server id yet, so it opens nothing and only
                // shows a "publishing" toast.
                if (dataList.get(position).getId() == -1) {
                    ToastUtil.showToast("正在发布...");
                    return;
                }
                if (1 == dataList.get(position).getType()) {//动态的三种类型
                    startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class)
                            .putExtra("momentId", dataList.get(position).getId()));

                } else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType()) {
                    startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class)
                            .putExtra("momentId", dataList.get(position).getId()));

                }
            }

            @Override
            public void onOperateClick(int position) {
                boolean isSelf = false;
                // The row counts as the user's own only when it has a user, someone is logged in
                // and the ids match; this flag and the collected state are what the dialog
                // receives.
                if (dataList.get(position).getUser() != null && MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUsId() == dataList.get(position).getUser().getId()) {
                    isSelf = true;
                }
                dialogUtil.showOperatePickerDialog(dataList.get(position).isCollected(), isSelf, false, false, -1, false, new OperatePickerDialog.OperatePickerCallBack() {
                    @Override
                    public void onDownLoad() {
                    }

                    @Override
                    public void onItem1Click() {
                        // Item 1 toggles collection, item 2 opens the report screen for this
                        // moment, and item 3 asks for confirmation before deleting.
                        toCollection(position);
                    }

                    @Override
                    public void onItem2Click() {
                        startActivity(new Intent(getActivity(), ReportActivity.class)
                                .putExtra("momentId", dataList.get(position).getId()));
                    }

                    @Override
                    public void onAddAttentionClick(Button btn) {
                    }

                    @Override
                    public void onItem3Click() {
                        ((MainActivity) getActivity()).dialogUtil.showMessageDialog("确定删除该动态吗？", new MessageDialog.MessageCallBack() {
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
                    public void onItem4Click() {
                    }

                    @Override
                    public void onItem5Click() {
                    }
                });
            }

            @Override
            public void onGoodClick(int position) {
                // Likes are toggled through addGood, which checks login and allows only one
                // pending like request at a time.
                addGood(dataList.get(position));
            }

            @Override
            public void onCommentClick(int position) {
                // Same guard and type routing as the body click, so commenting on a placeholder
                // shows the toast and opens nothing.
                if (dataList.get(position).getId() == -1) {
                    ToastUtil.showToast("正在发布...");
                    return;
                }
                if (1 == dataList.get(position).getType()) {
                    startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class)
                            .putExtra("momentId", dataList.get(position).getId()));

                } else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType()) {
                    startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class)
                            .putExtra("momentId", dataList.get(position).getId()));
                }
            }

            @Override
            public void onShareClick(int position) {
                toShare(dataList.get(position));
            }

            @Override
            public void onMsgPhotoItemClick(List<CatalogContentBean> contentBeans, int position) {
                // Entries that are null or have no file are skipped, and the tapped position is
                // passed on unchanged, so it matches the images list only when nothing was
                // skipped. The paths travel to the preview screen as a JSON array string.
                List<String> images = new ArrayList<>();
                for (CatalogContentBean contentBean : contentBeans) {
                    if (contentBean != null && contentBean.getFile() != null) {
                        images.add(contentBean.getFile().getPath());
                    }
                }
                getActivity().startActivity(new Intent(getActivity(), ImagePreviewActivity.class).
                        putExtra("position", position).putExtra("images", JSON.toJSONString(images)));
            }
        });

    }

    /**
     * Resetting isRefresh, pageNum and cursor before loadData makes the next successful response
     * replace the list instead of appending to it. If a request is already in flight, its
     * response is ignored and a new request is sent.
     */
    private void refreshData() {
        refreshTagData();
        isRefresh = true;
        pageNum = 1;
        cursor = "";
        isLoading = false;
        loadData();
        initAttentionUser();
        // Refreshes the header user cell: the avatar is loaded with Picasso from the media host
        // plus the avatar path and an avatar thumbnail suffix, or the default drawable when there
        // is no avatar, and the name is set to the nick or emptied. Logged out, a different
        // placeholder drawable is shown.
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUserBean() != null) {
            // Keeps the logged-in user as it was at this refresh.
            userBean = MainApplication.getInstance().getUserBean();
            if (MainApplication.getInstance().getUserBean().getAvatar() != null) {
                Picasso.with(getActivity()).load("http://media.example" + MainApplication.getInstance().getUserBean().getAvatar().getPath() + "!thumb.avatar").into(
                        mHeader_riv_avatar);
            } else {
                mHeader_riv_avatar.setImageResource(R.drawable.default_avatar);
            }

            if (!TextUtils.isEmpty(MainApplication.getInstance().getUserBean().getNick())) {
                tvUserName.setText(MainApplication.getInstance().getUserBean().getNick());
            } else {
                tvUserName.setText("");
            }
        } else {
            mHeader_riv_avatar.setImageResource(R.drawable.mine_avatar);
            tvUserName.setText("");
        }
    }

    /**
     * 获取标签数据
     */
    private void refreshTagData() {
        // Builds six fixed topic tags, each with a title and a local drawable as its cover, and
        // appends them to tagBeanList without clearing it first.
        AttentionTagBean tagBean = new AttentionTagBean();
        tagBean.title = "晒颜值";
        tagBean.cover = R.drawable.jump_label_1;

        AttentionTagBean tagBean1 = new AttentionTagBean();
        tagBean1.title = "编舞";
        tagBean1.cover = R.drawable.jump_label_2;

        AttentionTagBean tagBean2 = new AttentionTagBean();
        tagBean2.title = "舞囧";
        tagBean2.cover = R.drawable.jump_label_3;

        AttentionTagBean tagBean3 = new AttentionTagBean();
        tagBean3.title = "宝宝跳舞";
        tagBean3.cover = R.drawable.jump_label_4;

        AttentionTagBean tagBean4 = new AttentionTagBean();
        tagBean4.title = "艺术照";
        tagBean4.cover = R.drawable.jump_label_5;

        AttentionTagBean tagBean5 = new AttentionTagBean();
        tagBean5.title = "全部话题";
        tagBean5.cover = R.drawable.jump_label_all_topics;
        // tagBeanList is initialised where it is declared; this check only matters if it was set
        // to null elsewhere.
        if (tagBeanList == null) {
            tagBeanList = new ArrayList<>();
        }
        tagBeanList.add(tagBean);
        tagBeanList.add(tagBean1);
        tagBeanList.add(tagBean2);
        tagBeanList.add(tagBean3);
        tagBeanList.add(tagBean4);
        tagBeanList.add(tagBean5);
    }

    /**
     * Single entry point for both refreshData and the adapter's load-more callback; all the work
     * is done in initData.
     */
    private void loadData() {
        initData();
    }


    private void initData() {
        // isLoading allows only one load-more request at a time; a refresh supersedes a pending
        // request, whose response is then ignored. A load-more triggered while a request
        // is pending is dropped, not queued. Both callbacks clear the flag.
        if (!isLoading) {
            isLoading = true;
            final int seq = ++loadSeq;
            // Sends the current cursor and pageNum; refreshData has just reset them for a refresh,
            // and for load-more they hold the values from the last successful response.
            DaoUtil.getInstance().momentsDao.getCollectUsersMoments(cursor, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    if (seq != loadSeq) {
                        return;
                    }
                    isLoading = false;
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    // A page that does not parse stops the refresh header and shows the empty
                    // state whatever dataList already holds; pageNum, cursor and isRefresh stay as
                    // they were.
                    if (pageBean == null) {
                        ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                        mPtrFrameLayout.refreshComplete();

                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        return;
                    } else {
                        mPtrFrameLayout.refreshComplete();
                        // For example, a refresh sends page 1 with an empty cursor; on success
                        // pageNum becomes 2 and the cursor takes the server value, and the next
                        // load-more sends both.
                        pageNum++;
                        cursor = pageBean.getCursor();
                        List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);

                        // dataList is cleared only here, once new data has arrived, so during a
                        // refresh the old moments stay on screen instead of blanking while the
                        // request runs.
                        if (isRefresh) {
                            isRefresh = false;
                            dataList.clear();
                        }

                        dataList.addAll(momentsBeans);

                        attentionMessageAdapter.notifyDataSetChanged();
                        // Empty and content states follow the list size after merging, so a
                        // refresh that returns nothing shows the empty view.
                        if (dataList.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // Responses to superseded requests are dropped here as well. Otherwise the
                    // header is stopped, both flags are cleared so a later load can run, and the
                    // error state appears only when there is nothing to show; existing moments
                    // remain visible.
                    if (seq != loadSeq) {
                        return;
                    }
                    ToastUtil.toast(getActivity(), msg);

                    mPtrFrameLayout.refreshComplete();
                    isRefresh = false;
                    isLoading = false;
                    if (dataList.size() == 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                }
            });
        }
    }

    /**
     * Calls remove or add based on the moment's current collected flag, and only a successful
     * response flips the flag locally. The position is read again inside the callback, so it
     * assumes dataList has not shifted in the meantime.
     */
    private void toCollection(final int position) {
        if (dataList.get(position).isCollected()) {
            DaoUtil.getInstance().momentsDao.removeCollectMoment(dataList.get(position).getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    dataList.get(position).setCollected(false);
                    attentionMessageAdapter.notifyDataSetChanged();
                    ToastUtil.toast(getActivity(), "取消成功");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(getActivity(), msg);
                }
            });
        } else {
            DaoUtil.getInstance().momentsDao.collectMoment(dataList.get(position).getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    dataList.get(position).setCollected(true);
                    attentionMessageAdapter.notifyDataSetChanged();
                    ToastUtil.toast(getActivity(), "收藏成功");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(getActivity(), msg);
                }
            });
        }
    }

    /**
     * Deletes on the server and, on success, removes the moment at the same position from
     * dataList; failures only show the server message.
     */
    public void deleteMoment(final int position) {
        DaoUtil.getInstance().momentsDao.deleteMoment(dataList.get(position).getId(), new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                dataList.remove(position);
                attentionMessageAdapter.notifyDataSetChanged();
                ToastUtil.toast(getActivity(), "动态删除成功");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(getActivity(), msg);
            }
        });
    }

    /**
     * Shared by every row: while any like or unlike request is pending, other taps are ignored,
     * and both callbacks clear the flag.
     */
    private boolean isGoodOperatting = false;

    /**
     * The login check comes first so logged-out users get a prompt toast. For example, a liked
     * moment with 10 likes becomes unliked with 9 after removeGood succeeds; a failed request
     * leaves the count and the flag unchanged.
     */
    private void addGood(final MomentsBean momentsBean) {
        if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(getActivity(), "请先登录");
            return;
        }
        if (momentsBean == null || isGoodOperatting) {
            return;
        }
        isGoodOperatting = true;

        if (momentsBean.isPraised()) {
            DaoUtil.getInstance().momentsDao.removeGood(momentsBean.getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    isGoodOperatting = false;
                    momentsBean.setPraised(false);
                    momentsBean.setPraiseCount(momentsBean.getPraiseCount() - 1);
                    attentionMessageAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    isGoodOperatting = false;
                }
            });
        } else {
            DaoUtil.getInstance().momentsDao.addGood(momentsBean.getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    isGoodOperatting = false;
                    momentsBean.setPraised(true);
                    momentsBean.setPraiseCount(momentsBean.getPraiseCount() + 1);
                    attentionMessageAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    isGoodOperatting = false;
                }
            });
        }
    }


    /**
     * 分享
     *
     * @param momentsBean
     */
    private void toShare(final MomentsBean momentsBean) {
        // The title is the "share my moment" text plus the description, or, when the moment
        // belongs to another user, the formatted text with that user's nick plus the description.
        // The link carries the moment id, and for video moments (type 2) also the id of the first
        // content of the first catalog when one exists.
        if (momentsBean == null) {
            return;
        }
        shareMomentId = momentsBean.getId();
        title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
        if (momentsBean.getUser() != null && MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
            title = String.format(getResources().getString(R.string.share_moment_user), momentsBean.getUser().getNick()) + momentsBean.getDescription();
        }

        titleUrl = "http://www.app.example/share/s.html?moment=" + momentsBean.getId();
        if (2 == momentsBean.getType()) {
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            if (catalogBeans != null && catalogBeans.size() > 0) {
                if (catalogBeans.get(0).getMomentContents() != null && catalogBeans.get(0).getMomentContents().size() > 0) {
                    titleUrl += "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
                }
            }
        }

        // The footer is the share_footer resource formatted with the app's site address, and it is
        // added to every platform's text.
        shareFooter = String.format(getResources().getString(R.string.share_footer), "http://app.example");
        dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {
            @Override
            public void onWeixinSelect() {
                // The WeChat and Moments branches build the same web-page share: title plus
                // footer, the moment link, and an image taken from the cover, else from the first
                // content of the first catalog (the video thumbnail for VIDEO files, the path for
                // IMAGE files). The launcher icon is sent as bitmap data only when there is no
                // catalog list at all; with catalogs but no usable file, no image is set.
                Wechat.ShareParams wechat = new Wechat.ShareParams();
                wechat.setShareType(Platform.SHARE_WEBPAGE);
                wechat.setTitle(title + shareFooter);
                wechat.setUrl(titleUrl);
                if (momentsBean.getCover() != null) {
                    wechat.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                } else {
                    List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();

                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            FileBean fileBean = catalogContentBeans.get(0).getFile();
                            if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                wechat.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                            } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                wechat.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                            }
                        }
                    } else {
                        Bitmap imageData = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher);
                        wechat.setImageData(imageData);
                    }
                }

                Platform platform = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
                platform.setPlatformActionListener(NewAttentionFragment2.this);
                platform.share(wechat);
            }

            @Override
            public void onMomentsSelect() {
                WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
                wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
                wechatMoments.setTitle(title + shareFooter);
                wechatMoments.setUrl(titleUrl);

                if (momentsBean.getCover() != null) {
                    wechatMoments.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                } else {
                    List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();

                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            FileBean fileBean = catalogContentBeans.get(0).getFile();
                            if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                wechatMoments.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                            } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                wechatMoments.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                            }
                        }
                    } else {
                        Bitmap imageData = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher);
                        wechatMoments.setImageData(imageData);
                    }
                }

                Platform platform = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
                platform.setPlatformActionListener(NewAttentionFragment2.this);
                platform.share(wechatMoments);
            }

            @Override
            public void onWeiboSelect() {
                // Weibo gets a single text made of title, link and footer; the image follows the
                // same cover and first-content rules, with no launcher fallback.
                SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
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

                Platform platform = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
                platform.setPlatformActionListener(NewAttentionFragment2.this);
                platform.share(weibo);
            }

            @Override
            public void onQQSelect() {
                // QQ and QZone take the title and link as separate fields and the footer as the
                // text, choosing the image the same way as Weibo.
                QQ.ShareParams qq = new QQ.ShareParams();
                qq.setTitle(title);
                qq.setTitleUrl(titleUrl);
                qq.setText(shareFooter);
                if (momentsBean.getCover() != null) {
                    qq.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                } else {
                    List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();

                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            FileBean fileBean = catalogContentBeans.get(0).getFile();
                            if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                qq.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                            } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                qq.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                            }
                        }
                    }
                }

                Platform platform = ShareSDK.getPlatform(getActivity(), QQ.NAME);
                platform.setPlatformActionListener(NewAttentionFragment2.this);
                platform.share(qq);
            }

            @Override
            public void onQQZoneSelect() {
                QZone.ShareParams qzone = new QZone.ShareParams();
                qzone.setTitle(title);
                qzone.setTitleUrl(titleUrl);
                qzone.setText(shareFooter);
                if (momentsBean.getCover() != null) {
                    qzone.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                } else {
                    List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();

                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            FileBean fileBean = catalogContentBeans.get(0).getFile();
                            if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                qzone.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                            } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                qzone.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                            }
                        }
                    }
                }

                Platform platform = ShareSDK.getPlatform(getActivity(), QZone.NAME);
                platform.setPlatformActionListener(NewAttentionFragment2.this);
                platform.share(qzone);
            }
        });
    }

    @Override
    public void onError(Platform platform, int errorCode, Throwable throwable) {
        ToastUtil.toast(getActivity(), "分享失败！");
    }

    /**
     * Shows a success toast, then reports the share to the server for shareMomentId, the moment id
     * recorded by the most recent toShare call; the server's answer is ignored.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        ToastUtil.toast(getActivity(), "分享成功！");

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
    public void onCancel(Platform platform, int action) {
        ToastUtil.toast(getActivity(), "分享已取消！");
    }

    private UserBean userBean = null;

    @Override
    public void onResume() {
        // Resumes the shared media player and checks the login state again with reload enabled, so
        // a user who has just logged in sees the feed load if it was empty; onPause pauses the
        // same player.
        MediaHelp.resume();
        isShowNoLoginView(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        MediaHelp.pause();
        super.onPause();
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }
}
