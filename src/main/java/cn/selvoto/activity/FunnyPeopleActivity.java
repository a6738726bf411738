/*
 * Shows a paged list of nearby users, filtered by a gender value picked in a dialog.
 * Pull-to-refresh, the picker and the retry taps on the error and empty views all call
 * refreshData, which goes back to page 1 and marks the request as a refresh. Reaching the end of
 * the list calls loadData for the next page. initData sends each request and, on reply, updates
 * dataList, NearbyAdapter, the MultiStateView state and both loading widgets. requestId makes only
 * the newest reply take effect.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.NearbyAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.NearByUserPickerDialog;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;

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
 * 有趣的人
 */
public class FunnyPeopleActivity extends BaseActivity
{
	private Context mContext;
	private DialogUtil dialogUtil;
	private MultiStateView mMultiStateView;
	private PtrClassicFrameLayout mPtrFrameLayout;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	private ListView lv_nearby;
	private TextView mTitle;
	private NearbyAdapter nearbyAdapter;
	private String title;
	private List<UserBean> dataList = new ArrayList<UserBean>();
	/**
	 * Next page to ask for. refreshData sets it to 1 and each parsed page raises it by one, so
	 * after a refresh's first page arrives, the next load-more asks for page 2.
	 */
	private int pageNum = 1;
	/**
	 * Filter passed to getNearByUsers. -1 is the starting value and the one the picker's first
	 * item restores; the other two items set 0 and 1.
	 */
	private int gender = -1;

	/**
	 * Lets only one load-more run at a time. A load-more made while one is pending does nothing;
	 * a refresh sends a new request and the response of the older one is ignored.
	 */
	private boolean isLoading = false;
	/** Number of the latest request; older responses are ignored. */
	private int requestId = 0;
	/** 是否刷新 */
	private boolean isRefresh = false;

	@Override
	public void setTag()
	{
		// Uses the runtime class, so a subclass would get its own name.
		TAG = this.getClass().getSimpleName();
	}

	@Override
	protected void onCreate (Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_funny_people);
		mContext = this;

		title = getIntent().getStringExtra("title");
		// Created before initView because choice uses it to show the picker.
		dialogUtil = new DialogUtil(mContext);

		initView();
	}

	private void initView ()
	{
		mTitle = (TextView) findViewById(R.id.title);
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		lv_nearby = (ListView) findViewById(R.id.lv_nearby);
		mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_grid_view_ptr_frame);
		mPtrFrameLayout.setResistance(2.2f);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

		if (!TextUtils.isEmpty(title))
		{
			mTitle.setText(title);
		}

		// initStateView runs first, so the LOADING state is on screen while the first request,
		// sent by refreshData below, is pending.
		initStateView();
		initRefreshView();

		refreshData();
	}

	/**
	 * Each picker item sets gender and calls refreshData. The rows shown are replaced only when
	 * the reply arrives.
	 */
	public void choice (View view)
	{
		dialogUtil.showNearByUserPickerDialog(new NearByUserPickerDialog.NearByUserPickerCallBack()
		{

			@Override
			public void onItem1Click ()
			{
				gender = -1;
				refreshData();
			}

			@Override
			public void onItem2Click ()
			{
				gender = 0;
				refreshData();
			}

			@Override
			public void onItem3Click ()
			{
				gender = 1;
				refreshData();
			}
		});
	}

	private void initRefreshView ()
	{
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setPtrHandler(new PtrHandler()
		{

			@Override
			public boolean checkCanDoRefresh (PtrFrameLayout frame, View content, View header)
			{
				// Checks lv_nearby itself rather than the content view passed in, so a pull starts
				// a refresh only when the list is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_nearby, header);
			}

			@Override
			public void onRefreshBegin (PtrFrameLayout frame)
			{
				refreshData();
			}
		});
		mPtrFrameLayout.setLastUpdateTimeRelateObject(true);
		loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
		// 设置适配器
		nearbyAdapter = new NearbyAdapter(dataList, mContext);
		lv_nearby.setAdapter(nearbyAdapter);

		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler()
		{

			@Override
			public void onLoadMore (LoadMoreContainer loadMoreContainer)
			{
				loadData();
			}
		});

		lv_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick (AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes dataList directly to get the user id.
				startActivity(new Intent(mContext, NewUserInfoActivity.class).putExtra("userId", dataList.get(position).getId()));
			}
		});
	}

	private void initStateView ()
	{
		// Both retry views show LOADING and refresh, the same as a pull-down.
		mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
				refreshData();
			}
		});

		mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
				refreshData();
			}
		});

		mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
	}

	private void refreshData ()
	{
		// isRefresh lets initData send even while a load-more is pending. It also makes the reply
		// replace the list instead of appending to it.
		isRefresh = true;
		pageNum = 1;
		loadData();
	}

	private void loadData ()
	{
		initData();
	}

	/**
	 * 获取人物
	 */
	private void initData ()
	{
		// A refresh always passes; a load-more passes only when no request is pending.
		if (!isLoading || isRefresh)
		{
			isLoading = true;
			// Numbered before sending. Once a newer request is made, this reply returns early and
			// changes nothing, not even isLoading.
			final int thisRequest = ++requestId;
			DaoUtil.getInstance().usersDao.getNearByUsers(pageNum, gender, 30, new BaseDao.DaoResult()
			{
				@Override
				public void onSuccess (String content)
				{
					if (thisRequest != requestId)
					{
						return;
					}
					isLoading = false;

					// A null page ends both loading widgets and shows the empty view only if
					// nothing is listed yet. pageNum stays as it was.
					PageBean pageBean = JSON.parseObject(content, PageBean.class);
					if (pageBean == null)
					{
						ToastUtil.toast(mContext, R.string.load_more_loaded_empty);
						if (dataList.isEmpty())
						{
							mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
						}
						mPtrFrameLayout.refreshComplete();
						loadMoreListViewContainer.loadMoreFinish(true, true);
					} else
					{
						pageNum++;

						List<UserBean> userBeans = JSON.parseArray(pageBean.getEntities(), UserBean.class);

						// Clearing here rather than in refreshData keeps the previous rows on
						// screen until the refreshed page is in hand.
						if (isRefresh)
						{
							isRefresh = false;
							dataList.clear();
						}

						dataList.addAll(userBeans);

						mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);

						nearbyAdapter.notifyDataSetChanged();
						mPtrFrameLayout.refreshComplete();
						// The second flag comes from the page's hasNext, so load-more follows
						// whether the server reports another page.
						loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), pageBean.isHasNext());
					}
				}

				@Override
				public void onFailure (int statusCode, String msg)
				{
					if (thisRequest != requestId)
					{
						return;
					}
					// The error view replaces the list only when no rows are shown; existing rows
					// stay visible.
					if (dataList.isEmpty())
					{
						mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
					}
					// Both branches end the refresh and the load-more and clear both flags. Only a
					// status other than 500 shows msg as a toast.
					if (statusCode == 500)
					{
						mPtrFrameLayout.refreshComplete();
						loadMoreListViewContainer.loadMoreFinish(true, true);

						isRefresh = false;
						isLoading = false;
					} else
					{
						ToastUtil.toast(mContext, msg);
						mPtrFrameLayout.refreshComplete();
						loadMoreListViewContainer.loadMoreFinish(true, true);

						isRefresh = false;
						isLoading = false;
					}
				}
			});
		}
	}

}
