/*
 * RecyclerView adapter that binds each LucklyBean in the given list to an item_luckly row showing
 * avatar, nickname and a gold-coin label. Item count and binding read the list directly on every
 * call.
 */
package tv.garvoza.play.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Locale;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.LucklyBean;

/**
 * 抢到红包的人：头像、昵称和抢到的金币。列表是调用方的，改动后需调用方 notify。
 */
public class LucklyAdapter extends RecyclerView.Adapter<LucklyAdapter.LucklyViewHolder> {
    private Context context;
    private List<LucklyBean> list;

    public LucklyAdapter(Context context, List<LucklyBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public LucklyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, as RecyclerView attaches
        // rows itself.
        return new LucklyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_luckly, parent, false));
    }

    @Override
    public void onBindViewHolder(LucklyViewHolder holder, int position) {
        LucklyBean bean = list.get(position);
        // An empty or null avatar sets a null URI, so a recycled row does not keep the previous
        // person's picture.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            holder.iv_head.setImageURI(Uri.parse(bean.getAvatar()));
        } else {
            holder.iv_head.setImageURI((Uri) null);
        }
        holder.tv_name.setText(bean.getNickname());
        // Locale.CHINA fixes the number format; e.g. 25 coins shows as 25金币.
        holder.tv_coin.setText(String.format(Locale.CHINA, "%d金币", bean.getGoldcoin()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three views once per holder so binding needs no findViewById.
     */
    class LucklyViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iv_head;
        private TextView tv_name;
        private TextView tv_coin;

        public LucklyViewHolder(View itemView) {
            super(itemView);
            iv_head = (SimpleDraweeView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_coin = (TextView) itemView.findViewById(R.id.tv_coin);
        }
    }
}
