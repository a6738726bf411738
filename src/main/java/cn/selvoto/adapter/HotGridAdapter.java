/*
 * Feeds a two-column grid through a single-column BaseAdapter. Each row view holds two cells, and
 * row n shows list items 2n and 2n+1. getCount reports rows, and getView inflates or reuses a row
 * whose views are cached in a Holder stored in the view tag. itemInitData fills the left or right
 * set of those views from one MomentsBean, chosen by its flag. Clicks go out through OnItemClick
 * with the item's index in the flat list, not the row position. The list reference passed to the
 * constructor is kept and read on every call.
 */
package cn.selvoto.adapter;

import android.content.Context;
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
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.view.HttpTextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HotGridAdapter extends BaseAdapter {

    /**
     * Flat list of items; two consecutive entries make up one grid row.
     */
    private List<MomentsBean> dataList;

    private Context context;

    /**
     * Optional; when null, getView attaches no click listeners at all.
     */
    private OnItemClick onItemClick;


    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public HotGridAdapter(List<MomentsBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Row count rather than item count, since each row shows two items.
        return getSize();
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
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_hot, null);
            holder.rl_cell1 = (RelativeLayout) convertView.findViewById(R.id.rl_cell1);
            holder.rl_cell2 = (RelativeLayout) convertView.findViewById(R.id.rl_cell2);
            holder.riv_avatar1 = (RoundedImageView) convertView.findViewById(R.id.riv_avatar1);
            holder.riv_avatar2 = (RoundedImageView) convertView.findViewById(R.id.riv_avatar2);
            holder.iv_cell1 = (ImageView) convertView.findViewById(R.id.iv_cell1);
            holder.iv_cell2 = (ImageView) convertView.findViewById(R.id.iv_cell2);
            holder.iv_video1 = (ImageView) convertView.findViewById(R.id.iv_video1);
            holder.iv_video2 = (ImageView) convertView.findViewById(R.id.iv_video2);
            holder.tv_photo_count1 = (TextView) convertView.findViewById(R.id.tv_photo_count1);
            holder.tv_photo_count2 = (TextView) convertView.findViewById(R.id.tv_photo_count2);
            holder.tv_good1 = (TextView) convertView.findViewById(R.id.tv_good1);
            holder.tv_good2 = (TextView) convertView.findViewById(R.id.tv_good2);
            holder.tv_title1 = (HttpTextView) convertView.findViewById(R.id.tv_title1);
            holder.tv_title2 = (HttpTextView) convertView.findViewById(R.id.tv_title2);
            holder.tv_nick1 = (TextView) convertView.findViewById(R.id.tv_nick1);
            holder.tv_nick2 = (TextView) convertView.findViewById(R.id.tv_nick2);
            holder.rl_top1 = (RelativeLayout) convertView.findViewById(R.id.rl_top);
            holder.rl_top2 = (RelativeLayout) convertView.findViewById(R.id.rl_top2);
            // Sizes each cell's top area from half the window width less 12: with a 1080-pixel
            // window that is 540 - 12 = 528. This runs only on inflate, because a reused row keeps
            // the params it already has.
            holder.rl_top1.getLayoutParams().height = MainApplication.getWindowWidth() / 2 - 12;
            holder.rl_top1.requestLayout();
            holder.rl_top2.getLayoutParams().height = MainApplication.getWindowWidth() / 2 - 12;
            holder.rl_top2.requestLayout();
            convertView.setTag(holder);
        } else {
            // Reused row: the views come from the Holder kept in the tag, so anything set on them
            // earlier stays unless the code below overwrites it.
            holder = (Holder) convertView.getTag();
        }

        // Maps the row position to the left cell's item index: row 2 shows items 4 and 5.
        final int index = position * 2;
        MomentsBean itemData = dataList.get(index);
        itemInitData(holder, itemData, true);

        // An odd-sized list leaves the last row with one item. With 5 items, row 2 has index 4, so
        // the right cell is hidden. INVISIBLE keeps its space in the layout, unlike GONE.
        if ((index + 1) < dataList.size()) {
            holder.rl_cell2.setVisibility(View.VISIBLE);
            MomentsBean itemData2 = dataList.get(index + 1);
            itemInitData(holder, itemData2, false);
        } else {
            holder.rl_cell2.setVisibility(View.INVISIBLE);
        }

        // index is a final local, so each listener reports the item it was bound with.
        if (onItemClick != null) {
            holder.rl_cell1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onClick(index);
                }
            });
            if ((index + 1) < dataList.size()) {
                holder.rl_cell2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onClick(index + 1);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Fills one cell. is1 selects the left set of holder views, otherwise the right set, and the
     * rest of the method writes through these locals so both cells share one code path.
     */
    public void itemInitData(Holder holder, MomentsBean itemData, boolean is1) {
        ImageView avatarView;
        ImageView videoView;
        ImageView cellView;
        TextView goodView;
        HttpTextView titleView;
        TextView countView;
        TextView nick;
        if (is1) {
            avatarView = holder.riv_avatar1;
            videoView = holder.iv_video1;
            cellView = holder.iv_cell1;
            goodView = holder.tv_good1;
            titleView = holder.tv_title1;
            countView = holder.tv_photo_count1;
            nick = holder.tv_nick1;
        } else {
            avatarView = holder.riv_avatar2;
            videoView = holder.iv_video2;
            cellView = holder.iv_cell2;
            goodView = holder.tv_good2;
            titleView = holder.tv_title2;
            countView = holder.tv_photo_count2;
            nick = holder.tv_nick2;
        }
        // Concatenating with an empty string turns the count into text. Passing the int to setText
        // directly would be taken as a string resource id.
        goodView.setText(itemData.getPraiseCount() + "");
        titleView.setUrlText(itemData.getDescription());
        // With no user, the nickname is cleared and the default avatar is shown.
        nick.setText(itemData.getUser() != null ? itemData.getUser().getNick() : "");

        // The avatar falls back to the default drawable both with no user and with a user that has
        // no avatar, so a reused view does not keep the previous item's avatar.
        if (itemData.getUser() != null) {
            if (itemData.getUser().getAvatar() != null) {
                // The avatar URL is a fixed host prefix plus the avatar path plus a thumbnail
                // suffix, built directly rather than through StringUtil.getRealUrl as the cover
                // images are.
                Picasso.with(context).load("http://img-space.example" + itemData.getUser().getAvatar().getPath() + "!thumb.avatar").into(avatarView);
            } else {
                avatarView.setImageResource(R.drawable.default_avatar);
            }
        } else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }
        // Only the first catalog and its first content entry are used, both for the count text and
        // for the fallback picture.
        List<CatalogBean> catalogBeans = itemData.getMomentCatalogs();
        //图文
        if (1 == itemData.getType()) {
            videoView.setVisibility(View.GONE);
            // A cover takes precedence. The first catalog file is loaded only when the item has no
            // cover.
            if (itemData.getCover() != null) {
                Picasso.with(context).load(StringUtil.getRealUrl(itemData.getCover().getPath(), "!thumb.common")).into(cellView);
            }
            if (catalogBeans != null && catalogBeans.size() > 0) {
                List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                    // The label is the number of content entries followed by a suffix character,
                    // so 3 entries give "3图". It requires the first entry to have a file.
                    countView.setText(catalogContentBeans.size() + "图");
                    if (itemData.getCover() == null) {
                        Picasso.with(context).load(StringUtil.getRealUrl(catalogContentBeans.get(0).getFile().getPath(), "!thumb.common")).into(cellView);
                    }
                } else {
                    countView.setText("");
                    if (itemData.getCover() == null) {
                        cellView.setImageResource(R.drawable.default_image);
                    }
                }
            } else {
                countView.setText("");
                if (itemData.getCover() == null) {
                    cellView.setImageResource(R.drawable.default_image);
                }
            }
        } else if (2 == itemData.getType() || 3 == itemData.getType()) {
            // Types 2 and 3 show the video marker, put the first content's duration, formatted by
            // DateUtil.timeToPlayTime, in the count view, and fall back to the video thumbnail
            // when there is no cover.
            videoView.setVisibility(View.VISIBLE);

            if (itemData.getCover() != null) {
                Picasso.with(context).load(StringUtil.getRealUrl(itemData.getCover().getPath(), "!thumb.common")).into(cellView);
            }
            if (catalogBeans != null && catalogBeans.size() > 0) {
                List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                    // Both the file and its video info are needed. If either is null, this branch
                    // leaves the count view and the image as they were.
                    if (catalogContentBeans.get(0).getFile() != null && catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                        countView.setText(DateUtil.timeToPlayTime(catalogContentBeans.get(0).getFile().getVideoInfo().getDuration()));
                        if (itemData.getCover() == null) {
                            Picasso.with(context).load(StringUtil.getRealUrl(catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail(), "!thumb.common")).into(cellView);
                        }
                    }
                } else {
                    countView.setText("");
                    if (itemData.getCover() == null) {
                        cellView.setImageResource(R.drawable.default_image);
                    }
                }
            }
        }
    }

    private int getSize() {
        // Rounds up. 5 items give 5 / 2 = 2, plus 1 for the remainder, so 3 rows; 0 items give 0
        // rows.
        int sizeNum = dataList.size() / 2;
        if (dataList.size() % 2 != 0) {
            sizeNum += 1;
        }
        return sizeNum;
    }

    /**
     * Caches the views of one row. Fields ending in 1 belong to the left cell and fields ending in
     * 2 to the right cell.
     */
    class Holder {
        RelativeLayout rl_cell1;
        RelativeLayout rl_cell2;
        RelativeLayout rl_top1;
        RelativeLayout rl_top2;
        RoundedImageView riv_avatar1;
        RoundedImageView riv_avatar2;
        ImageView iv_cell1;
        ImageView iv_cell2;
        ImageView iv_video1;
        ImageView iv_video2;
        TextView tv_photo_count1;
        TextView tv_photo_count2;
        TextView tv_good1;
        TextView tv_good2;
        HttpTextView tv_title1;
        HttpTextView tv_title2;
        TextView tv_nick1;
        TextView tv_nick2;
    }

    /**
     * Receives the flat list index of the clicked item, computed in getView as row * 2 or row * 2
     * + 1.
     */
    public interface OnItemClick {
        void onClick(int position);
    }
}
