/*
 * Shows a paged list of focus items for the section id and title passed in the intent, and for
 * section 87 also offers a dance-type filter. The adapter calls loadMore to fetch the next page,
 * which is appended to dataList. The dance types are loaded once into dances and handed to
 * DanceTypePickActivity. The chosen filter is saved in preferences and MainApplication and
 * announced on EventBus, and the list is then reloaded from page 1.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.CompetitionAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.bean.FocusBean;
import cn.selvoto.bean.SelectDanceBean;
import cn.selvoto.event.UpdataDanceType;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kennyc.view.MultiStateView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompetitionActivity extends BaseActivity implements CompetitionAdapter.CallBack {
	private ListView lv_competition;
	private MultiStateView multiStateView;
	private CompetitionAdapter mAdpter;
	private Context mContext;
	/**
	 * dataList is the adapter's backing list, so it is changed in place and never replaced.
	 */
	private List<FocusBean> dataList = new ArrayList<FocusBean>();
	private List<DanceBean> dances = new ArrayList<DanceBean>();
	private TextView tv_title;
	private int sectionId;
	private String sectionTitle;
	/**
	 * The next page to request. It starts at 1 and goes up after each successful, non-empty
	 * response.
	 */
	private int page = 1;
	private LinearLayout btn_dance_pick;
	private TextView tv_dance_type;

	@Override
	public void setTag() {
		TAG = getClass().getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competition);
		mContext = this;

		// A missing sectionId extra reads as 0, which shows a not-found toast and loads nothing.
		sectionId = getIntent().getIntExtra("sectionId",0);
		sectionTitle = getIntent().getStringExtra("sectionTitle");
		initView();
		if(sectionId == 0){
			ToastUtil.showToast("资源未找到");
		}else{
			initDanceData();
			initView();
			if(sectionId == 0){
				ToastUtil.showToast("资源为找到");
			}else{
				// Only section 87 shows the dance-type picker.
				if(sectionId == 87){
					btn_dance_pick.setVisibility(View.VISIBLE);
				}else{
					btn_dance_pick.setVisibility(View.GONE);
				}
				initData(sectionId);
			}
		}  
	}

	private void initData(int sectionId) {
			DaoUtil.getInstance().focusDao.getFocuses(sectionId,page, new BaseDao.DaoResult() {

				@Override
				public void onSuccess(String content) {
					if(!TextUtils.isEmpty(content)){
						JSONObject contentObject = JSON.parseObject(content);
						List<FocusBean> focusBeans = JSON.parseArray(contentObject.getString("entities"), FocusBean.class);
						// page advances even when entities fails to parse to a list, so the next
						// request asks for the following page.
						page++;
						if(focusBeans != null){
							dataList.addAll(focusBeans);
							mAdpter.notifyDataSetChanged();
						}
							if(dataList.size()>0){
								multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
							}else{
								multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
							}
					}

				}

				@Override
				public void onFailure(int statusCode, String msg) {
					// After a failure, the empty state is shown only when no rows exist, so a
					// failed later page leaves loaded items visible.
					if(dataList.size() == 0){
						multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
					}
				}
			});
		}
	
		private void initView() {
		btn_dance_pick = (LinearLayout) findViewById(R.id.ll_dance_pick);
		tv_dance_type = (TextView) findViewById(R.id.tv_dance_type);
		// The label shows the saved "danceTypeInfo" text when there is one; otherwise it keeps the
		// layout's own text.
		String danceTypeInfo = PreferenceUtil.getInstance(this).getString("danceTypeInfo");
		if(!TextUtils.isEmpty(danceTypeInfo)){
			tv_dance_type.setText(danceTypeInfo);
		}
		tv_title = (TextView) findViewById(R.id.title);
		if(!TextUtils.isEmpty(sectionTitle)){
			tv_title.setText(sectionTitle);
		}
		lv_competition = (ListView)findViewById(R.id.lv_container);
		multiStateView = (MultiStateView)findViewById(R.id.multiStateView);
		mAdpter = new CompetitionAdapter(mContext, dataList);
		mAdpter.setCallBack(this);
		lv_competition.setAdapter(mAdpter);
		
		btn_dance_pick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Users who are not logged in go to LoginActivity. Otherwise the loaded dance
				// types and the current label are passed to the picker, started with request code
				// 10000.
				if(!MainApplication.getInstance().isLogined()){
					startActivity(new Intent(CompetitionActivity.this, LoginActivity.class));
				}else{
					Bundle bundle = new Bundle();
					// The picker receives whatever dances holds at that moment, which is empty if
					// initDanceData has not yet succeeded.
					bundle.putSerializable("dances", (Serializable) dances);
					bundle.putSerializable("text", tv_dance_type.getText().toString());
					MobclickAgent.onEvent(CompetitionActivity.this, "dancePick", "dancePick");
					startActivityForResult(new Intent(CompetitionActivity.this, DanceTypePickActivity.class).putExtras(bundle), 10000);
					overridePendingTransition(R.anim.anim_enter_from_bottom, 0);
				}
			}
		});

	}

	@Override
	public void loadMore() {
		initData(sectionId);
		
	}

	private void initDanceData(){
		DaoUtil.getInstance().danceDao.getDanceType(new BaseDao.DaoResult() {
			
			@Override
			public void onSuccess(String content) {
				if(!TextUtils.isEmpty(content)){
					SelectDanceBean selectDanceBean =JSON.parseObject(content, SelectDanceBean.class);
					if(selectDanceBean != null){
						List<DanceBean> danceBeen =  selectDanceBean.getEntities();
							if( danceBeen != null && danceBeen.size() > 0){
								// The dance types are appended only when the server returns at
								// least one entry.
								dances.addAll(danceBeen);
							}
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, String msg) {
				LogUtil.e("msg", msg);
				
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10001 from request 10000 is handled; other results leave the list
		// unchanged.
		if(requestCode == 10000 && resultCode == 10001){
			String danceType = data.getStringExtra("danceType");
			String danceSelect = data.getStringExtra("danceSelect");
			tv_dance_type.setText(danceType);
			LogUtil.e("danceType: "+danceType);
			LogUtil.e("danceSelect: "+danceSelect);
			// "0" is stored as an empty selection
			if(danceSelect.equals("0")){
				danceSelect = "";
			}
			PreferenceUtil.getInstance(this).setString("danceSelect", danceSelect);
			MainApplication.getInstance().setDanceType(danceSelect);
			
			EventBus.getDefault().post(new UpdataDanceType());
			// Clearing dataList and resetting page to 1 makes the reload replace the list under
			// the new filter instead of appending to the old one.
			multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
			page = 1;
			dataList.clear();
			initData(sectionId);
		}
	}
}
