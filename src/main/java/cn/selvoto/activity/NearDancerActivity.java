/*
 * Shows a nearby-users screen: a ListView of location-based moments whose header holds a
 * horizontal RecyclerView of nearby users. onCreate builds the views, then starts two independent
 * requests, initNearDancerData for moments and initData for users, each guarded by its own loading
 * flag so a second call while one is pending is ignored. The moments list grows page by page as
 * the adapter calls onLoadNextData, and refreshData resets both lists and the page counter before
 * fetching again. A MultiStateView switches between loading, content and empty states based on the
 * user request only.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.adapter.NearDancerAdapter;
import cn.selvoto.adapter.NearDancerMomentsAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的舞者
 * 类名称：NearDancerActivity  
 */
public class NearDancerActivity extends BaseActivity implements View.OnClickListener, NearDancerMomentsAdapter.CallBack{
	private Context mContext;
	private RecyclerView recyclerView; //列表
	private LinearLayoutManager mLayoutManager; //布局器
	private NearDancerAdapter mNearDancerAdapter;//列表适配器
	private ListView lv_dancer;
	private View headerView;
	private MultiStateView mMultiStateView;
	private ImageView iv_list;
	private NearDancerMomentsAdapter hotAdapter;

	/**
	 * Passed unchanged to the users request; nothing in this class changes it.
	 */
	private int gender = -1;
	/**
	 * Page for the moments request only; the users request always asks for page 1 with 30 entries.
	 */
	private int pageNum = 1;
	private List<UserBean> dataList = new ArrayList<>();
	private List<MomentsBean> nearList = new ArrayList<>();
	/**
	 * Each flag is set before a request and cleared in every callback branch, so a failed request
	 * does not block later calls.
	 */
	private boolean isLoading = false;
	private boolean isDataLoading = false;
	/**
	 * When true, the next successful response replaces the list instead of appending to it;
	 * refreshData sets both back to true.
	 */
	private boolean resetUserList = true;
	private boolean resetNearList = true;

	@Override
	public void setTag() {
		TAG = this.getClass().getSimpleName();
	}

	@Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_near_dancer);
		this.mContext = this;

		initView();
		initNearDancerData();
		initData();
    }

	/**
	 * Fills the header's user list and sets the page state from the result: content when at least
	 * one user is present, empty otherwise or on failure.
	 */
	private void initData() {
		if (!isLoading) {
			isLoading = true;
			DaoUtil.getInstance().usersDao.getNearByUsers(1, gender, 30, new BaseDao.DaoResult() {

				@Override
				public void onSuccess(String content) {
					PageBean pageBean = JSON.parseObject(content, PageBean.class);
					// A missing page is shown as empty and the flag is cleared here because the
					// else branch clears it separately at its end.
					if (pageBean == null) {
						isLoading = false;
						mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
						ToastUtil.toast(mContext, R.string.load_more_loaded_empty);
					} else {
						if (resetUserList) {
							resetUserList = false;
							dataList.clear();
						}
						List<UserBean> userBeans = JSON.parseArray(pageBean.getEntities(), UserBean.class);
						dataList.addAll(userBeans);
						mNearDancerAdapter.setDataList(dataList);
						if (dataList.size() > 0) {
							mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
						} else {
							mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
						}
						isLoading = false;
					}
				}

				@Override
				public void onFailure(int statusCode, String msg) {
					isLoading = false;
					mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
				}
			});
		}
	}

	/**
	 * 获取自定义位置内动态数据
	 */
	private void initNearDancerData() {
   		// Appends one page of moments to nearList; the adapter was built on that same list, so
   		// notifying it is enough to show the new rows.
   		if (!isDataLoading) {
			isDataLoading = true; //当前在加载数据
			DaoUtil.getInstance().momentsDao.getMomentForLocation(pageNum,30, new BaseDao.DaoResult() {
				@Override
				public void onSuccess(String content) {
					PageBean pageBean= JSON.parseObject(content, PageBean.class);
					if (pageBean == null) {
						isDataLoading = false;
						ToastUtil.toast(mContext, R.string.load_more_loaded_empty);
					} else {
						if (resetNearList) {
							resetNearList = false;
							//第一次获取数据清空，防止退出再进入数据叠加
							nearList.clear();
						}

						isDataLoading = false;//结束当前数据加载
						// The page only advances on success, so after a failure the next call asks
						// for the same page again; for example, after the first page loads,
						// pageNum goes from 1 to 2 and onLoadNextData requests page 2.
						pageNum = pageNum + 1;

						List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
						nearList.addAll(momentsBeans);

						hotAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(int statusCode, String msg) {
						isDataLoading = false;
						ToastUtil.toast(mContext, msg);
				}
			});
		}
   	}

	private void initView() {
		// The header is inflated without a parent and added to the ListView, so its RecyclerView
		// scrolls away with the moments.
		headerView = View.inflate(mContext, R.layout.header_near_dancer, null);
		recyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerView);
		iv_list = (ImageView) headerView.findViewById(R.id.iv_list);
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		//设置布局器
		mLayoutManager = new LinearLayoutManager(mContext);
		// Horizontal orientation lays the nearby users out in one scrolling row inside the header.
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(mLayoutManager);
		lv_dancer = (ListView) findViewById(R.id.lv_dancer);
		mNearDancerAdapter = new NearDancerAdapter(mContext);
		recyclerView.setAdapter(mNearDancerAdapter);
		// The header is added before setAdapter is called on the ListView.
		lv_dancer.addHeaderView(headerView);

		hotAdapter = new NearDancerMomentsAdapter(nearList, mContext);
		hotAdapter.setCallBack(this);
		lv_dancer.setAdapter(hotAdapter);

		iv_list.setOnClickListener(this);

		// Both the error and empty views offer a tap to retry, which shows the loading state and
		// reloads both lists from the start.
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
		// The screen starts in the loading state until the users request answers.
		mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
	}

	/**
	 * Resetting pageNum and both reset flags makes the next responses replace the lists rather
	 * than append, starting again from page 1.
	 */
	private void refreshData() {
		resetUserList = true;
		resetNearList = true;
		pageNum = 1;
		initNearDancerData();
		initData();
	}

	/**
	 * Called back by the moments adapter to fetch the next page; ignored while a moments request
	 * is still pending.
	 */
	@Override
	public void onLoadNextData() {
		initNearDancerData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_list:
				startActivity(new Intent(mContext, FunnyPeopleActivity.class)
						.putExtra("title", "附近的人"));
				break;
			default:
				break;
		}
	}

}
