/*
 * Shows the file image of each CatalogContentBean in a column of rows and sizes each ImageView
 * before Picasso loads into it. When the file's ImageInfo has a positive width, the height follows
 * the image's proportions; otherwise it is reset to a fixed height. A row with no bean or no file
 * gets its drawable cleared and no load starts. Every branch writes the height and the image,
 * because reused convert views would otherwise keep the previous row's size and picture.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.selvoto.R;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.utils.UIUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 图片动态详情的图片列表：每行一张图，宽度撑满，高度按原图比例
 */
public class NewsPictureInfoGridAdapter extends BaseAdapter {
    private List<CatalogContentBean> dataList;
    private Context context;

    public NewsPictureInfoGridAdapter(List<CatalogContentBean> dataList, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_picture_info_grid, parent, false);
        }
        ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
        CatalogContentBean contentBean = dataList.get(position);
        FileBean file = contentBean == null ? null : contentBean.getFile();
        // A null bean and a bean without a file are treated the same way, and the method returns
        // early before any height change or network load.
        if (file == null) {
            iv_photo.setImageDrawable(null);
            return convertView;
        }
        // The width > 0 test keeps the division below from dividing by zero. For example, a window
        // width of 1080 and an 800 by 600 image give 1080 * 600 / 800 = 810. The multiplication
        // comes first, so integer truncation happens only once, at the end.
        if (file.getImageInfo() != null && file.getImageInfo().getWidth() > 0) {
            // 按原图宽高比计算显示高度
            int width = MainApplication.getWindowWidth();
            iv_photo.getLayoutParams().height = width * file.getImageInfo().getHeight() / file.getImageInfo().getWidth();
            iv_photo.requestLayout();
        } else {
            // 无尺寸信息时恢复布局里的默认高度 240dp
            iv_photo.getLayoutParams().height = UIUtils.dpToPx(240);
            iv_photo.requestLayout();
        }
        // The file path is joined between a fixed host and a thumbnail suffix to form the address
        // Picasso loads.
        Picasso.with(context).load("http://images.example" + file.getPath() + "!thumb.common").into(iv_photo);
        return convertView;
    }
}
