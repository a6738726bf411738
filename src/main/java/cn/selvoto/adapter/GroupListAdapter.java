/*
 * Shows each chat group in the given list as one row with its group name, reusing recycled rows.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvoto.R;

import com.easemob.chat.EMGroup;

import java.util.List;

/**
 * 群聊列表adapter：每行显示群名
 */
public class GroupListAdapter extends BaseAdapter {
    private List<EMGroup> dataList;
    private Context context;

    public GroupListAdapter(List<EMGroup> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Backed by the caller's list; changes show only after notifyDataSetChanged.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_list, parent, false);
        }
        TextView tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
        // Set on every bind so a recycled row never keeps the previous group's name.
        tv_group_name.setText(dataList.get(position).getGroupName());
        return convertView;
    }
}
