/*
 * Drives a followed-users feed screen: a pull-to-refresh list of moments from followed users,
 * topped by a header with the signed-in user's avatar and a horizontal strip of followed users.
 * refreshData resets paging and calls two loaders. loadData pages moments through initData, and
 * initAttentionUser fills the strip; both read the shared cursor and pageNum fields. Adapter
 * callbacks send taps to detail screens or to collect, report, delete, praise and share actions,
 * and each action updates dataList in place only after the server succeeds. EventBus events scroll
 * the list to the top, or show a publish in progress as a banner plus a pending moment with id -1.
 * A signed-out user sees a login prompt instead of the list, and sign-in is checked again on every
 * resume.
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
import cn.selvoto.base.MyFragment;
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

public class NewAttentionFragment extends MyFragment implements PlatformActionListener {

    private View v, mHeaderV;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private ListView lv_attention;
    private MultiStateView mMultiStateView;

    /**
     * Mutated in place by paging, deletion and publish events, and every change is followed by
     * notifyDataSetChanged on the list adapter.
     */
    private List<MomentsBean> dataList = new ArrayList<MomentsBean>();
    private AttentionMessageAdapter attentionMessageAdapter;

    /**
     * Paging state for the moments feed. The cursor comes from the last parsed page and pageNum
     * counts up from 1; refreshData resets them to an empty cursor and page 1.
     */
    private String cursor = "";
    private int pageNum = 1;
    public DialogUtil dialogUtil;
    private boolean isLoading = false;
    /**
     * Set by refreshData. The next first-page success clears dataList before appending, and a
     * first-page success or failure resets the flag.
     */
    private boolean isRefresh = false;

    private RelativeLayout rl_no_login_view;
    private Button mBtnLogin;
    private RecyclerView mHeaderRv;
    private HorizontalHotUserAdapter mAdapter;
    private ProgressBar mPbView;
    private List<AttentionTagBean> tagBeanList = new ArrayList<>();
    /**
     * Followed users shown in the header strip. The list is emptied and refilled on each
     * successful initAttentionUser reply.
     */
    private List<UserBean> userBeans = new ArrayList<>();
    private RoundedImageView mHeader_riv_avatar;
    private RelativeLayout rLayoutHeader;
    private TextView tvVip, tvUserName;
    private NewHomeFragment fragment;
    private RelativeLayout rl_moment_tip;
    private TextView tv_msg;

    /**
     * Main-thread handler that runs the delayed refresh after a publish succeeds; onDestroy
     * removes its pending callbacks.
     */
    Handler handler = new Handler();

    private UserBean userBean = null;

    /**
     * EventBus delivers this on the main thread. Selecting position 0 jumps to the header view,
     * because addHeaderView puts it ahead of the moments.
     */
    public void onEventMainThread(RefreshEvent event) {
        lv_attention.setSelection(0);
    }

    /**
     * Lets only one praise or unpraise request run at a time; both callbacks of that request clear
     * it.
     */
    private boolean isGoodOperatting = false;

    /**
     * The inflated view is kept in a field, so later calls return it unchanged. Setup runs only on
     * the first call, including EventBus registration, which matters because greenrobot EventBus
     * throws if the same subscriber registers twice. A parent NewHomeFragment is kept for
     * onVisibleToUserChanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (v == null) {
            v = inflater.inflate(R.layout.frag_newattention, container, false);
            EventBus.getDefault().register(this);
            dialogUtil = new DialogUtil(getContext());
            Fragment f = getParentFragment();
            if (f instanceof NewHomeFragment) {
                fragment = (NewHomeFragment) f;
            }
            // findViewById must run before initView, which attaches listeners and adapters to the
            // views it looks up; refreshData in turn needs those adapters.
            findViewById();
            initView();
            // With no items yet, refreshData fetches the first page and the strip; the loading
            // state set in findViewById stays until a reply arrives.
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
     * Each time this page becomes visible, the view returned by the parent's getRltab gets a white
     * background.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            fragment.getRltab()
                    .setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
    }


    /**
     * Fetches followed users for the header strip, only when signed in with a user bean present.
     * It passes the shared cursor and pageNum, which refreshData resets just before calling it.
     * Each entity's attention object becomes one UserBean. A null PageBean leaves the strip as it
     * was, and failures are ignored.
     */
    private void initAttentionUser() {
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUserBean() != null) {
            DaoUtil.getInstance().usersDao.getAttentions(MainApplication.getInstance().getUsId(), cursor, pageNum,
                    new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            PageBean pageBean = JSON.parseObject(content, PageBean.class);
                            if (pageBean != null) {
                                JSONArray jsonArray = JSON.parseArray(pageBean.getEntities());
                                // Each answer replaces the strip: a refresh can run twice as it shows.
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
     * Looks up the views and builds the list header from its own layout. The header is inflated
     * without a parent so it can be handed to addHeaderView later. Ends in the loading state,
     * which initData replaces with content, empty or error.
     */
    private void findViewById() {
        mMultiStateView = (MultiStateView) v.findViewById(R.id.multiStateView);
        lv_attention = (ListView) mMultiStateView.findViewById(R.id.frag_NewAttention_lvContainer);
        mPtrFrameLayout = (PtrClassicFrameLayout) mMultiStateView.findViewById(R.id.frag_NewAttention_pcfl);
        rl_no_login_view = (RelativeLayout) v.findViewById(R.id.rl_no_login_view);
        mBtnLogin = (Button) v.findViewById(R.id.btn_logined);
        // Passing false only switches between the login prompt and the list; no load starts here,
        // because onCreateView loads right after.
        isShowNoLoginView(false);
        mHeaderV = View.inflate(getContext(), R.layout.header_newattention, null);
        mHeaderRv = (RecyclerView) mHeaderV.findViewById(R.id.header_NewAttention_rv);
        mHeader_riv_avatar = (RoundedImageView) mHeaderV.findViewById(R.id.riv_avatar);
        rLayoutHeader = (RelativeLayout) mHeaderV.findViewById(R.id.header_NewAttention_rLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mHeaderRv.setLayoutManager(layoutManager);
        // Horizontal orientation lets the strip scroll sideways; disableWhenHorizontalMove in
        // initView keeps that sideways drag from starting a pull-to-refresh.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHeaderRv.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
        // The width is one fifth of the screen after a 20dp margin. On a 1080px screen at density
        // 3, (1080 - 60) / 5 = 204px for the user's own avatar cell at the head of the strip.
        int itemW = (MainApplication.getWindowWidth() - UIUtils.dpToPx(20)) / 5;
        rLayoutHeader.getLayoutParams().width = itemW;
        rLayoutHeader.requestLayout();
        tvVip = (TextView) mHeaderV.findViewById(R.id.tv_rank);
        tvUserName = (TextView) mHeaderV.findViewById(R.id.userName);

        rl_moment_tip = (RelativeLayout) v.findViewById(R.id.rl_moment_tip);
        tv_msg = (TextView) v.findViewById(R.id.tv_msg);

        // Tapping the error view or the empty view retries: it shows the loading state and runs a
        // full refresh.
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR)
                .findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                refreshData();
            }
        });
        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY)
                .findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                refreshData();
            }
        });
        // Tapping the publish banner opens the moment task screen.
        rl_moment_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MomentTaskActivity.class));
            }
        });
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows the list when signed in, or the login prompt otherwise. The argument, not the field of
     * the same name, decides whether an empty list triggers refreshData. So onResume reloads after
     * a sign-in, while findViewById only toggles views. The login button listener is attached only
     * in the signed-out branch.
     */
    private void isShowNoLoginView(boolean isRefresh) {
        if (MainApplication.getInstance().isLogined()) {
            rl_no_login_view.setVisibility(View.GONE);
            mMultiStateView.setVisibility(View.VISIBLE);
            if (dataList.size() == 0) {
                if (isRefresh) {
                    refreshData();
                }
            }
        } else {
            rl_no_login_view.setVisibility(View.VISIBLE);
            mMultiStateView.setVisibility(View.GONE);
            mBtnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
        }
    }

    /**
     * Builds a local MomentsBean from the task being published, so it can sit at the top of the
     * list until a refresh brings back the server's list.
     */
    private MomentsBean momentTaskToMoment(MomentTaskBean momentTaskBean) {
        MomentsBean momentsBean = new MomentsBean();
        momentsBean.setDescription(momentTaskBean.getContent());
        // id -1 marks a moment that is still being published
        momentsBean.setId(-1);
        // The type follows the media count: one video gives 2, one image gives 1, two or more give
        // 1 whatever they are, and none gives 0. For example, a video plus two images gives 1,
        // which the click handlers treat as a picture moment.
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
        // Labels are parsed as a JSON array of strings, and each string becomes a TagBean with
        // that name; null labels leave the tags unset.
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
        // All media go under one catalog with a fixed name. Each file's path fills both the
        // FileBean path and the VideoInfo thumbnail, whether or not the file is a video.
        List<MomentTaskMediaBean> mediaBeans = momentTaskBean.getMediaBeans();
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
        // The author is the signed-in user and the cover is null.
        momentsBean.setUser(MainApplication.getInstance().getUserBean());
        momentsBean.setCover(null);
        return momentsBean;
    }

    /**
     * Wires the own-avatar cell, pull-to-refresh, both adapters and every list callback.
     */
    private void initView() {
        rLayoutHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewUserInfoActivity.class).putExtra("userId", MainApplication.getInstance().getUsId()));
            }
        });
        // Pull resistance is 2.2 and horizontal drags are ignored. The refreshing header stays for
        // at least 1000 ms even if the reply comes back sooner.
        mPtrFrameLayout.setResistance(2.2f);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the list itself, not the content argument, so a pull starts only when the
                // ListView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_attention, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        mPtrFrameLayout.setLastUpdateTimeRelateObject(true);
        // The header is added before setAdapter, which older Android versions require, and it
        // takes list position 0.
        lv_attention.addHeaderView(mHeaderV);
        attentionMessageAdapter = new AttentionMessageAdapter(dataList, getActivity());
        lv_attention.setAdapter(attentionMessageAdapter);
        mAdapter = new HorizontalHotUserAdapter(getContext());
        mHeaderRv.setAdapter(mAdapter);

        // The adapter asks for the next page. loadData passes through the isLoading guard, so
        // repeated triggers while a page loads are dropped.
        attentionMessageAdapter.setOnLoadMore(new AttentionMessageAdapter.OnLoadMore() {
            @Override
            public void loadMore() {
                loadData();
            }
        });

        attentionMessageAdapter.setOnItemClick(new AttentionMessageAdapter.OnItemClick() {
            @Override
            public void onAvatarClick(int position) {
                startActivity(new Intent(getActivity(), NewUserInfoActivity.class).putExtra("userId", dataList.get(position).getUser().getId()));
            }

            // Type 1 opens the picture detail screen, and types 2 and 3 open the video detail
            // screen, both with the moment id; any other type does nothing.
            @Override
            public void onMsgBodyClick(int position) {
                if (1 == dataList.get(position).getType()) {
                    startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("momentId", dataList.get(position).getId()));
                } else if (2 == dataList.get(position).getType() ||
                        3 == dataList.get(position).getType()) {
                    startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("momentId", dataList.get(position).getId()));
                }
            }

            // isSelf needs a known author, a signed-in user and matching ids. It is passed to the
            // picker together with the moment's collected flag.
            @Override
            public void onOperateClick(final int position) {
                boolean isSelf = false;
                if (dataList.get(position).getUser() != null && MainApplication.getInstance().isLogined()
                        && MainApplication.getInstance().getUsId() == dataList.get(position).getUser().getId()) {
                    isSelf = true;
                }

                dialogUtil.showOperatePickerDialog(dataList.get(position).isCollected(), isSelf, false, false, -1, false,
                        new OperatePickerDialog.OperatePickerCallBack() {
                            @Override
                            public void onItem1Click() {
                                toCollection(position);
                            }

                            @Override
                            public void onItem2Click() {
                                startActivity(new Intent(getActivity(), ReportActivity.class).putExtra("momentId", dataList.get(position).getId()));
                            }

                            // Deleting first asks for confirmation through the host MainActivity's
                            // dialogUtil. The host must therefore be a MainActivity, or the cast
                            // throws ClassCastException; only OK calls deleteMoment.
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

                            @Override
                            public void onAddAttentionClick(Button btn) {
                            }

                            @Override
                            public void onDownLoad() {

                            }
                        });
            }

            // Passes the bean itself, so addGood updates that object even if list positions shift
            // before the reply.
            @Override
            public void onGoodClick(int position) {
                addGood(dataList.get(position));
            }

            // A pending moment with id -1 is still being published, so only a toast appears.
            // Otherwise this routes by type exactly like onMsgBodyClick.
            @Override
            public void onCommentClick(int position) {
                if (dataList.get(position).getId() == -1) {
                    ToastUtil.showToast("正在发布...");
                    return;
                }
                if (1 == dataList.get(position).getType()) {
                    startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class).putExtra("momentId", dataList.get(position).getId()));
                } else if (2 == dataList.get(position).getType() ||
                        3 == dataList.get(position).getType()) {
                    startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class).putExtra("momentId", dataList.get(position).getId()));
                }
            }

            @Override
            public void onShareClick(int position) {
                toShare(dataList.get(position));
            }

            // Collects the file path of each content item that has a file, skipping null entries.
            // The paths go to the preview screen as one JSON string extra, along with the tapped
            // position.
            @Override
            public void onMsgPhotoItemClick(List<CatalogContentBean> contentBeans, int position) {
                List<String> images = new ArrayList<String>();
                for (CatalogContentBean contentBean : contentBeans) {
                    if (contentBean != null && contentBean.getFile() != null) {
                        images.add(contentBean.getFile().getPath());
                    }
                }
                getActivity().startActivity(new Intent(getActivity(), ImagePreviewActivity.class)
                        .putExtra("position", position).putExtra("images", JSON.toJSONString(images)));

            }
        });
    }

    /**
     * Resets paging and reloads the feed, the strip and the header user. isRefresh, pageNum and
     * cursor are set before loadData, so the request asks for the first page and its reply
     * replaces dataList. If a later page is already loading, initData's redirect takes over.
     */
    private void refreshData() {
        refreshTagData();
        isRefresh = true;
        pageNum = 1;
        cursor = "";
        loadData();
        initAttentionUser();
        // Signed in, the header loads the user's avatar with Picasso from the media host with a
        // thumbnail suffix, falling back to default_avatar; signed out, it shows mine_avatar and a
        // blank name.
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUserBean() != null) {
            userBean = MainApplication.getInstance().getUserBean();
            if (MainApplication.getInstance().getUserBean().getAvatar() != null) {
                Picasso.with(getActivity()).load("http://media-space.example" + MainApplication.getInstance().getUserBean().getAvatar().getPath() + "!thumb.avatar").into(mHeader_riv_avatar);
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

    private void refreshTagData() {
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
     * Single entry point for paging; refreshData and the adapter's load-more both go through it.
     */
    private void loadData() {
        initData();
    }

    /**
     * isLoading allows one page request at a time, and a call made while one is in flight is
     * dropped. If that call came from refreshData, isRefresh stays set, and a later-page response
     * already in flight is discarded and the first page requested instead.
     */
    private void initData() {
        if (!isLoading) {
            isLoading = true;
            // Captured for each request, so the callback can tell a first-page reply from a later
            // one even after refreshData has reset pageNum.
            final boolean requestIsFirstPage = pageNum == 1;
            DaoUtil.getInstance().momentsDao.getCollectUsersMoments(cursor, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    isLoading = false;
                    // Example: page 3 is loading when the user pulls. refreshData sets pageNum to
                    // 1 and sets isRefresh, and its own loadData is dropped. The page-3 reply then
                    // arrives, is thrown away, and initData asks for page 1 with an empty cursor.
                    // isLoading was cleared above so that call passes the guard.
                    if (isRefresh && !requestIsFirstPage) {
                        initData();
                        return;
                    }
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    // A null page shows the empty state and a toast, even when dataList already
                    // holds earlier pages.
                    if (pageBean == null) {
                        ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                        mPtrFrameLayout.refreshComplete();
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        mPtrFrameLayout.refreshComplete();
                        // pageNum and cursor advance only on a parsed page. For example, a first
                        // page of 10 moments leaves 10 items and pageNum 2, and the next load
                        // sends the server's cursor.
                        pageNum++;
                        cursor = pageBean.getCursor();
                        List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                        // Clearing only once the reply has arrived keeps the old items on screen
                        // during the refresh.
                        if (isRefresh) {
                            isRefresh = false;
                            dataList.clear();
                        }
                        dataList.addAll(momentsBeans);

                        attentionMessageAdapter.notifyDataSetChanged();
                        // The empty state shows only when the whole list is empty, so an empty
                        // later page keeps the content view.
                        if (dataList.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                    }
                }

                // A failed first page or load-more toasts the server message and ends the pull.
                // Clearing isRefresh makes the next load append. The error view appears only when
                // there are no items, so a failed load-more leaves the list as it was; pageNum is
                // not advanced, so the same page is asked for again.
                @Override
                public void onFailure(int statusCode, String msg) {
                    if (isRefresh && !requestIsFirstPage) {
                        isLoading = false;
                        initData();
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
     * Toggles the collected flag of the moment at position: uncollect when collected, collect
     * otherwise. The local flag flips and the list redraws only on success, and failures just
     * toast the server message. position is read again inside the callback.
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
     * Deletes on the server first and removes the row only on success. position is the index
     * captured when the confirm dialog was answered.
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
     * Toggles the praise on one moment. Signed-out users get a toast, and a null bean or a request
     * already running is ignored. Success flips isPraised and moves the count by one, so a praised
     * moment with 5 praises becomes unpraised with 4. Failure only releases the guard.
     */
    private void addGood(final MomentsBean momentsBean) {
        if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(getActivity(), "请先登录");
            return;
        }
        if (momentsBean == null) {
            return;
        }
        if (isGoodOperatting) {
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
     * Share state is kept in fields because the ShareDialog callbacks build their params from it
     * and onComplete reports shareMomentId; each toShare call overwrites it.
     */
    private int shareMomentId;
    private String title;
    private String titleUrl;
    private String shareFooter;

    /**
     * Prepares the title, link and footer for one moment, then shows the platform picker; a null
     * bean does nothing.
     */
    private void toShare(final MomentsBean momentsBean) {
        if (momentsBean == null) {
            return;
        }
        shareMomentId = momentsBean.getId();
        // Moments with no author, or by the current user, use the self prefix. A moment by another
        // user uses the formatted string with the author's nick. Both append the description.
        title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
        if (momentsBean.getUser() != null) {
            if (MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
                title = String.format(getResources().getString(R.string.share_moment_user), momentsBean.getUser().getNick()) + momentsBean.getDescription();
            }
        }
        // The link carries the moment id. A type 2 moment also gets the id of the first content
        // item in its first catalog, when one exists.
        titleUrl = "http://www.share.example/share/s.html?moment=" + momentsBean.getId();
        if (2 == momentsBean.getType()) {
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            if (catalogBeans != null && catalogBeans.size() > 0
                    && catalogBeans.get(0).getMomentContents() != null
                    && catalogBeans.get(0).getMomentContents().size() > 0) {
                titleUrl = titleUrl + "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
            }
        }
        shareFooter = String.format(getResources().getString(R.string.share_footer), "http://share.example");
        // Each platform choice builds its own params object. The image is the cover thumbnail when
        // there is a cover. Otherwise the first file of the first catalog is used: the video
        // thumbnail for a VIDEO file with video info, or the path for an IMAGE file. In the QQ,
        // QZone and Weibo branches, any other case sets no image.
        dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {
            @Override
            public void onQQZoneSelect() {
                QZone.ShareParams shareParams = new QZone.ShareParams();
                shareParams.setTitle(title);
                shareParams.setTitleUrl(titleUrl);
                shareParams.setText(shareFooter);

                if (momentsBean.getCover() != null) {
                    shareParams.setImageUrl("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                } else {
                    List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            FileBean fileBean = catalogContentBeans.get(0).getFile();
                            if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                shareParams.setImageUrl("http://media-space.example" + fileBean.getVideoInfo().getThumbnail()
                                        + "!thumb.common");
                            } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                shareParams.setImageUrl("http://media-space.example" + fileBean.getPath()
                                        + "!thumb.common");
                            }
                        }
                    }
                }

                // This fragment is the listener, so onComplete, onError or onCancel reports the
                // outcome.
                Platform qq = ShareSDK.getPlatform(getActivity(), QZone.NAME);
                qq.setPlatformActionListener(NewAttentionFragment.this);
                qq.share(shareParams);
            }

            @Override
            public void onQQSelect() {
                QQ.ShareParams shareParams = new QQ.ShareParams();
                shareParams.setTitle(title);
                shareParams.setTitleUrl(titleUrl);
                shareParams.setText(shareFooter);

                if (momentsBean.getCover() != null) {
                    shareParams.setImageUrl("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                } else {
                    List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            FileBean fileBean = catalogContentBeans.get(0).getFile();
                            if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                shareParams.setImageUrl("http://media-space.example" + fileBean.getVideoInfo().getThumbnail()
                                        + "!thumb.common");
                            } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                shareParams.setImageUrl("http://media-space.example" + fileBean.getPath()
                                        + "!thumb.common");
                            }
                        }
                    }
                }

                Platform qq = ShareSDK.getPlatform(getActivity(), QQ.NAME);
                qq.setPlatformActionListener(NewAttentionFragment.this);
                qq.share(shareParams);
            }

            @Override
            public void onWeiboSelect() {
                SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
                // Weibo gets the title, the link and the footer joined into one text with no
                // separators.
                shareParams.setText(title + titleUrl + shareFooter);

                if (momentsBean.getCover() != null) {
                    shareParams.setImageUrl("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                } else {
                    List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();

                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            FileBean fileBean = catalogContentBeans.get(0).getFile();
                            if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                shareParams.setImageUrl("http://media-space.example" + fileBean.getVideoInfo().getThumbnail()
                                        + "!thumb.common");
                            } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                shareParams.setImageUrl("http://media-space.example" + fileBean.getPath()
                                        + "!thumb.common");
                            }
                        }
                    }
                }

                Platform weibo = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
                weibo.setPlatformActionListener(NewAttentionFragment.this);
                weibo.share(shareParams);
            }

            @Override
            public void onWeixinSelect() {
                Wechat.ShareParams shareParams = new Wechat.ShareParams();
                // WeChat shares a web page: the link goes in the URL field and the footer is
                // appended to the title.
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(title + shareFooter);
                shareParams.setUrl(titleUrl);

                if (momentsBean.getCover() != null) {
                    shareParams.setImageUrl("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                } else {
                    List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            FileBean fileBean = catalogContentBeans.get(0).getFile();
                            if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                shareParams.setImageUrl("http://media-space.example" + fileBean.getVideoInfo().getThumbnail()
                                        + "!thumb.common");
                            } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                shareParams.setImageUrl("http://media-space.example" + fileBean.getPath()
                                        + "!thumb.common");
                            }
                        }
                    } else {
                        Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher);
                        shareParams.setImageData(bmp);
                    }
                }

                Platform wechat = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
                wechat.setPlatformActionListener(NewAttentionFragment.this);
                wechat.share(shareParams);
            }

            @Override
            public void onMomentsSelect() {
                WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
                // Same web-page form as the WeChat branch, including the launcher icon when there
                // are no catalogs.
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(title + shareFooter);
                shareParams.setUrl(titleUrl);

                if (momentsBean.getCover() != null) {
                    shareParams.setImageUrl("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                } else {
                    List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            FileBean fileBean = catalogContentBeans.get(0).getFile();
                            if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                shareParams.setImageUrl("http://media-space.example" + fileBean.getVideoInfo().getThumbnail()
                                        + "!thumb.common");
                            } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                shareParams.setImageUrl("http://media-space.example" + fileBean.getPath()
                                        + "!thumb.common");
                            }
                        }
                    } else {
                        Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher);
                        shareParams.setImageData(bmp);
                    }
                }

                Platform wechatMoments = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
                wechatMoments.setPlatformActionListener(NewAttentionFragment.this);
                wechatMoments.share(shareParams);
            }
        });
    }

    /**
     * Shown for any failure the share platform reports; nothing is sent to the server.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtil.toast(getActivity(), "分享失败！");
    }

    /**
     * After a reported share, the server is told about shareMomentId, the id stored by the latest
     * toShare; its reply is ignored either way.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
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
    public void onCancel(Platform platform, int i) {
        ToastUtil.toast(getActivity(), "分享已取消！");
    }

    /**
     * Unregisters from EventBus and drops the pending delayed refresh, so it cannot run on a
     * destroyed fragment. Then it releases media playback before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        MediaHelp.release();
        super.onDestroy();
    }

    /**
     * Shows the publish task in the banner and the list. The banner becomes visible for every
     * status; a status other than 1, 2 or 3 keeps its previous color and text.
     */
    public void onEventMainThread(PublishMomentNotifyEvent event) {
        rl_moment_tip.setVisibility(View.VISIBLE);
        // status 3: failed, 1: publishing, 2: published
        if (3 == event.getStatus()) {
            rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.common_text_warning));
            tv_msg.setText("动态发布失败，请检查网络并重试");
            // Walks backwards so that removing an element does not shift the ones not yet checked;
            // every pending moment with id -1 is dropped.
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
            // The task is read from MainApplication; when none is stored, only the banner changes.
            MomentTaskBean info = MainApplication.getPublishMomentTaskBean();
            if (info != null) {
                dataList.add(0, momentTaskToMoment(info));
                attentionMessageAdapter.notifyDataSetChanged();
            }
        }
        if (2 == event.getStatus()) {
            rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.common_blue));
            tv_msg.setText("动态发布成功！");
            MainApplication.setPublishMomentTaskBean(null);
            // After 1000 ms the banner hides and refreshData reloads. Its first page replaces
            // dataList, which removes the pending moment.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_moment_tip.setVisibility(View.GONE);
                    refreshData();
                }
            }, 1000);
        }
    }

    /**
     * Resumes media, then checks sign-in again with reload enabled, so returning signed in with an
     * empty list starts a refresh.
     */
    @Override
    public void onResume() {
        MediaHelp.resume();
        isShowNoLoginView(true);
        super.onResume();
    }

    /**
     * Pauses media playback while the fragment is not in front.
     */
    @Override
    public void onPause() {
        MediaHelp.pause();
        super.onPause();
    }

    /**
     * Returns the host activity, typed as Activity, so DialogUtil, the inflations and the resource
     * lookups here all get the activity; it is null while the fragment is detached.
     */
    @Override
    public Activity getContext() {
        return getActivity();
    }
}
