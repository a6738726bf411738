/*
 * Lists nearby group names as plain text rows, one string per row. A row is inflated only when the
 * list view has none to recycle.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvoto.R;

import java.util.List;

/**
 * 附近的群：每行显示一个群
 */
public class NearByGroupAdapter extends BaseAdapter {
    private List<String> dataList;
    private Context context;

    public NearByGroupAdapter(List<String> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly; the adapter must be notified after changes.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes if rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_near_by_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(dataList.get(position));
        return convertView;
    }
}
