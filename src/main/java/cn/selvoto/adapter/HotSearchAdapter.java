/*
 * Binds moment records into rows of a list, one row per MomentsBean. Each getView call reuses a
 * row's Holder when the list hands back a recycled view, and otherwise inflates item_hot_search
 * and caches the views in a new Holder. It then fills the user block, text and like count, and
 * chooses the cell image and note from the moment's type, its cover and the first content of its
 * first catalog. Picasso loads every remote image into the held views.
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
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.utils.DateUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The adapter keeps the caller's list reference, so changes made to that list show up on the next
 * refresh.
 */
public class HotSearchAdapter extends BaseAdapter {
    private Context context;
    private List<MomentsBean> dataList;

    public HotSearchAdapter(List<MomentsBean> dataList, Context context) {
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
        Holder holder;
        // A null convertView means no recycled row is available; the looked-up views are cached in
        // the tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_search, null);
            holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
            holder.iv_cell = (ImageView) convertView.findViewById(R.id.iv_cell);
            holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every field below is set again on each bind, because a recycled row still shows the
        // previous moment's values.
        MomentsBean momentsBean = dataList.get(position);
        // With no user, the name is cleared and the default avatar is shown.
        if (momentsBean.getUser() != null) {
            holder.tv_name.setText(momentsBean.getUser().getNick());
            if (momentsBean.getUser().getAvatar() != null) {
                Picasso.with(context).load("http://images.example" + momentsBean.getUser().getAvatar().getPath() + "!thumb.avatar").into(holder.riv_avatar);
            } else {
                // Cancelling first stops a pending avatar load for the row's previous moment from
                // replacing the default image after it is set.
                Picasso.with(context).cancelRequest(holder.riv_avatar);
                holder.riv_avatar.setImageResource(R.drawable.default_avatar);
            }
        } else {
            holder.tv_name.setText("");
            Picasso.with(context).cancelRequest(holder.riv_avatar);
            holder.riv_avatar.setImageResource(R.drawable.default_avatar);
        }
        holder.tv_content.setText(momentsBean.getDescription());
        holder.tv_date.setText(DateUtil.timeToStringAgo(momentsBean.getLastUpdate()));
        // Appending an empty string turns the numeric praise count into text, for example 12
        // becomes "12".
        holder.tv_like.setText(momentsBean.getPraiseCount() + "");
        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
        // Only types 1, 2 and 3 change the badge, note and cell image; rows of any other type keep
        // whatever the previous bind left there.
        if (1 == momentsBean.getType()) {
            holder.iv_video.setVisibility(View.GONE);
            holder.tv_note.setText("");
            if (momentsBean.getCover() != null) {
                Picasso.with(context).load("http://images.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.iv_cell);
            } else if (catalogBeans != null && catalogBeans.size() > 0) {
                List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                    // The note shows the number of contents in that first catalog plus a fixed
                    // suffix, so four contents give "4" followed by the suffix.
                    holder.tv_note.setText(catalogContentBeans.size() + "图");
                    Picasso.with(context).load("http://images.example" + catalogContentBeans.get(0).getFile().getPath() + "!thumb.common").into(holder.iv_cell);
                } else {
                    holder.iv_cell.setImageResource(R.drawable.default_image);
                }
            } else {
                holder.tv_note.setText("");
                holder.iv_cell.setImageResource(R.drawable.default_image);
            }
        } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
            holder.iv_video.setVisibility(View.VISIBLE);
            holder.tv_note.setText("");
            if (momentsBean.getCover() != null) {
                Picasso.with(context).load("http://images.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.iv_cell);
            } else {
                // Cancelled for the same reason as the avatar, so that an older cover load cannot
                // overwrite the default image.
                Picasso.with(context).cancelRequest(holder.iv_cell);
                holder.iv_cell.setImageResource(R.drawable.default_image);
            }
            if (catalogBeans != null && catalogBeans.size() > 0) {
                List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                    // The duration and the thumbnail both come from the first content's video
                    // info, and the thumbnail is used only when the moment has no cover of its
                    // own.
                    if (catalogContentBeans.get(0).getFile() != null && catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                        holder.tv_note.setText(DateUtil.timeToPlayTime(catalogContentBeans.get(0).getFile().getVideoInfo().getDuration()));
                        if (momentsBean.getCover() == null) {
                            Picasso.with(context).load("http://images.example" + catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail() + "!thumb.common").into(holder.iv_cell);
                        }
                    }
                } else {
                    // With an empty content list the default image replaces any cover loaded
                    // above.
                    holder.tv_note.setText("");
                    holder.iv_cell.setImageResource(R.drawable.default_image);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views; one instance is stored in each inflated row's tag.
     */
    class Holder {
        RoundedImageView riv_avatar;
        ImageView iv_cell;
        ImageView iv_video;
        TextView tv_note;
        TextView tv_name;
        TextView tv_content;
        TextView tv_date;
        TextView tv_like;
    }
}
