/*
 * Lists the chat groups known to EMGroupManager and opens a group chat when one is tapped. Pulling
 * down asks MainActivity to fetch groups from the server. The result arrives through a
 * SyncListener registered with HXSDKHelper, which on success reloads the list and on failure shows
 * a message; either way the pull animation ends. initView registers the listener, onDestroy
 * removes it, and refresh rebuilds the adapter over the latest group list.
 */
package cn.selvoto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.adapter.GroupListAdapter;
import cn.selvoto.utils.ToastUtil;

import com.easemob.activity.ChatActivity;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends Fragment {

    public static final String TAG = "GroupListFragment";
    private GroupListAdapter groupListAdapter;
    private SyncListener syncListener;
    private ListView lv_group_list;
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Backs both the adapter and the click handler's position lookup; refresh replaces it with a
     * newly fetched list.
     */
    private List<EMGroup> grouplist = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs first and ends with refresh(), which already loads the groups; initData
        // then reads them again.
        initView();
        initData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_list, container, false);
        lv_group_list = (ListView) v.findViewById(R.id.lv_group_list);
        mPtrFrameLayout = (PtrClassicFrameLayout) v.findViewById(R.id.load_more_grid_view_ptr_frame);
        return v;
    }

    private void initView() {
        // Keeps the refresh header visible for at least 1000 ms even if the sync returns sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_group_list, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Only starts the fetch. The header stays open until the SyncListener calls
                // refreshComplete, either directly or through refresh().
                MainActivity.asyncFetchGroupsFromServer();
            }
        });
        mPtrFrameLayout.setLastUpdateTimeRelateObject(true);

        groupListAdapter = new GroupListAdapter(grouplist, getActivity());
        lv_group_list.setAdapter(groupListAdapter);
        lv_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // 群聊
                intent.putExtra("chatType", 2);
                // The position indexes grouplist, so grouplist must be the same list the current
                // adapter shows.
                intent.putExtra("groupId", grouplist.get(position).getGroupId());
                startActivityForResult(intent, 0);
            }
        });

        // Removes any listener from an earlier initView call before adding a new one, so
        // HXSDKHelper does not hold two for this fragment.
        if (syncListener != null) {
            HXSDKHelper.getInstance().removeSyncGroupListener(syncListener);
        }
        syncListener = new SyncListener();
        HXSDKHelper.getInstance().addSyncGroupListener(syncListener);

        // Shows the groups already known locally without waiting for a server sync.
        refresh();
    }

    private void initData() {
        grouplist = EMGroupManager.getInstance().getAllGroups();
    }


    class SyncListener implements HXSDKHelper.HXSyncListener {

        @Override
        public void onSyncSucess(final boolean success) {
            // The callback touches views, so its work is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (success) {
                        refresh();
                    } else {
                        ToastUtil.toast(getActivity(), R.string.Failed_to_get_group_chat_information);
                        // On success, refresh() ends the pull animation; this branch has to end it
                        // itself or the header would stay open.
                        mPtrFrameLayout.refreshComplete();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops HXSDKHelper from calling back into a destroyed fragment and drops
        // its reference to this listener.
        if (syncListener != null) {
            HXSDKHelper.getInstance().removeSyncGroupListener(syncListener);
            syncListener = null;
        }
        super.onDestroy();
    }

    public void refresh() {
        // Does nothing until initView has created the list and the adapter, for example if a sync
        // result arrives early.
        if (lv_group_list != null && groupListAdapter != null) {
            grouplist = EMGroupManager.getInstance().getAllGroups();
            // A new adapter is built over the new list so the rows and grouplist.get(position) in
            // the click handler read the same list.
            groupListAdapter = new GroupListAdapter(grouplist, getActivity());
            lv_group_list.setAdapter(groupListAdapter);
            groupListAdapter.notifyDataSetChanged();
            mPtrFrameLayout.refreshComplete();
        }
    }

}
