/*
 * Shows the dance types in a DanceBean list, one name per row. The row whose position equals the
 * integer stored under "selectDancePosition" through PreferenceUtil is marked selected. That value
 * is read again in every getView call, so after it changes the owner must call
 * notifyDataSetChanged for the highlight to move.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.utils.PreferenceUtil;

import java.util.List;

/**
 * 舞种分类列表：每行一个舞种名，选中的舞种（"selectDancePosition"）高亮
 */
public class NewTeachingTabAdapter extends BaseAdapter {
    private Context context;
    private List<DanceBean> dataList;

    public NewTeachingTabAdapter(Context context, List<DanceBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an item's id changes whenever the list is reordered or
        // items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_teaching_tab, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(dataList.get(position).getName());
        // Selected state and colour are both written on every call, not just for the selected row,
        // because a recycled row may still carry the previous row's highlight.
        boolean selected = PreferenceUtil.getInstance(context).getInt("selectDancePosition") == position;
        tv_name.setSelected(selected);
        tv_name.setTextColor(selected ? 0xFF3F8EE8 : 0xFF333333);
        return convertView;
    }
}
