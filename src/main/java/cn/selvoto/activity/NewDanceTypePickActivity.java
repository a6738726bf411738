/*
 * Lets the user pick which dance types, and their child types, to subscribe to, from a list passed
 * in through the "dances" intent extra. On open, ids saved under "selectlist" in preferences mark
 * matching parents and children as checked, and the RecyclerView shows one draggable row per
 * parent with a footer. Tapping a row toggles the parent and all its children together; the button
 * runs complete, which collects checked ids with getSelectList, posts them, saves them back to
 * preferences, and returns result 10001. A UserEvent received through EventBus reloads the saved
 * selection from the server and checks the matching rows again. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.selvoto.R;
import cn.selvoto.adapter.ItemDragAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.bean.SelectDanceBean;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewDanceTypePickActivity extends BaseActivity{
	private  RecyclerView mRecyclerView;
	private ItemDragAdapter adapter;

	private ItemTouchHelper mItemTouchHelper;
	private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;

	/**
	 * Parents with their child lists; the check flags on these beans are the selection state that
	 * the rows show and getSelectList reads.
	 */
	private List<DanceBean> dances;
	private List<Integer> mSelectList = new ArrayList<>();
	/**
	 * Ids read back from preferences as Double values; comparisons with int ids unbox and widen,
	 * so 3.0 matches an id of 3.
	 */
	private List<Double> mLocalSelectList = new ArrayList<>();
	/**
	 * Every parent id plus the child ids of checked parents, rebuilt by getSelectList and compared
	 * in size with mSelectList to decide the "quanxuan" flag.
	 */
	private List<Integer> mquanx = new ArrayList<>();
	private RelativeLayout rlayoutbtn;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_newdancetypepick);
		EventBus.getDefault().register(this);
		// Without this extra, or with an empty list, only a toast is shown and no views are set
		// up, so adapter stays null.
		dances = (List<DanceBean>) getIntent().getExtras().getSerializable("dances");
		if (dances != null&&dances.size()!=0) {
			mLocalSelectList = PreferenceUtil.getInstance(this).getDataList("selectlist");
			if (mLocalSelectList != null) {
				// Each stored id is compared with every parent and every child of every parent, so
				// one id can check a parent and a child that share it. Stored ids only set checks
				// here and never clear them.
				for (int i = 0;i<mLocalSelectList.size();i++){
					Double mid = mLocalSelectList.get(i);
					for (int j = 0;j<dances.size();j++){
						int did = dances.get(j).getId();
						if (mid==did){
							dances.get(j).setCheck(true);
						}
						if (dances.get(j).getChildDance()!=null&&dances.get(j).getChildDance().size()>0){
							List<DanceBean.ChildDance> childDance = dances.get(j).getChildDance();
							for (int k = 0; k<childDance.size();k++){
								int cid = childDance.get(k).getId();
								if (mid==cid){
									childDance.get(k).setCheck(true);
								}
							}
						}
					}
				}
			}
			findViewById();
		} else {
			ToastUtil.showToast("资源未找到");
		}
	}

	public void closeWindow(View view) {
		finish();
	}

	public void complete(){
		
		// Users who are not logged in are sent to login instead, and nothing is posted.
		if (!MainApplication.getInstance().isLogined()) {
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		} else {
			getSelectList();

            if (mSelectList == null) {
                finish();
            }else {
            	// An empty selection shows a toast and keeps the screen open.
            	if (mSelectList.size() == 0) {
            		ToastUtil.showToast("至少订阅一个舞种");
            	}else{
            		// Example: one parent 5 with children 6 and 7, all checked, gives mquanx
            		// [5,6,7] and selection [5,6,7], so "quanxuan" is true. If another parent 8 is
            		// left unchecked, mquanx becomes [5,6,7,8] while the selection stays the same
            		// size, so it is false.
            		if (mquanx.size() == mSelectList.size()) {
            			PreferenceUtil.getInstance(NewDanceTypePickActivity.this).setBoolean("quanxuan",true);
            		}else {
            			PreferenceUtil.getInstance(NewDanceTypePickActivity.this).setBoolean("quanxuan",false);
					}
                    LogUtil.d("lalalalala","mqaunx:"+mquanx.size()+"mselect"+mSelectList.size());

                    // The selection is saved locally and the screen is closed only after the
                    // server accepts it; on failure the message is shown and the screen stays
                    // open.
                    DaoUtil.getInstance().danceDao.postUserSelect("add", mSelectList, new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            PreferenceUtil.getInstance(NewDanceTypePickActivity.this).setDataList("selectlist", mSelectList);
                            Intent intent = new Intent();
                            // Result code 10001 with an empty intent tells the caller that the
                            // subscription changed.
                            NewDanceTypePickActivity.this.setResult(10001,intent);
                            finish();
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
							ToastUtil.showToast(msg);
                        }
                    });
            	}
            }
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void findViewById(){
		mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
		rlayoutbtn = (RelativeLayout) findViewById(R.id.act_newdancetypepick_rlayoutbtn);
		initView();
	}
	private void initView() {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		OnItemDragListener listener = new OnItemDragListener() {
			@Override
			public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
				Log.d(TAG, "drag start");
				BaseViewHolder holder = (BaseViewHolder) viewHolder;
			}

			@Override
			public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
				Log.d(TAG, "move from: " + source.getAdapterPosition() + " to: " + target.getAdapterPosition());
			}

			@Override
			public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
				Log.d(TAG, "drag end");
				BaseViewHolder holder = (BaseViewHolder) viewHolder;
			}

		};
		adapter = new ItemDragAdapter(dances, this);
		((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		// The drag callback is bound to the adapter and the touch helper to the RecyclerView
		// before enableDragItem, so rows can be long-dragged to reorder; the listener only logs.
		mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
		mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);
		adapter.enableDragItem(mItemTouchHelper);
		adapter.setOnItemDragListener(listener);
		adapter.addFooterView(getFooterView());
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.getItemAnimator().setChangeDuration(0);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (!MainApplication.getInstance().isLogined()) {
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				} else {
					// Toggling a parent sets all of its children to the same state, so a parent
					// and its children always leave a tap in agreement.
					if (dances.get(position).isCheck()) {
						dances.get(position).setCheck(false);
						if (dances.get(position).getChildDance().size() > 0) {
							for (int i = 0; i < dances.get(position).getChildDance().size(); i++) {
								dances.get(position).getChildDance().get(i).setCheck(false);
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						dances.get(position).setCheck(true);
						if (dances.get(position).getChildDance().size() > 0) {
							for (int i = 0; i < dances.get(position).getChildDance().size(); i++) {
								dances.get(position).getChildDance().get(i).setCheck(true);
							}
							adapter.notifyDataSetChanged();
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		rlayoutbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complete();
			}
		});
	}

	/**
	 * Walks the adapter's data in row order. A parent's id always goes into mquanx, but its
	 * children are visited only when the parent is checked, so a checked child under an unchecked
	 * parent is never sent.
	 */
	public List<Integer> getSelectList() {
		mSelectList.clear();
		mquanx.clear();
		List<DanceBean> beans = adapter.getData();
			for (int i = 0; i < beans.size(); i++) {
				mquanx.add(beans.get(i).getId());
				if (beans.get(i).isCheck()){
					mSelectList.add(beans.get(i).getId());
					for (int j = 0;j<beans.get(i).getChildDance().size();j++){					
						mquanx.add(beans.get(i).getChildDance().get(j).getId());
						if (beans.get(i).getChildDance().get(j).isCheck()){
							mSelectList.add(beans.get(i).getChildDance().get(j).getId());
						}
					}
			}
			
		} 
		return mSelectList;
	}
	@Override
	public void setTag() {
		TAG = NewDanceTypePickActivity.class.getSimpleName();
	}
	/**
	 * EventBus delivers UserEvent on the main thread to this method because of its name, so the
	 * adapter can be notified directly.
	 */
	public void onEventMainThread(UserEvent event) {
		initDanceType();
	}
	/**
	 * Replaces the saved selection with the server's ids, reads it back as Doubles, and checks
	 * matching rows. Rows are only updated if the adapter exists; on failure an empty list is
	 * saved instead.
	 */
	private void initDanceType() {
		DaoUtil.getInstance().danceDao.getUserSelect(new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content) {
				SelectDanceBean selectDanceBean = JSON.parseObject(content, SelectDanceBean.class);
				if (selectDanceBean != null) {
					List<Integer> ids  = selectDanceBean.getIds();
					PreferenceUtil.getInstance(NewDanceTypePickActivity.this).setDataList("selectlist",ids);
					mLocalSelectList = PreferenceUtil.getInstance(NewDanceTypePickActivity.this).getDataList("selectlist");
					if (mLocalSelectList != null && adapter != null) {
						for (int i = 0;i<mLocalSelectList.size();i++){
							Double mid = mLocalSelectList.get(i);
							for (int j = 0;j<dances.size();j++){
								int did = dances.get(j).getId();
								if (mid==did){
									dances.get(j).setCheck(true);
								}
								if (dances.get(j).getChildDance()!=null&&dances.get(j).getChildDance().size()>0){
									List<DanceBean.ChildDance> childDance = dances.get(j).getChildDance();
									for (int k = 0; k<childDance.size();k++){
										int cid = childDance.get(k).getId();
										if (mid==cid){
											childDance.get(k).setCheck(true);
										}
									}
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				LogUtil.d(msg);
				List<Integer> ids  = new ArrayList<>();
				PreferenceUtil.getInstance(NewDanceTypePickActivity.this).setDataList("selectlist",ids);
			}
		});
	}
	/**
	 * Inflates with the RecyclerView's parent only for layout parameters, without attaching,
	 * because the adapter adds the footer itself.
	 */
	private View getFooterView() {
		return getLayoutInflater().inflate(R.layout.footerview, (ViewGroup) mRecyclerView.getParent(), false);
	}
}
