/*
 * Shows a horizontal strip of users in a RecyclerView. setData swaps in a new list and refreshes
 * the strip. Each bind sizes the cell to a fifth of the window width, loads the avatar and
 * nickname, sets a click that opens that user's profile, and marks the first three positions with
 * numbered rank badges. Until setData is called the item count is zero.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.UserBean;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HotUserAdapter extends RecyclerView.Adapter<HotUserAdapter.HotUserHolder> {
    private Context mContext;
    private List<UserBean> dataList;

    /**
     * Recomputed on every bind from the window width, so the field only holds the latest value.
     */
    private int itemW;

    public HotUserAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the given list reference without copying it, and redraws every cell.
     */
    public void setData(List<UserBean> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public HotUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.item_hot_user, null);
        return new HotUserHolder(itemView);

    }

    @Override
    public void onBindViewHolder(HotUserHolder holder, int position) {

        // Integer division: a 1080-pixel-wide window gives cells 216 pixels wide, so five cells
        // fill the width.
        itemW = MainApplication.getWindowWidth() / 5;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rLayout.getLayoutParams();
        layoutParams.width = itemW;
        holder.rLayout.setLayoutParams(layoutParams);
        // When the avatar is null no load is started and the image view is left as it is.
        if (dataList != null && dataList.size()>0){
            final UserBean userBean = dataList.get(position);
            FileBean fileBean = userBean.getAvatar();
            if (fileBean != null){
                Picasso.with(mContext).load("http://images.example" + fileBean.getPath() + "!thumb.avatar").into(holder.riv_avatar);
            }
            holder.userNick.setText(userBean.getNick());
            // userBean is final so the click listener can capture it; a tap opens
            // NewUserInfoActivity with that user's id under the "userId" extra.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, NewUserInfoActivity.class).putExtra("userId",userBean.getId()));
                }
            });
            // Positions 0 to 2 get the labels "1" to "3", each with its own background shape.
            switch (position){
                case 0:
                    holder.tv_rank.setVisibility(View.VISIBLE);
                    holder.tv_rank.setText("1");
                    holder.tv_rank.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rank_one_shape));
                    break;
                case 1:
                    holder.tv_rank.setVisibility(View.VISIBLE);
                    holder.tv_rank.setText("2");
                    holder.tv_rank.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rank_two_shape));
                    break;
                case 2:
                    holder.tv_rank.setVisibility(View.VISIBLE);
                    holder.tv_rank.setText("3");
                    holder.tv_rank.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rank_three_shape));
                    break;
                default:
                    // INVISIBLE still reserves the badge's space, so every cell keeps the same
                    // layout whether or not it shows a rank.
                    holder.tv_rank.setVisibility(View.INVISIBLE);
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list, meaning setData has not been called yet, counts as zero rows.
        return dataList != null ? dataList.size() : 0;
    }

    public class HotUserHolder extends RecyclerView.ViewHolder {
        private final RoundedImageView riv_avatar;
        private final TextView userNick;
        private final TextView tv_rank;
        private final RelativeLayout rLayout;

        public HotUserHolder(View itemView) {
            super(itemView);
            riv_avatar = (RoundedImageView) itemView.findViewById(R.id.riv_avatar);
            userNick = (TextView) itemView.findViewById(R.id.userName);
            tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
            rLayout = (RelativeLayout) itemView.findViewById(R.id.item_hot_user_rlayout);
        }
    }
}
