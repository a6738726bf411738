/*
 * Binds a list of LiveBean entries into RecyclerView rows. Each row shows the name, title, cover,
 * praise and view counts, and either a live badge or how long ago the entry was created. Binding
 * near the end of the list asks the host for more data through CallBack. Tapping a row opens the
 * player for that entry, or the login screen when no user is logged in. setTextSize builds the
 * enlarged bold italic number part of the count labels.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.Holder> {
    private Context context;
    private List<LiveBean> dataList;

    /**
     * Set this before the first bind, because binding calls onLoadNextData directly.
     */
    public void setCallBack(LiveAdapter.CallBack callBack) {
        this.callBack = callBack;
    }

    private LiveAdapter.CallBack callBack;

    public interface CallBack {
        void onLoadNextData();

        void onIndexItemClick(int index);
    }

    public LiveAdapter(Context context, List<LiveBean> data) {
        this.context = context;
        this.dataList = data;
    }

    @Override
    public LiveAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the row root's layout attributes are not turned into RecyclerView
        // layout params, so the row gets default params instead.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_live_fragment, null);
        return new LiveAdapter.Holder(inflate);
    }

    @Override
    public void onBindViewHolder(LiveAdapter.Holder holder, final int position) {
        LiveBean momentsBean;

            // Prefetch trigger: with 20 items, binding each of positions 14 to 19 (20 - 14 = 6)
            // calls onLoadNextData. The host may therefore get several calls before new data
            // arrives.
            if (6 >= dataList.size() - position) {
                callBack.onLoadNextData();
            }
            if (dataList == null || dataList.size() <= 0) {
                return;
            }
            momentsBean = dataList.get(position);
            holder.userName.setText(momentsBean.getNickname());

            /***点赞数**/
            String praiseCount = StringUtil.analyseCount(momentsBean.getPraise_count());
            String praise = praiseCount + " 赞";
            // The span covers everything except the final character. The number and the space are
            // enlarged to 16dp and made bold italic, while 赞 keeps the normal style; for 12 赞 the
            // span runs from 0 up to 3.
            holder.tv_distance.setText(setTextSize(praise, 0, praise.length() - 1, UIUtils.dpToPx(16)));

            String viewcount = StringUtil.analyseCount(momentsBean.getViews());
            String viewsTxt = viewcount + " 观看";
            // Here the last two characters, 观看, are left out of the span.
            holder.view_count.setText(setTextSize(viewsTxt, 0, viewsTxt.length() - 2, UIUtils.dpToPx(16)));
            holder.title.setText(momentsBean.getTitle());
            Picasso.with(context).load("http://alcdn.img.garvoza.tv/" + momentsBean.getCover()).into(holder.cover);
        // Status 10 shows the live label. Any other status shows the creation time relative to
        // now; the seconds are multiplied by a long 1000 to get milliseconds, so the product does
        // not overflow int.
        if(momentsBean.getStatus()==10)
        {
            holder.video_count.setText("直播中");
            holder.video_count.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_user_living));
        }else {
            holder.video_count.setText(DateUtil.timeToStringAgo(momentsBean.getCreatetime() * 1000L));
            holder.video_count.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_view_couts));
        }
            holder.recyclerView_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to login. Otherwise the play screen receives the
                    // entry itself, and the cast requires it to be a Parcelable at run time.
                    if (!MainApplication.getInstance().isLogined()) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("bean", (Parcelable) dataList.get(position));
                        context.startActivity(intent);
                    }
                }
            });

    }

    /**
     * Returns null unless the text is non-empty, the size is positive and 0 <= start < end <
     * length. Because end must stay below the length, the span never reaches the last character.
     * StyleSpan(3) is Typeface.BOLD_ITALIC, and the size is in pixels.
     */
    public static SpannableString setTextSize(String text, int start, int end, int size) {
        SpannableString spanString = null;
        if (!(TextUtils.isEmpty(text)) && size > 0 && start < end && start >= 0 && end < text.length()) {
            spanString = new SpannableString(text);
            spanString.setSpan(new AbsoluteSizeSpan(size), start, end, spanString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new StyleSpan(3), start, end, spanString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

    @Override
    public int getItemCount() {
        // Counts every entry, with no six-row cap like the weekly list has.
        return  dataList.size();
    }

    /**
     * Holds the row's views, looked up once per inflation.
     */
    class Holder extends RecyclerView.ViewHolder {

        LinearLayout recyclerView_item;
        TextView video_count;
        TextView view_count;
        ImageView isVideo;
        TextView userName;
        TextView tv_distance;

        TextView title;
        ImageView isVip;
        ImageView cover;
        public Holder(View itemView) {
            super(itemView);
            recyclerView_item = (LinearLayout) itemView.findViewById(R.id.recycleView_item);
            video_count = (TextView) itemView.findViewById(R.id.video_count);
            view_count = (TextView) itemView.findViewById(R.id.view_count);

            isVideo = (ImageView) itemView.findViewById(R.id.isVideo);
            userName = (TextView) itemView.findViewById(R.id.userName);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            title = (TextView) itemView.findViewById(R.id.title);
            isVip = (ImageView) itemView.findViewById(R.id.isVip);
            cover = (ImageView) itemView.findViewById(R.id.cover);

        }
    }

}
