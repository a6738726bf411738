/*
 * Backs a list of featured entries where each row shows only a cover image, and routes a tap on
 * the cover to a screen chosen by the entry's type and subtype. While binding, it asks the
 * registered callback for more data when the last row is drawn, so the owner must call setCallBack
 * before the list is shown. The title and both icon views are hidden in every row, and the cover
 * falls back to a placeholder drawable when an entry has none.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.activity.WebPageActivity;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.FocusBean;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CompetitionAdapter extends BaseAdapter {
    private CallBack mCallBack;
    private Context mContext;
    private List<FocusBean> dataList;

    public CompetitionAdapter(Context mContext, List<FocusBean> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public FocusBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();

            convertView = View.inflate(mContext, R.layout.item_recommend_teaching, null);
            holder.iv_cover = (RoundedImageView) convertView.findViewById(R.id.iv_cover);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
            holder.iv_view = (ImageView) convertView.findViewById(R.id.iv_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (dataList != null && dataList.size() > 0) {
            // Only the last row triggers this: with 10 items, position 9 gives 10 - 9 = 1 < 2 and
            // calls loadMore, while position 8 gives 2 and does not. It fires again each time the
            // last row is rebound.
            if (dataList.size() - position < 2) {
                mCallBack.loadMore();
            }

            // These views are hidden on every bind, so no row shows a title or icon whatever the
            // entry holds.
            holder.tv_title.setVisibility(View.INVISIBLE);
            holder.iv_view.setVisibility(View.INVISIBLE);
            holder.iv_praise.setVisibility(View.INVISIBLE);
            final FocusBean focusBean = dataList.get(position);
            FileBean cover = focusBean.getCover();
            if (cover != null) {
                String path = cover.getPath();
                // The placeholder shows while loading. Without a cover, the row shows the
                // placeholder.
                Picasso.with(mContext).load("http://images.example" + path + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);
            } else {
                // Cancelling first stops an earlier load meant for a recycled row from landing on
                // top of the placeholder.
                Picasso.with(mContext).cancelRequest(holder.iv_cover);
                holder.iv_cover.setImageResource(R.drawable.mine_header_black_bg);
            }
            // A new listener is set on each bind so a click acts on the entry at this position,
            // not the one the recycled view held before.
            holder.iv_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 opens a moment by id, picking the screen by the moment's own type; 2
                    // opens the entry's link in a web page; 3 opens a user profile; 4 opens a tag
                    // screen. Any other type, or a moment type outside 1 to 3, starts nothing.
                    int type = focusBean.getType();
                    if (1 == type) {//图文
                        int momentId = focusBean.getMoment().getId();
                        int momentType = focusBean.getMoment().getType();
                        if (1 == momentType) {//1：图文
                            mContext.startActivity(new Intent(mContext, NewsPictureInfoActivity.class).putExtra("momentId", momentId));
                        } else if (2 == momentType || 3 == momentType) {//2：视频　3：预告片
                            mContext.startActivity(new Intent(mContext, NewsVideoInfoActivity.class).putExtra("momentId", momentId));
                        }
                    } else if (2 == type) {//h5
                        String link = focusBean.getLink();
                        mContext.startActivity(new Intent(mContext, WebPageActivity.class).putExtra("link", link));
                    } else if (3 == type) {//用户
                        int userId = focusBean.getUser().getId();
                        mContext.startActivity(new Intent(mContext, NewUserInfoActivity.class).putExtra("userId", userId));
                    } else if (4 == type) {//4:标签
                        String tagName = focusBean.getTag().getName();
                        String tagType = focusBean.getTag().getType();
                        // The tag type is compared as a string: "1" and "2" pick their own
                        // screens, and anything else, including null, goes to the general tag
                        // screen.
                        if ("1".equals(tagType))
                            mContext.startActivity(new Intent(mContext, AttentionActivity.class).putExtra("tagName", tagName));
                        else if ("2".equals(tagType))
                            mContext.startActivity(new Intent(mContext, CompetitionsActivity.class).putExtra("tagName", tagName));
                        else
                            mContext.startActivity(new Intent(mContext, TagActivity.class).putExtra("tagName", tagName));
                    }
                }
            });
        }
        return convertView;
    }

    class Holder {
        RoundedImageView iv_cover;
        TextView tv_title;
        View divider_line;
        ImageView iv_praise;
        ImageView iv_view;
    }

    public interface CallBack {
        void loadMore();
    }
}
