/*
 * Shows a horizontal strip of users, each cell sized to a fifth of the window width less 20dp,
 * with an avatar, a nick and a rank badge. setData swaps in the list and redraws every cell.
 * onBindViewHolder fills a HotUserHolder from the UserBean at the bound position and wires taps to
 * open that user's profile with the "userId" extra. Until setData gets a list, the strip has no
 * items.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.UIUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HorizontalHotUserAdapter extends RecyclerView.Adapter<HorizontalHotUserAdapter.HotUserHolder> {
    private List<UserBean> dataList;
    private int itemW;

    private Context mContext;

    public HorizontalHotUserAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * notifyDataSetChanged makes the RecyclerView rebind every visible cell against the new list.
     */
    public void setData(List<UserBean> data){
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public HotUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.item_horizontal_hot_user, null);
        return new HotUserHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HotUserHolder holder, final int position) {
        // Width is recomputed on each bind so five cells span the window minus 20dp. For example,
        // a 1080px window with 20dp = 60px gives (1080 - 60) / 5 = 204px per cell; integer
        // division drops any remainder.
        itemW = (MainApplication.getWindowWidth() - UIUtils.dpToPx(20)) / 5;

        // The cast needs rLayout's layout params to be RelativeLayout.LayoutParams. The width is
        // written back through setLayoutParams so the new size is applied.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rLayout.getLayoutParams();
        layoutParams.width = itemW;
        holder.rLayout.setLayoutParams(layoutParams);

        if(dataList != null && dataList.size() > 0){
            final UserBean userBean = dataList.get(position);
            FileBean fileBean = userBean.getAvatar();
            // With no avatar, any pending load for this view is cancelled and the image is cleared.
            if (fileBean != null) {
                Picasso.with(mContext).load("http://media-space.example" + fileBean.getPath()+"!thumb.avatar")
                        .into(holder.riv_avatar);
            } else {
                // Cancelling stops a load started for the user this recycled holder showed before
                // from landing on it later.
                Picasso.with(mContext).cancelRequest(holder.riv_avatar);
                holder.riv_avatar.setImageDrawable(null);
            }
            holder.userNick.setText(userBean.getNick());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        mContext.startActivity(new Intent(mContext,NewUserInfoActivity.class).putExtra("userId",userBean.getId()));
                }
            });

            // The rank badge shows for any nonzero getV() and is removed from layout when it is 0.
            holder.tv_rank.setVisibility(userBean.getV() == 0 ? View.GONE : View.VISIBLE);

            // The avatar gets its own listener with the same target as the whole cell, so a tap on
            // either opens the profile of the user bound here.
            holder.riv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(new Intent(mContext, NewUserInfoActivity.class).putExtra("userId", userBean.getId()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the strip is blank until setData is called.
        return dataList != null ? dataList.size() : 0;
    }

    public class HotUserHolder extends RecyclerView.ViewHolder {
        private final RoundedImageView riv_avatar;
        private final TextView userNick;
        private final ImageView tv_rank;
        private final RelativeLayout rLayout;

        public HotUserHolder(View itemView) {
            super(itemView);

            riv_avatar = (RoundedImageView) itemView.findViewById(R.id.riv_avatar);
            userNick = (TextView) itemView.findViewById(R.id.userName);
            tv_rank = (ImageView) itemView.findViewById(R.id.iv_rank);

            rLayout = (RelativeLayout) itemView.findViewById(R.id.item_hot_user_rlayout);
        }
    }
}
