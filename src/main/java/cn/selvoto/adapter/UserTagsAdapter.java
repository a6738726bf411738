/*
 * Renders each TagBean as a single text row with its name wrapped in hash marks; for example, a
 * tag named jazz shows as "# jazz #". The list is kept by reference rather than copied, so the
 * owner's later edits appear after notifyDataSetChanged.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.TagBean;

import java.util.List;

/**
 * 用户关注的标签列表：每行显示"# 标签名 #"
 */
public class UserTagsAdapter extends BaseAdapter {
    private List<TagBean> dataList;
    private Context context;

    public UserTagsAdapter(List<TagBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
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
        // Ids are positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_tags, parent, false);
        }
        TagBean tagBean = dataList.get(position);
        // 没有"tag"的条目为null，显示为空行
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(tagBean == null ? "" : "# " + tagBean.getName() + " #");
        return convertView;
    }
}
