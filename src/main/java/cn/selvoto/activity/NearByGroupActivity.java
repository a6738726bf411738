/*
 * Shows a group list through NearByGroupAdapter, filled locally with four strings and no request.
 * Tapping a row opens GroupInfoActivity, and newGroup opens NewGroupActivity. initView must run
 * before initData, because initData notifies the adapter that initView creates.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.adapter.NearByGroupAdapter;
import cn.selvoto.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NearByGroupActivity extends BaseActivity {
    private List<String> dataList = new ArrayList<>();
    private ListView iv_group;
    private NearByGroupAdapter nearByGroupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_group);
        iv_group = (ListView) findViewById(R.id.iv_group);
        initView();
        initData();
    }

    public void newGroup(View v) {
        startActivity(new Intent(this, NewGroupActivity.class));
    }

    private void initView() {
        nearByGroupAdapter = new NearByGroupAdapter(dataList, this);
        iv_group.setAdapter(nearByGroupAdapter);
        iv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same screen; neither the position nor the row's data is
                // passed on.
                startActivity(new Intent(NearByGroupActivity.this, GroupInfoActivity.class));
            }
        });
    }

    private void initData() {
        // Clearing first means repeated calls still leave exactly four rows, "0" through "3",
        // before the adapter is notified.
        dataList.clear();
        for (int i = 0; i < 4; i++) {
            dataList.add(i + "");
        }
        nearByGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTag() {
        TAG = NearByGroupActivity.class.getSimpleName();
    }
}
