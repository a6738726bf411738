/*
 * Shows a paged, pull-to-refresh list of contributors for one member, fetched through
 * ContributionListRequest with the member id, page number, type "3" and scid. setMemberID, setScid
 * and setCanJump should be called before the views are built, because initView starts the first
 * request and setListener reads canJump only once. getMember allows one request at a time through
 * mRequest, advancing mPage on each call and replacing the list on refresh. An empty list shows
 * the no-records layout.
 */
package tv.garvoza.play.fragment;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivio.custom.JumpAction;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.ContributionAdapter;
import tv.garvoza.play.bean.RecommendExpertBean;
import tv.garvoza.play.net.ContributionListRequest;

/**
 * 个人信息页面-单次贡献榜
 */

public class Contribution4OnceFragment extends BaseFragment {

    private PtrClassicFrameLayout mRefreshLayout;
    private RecyclerView mListView;
    private TextView diamod_tv;
    private LinearLayout no_friends, gold_coin_ll;
    private ContributionAdapter adapter;

    private BaseHttp mRequest;
    /**
     * mPage is the last page requested and starts at 0, so the first request asks for page 1.
     * totalPage comes from the latest refresh response.
     */
    private int mPage = 0, totalPage;

    private String memberId = "0";

    public void setMemberID(long member) {
        this.memberId = String.valueOf(member);
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_contribution;
    }

    @Override
    protected void findView() {
        mRefreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.pre_layout);
        mListView = (RecyclerView) rootView.findViewById(android.R.id.list);
        diamod_tv = (TextView) rootView.findViewById(R.id.diamond_count);
        no_friends = (LinearLayout) rootView.findViewById(R.id.no_friends);
        gold_coin_ll = (LinearLayout) rootView.findViewById(R.id.gold_coin_ll);
    }

    @Override
    protected void initView() {
        adapter = new ContributionAdapter();
        adapter.setShowNoMoreMinimumCount(19);
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL, false) {
        });
        //先隐藏掉无记录的布局 在返回结束后来确定
        no_friends.setVisibility(View.GONE);
        //隐藏金币钻石的总数显示布局
        gold_coin_ll.setVisibility(View.GONE);
        getMember(true);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    private boolean canJump = false;

    public void setCanJump(boolean canJump) {
        this.canJump = canJump;
    }

    @Override
    protected void setListener() {
        // The click listener is attached only if canJump is already true here; setting it later
        // does not enable clicks.
        if (canJump) {
            adapter.setOnItemClickListener(mListView, new OnItemClickListener() {
                @Override
                public void onItemClick(View childView, int position) {
                    Object object = adapter.getItem(position);
                    if (object == null) {
                        UIToast.show(context, "系统错误");
                    } else {
                        // Copies only the profile fields into a fresh MemberBean instead of
                        // passing the list bean itself.
                        RecommendExpertBean bean = (RecommendExpertBean) object;
                        MemberBean memberBean = new MemberBean();
                        memberBean.setMemberid(bean.getMemberid());
                        memberBean.setAvatar(bean.getAvatar());
                        memberBean.setNickname(bean.getNickname());
                        memberBean.setDesc(bean.getDesc());
                        memberBean.setIsfocus(bean.getIsfocus());
                        JumpAction jump = new JumpAction();
                        jump.gotoPersonalInfoActivity(context, memberBean);
                    }
                }
            });
        }
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getMember(true);
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMember(false);
            }
        });
    }

    @Override
    protected void initData() {

    }

    private String scid;

    public void setScid(String scid) {
        this.scid = scid;
    }

    /**
     * 获取贡献榜成员列表
     */
    private void getMember(final boolean isRefresh) {
        // While a request is in flight, further refresh or load-more calls are dropped rather than
        // queued, because mRequest is cleared only in onFinish.
        if (mRequest == null) {
            if (isRefresh) {
                // A refresh restarts paging, and the pre-increment in start() then requests page
                // 1. Load-more keeps mPage and asks for the next page; for example, after pages 1
                // and 2 it requests 3.
                mPage = 0;
            }
            mRequest = new ContributionListRequest() {

                @Override
                public void onFinish(boolean success, String msg, ResponseDataBean<RecommendExpertBean> data) {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.refreshComplete();
                    }
                    // On refresh the old items are cleared even if the request failed, and
                    // totalPage is updated only when data came back.
                    if (isRefresh) {
                        adapter.clear();
                        if (data != null) {
                            totalPage = data.getTotalPage();
                        }
                    }
                    if (success && data != null) {
                        adapter.addAll(data.getList());
                    }
                    // Load-more stays enabled only while the last page fetched is below totalPage.
                    // For example, mPage 2 with totalPage 3 allows one more load, and any failure
                    // disables it.
                    adapter.setCanLoading(success && mPage < totalPage);
                    adapter.notifyDataSetChanged();
                    int listSize = adapter.getItems().size();
                    if (listSize == 0) {
                        no_friends.setVisibility(View.VISIBLE);
                    } else {
                        no_friends.setVisibility(View.GONE);
                    }
                    // Clearing mRequest last lets getMember run again for the next refresh or
                    // load-more.
                    mRequest = null;
                }
            }.start(memberId, ++mPage, "3", scid);
        }
    }

}
