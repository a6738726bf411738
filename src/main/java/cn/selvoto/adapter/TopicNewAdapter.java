/*
 * Binds a list of MomentsBean items into feed cells showing the author avatar, the description, a
 * view count and a cover image whose source depends on the moment type. getView inflates
 * item_topic_new only for a new view and keeps its child views in a Holder stored as the view tag,
 * so recycled views skip the lookups. While binding any of the last six rows it asks the CallBack
 * to load more data, and a tap on the cell reports the row position through the same CallBack.
 * Images are fetched with Picasso from a fixed host plus each file path and a thumbnail suffix.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.HttpTextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TopicNewAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the owner makes to this list appear once the adapter is
     * notified; getCount treats null as an empty list.
     */
    private List<MomentsBean> dataList;
    private Context context;

    public interface CallBack {
        void onIndexItemClick(int position);

        void onLoadNextData();
    }


    /**
     * Set through setCallBack; getView calls it without a null check, so it must be set before the
     * list first binds rows.
     */
    private CallBack callBack;

    public TopicNewAdapter(List<MomentsBean> dataList, Context mContext) {
        this.dataList = dataList;
        this.context = mContext;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public MomentsBean getItem(int position) {
        // No bounds or null check here, unlike getCount; callers pass positions below getCount.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_topic_new, null);
            holder.rl_cell = (RelativeLayout) convertView.findViewById(R.id.rl_cell);
            holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.tv_good = (TextView) convertView.findViewById(R.id.tv_good);
            holder.tv_title = (HttpTextView) convertView.findViewById(R.id.tv_tag_title);
            holder.tv_photo_count = (TextView) convertView.findViewById(R.id.tv_photo_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // With a null or empty list the view is returned without being bound.
        if (dataList != null && dataList.size() > 0) {
            int count = 6;
            // Prefetch check: with 20 items, positions 14 to 19 satisfy 6 >= 20 - position, so
            // binding any of the last six rows calls onLoadNextData, and it fires again each time
            // one of those rows is rebound.
            if (count >= dataList.size() - position) {
                callBack.onLoadNextData();
            }
            MomentsBean momentsBean = dataList.get(position);
            // Title and avatar are only bound from the moment when it has a user. Without one, the
            // title is hidden and the default avatar is shown.
            if (momentsBean.getUser() != null) {
                if (TextUtils.isEmpty(momentsBean.getDescriptionStr())) {
                    holder.tv_title.setVisibility(View.GONE);
                } else {
                    holder.tv_title.setVisibility(View.VISIBLE);
                    holder.tv_title.setUrlText(momentsBean.getDescriptionStr().trim());
                }
                if (momentsBean.getUser().getAvatar() != null) {
                    //加载头像
                    Picasso.with(context).load("http://selvoto-space.b0.upaiyun.com" + momentsBean.getUser().getAvatar().getPath() + "!thumb.avatar").into(holder.riv_avatar);
                } else {
                    holder.riv_avatar.setImageResource(R.drawable.default_avatar);
                }
            } else {
                holder.tv_title.setVisibility(View.GONE);
                // Cancelling the pending request stops an avatar load started for this view's
                // previous row from replacing the default avatar.
                Picasso.with(context).cancelRequest(holder.riv_avatar);
                holder.riv_avatar.setImageResource(R.drawable.default_avatar);
            }
            holder.tv_good.setText(StringUtil.analyseCount(momentsBean.getViewingCount()));
            // setCompoundDrawables uses the drawable's bounds as given, so the icon is sized to 12
            // by 9 dp first; without setBounds it would not be drawn at a usable size.
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_hot_look);
            drawable.setBounds(0, 0, UIUtils.dpToPx(12), UIUtils.dpToPx(9));
            holder.tv_good.setCompoundDrawables(drawable, null, null, null);
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            // Type 1: the cover comes from getCover when present, otherwise from the first file of
            // the first catalog. The count label shows how many contents that first catalog holds,
            // followed by the 图 suffix, or is cleared. For example, three contents whose first has
            // a file give "3图".
            if (1 == momentsBean.getType()) {
                //加载封面图片
                if (momentsBean.getCover() != null) {
                    Picasso.with(context).load("http://selvoto-space.b0.upaiyun.com" + momentsBean.getCover().getPath() + "!thumb.common")
                            .placeholder(R.drawable.mine_header_black_bg)
                            .into(holder.iv_cover);
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                            holder.tv_photo_count.setText(catalogContentBeans.size() + "图");
                        } else {
                            holder.tv_photo_count.setText("");
                        }
                    } else {
                        holder.tv_photo_count.setText("");
                    }
                } else { //如果没有
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                            holder.tv_photo_count.setText(catalogContentBeans.size() + "图");
                            Picasso.with(context).load("http://selvoto-space.b0.upaiyun.com" + catalogContentBeans.get(0).getFile().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);
                        } else {
                            holder.tv_photo_count.setText("");
                            holder.iv_cover.setImageResource(R.drawable.default_image);
                        }
                    } else {
                        holder.tv_photo_count.setText("");
                        holder.iv_cover.setImageResource(R.drawable.default_image);
                    }
                }
            } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                //加载封面图片
                if (momentsBean.getCover() != null) {
                    Picasso.with(context).load("http://selvoto-space.b0.upaiyun.com" + momentsBean.getCover().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);
                } else {
                    // Cancelling here keeps a cover load still pending from a previous row from
                    // landing on top of the default image.
                    Picasso.with(context).cancelRequest(holder.iv_cover);
                    holder.iv_cover.setImageResource(R.drawable.default_image);
                }
                // Types 2 and 3: the count label is cleared first and only refilled with the play
                // time of a video found in the first content of the first catalog. That video's
                // thumbnail stands in for the cover only when the moment has none.
                holder.tv_photo_count.setText("");
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if ((catalogContentBeans != null && catalogContentBeans.size() > 0)) {
                        if (catalogContentBeans.get(0).getFile() != null && catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                            holder.tv_photo_count.setText(DateUtil.timeToPlayTime(catalogContentBeans.get(0).getFile().getVideoInfo().getDuration()));
                            if (momentsBean.getCover() == null) {
                                Picasso.with(context).load("http://selvoto-space.b0.upaiyun.com" + catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);
                            }
                        }
                    } else {
                        holder.tv_photo_count.setText("");
                        if (momentsBean.getCover() == null) {
                            holder.iv_cover.setImageResource(R.drawable.default_image);
                        }
                    }
                }
            }
            // A new listener is attached on each bind and captures this call's final position, so
            // a recycled cell reports the row it now shows.
            holder.rl_cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onIndexItemClick(position);
                }
            });
        }
        return convertView;
    }

    /**
     * Child views are looked up once when the cell is inflated and then reused through the view
     * tag, avoiding findViewById on every bind.
     */
    class Holder {
        RelativeLayout rl_cell;
        RoundedImageView riv_avatar;
        TextView tv_good;
        ImageView iv_cover;
        HttpTextView tv_title;
        TextView tv_photo_count;
    }
}
