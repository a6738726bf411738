/*
 * Shows a list of LiveBean records as rows of a list view and starts playback when a row is
 * tapped. getView reuses inflated rows through a Holder kept in the row's tag. Each row shows the
 * nickname, the praise and view counts (their numbers enlarged and bold-italic through
 * setTextSize), a cover image loaded by Picasso, and either a live label or the record's age. A
 * tap opens the login screen when the user is not logged in, and otherwise opens the player with
 * the row's bean.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.UIUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.activity.VideoPlayActivity;

/**
 * YZB列表
 */
public class YZBLiveAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied; getCount treats a null list as empty.
     */
    private List<LiveBean> data;
    private Context mContext;

    public YZBLiveAdapter(Context context, List<LiveBean> list) {
        mContext = context;
        data = list;
        Log.e("list==", data.size() + "");
    }

    @Override
    public int getCount() {
        if (data == null) return 0;
        return data.size();
    }

    @Override
    public LiveBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row slot, not a particular bean, once
        // the list changes.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated once and its child views are looked up into a Holder stored as the
        // tag. A recycled row reuses that Holder, so every view set below must be set on each bind
        // or it keeps the previous row's content.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_yzb_live, null);

            holder.recyclerView_item = (LinearLayout) convertView.findViewById(R.id.recycleView_item);
            holder.video_count = (TextView) convertView.findViewById(R.id.video_count);
            holder.view_count = (TextView) convertView.findViewById(R.id.view_count);
            holder.isVideo = (ImageView) convertView.findViewById(R.id.isVideo);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.isVip = (ImageView) convertView.findViewById(R.id.isVip);
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (null != data && data.size() > 0) {
            LiveBean bean = data.get(position);
            Log.e("livebean", String.valueOf(bean));
            if (bean.getNickname().equals("")) {
                holder.userName.setText("");
            } else {
                holder.userName.setText(bean.getNickname());
            }

            // setTextSize styles everything except the last character, so only the number and the
            // space are enlarged. For example, a count of "12" gives "12 赞" (length 4); end 3
            // styles [0,3).
            String praiseCount = StringUtil.analyseCount(bean.getPraise_count()) + " 赞";
            holder.tv_distance.setText(setTextSize(praiseCount, 0, praiseCount.length() - 1, UIUtils.dpToPx(16)));

            String viewCount = StringUtil.analyseCount(bean.getViews()) + " 观看";
            // This suffix has two characters, so end is length - 2. For example, "5 观看" has length
            // 4, so [0,2) styles "5 ".
            holder.view_count.setText(setTextSize(viewCount, 0, viewCount.length() - 2, UIUtils.dpToPx(16)));

            holder.title.setText(bean.getTitle());

            Picasso.with(mContext).load("http://alcdn.img.garvoza.tv/" + bean.getCover()).into(holder.cover);
            // Status 10 shows the live label and the living background. Any other status shows how
            // long ago createtime was; createtime is multiplied by 1000L in long arithmetic before
            // formatting. Both branches set text and background, so a recycled row never keeps the
            // other state.
            if (bean.getStatus() == 10){
                holder.video_count.setText("直播中");
                holder.video_count.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_user_living));
            }else{
                holder.video_count.setText(DateUtil.timeToStringAgo(bean.getCreatetime()*1000L));
                holder.video_count.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.video_view_couts));
            }
            // The listener is set again on every bind so that it captures this row's position and
            // not a recycled row's. Login is checked at tap time, not at bind time. The Parcelable
            // cast succeeds only if LiveBean implements Parcelable.
            holder.recyclerView_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MainApplication.getInstance().isLogined()) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        Intent intent = new Intent(mContext, VideoPlayActivity.class);
                        intent.putExtra("bean", (Parcelable) data.get(position));
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 为指定的文字设置大小
     *
     * @param text      文字
     * @param start     起始位置
     * @param end       结束位置（不含）
     * @param textSize  大小
     * @return 设置后的文字，参数无效时为 null
     */
    public static SpannableString setTextSize(String text, int start, int end, int textSize) {
        // The span is applied only for non-empty text, a positive size and 0 <= start < end <
        // length. Because end must be less than the length, a span can never cover the last
        // character. If any check fails the method returns null, and the TextView shows empty
        // text. The size is in pixels, hence the dpToPx callers.
        if (!TextUtils.isEmpty(text) && textSize > 0 && start < end && start >= 0 && end < text.length()) {
            SpannableString textSpan = new SpannableString(text);
            textSpan.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpan.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return textSpan;
        }

        return null;
    }

    /**
     * Caches the child views found once per inflated row, so later binds skip findViewById.
     */
    class Holder {
        LinearLayout recyclerView_item;
        TextView video_count;
        TextView view_count;
        ImageView isVideo;
        TextView userName;
        TextView tv_distance;
        TextView title;
        ImageView cover;
        ImageView isVip;
    }
}
