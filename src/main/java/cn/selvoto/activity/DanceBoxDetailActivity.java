/*
 * Lists moments in one of two modes. A non-empty "type" extra loads teaching moments for the
 * "userid" extra in a single request. Otherwise the "sectionId" extra selects a section, whose
 * pages are appended as DanceBoxAdapter asks for more. Both modes append to dataList, which backs
 * the adapter, and use isLoading to avoid overlapping requests. Viewing time is reported only in
 * section mode.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.adapter.DanceBoxAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DanceBoxDetailActivity extends BaseActivity implements DanceBoxAdapter.CallBack {

	private Context mContext;
	private ListView lv_container;
	private DanceBoxAdapter mAdapter;
	private View footerView;
	private int sectionId;
	/**
	 * The next section page to request; it advances after each non-empty response.
	 */
	private int pageNum=1;
	private boolean isLoading=false;
	private List<MomentsBean> dataList=new ArrayList<>();
	private long mStartTime=0,mEndTime=0,mDuration;
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private String type;
	private int userid;

	@Override
	public void setTag() {
		TAG = getClass().getSimpleName();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_dance_box_detail);
		mContext = this;
		type=getIntent().getStringExtra("type");
		userid=getIntent().getIntExtra("userid",0);
		initView();
		// In person mode sectionId is never read and stays 0, which turns off both paging in
		// onLoadNextData and the timing in onDestroy.
		if (type!=null&&!"".equals(type)){
			initPersonData();
		}else {
			sectionId=getIntent().getIntExtra("sectionId", 0);
			if(sectionId==0){
				ToastUtil.showToast("资源未找到");
			}else {
				mStartTime=System.currentTimeMillis();
				initData();
			}
		}
	}


	private void initPersonData() {
		if (!isLoading) {
			isLoading = true;
			DaoUtil.getInstance().momentsDao.getPersonTeaching(userid,20,
					new BaseDao.DaoResult() {
						@Override
						public void onSuccess(String content) {
							isLoading = false;
							if (TextUtils.isEmpty(content)) {
								ToastUtil.toast(getApplicationContext(), R.string.load_more_loaded_empty);
							} else {
								PageBean pageBean = JSON.parseObject(content, PageBean.class);
								// A server message of "操作失败" (operation failed) is shown as
								// "resource not found", and nothing is added.
								if(pageBean != null && "操作失败".equals(pageBean.getMes())){
									ToastUtil.showToast("资源未找到");
								}else {
									if (pageBean != null) {
										List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
										if (momentsBeans != null && momentsBeans.size() > 0) {
											dataList.addAll(momentsBeans);
										}
									}
									isLoading = false;
									mAdapter.notifyDataSetChanged();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, String msg) {
							ToastUtil.toast(mContext, msg);
							isLoading = false;
						}
					});
		}
	}

	private void initData() {
		if (!isLoading) {
			isLoading = true;
			// Flag true, the same request that fills the pager in DanceBoxActivity, here paged by
			// pageNum.
			DaoUtil.getInstance().momentsDao.getHotMomentsForPage(true,sectionId,pageNum,
					new BaseDao.DaoResult() {
						@Override
				public void onSuccess(String content) {
							isLoading = false;
					// Empty content shows a toast and leaves pageNum unchanged, so the next call
					// asks for the same page again.
					if (TextUtils.isEmpty(content)) {
								ToastUtil.toast(mContext, R.string.load_more_loaded_empty);
							} else {
								PageBean pageBean = JSON.parseObject(content, PageBean.class);
								// Any non-empty response advances the page, even one that parses
								// to no moments.
								pageNum++;
								if (pageBean != null) {
									List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
									if (momentsBeans != null && momentsBeans.size() > 0) {
										dataList.addAll(momentsBeans);
									}
								}
								isLoading = false;
								mAdapter.notifyDataSetChanged();
							}
			}

			@Override
			public void onFailure(int statusCode, String msg) {
							ToastUtil.toast(mContext, msg);
							isLoading=false;
			}
		});
		}

	}

	private void initView() {
		lv_container = (ListView) findViewById(R.id.lv_container);
		footerView = View.inflate(MainApplication.getContext(), R.layout.home_select_footer, null);
		mAdapter=new DanceBoxAdapter(dataList,mContext);
		lv_container.setAdapter(mAdapter);
		// The footer is added after the adapter is set, and it is always present, even before data
		// arrives.
		lv_container.addFooterView(footerView);
		mAdapter.setCallBack(this);
	}

	@Override
	public void onLoadNextData() {
		// Only section mode pages; person mode has sectionId 0 and loads just once.
		if (sectionId!=0) {
					initData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A start time of 0 means section mode never started, so nothing is reported.
		if (mStartTime==0) {
			return;
		}
		mEndTime=System.currentTimeMillis();
		Map<String, String> map = new HashMap<>();
		mDuration=mEndTime-mStartTime;
		int userId= MainApplication.getInstance().getUsId();
		// Same report as in DanceBoxActivity, under the key "select_list_third": user id and
		// formatted duration, with the milliseconds as the event value.
		map.put("select_list_third", userId + "_" + DateUtil.getDuration(mStartTime, mEndTime));
		MobclickAgent.onEventValue(mContext,"select_list_third",map, (int) mDuration);
	}
}
