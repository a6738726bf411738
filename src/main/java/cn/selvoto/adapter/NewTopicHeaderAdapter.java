/*
 * Shows topic labels as header cards in a RecyclerView. setData swaps in the list and redraws
 * every item. Each card shows a cover image, falling back to the banner image and then to a
 * placeholder drawable, along with the topic name and the attention count. A card tap passes the
 * card's position to the registered CallBack.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.BannerBean;
import cn.selvoto.bean.CoverBean;
import cn.selvoto.bean.LabelBean;
import cn.selvoto.utils.LogUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewTopicHeaderAdapter extends RecyclerView.Adapter<NewTopicHeaderAdapter.HeaderViewHolder> {

    private List<LabelBean> data;
    private Context mContext;

    public NewTopicHeaderAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list by reference and redraws every item. A null list gives zero items.
     */
    public void setData(List<LabelBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so any layout_* attributes on the card's root element are not
        // applied.
        View itemView = View.inflate(mContext, R.layout.item_header_new_topic, null);
        return new HeaderViewHolder(itemView);
    }

    /**
     * Optional. While it is null, card taps are ignored.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, final int position) {
        if (data != null && data.size() > 0) {
            final LabelBean labelBean = data.get(position);
            if (labelBean != null) {
                // The cover takes priority over the banner. For example, a label with both shows
                // the cover, and a label with neither shows mine_header_black_bg.
                CoverBean cover = labelBean.getCover();
                BannerBean banner = labelBean.getBanner();
                if (cover != null) {
                    LogUtil.e("cover url", "http://media-space.example" + cover.getPath());
                    Picasso.with(mContext).load("http://media-space.example" + cover.getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);
                } else if (banner != null) {

                    // Both image URLs are the media host, then the image path, then the
                    // "!thumb.common" suffix, with the placeholder shown while loading.
                    Picasso.with(mContext).load("http://media-space.example" + banner.getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);
                } else {
                    // Cancels any pending load for this recycled view before setting the
                    // placeholder, so an earlier label's image cannot replace it afterwards.
                    Picasso.with(mContext).cancelRequest(holder.iv_cover);
                    holder.iv_cover.setImageResource(R.drawable.mine_header_black_bg);
                }
                //设置话题文字
                String name = labelBean.getName();
                if (!TextUtils.isEmpty(name)) {
                    holder.tv_topic.setVisibility(View.VISIBLE);
                    holder.tv_topic.setText(name);
                } else holder.tv_topic.setVisibility(View.INVISIBLE);

                //设置热点数值
                int attentionCount = labelBean.getAttentionCount();
                // String.valueOf is needed because setText(int) would treat the count as a string
                // resource id.
                holder.tv_hot_value.setText(String.valueOf(attentionCount));

                //设置点击
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            // Reports the position captured when this card was bound. After an
                            // insert or removal without a rebind, it can differ from the card's
                            // current adapter position.
                            callBack.onItemClick(position);
                        }

                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView iv_cover;
        TextView tv_topic;
        TextView tv_hot_value;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            iv_cover = (RoundedImageView) itemView.findViewById(R.id.iv_cover);
            tv_topic = (TextView) itemView.findViewById(R.id.tv_topic);
            tv_hot_value = (TextView) itemView.findViewById(R.id.tv_hot_value);
        }
    }

    public interface CallBack {
        void onItemClick(int position);
    }
}
