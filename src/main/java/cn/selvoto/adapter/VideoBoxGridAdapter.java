/*
 * Feeds a single list whose first row is a grid of section types and whose remaining rows are
 * moment cards with a cover, title, praise count and viewing count. Row 0 maps to the type list
 * and row n maps to dataList index n - 1 in getCount, getItem and the click callback. Because the
 * adapter reports one view type, getView keeps a separate tag key for each row kind. It inflates a
 * fresh view when a recycled view lacks the holder for the kind it needs. Clicks are reported
 * through the OnItemClick callback, which must be set before rows are bound to take effect.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.selvoto.bean.SectionBean;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.view.NoScrollGridView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoBoxGridAdapter extends BaseAdapter {
    private List<SectionBean> typeList;
    private List<MomentsBean> dataList;
    private Context context;
    /**
     * Card height as a 16:9 share of the window width. A 1080-pixel window gives 1080 * 9 / 16f =
     * 607.5, cut to 607.
     */
    private int mItemH;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    private OnItemClick onItemClick;

    public VideoBoxGridAdapter(List<SectionBean> typeList, List<MomentsBean> dataList, Context context) {
        this.typeList = typeList;
        this.dataList = dataList;
        this.context = context;
        mItemH = (int) (MainApplication.getWindowWidth() * 9 / 16f);
    }

    @Override
    public int getCount() {
        // One extra row for the type header, so an empty dataList still yields one row.
        return dataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // position 0 is the type grid header, list items follow it
        return position == 0 ? null : dataList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // The tag key chosen by row kind returns null on a view built for the other kind, which
        // sends control into the inflate branch below.
        if (convertView != null) {
            if (position == 0)
                holder = (Holder) convertView.getTag(R.id.tag_video_box_type);
            else
                holder = (Holder) convertView.getTag(R.id.tag_video_box_list);
        }
        if (convertView == null || holder == null) {
            convertView = createViewByPosition(position);
            holder = new Holder();
            if (position == 0) {
                holder.gv_box_type = (NoScrollGridView) convertView.findViewById(R.id.gv_box_type);
                convertView.setTag(R.id.tag_video_box_type, holder);
            } else {
                holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
                holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praiseCount);
                convertView.setTag(R.id.tag_video_box_list, holder);
            }
        }
        if (position == 0) {
            // A new type adapter is built on every bind of row 0, so the header shows the current
            // typeList.
            holder.gv_box_type.setAdapter(new VideoBoxTypeGridAdapter(typeList, context));
        } else {
            if (dataList.size() > 0) {
                // Position is nonzero in this branch, so position - 1 below is a valid dataList
                // index.
                holder.rl_item.getLayoutParams().height = mItemH;
                holder.rl_item.requestLayout();
                MomentsBean momentsBean = dataList.get(position - 1);
                holder.tv_title.setText(momentsBean.getTitle());
                holder.tv_praise.setText(StringUtil.analyseCount(momentsBean.getPraiseCount()));
                // An empty or null title falls back to the description.
                if (TextUtils.isEmpty(momentsBean.getTitle())) {
                    holder.tv_title.setText(momentsBean.getDescription());
                }
                // Clearing the image, the note and the pending load first keeps a reused card from
                // showing the previous moment's data when this moment has no catalog contents.
                Picasso.with(context).cancelRequest(holder.iv_cover);
                holder.iv_cover.setImageDrawable(null);
                holder.tv_note.setText("");
                if (momentsBean.getMomentCatalogs() != null && momentsBean.getMomentCatalogs().size() > 0) {
                    CatalogBean catalogBean = momentsBean.getMomentCatalogs().get(0);
                    List<CatalogContentBean> momentContents = catalogBean.getMomentContents();
                    if (momentContents != null && momentContents.size() > 0) {
                        FileBean fileBean = momentContents.get(0).getFile();
                        int count = 0;
                        for (CatalogBean catalogBean1 : momentsBean.getMomentCatalogs()) {
                            if (catalogBean1.getMomentContents() != null)
                                count += catalogBean1.getMomentContents().size();
                        }
                        // The viewing count is shown only when the first catalog has contents;
                        // otherwise the note stays empty.
                        holder.tv_note.setText(StringUtil.analyseCount(momentsBean.getViewingCount()));
                        //设置封面
                        if (momentsBean.getCover() != null) {
                            // When the cover is missing, the next branch uses the first file's
                            // video thumbnail; with neither, the image stays cleared.
                            Picasso.with(context)
                                    .load("http://cdn.example" + momentsBean.getCover().getPath() + "!thumb.common")
                                    .into(holder.iv_cover);
                        } else if (fileBean != null && fileBean.getVideoInfo() != null ) {
                            Picasso.with(context)
                                    .load("http://cdn.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common")
                                    .into(holder.iv_cover);
                        }
                    }
                }
            }
        }
        // Listeners are attached only if the callback is set at bind time; a callback set later
        // reaches only rows bound after it.
        if (onItemClick != null) {
            if (position == 0) {
                holder.gv_box_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This position is the cell index inside the type grid and shadows the row
                        // position.
                        onItemClick.onTypeClick(position);
                    }
                });
            } else {
                holder.rl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Subtracting one turns the row position into the dataList index; row 3,
                        // for example, reports index 2.
                        onItemClick.onListClick(position - 1);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Row 0 inflates the type grid layout and every other row inflates the card layout, both
     * without a parent.
     */
    public View createViewByPosition(int position) {
        return position == 0 ? LayoutInflater.from(context).inflate(R.layout.item_video_box_type, null)
                : LayoutInflater.from(context).inflate(R.layout.item_video_box_list, null);
    }


    class Holder {
        NoScrollGridView gv_box_type;
        ImageView iv_cover;
        TextView tv_title;
        TextView tv_note;
        TextView tv_praise;
        RelativeLayout rl_item;
    }

    /**
     * Separate callbacks for a tap on a type cell and a tap on a moment card.
     */
    public interface OnItemClick {
        void onTypeClick(int position);

        void onListClick(int position);
    }
}
