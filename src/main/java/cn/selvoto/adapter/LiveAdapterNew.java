/*
 * Binds live-entry rows the same way LiveAdapter does, but on top of BaseRecyclerAdapter, which
 * holds the data and calls onCreate and onBind with the item already resolved. onBind asks the
 * host for more data near the end of the list, fills the row from the LiveBean and sends taps to
 * login or the player. setTextSize styles the number part of the praise and view labels.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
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
import cn.selvoto.recyclerview.BaseRecyclerAdapter;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.UIUtils;

import com.squareup.picasso.Picasso;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.activity.VideoPlayActivity;

public class LiveAdapterNew extends BaseRecyclerAdapter<LiveBean> {
    private Context context;
    public interface CallBack {
        void onLoadNextData();

        void onIndexItemClick(int index);
    }

    /**
     * Set this before binding begins, because onBind calls onLoadNextData directly.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private CallBack callBack;

    public LiveAdapterNew(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Unlike LiveAdapter, the row is inflated against the parent without being attached, so
        // the root's layout attributes are applied.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yzb_live, parent, false);
        return new MyHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder hd, int RealPosition, final LiveBean liveBean) {
        // The distance is measured against the count reported by the base class. With 30 items,
        // RealPosition 24 and above triggers a load, once for each such bind.
        if (6 >= super.getItemCount() - RealPosition) {
            callBack.onLoadNextData();
        }

        // Only MyHolder rows are filled. Any other holder type is left untouched, although the
        // load check above still runs for it.
        if (hd instanceof MyHolder) {
            ((MyHolder) hd).userName.setText(liveBean.getNickname());
            /***点赞数**/
            String praiseCount = StringUtil.analyseCount(liveBean.getPraise_count());
            String praise = praiseCount + " 赞";
            ((MyHolder) hd).tv_distance.setText(setTextSize(praise, 0, praise.length() - 1, UIUtils.dpToPx(16)));
            String viewcount = StringUtil.analyseCount(liveBean.getViews());
            String viewsTxt = viewcount + " 观看";
            ((MyHolder) hd).view_count.setText(setTextSize(viewsTxt, 0, viewsTxt.length() - 2, UIUtils.dpToPx(16)));
            ((MyHolder) hd).title.setText(liveBean.getTitle());
            Picasso.with(context).load("http://alcdn.img.garvoza.tv/" + liveBean.getCover()).into(((MyHolder) hd).cover);
            // Status 10 marks a live entry. Any other status shows how long ago the entry was
            // created, with the seconds scaled to milliseconds as a long.
            if(liveBean.getStatus()==10)
            {
                ((MyHolder) hd).video_count.setText("直播中");
                ((MyHolder) hd).video_count.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_user_living));
            }else {
                ((MyHolder) hd).video_count.setText(DateUtil.timeToStringAgo(liveBean.getCreatetime() * 1000L));
                ((MyHolder) hd).video_count.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_view_couts));
            }
            ((MyHolder) hd).recyclerView_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener closes over the bean passed to this bind, so the player
                    // receives that entry. A logged-out user is sent to login instead.
                    if (!MainApplication.getInstance().isLogined()) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("bean", liveBean);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Returns null when the range or size is invalid, and a TextView shows empty text for null. A
     * valid range needs end below the length, so the last character always stays outside the span.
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


    /**
     * Extends the base holder type so the base adapter can work with it. Its views are found once
     * in the constructor.
     */
    class MyHolder extends BaseRecyclerAdapter.Holder {

        LinearLayout recyclerView_item;
        TextView video_count;
        TextView view_count;
        ImageView isVideo;
        TextView userName;
        TextView tv_distance;

        TextView title;
        ImageView isVip;
        ImageView cover;
        public MyHolder(View itemView) {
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
