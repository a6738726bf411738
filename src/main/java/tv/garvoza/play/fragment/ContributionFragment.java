/*
 * Shows a paged, pull-to-refresh contribution list for one member, requested through
 * ContributionListRequest with "1" as the third argument. Loading starts in initView.
 * Pull-to-refresh restarts from page one, and load-more asks for the following page. Only one
 * request runs at a time, tracked by mRequest, and its callback rebuilds or extends the adapter,
 * gates further paging on mPage and totalPage, and shows the empty view when nothing is listed.
 * Row clicks open a profile only if setCanJump(true) was called before setListener runs.
 */
package tv.garvoza.play.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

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
 * 贡献列表
 */
public class ContributionFragment extends BaseFragment {
    private RecyclerView mListView;
    private PtrClassicFrameLayout mRefreshLayout;
    private LinearLayout no_friends;
    private LinearLayout gold_coin_ll;
    /**
     * Holds the pending request; a non-null value makes getMember return without doing anything.
     */
    private BaseHttp mRequest;
    private ContributionAdapter adapter;
    /**
     * Number of the page last asked for; the request pre-increments it, so numbering starts at 1.
     */
    private int mPage = 0;
    /**
     * Updated only by refreshing responses that carry data.
     */
    private int totalPage;
    /**
     * First request argument; "0" until setMemberID supplies an id.
     */
    private String memberId = "0";
    /**
     * Checked once in setListener; changing it afterwards does not add or remove the click
     * handler.
     */
    private boolean canJump = false;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_contribution;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findView() {
        mRefreshLayout = rootView.findViewById(R.id.pre_layout);
        mListView = rootView.findViewById(android.R.id.list);
        no_friends = rootView.findViewById(R.id.no_friends);
        gold_coin_ll = rootView.findViewById(R.id.gold_coin_ll);
    }

    @Override
    protected void initView() {
        adapter = new ContributionAdapter();
        adapter.setShowNoMoreMinimumCount(19);
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
        });
        no_friends.setVisibility(View.GONE);
        gold_coin_ll.setVisibility(View.GONE);
        // Initial load runs as a refresh.
        getMember(true);
    }

    @Override
    protected void setListener() {
        if (canJump) {
            adapter.setOnItemClickListener(mListView, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    RecommendExpertBean bean = adapter.getItem(position);
                    // A missing item at the clicked position gives a toast and no navigation.
                    if (null == bean) {
                        UIToast.show(context, "系统错误");
                    } else {
                        // Builds a MemberBean from the clicked row's id, avatar, nickname,
                        // description and follow flag for the profile screen.
                        MemberBean info = new MemberBean();
                        info.setMemberid(bean.getMemberid());
                        info.setAvatar(bean.getAvatar());
                        info.setNickname(bean.getNickname());
                        info.setDesc(bean.getDesc());
                        info.setIsfocus(bean.getIsfocus());
                        new JumpAction().gotoPersonalInfoActivity(context, info);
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

    public void setMemberID(long memberId) {
        // Stores the id as text, e.g. 7 becomes "7", for later requests.
        this.memberId = String.valueOf(memberId);
    }

    public void setCanJump(boolean canJump) {
        this.canJump = canJump;
    }

    private void getMember(final boolean isRefresh) {
        // Ignores the call while another request is still pending.
        if (mRequest == null) {
            if (isRefresh) {
                // Set to 0 so that ++mPage in start yields page 1.
                mPage = 0;
            }
            // Started with memberId, the next page, "1" and an empty string.
            mRequest = new ContributionListRequest() {

                @Override
                public void onFinish(boolean isSuccess, String msg, ResponseDataBean<RecommendExpertBean> data) {

                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.refreshComplete();
                    }

                    // Refresh replaces the rows: they are cleared before the new data is checked,
                    // even on failure.
                    if (isRefresh) {
                        adapter.clear();
                        if (data != null) {
                            totalPage = data.getTotalPage();
                        }
                    }
                    if (isSuccess && data != null) {
                        adapter.addAll(data.getList());
                    }
                    // Example: with totalPage 2, after page 1 the check 1 < 2 keeps load-more on;
                    // after page 2 it turns off. A failed request also turns it off.
                    adapter.setCanLoading(isSuccess && mPage < totalPage);
                    adapter.notifyDataSetChanged();
                    // Toggles the empty-state view by the adapter's row count after this update.
                    if (adapter.getItems().size() == 0){
                        no_friends.setVisibility(View.VISIBLE);
                    } else {
                        no_friends.setVisibility(View.GONE);
                    }

                    // Clearing the reference lets the next getMember call start a request.
                    mRequest = null;
                }
            }.start(memberId, ++mPage, "1","");
        }
    }
}
