/*
 * Shows the user's download list in a ListView inside a MultiStateView, above a tip banner that
 * stays hidden once dismissed because the "delTip" preference records the dismissal. onCreate
 * builds the views, starts in the loading state and attaches the adapter. Each onResume refreshes
 * the adapter and picks the content or empty state from the count reported by MainActivity's
 * downloadManager.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.selvoto.R;
import cn.selvoto.adapter.MineDownloadAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.utils.PreferenceUtil;

import com.kennyc.view.MultiStateView;

public class MineDownloadActivity extends BaseActivity {

    private ListView lv_container;
    private RelativeLayout rl_delete_tip;
    private MultiStateView mMultiStateView;
    private MineDownloadAdapter mineDownloadAdapter; //适配器List
    private Context mContext;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_download);
        mContext = this;
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        rl_delete_tip = (RelativeLayout) findViewById(R.id.rl_delete_tip);
        lv_container = (ListView) mMultiStateView.findViewById(R.id.lv_container);
        // Loading stays shown until onResume picks content or empty; if downloadManager is null
        // there, this state is never replaced.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        intView();

        rl_delete_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_delete_tip.setVisibility(View.GONE);
                // Storing true makes intView hide the banner on every later launch, not only for
                // this session.
                PreferenceUtil.getInstance(mContext).setBoolean("delTip",true);
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        if (mineDownloadAdapter != null){
            // The adapter was built with only a Context, so it reads its rows itself; notifying
            // makes it pick up downloads that changed while the screen was away.
            mineDownloadAdapter.notifyDataSetChanged();
        }
        // With a null manager the view state is left untouched; otherwise a count of 0 gives the
        // empty view and anything above 0 gives the list.
        if (MainActivity.getInstance().downloadManager != null) {
            if (MainActivity.getInstance().downloadManager.getDownloadInfoListCount() > 0) {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            } else {
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setTag() {
        TAG = MineDownloadActivity.class.getSimpleName();
    }

    private void intView() {
        boolean delTip = PreferenceUtil.getInstance(this).getBoolean("delTip");
        // The banner shows until the user has tapped it once.
        if (!delTip){
            rl_delete_tip.setVisibility(View.VISIBLE);
        }else{
            rl_delete_tip.setVisibility(View.GONE);
        }
        mineDownloadAdapter = new MineDownloadAdapter(this);
        lv_container.setAdapter(mineDownloadAdapter);
    }
}
