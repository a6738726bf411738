/*
 * Shows the stored moment-publishing tasks read through DaoUtil.getMomentTasks, letting the user
 * delete, retry or cancel each one. Retry and cancel are not done here but posted on EventBus for
 * another component to act on. The activity registers on EventBus in onCreate and unregisters in
 * onDestroy to receive PublishMomentNotifyEvent. A published status reloads the whole list from
 * storage; other statuses update the matching row in place.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.adapter.MomentTaskAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.bean.MomentTaskBean;
import cn.selvoto.event.PublishMomentCancelEvent;
import cn.selvoto.event.PublishMomentNotifyEvent;
import cn.selvoto.event.PublishMomentRetryEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

import com.kennyc.view.MultiStateView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MomentTaskActivity extends BaseActivity {

    private ListView lv_container;
    private MultiStateView mMultiStateView;
    private MomentTaskAdapter momentTaskAdapter;
    private List<MomentTaskBean> dataList = new ArrayList<>();

    @Override
    public void setTag() {
        TAG = MomentTaskActivity.class.getSimpleName();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_task);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        lv_container = (ListView) findViewById(R.id.lv_container);
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        initView();
        // Registered after initView so the adapter exists before any notify event arrives.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        momentTaskAdapter = new MomentTaskAdapter(dataList, this);
        lv_container.setAdapter(momentTaskAdapter);
        momentTaskAdapter.setCallBack(new MomentTaskAdapter.CallBack() {
            @Override
            public void onItem(int position) {

            }

            @Override
            public void onDelete(int position) {
                // status 3: failed, 2: published
                if (3 == dataList.get(position).getStatus()) {
                    // A failed task is deleted from storage as well; a published one is only
                    // removed from the list. Any other status is refused with a toast.
                    DaoUtil.getInstance().deleteMomentTask(dataList.get(position));
                    dataList.remove(position);
                } else if (2 == dataList.get(position).getStatus()) {
                    dataList.remove(position);
                } else {
                    ToastUtil.toast(MomentTaskActivity.this, "动态正在发布无法删除，请先取消再删除");
                }
                momentTaskAdapter.notifyDataSetChanged();
            }

            @Override
            public void onButtonClick(int position) {
                MomentTaskBean taskBean = dataList.get(position);
                // Status 3 posts a retry and status 0 posts a cancel; other statuses do nothing.
                if (3 == taskBean.getStatus()) {
                    EventBus.getDefault().post(new PublishMomentRetryEvent(taskBean));     //重试
                } else if (taskBean.getStatus() == 0) {
                    EventBus.getDefault().post(new PublishMomentCancelEvent(taskBean));     //取消
                }
            }
        });
        refresh();
    }

    /**
     * Named for EventBus, which delivers this event on the main thread, so the list can be touched
     * directly.
     */
    public void onEventMainThread(PublishMomentNotifyEvent event) {
        // A published task reloads everything from storage; other statuses patch the matching row
        // only.
        if (2 == event.getStatus()) {
            refresh();
        } else {
            notifyEvent(event.getMomentTaskBean());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is read again on every resume, so the first show reads storage twice with
        // initView.
        refresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void refresh() {
        List<MomentTaskBean> momentTaskBeans=DaoUtil.getInstance().getMomentTasks();
        // A null result leaves the list and view state unchanged, so the first screen can stay on
        // loading.
        if (momentTaskBeans!=null){
            dataList.clear();
            dataList.addAll(momentTaskBeans);
            momentTaskAdapter.notifyDataSetChanged();
            if (dataList.size() > 0) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            } else {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            }
        }
    }


    public void notifyEvent(MomentTaskBean momentTaskBean){
         for ( MomentTaskBean taskBean: dataList){
             // Only the first row with the same id is updated; with no match nothing changes.
             if (taskBean.getId()==momentTaskBean.getId()){
                 taskBean.setStatus(momentTaskBean.getStatus());
                 momentTaskAdapter.notifyDataSetChanged();
                 break;
             }
         }
    }

}
