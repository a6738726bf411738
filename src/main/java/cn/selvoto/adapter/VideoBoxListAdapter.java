/*
 * Binds moments one to one to 16:9 cards showing a title or description, a praise count, a viewing
 * count and a cover image. Each getView reuses the Holder cached in the view tag, sizes the card
 * from the window width and resets the image. It then loads the cover chosen from the moment or
 * its first catalog entry. No click handling is set up in this class.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.utils.StringUtil;

import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoBoxListAdapter extends BaseAdapter {

    private List<MomentsBean> dataList;
    private Context context;
    /**
     * Card height as 9/16 of the window width, computed once; a 720-pixel window gives 720 * 9 /
     * 16f = 405.
     */
    private int mItemH;

    public VideoBoxListAdapter(List<MomentsBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        mItemH = (int) (MainApplication.getWindowWidth() * 9 / 16f);
    }

    @Override
    public int getCount() {
        // One card per moment with no header row, so positions map straight to dataList indices.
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
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_box_list, null);
            holder = new Holder();
            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.tv_praiseCount = (TextView) convertView.findViewById(R.id.tv_praiseCount);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MomentsBean momentsBean = dataList.get(position);
        // The height is reapplied on each bind because recycled cards share one layout;
        // requestLayout applies the change.
        holder.rl_item.getLayoutParams().height = mItemH;
        holder.rl_item.requestLayout();
        holder.tv_title.setText(momentsBean.getTitle());
        holder.tv_praiseCount.setText(StringUtil.analyseCount(momentsBean.getPraiseCount()));
        // An empty or null title falls back to the description.
        if (TextUtils.isEmpty(momentsBean.getTitle())) {
            holder.tv_title.setText(momentsBean.getDescription());
        }
        // The viewing count is set for every moment, whatever its catalogs hold.
        holder.tv_note.setText(StringUtil.analyseCount(momentsBean.getViewingCount()));
        // Cancelling the earlier request and clearing the drawable stop a recycled card from
        // showing, or later receiving, the previous moment's image.
        Picasso.with(context).cancelRequest(holder.iv_cover);
        holder.iv_cover.setImageDrawable(null);
        if (momentsBean.getMomentCatalogs() != null && momentsBean.getMomentCatalogs().size() > 0) {
            CatalogBean catalogBean = momentsBean.getMomentCatalogs().get(0);
            List<CatalogContentBean> momentContents = catalogBean.getMomentContents();
            // Only the first content of the first catalog can supply the fallback thumbnail.
            if (momentContents != null && momentContents.size() > 0) {
                FileBean fileBean = momentContents.get(0).getFile();
                int count = 0;
                for (CatalogBean catalogBean1 : momentsBean.getMomentCatalogs()) {
                    if (catalogBean1.getMomentContents() != null) {
                        count += catalogBean1.getMomentContents().size();
                    }
                }
                // Cover first, then the video thumbnail of the first content in the first catalog;
                // with neither, the image stays cleared.
                if (momentsBean.getCover() != null) {
                    // The URL puts the cover path between a fixed host prefix and the
                    // "!thumb.common" suffix.
                    Picasso.with(context)
                            .load("http://cdn.example" + momentsBean.getCover().getPath() + "!thumb.common")
                            .into(holder.iv_cover);
                } else if (fileBean != null && fileBean.getVideoInfo() != null) {
                    Picasso.with(context)
                            .load("http://cdn.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common")
                            .into(holder.iv_cover);
                }
            }
        }
        return convertView;
    }

    class Holder {
        ImageView iv_cover;
        TextView tv_title;
        TextView tv_note;
        RelativeLayout rl_item;
        TextView tv_praiseCount;
    }
}
