/*
 * Fills a grid with one cell per SectionBean, showing the section's name and, when it has a cover,
 * the cover image loaded by Picasso. The list is held by reference, and a null list is treated as
 * empty.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.SectionBean;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 播盒分类网格：每格显示一个栏目的封面和名称
 */
public class VideoBoxTypeGridAdapter extends BaseAdapter {
    private List<SectionBean> dataList;
    private Context context;

    public VideoBoxTypeGridAdapter(List<SectionBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields a count of 0, so the grid asks for no items and getItem and getView
        // are not reached with that list.
        return dataList == null ? 0 : dataList.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_box_type_grid, parent, false);
        }
        ImageView iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        SectionBean sectionBean = dataList.get(position);
        tv_name.setText(sectionBean.getName());
        // The cover address is the cover path placed between a fixed host and a thumbnail suffix.
        if (sectionBean.getCover() != null) {
            Picasso.with(context)
                    .load("http://media-space.example" + sectionBean.getCover().getPath() + "!thumb.common")
                    .into(iv_cover);
        } else {
            // The pending Picasso load for this ImageView is cancelled first, so an image
            // requested for the cell's previous section cannot arrive after the image is cleared
            // and show up in a reused cell.
            Picasso.with(context).cancelRequest(iv_cover);
            iv_cover.setImageDrawable(null);
        }
        return convertView;
    }
}
