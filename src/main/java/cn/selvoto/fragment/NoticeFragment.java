/*
 * Shows the signed-in user's notifications as a paged list with pull-to-refresh, load-more,
 * per-item delete, clear-all and a switch from unread to already-read notifications. Every load
 * goes through initData, which sends the shared cursor, pageNum and read values to the
 * notification DAO and, on success, advances the cursor and page, fills dataList and sets the
 * refresh, load-more and MultiStateView widgets. The busy flags isLoading and isDeletion let only
 * one load and one single delete run at a time. A load that finds unread notifications then marks
 * all loaded ids as read. A PushEvent from EventBus restarts the list from page one.
 */
package cn.selvoto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.activity.MineEventActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.UserAttentionActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.adapter.NoticeAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.NotificationBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.event.PushEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.MessageDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.kennyc.view.MultiStateView;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so push events reach it for
 * the whole fragment lifetime.
 */
public class NoticeFragment extends Fragment {
    private MultiStateView mMultiStateView;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private ListView lv_notice;
    private Button btnOld;
    private View mFooterView;
    private NoticeAdapter noticeAdapter;
    /**
     * Created once in the constructor and handed to NoticeAdapter as the same object; the code
     * only changes it in place (clear, addAll, remove) and then calls notifyDataSetChanged.
     */
    private List<NotificationBean> dataList;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    /**
     * Paging token taken from the last PageBean and sent back with the next request; reset to an
     * empty string whenever paging restarts at page one.
     */
    private String cursor = "";
    /**
     * Next page to request, 1-based: a successful load of page 1 leaves it at 2, so the next
     * load-more asks for page 2 with the stored cursor.
     */
    private int pageNum = 1;
    /**
     * Read filter sent with every request: 0 lists unread notifications and marks them read after
     * loading, 1 lists the read history and hides the footer button.
     */
    private int read = 0;


    /**
     * Set while a page request is in flight; initData returns at once while it is set, so
     * pull-to-refresh, load-more and push refreshes cannot overlap.
     */
    private boolean isLoading = false;
    /**
     * Tells the next successful load to clear dataList before adding, so a restart from page one
     * replaces the list instead of appending to it.
     */
    private boolean isRefresh = false;
    /**
     * Set while a single-item delete is pending; further delete taps are ignored until that
     * request succeeds or fails.
     */
    private boolean isDeletion = false;  //正在删除

    public NoticeFragment() {
        dataList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here, before any view exists, means a push can call refreshData only after
        // onActivityCreated has set up the views it uses.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notice, container, false);
        // Footer row holding the button that switches the list to the read history; it is added to
        // the list below and hidden once read is 1.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_footer_notice, null);
        btnOld = (Button) mFooterView.findViewById(R.id.btnOld);
        mPtrFrameLayout = (PtrClassicFrameLayout) v.findViewById(R.id.load_more_grid_view_ptr_frame);
        // Makes the pull-down header follow the finger more slowly, and horizontal swipes do not
        // start a refresh.
        mPtrFrameLayout.setResistance(2.2f);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        loadMoreListViewContainer = (LoadMoreListViewContainer) v.findViewById(R.id.load_more_list_view_container);
        mMultiStateView = (MultiStateView) v.findViewById(R.id.multiStateView);
        lv_notice = (ListView) mMultiStateView.findViewById(R.id.lv_notice);

        //断网、失败视图
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying from the error or empty view shows the loading state first, then
                // restarts paging from page one.
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                refreshData();
            }
        });

        //空视图
        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                refreshData();
            }
        });

        // The list starts in the loading state until the first response picks content, empty or
        // error.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);

        v.findViewById(R.id.tv_notice_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAll();
            }
        });

        // The footer is added here, before initView sets the adapter in onActivityCreated; older
        // ListView versions only accept a footer before setAdapter.
        lv_notice.addFooterView(mFooterView);
        //查看已读记录
        btnOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to history restarts paging with read = 1. If a load is still running,
                // initData returns without a request, and that load's stale-request check then
                // issues the history request.
                isRefresh = true;
                read = 1;
                pageNum = 1;
                cursor = "";
                //刷新数据
                initData();
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // The per-user counter key is the user id followed by a fixed suffix; every successful
        // load resets it to 0.
        String preName = MainApplication.getInstance().getUsId() + "HistoryFragmentMsgNum";
        int count = PreferenceUtil.getInstance(getActivity()).getInt(preName);
        // With no counted messages (0 or less) the list opens straight on the read history and
        // hides the footer button, since there is no unread page to leave.
        if (count <= 0) {
            read = 1;
            mFooterView.setVisibility(View.GONE);
        } else {
            read = 0;
        }
        pageNum = 1;
        cursor = "";
        initData();

    }

    private void initView() {
        //初始化刷新控件
        //设置下拉刷新
        mPtrFrameLayout.setLoadingMinTime(1000);
        // A pull starts a refresh only when the list is scrolled to its top, as checked by
        // PtrDefaultHandler against lv_notice.
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_notice, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        // setLoadingMinTime above keeps the refresh header visible for at least 1000 ms even when
        // the response comes back sooner.
        mPtrFrameLayout.setLastUpdateTimeRelateObject(true);

        //初始化上拉加载更多控件
        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        // The adapter reads rows from dataList and reports taps back through the CallBack set
        // below, with positions that index into dataList.
        noticeAdapter = new NoticeAdapter(dataList, getActivity());
        lv_notice.setAdapter(noticeAdapter);

        //设置加载更多
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData();
            }
        });

        noticeAdapter.setCallBack(new NoticeAdapter.CallBack() {
            @Override
            public void onDelete(int position) {
                deleteNotifition(position);
            }

            @Override
            public void onItemClick(int position) {
                // Notification types 1, 2 and 5 open the related moment, 3 opens
                // MineEventActivity, 4 opens the current user's UserAttentionActivity, and any
                // other type does nothing.
                NotificationBean notificationBean = dataList.get(position);
                switch (notificationBean.getType()) {
                    case 1:
                    case 2:
                    case 5:
                        MomentsBean momentsBean = notificationBean.getMoment();
                        if (momentsBean != null) {
                            // The VR, info-link and moment-type checks below are tried in order.
                            // The first match starts its activity and the tap ends there.
                            if (momentsBean.getVr() == 1) {
                                // The VR player is used only when the first catalog's first
                                // content has a file with video info; if any step is null or
                                // empty, the tap falls through to the info-link check.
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
                                                Intent i = new Intent(getContext(), VRVideoPlayActivity.class);
                                                i.putExtra("VR_URL", origin);
                                                i.putExtra("momentId", momentsBean.getId());
                                                i.putExtra("praiseCount", momentsBean.getPraiseCount());
                                                startActivity(i);
                                                return;
                                            }

                                        }
                                    }
                                }
                            }
                            // A non-empty info string is passed as the link to RTXActivity and
                            // takes precedence over the moment-type checks below.
                            if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                                startActivity(new Intent(getContext(), RTXActivity.class)
                                        .putExtra("praiseCount", momentsBean.getPraiseCount())
                                        .putExtra("link", momentsBean.getInfo())
                                        .putExtra("momentId", momentsBean.getId()));
                                return;
                            }

                            // Moment type 1 opens the picture view, types 2 and 3 open the video
                            // view, and any other type opens nothing.
                            if (1 == momentsBean.getType()) {
                                startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class)
                                        .putExtra("praiseCount", momentsBean.getPraiseCount())
                                        .putExtra("momentId", momentsBean.getId()));

                            } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                                startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class)
                                        .putExtra("praiseCount", momentsBean.getPraiseCount())
                                        .putExtra("momentId", momentsBean.getId()));
                            }
                        }
                        break;
                    // Types 3 and 4 need no moment data and ignore the notification contents.
                    case 3:
                        startActivity(new Intent(getActivity(), MineEventActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), UserAttentionActivity.class).
                                putExtra("flag", true).
                                putExtra("userId", MainApplication.getInstance().getUsId()));
                        break;
                }
            }

            // Opens the sender's profile only when the row has a non-null "from" user.
            @Override
            public void onAvatarClick(int position) {
                //评论来源----头像
                if (dataList.get(position) != null && dataList.get(position).getFrom() != null)
                    getActivity().startActivity(new Intent(getActivity(), NewUserInfoActivity.class).
                            putExtra("userId", dataList.get(position).getFrom().getId()));
            }
        });

        lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 根据ID删除单条通知
     */
    public void deleteNotifition(final int position) {
        // When a delete is already running, the call returns without sending anything and without
        // feedback.
        if (!isDeletion) {
            isDeletion = true;
            JSONArray jsonArray = new JSONArray();
            // Keeping the object rather than the index means a refresh before the reply cannot
            // make the wrong row disappear; if the item is no longer in dataList, remove does
            // nothing.
            final NotificationBean deleted = dataList.get(position);
            jsonArray.add(deleted.getId());
            DaoUtil.getInstance().notificationDao.deleteNotification(jsonArray, new BaseDao.DaoResult() {

                @Override
                public void onSuccess(String content) {
                    // The item captured when the delete was tapped is removed from dataList on
                    // success.
                    dataList.remove(deleted);
                    noticeAdapter.notifyDataSetChanged();
                    isDeletion = false;
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // On failure the item stays in the list and the flag is cleared so the user
                    // can retry.
                    isDeletion = false;
                    ToastUtil.toast(getActivity(), msg);
                }
            });
        }
    }

    /**
     * 删除全部
     */
    public void removeAll() {
        DialogUtil dialogUtil = new DialogUtil(getContext());
        dialogUtil.showMessageDialog("确定清空通知信息吗？", new MessageDialog.MessageCallBack() {
            @Override
            public void onOkClick() {
                // Collects only the ids currently in dataList, meaning the pages loaded so far;
                // with an empty list an empty array is sent.
                JSONArray jsonArray = new JSONArray();
                for (NotificationBean info : dataList) {
                    jsonArray.add(info.getId());
                }
                DaoUtil.getInstance().notificationDao.deleteNotification(jsonArray, new BaseDao.DaoResult() {

                    @Override
                    public void onSuccess(String content) {
                        // The list is cleared only after the server accepts the delete; a failure
                        // leaves it unchanged and shows the message.
                        dataList.clear();
                        noticeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        ToastUtil.toast(getActivity(), msg);
                    }
                });
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * 标记已读
     */
    public void markReadNotification() {

        // Called after each successful load while read is 0, so it sends every loaded id again,
        // including those of earlier pages, not just the newest page.
        JSONArray jsonArray = new JSONArray();
        for (NotificationBean info : dataList) {
            jsonArray.add(info.getId());
        }
        DaoUtil.getInstance().notificationDao.markReadNotification(jsonArray, new BaseDao.DaoResult() {

            @Override
            public void onSuccess(String content) {

            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(getActivity(), msg);
            }
        });

    }


    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name, so the UI
     * is touched directly; every push restarts the list from page one.
     */
    public void onEventMainThread(PushEvent pushEvent) {
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // isRefresh must be set with the reset so the next success replaces dataList; the read
        // filter is left as it is.
        isRefresh = true;
        pageNum = 1;
        cursor = "";
        loadData();
    }

    /**
     * 加载更多数据
     */
    private void loadData() {
        // Load-more and refresh share initData; the difference lies only in whether refreshData
        // has reset cursor, pageNum and isRefresh first.
        initData();
    }

    private void initData() {
        // A call while a request is in flight is dropped, but the stale-request check in the
        // callbacks covers a reset made in the meantime.
        if (!isLoading) {
            isLoading = true;
            // Page and read filter are captured so the reply can be matched against the state at
            // the time of the request.
            final int requestedPage = pageNum;
            final int requestedRead = read;
            DaoUtil.getInstance().notificationDao.getNotificationForPage(cursor, System.currentTimeMillis(), pageNum, read, new BaseDao.DaoResult() {

                @Override
                public void onSuccess(String content) {
                    // If paging was reset or the filter switched while the request was out, the
                    // reply is discarded and a new request is sent. Example: page 3 with read 0 is
                    // loading and the history button sets read 1 and page 1; 0 differs from 1, so
                    // page 1 of history is requested and isRefresh, still true, clears the list.
                    if (requestedPage != pageNum || requestedRead != read) {
                        isLoading = false;
                        initData();
                        return;
                    }
                    LogUtil.e("notifycation:" + content);
                    String preName = MainApplication.getInstance().getUsId() + "HistoryFragmentMsgNum";
                    // A successful load resets the stored counter to 0, so the next start of the
                    // fragment opens on the read history unless the counter is raised again.
                    PreferenceUtil.getInstance(getActivity()).setInt(preName, 0);
                    isLoading = false;
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    // A body that parses to null is treated as no data: the empty view is shown
                    // even if rows were already loaded.
                    if (pageBean == null) {
                        ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                        mPtrFrameLayout.refreshComplete();
                        loadMoreListViewContainer.loadMoreFinish(true, true);
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        // Page and cursor advance only on a parsed page, so a failed or empty
                        // load-more asks for the same page again.
                        pageNum++;
                        cursor = pageBean.getCursor();
                        List<NotificationBean> notificationBeans = JSON.parseArray(pageBean.getEntities(), NotificationBean.class);
                        // Clearing here rather than in refreshData keeps the old rows on screen
                        // until the new page arrives.
                        if (isRefresh) {
                            isRefresh = false;
                            dataList.clear();
                        }
                        dataList.addAll(notificationBeans);

                        noticeAdapter.notifyDataSetChanged();
                        mPtrFrameLayout.refreshComplete();
                        // Load-more is told whether the list is empty and whether the server
                        // reports another page, which decides if scrolling down loads again.
                        loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), pageBean.isHasNext());
                        if (dataList.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                        // In unread mode the loaded ids are marked read. In history mode the
                        // footer button is hidden, because the list already shows read
                        // notifications.
                        if (read == 0) {
                            if (dataList.size() > 0) {
                                markReadNotification();
                            }
                        } else {
                            mFooterView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // Same stale-request check as on success, so a reset made during a failed
                    // request still gets its own request.
                    if (requestedPage != pageNum || requestedRead != read) {
                        isLoading = false;
                        initData();
                        return;
                    }
                    LogUtil.e("statusCode :" + statusCode + "Error : " + msg); //加载失败
                    ToastUtil.toast(getActivity(), msg);
                    mPtrFrameLayout.refreshComplete();
                    // After a failure existing rows stay visible; the error view appears only when
                    // nothing is loaded.
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                    isLoading = false;
                    isRefresh = false;
                    if (dataList.size() == 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                }
            });


        }
    }

    /**
     * Same request and result handling as initData, but with no stale-request check and no hiding
     * of the footer in history mode; it uses and advances the same cursor, pageNum and flags.
     */
    private void getNotRead() {
        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance().notificationDao.getNotificationForPage(cursor, System.currentTimeMillis(), pageNum, read, new BaseDao.DaoResult() {

                @Override
                public void onSuccess(String content) {
                    LogUtil.e("notifycation:" + content);
                    String preName = MainApplication.getInstance().getUsId() + "HistoryFragmentMsgNum";
                    PreferenceUtil.getInstance(getActivity()).setInt(preName, 0);
                    isLoading = false;
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    if (pageBean == null) {
                        ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                        mPtrFrameLayout.refreshComplete();
                        loadMoreListViewContainer.loadMoreFinish(true, true);
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        pageNum++;
                        cursor = pageBean.getCursor();
                        List<NotificationBean> notificationBeans = JSON.parseArray(pageBean.getEntities(), NotificationBean.class);
                        if (isRefresh) {
                            isRefresh = false;
                            dataList.clear();
                        }

                        dataList.addAll(notificationBeans);

                        noticeAdapter.notifyDataSetChanged();
                        mPtrFrameLayout.refreshComplete();
                        loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), pageBean.isHasNext());
                        if (dataList.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                        if (read == 0) {
                            if (dataList.size() > 0) {
                                markReadNotification();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    LogUtil.e("statusCode :" + statusCode + "Error : " + msg); //加载失败
                    ToastUtil.toast(getActivity(), msg);
                    mPtrFrameLayout.refreshComplete();
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                    isLoading = false;
                    isRefresh = false;
                    if (dataList.size() == 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                }
            });


        }
    }
}
