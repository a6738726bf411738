/*
 * Shows recommended users in a RecyclerView, with each item forced to one fifth of the screen
 * width. Each item shows the user's avatar, nickname and a badge icon that appears only when the
 * user's v value is 1. Tapping the avatar records an analytics event and opens NewUserInfoActivity
 * with that user's id.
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
import cn.selvoto.bean.UserBean2;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewTeachingHomeRecommendUserAdapter extends RecyclerView.Adapter<NewTeachingHomeRecommendUserAdapter.HotUserHolder> {
    private List<UserBean2.EntitiesBean> dataList;
    private Context mContext;

    public NewTeachingHomeRecommendUserAdapter(List<UserBean2.EntitiesBean> dataList, Context mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @Override
    public HotUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so any layout_* attributes on the item's root element are not
        // applied. The width is set on rLayout in onBindViewHolder instead.
        View itemView = View.inflate(mContext, R.layout.item_horizontal_hot_user, null);
        return new HotUserHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final HotUserHolder holder, final int position) {

        // Recomputed on every bind from the window width. For example, a 1080 px wide window gives
        // items 216 px wide.
        itemW = MainApplication.getWindowWidth() / 5;//每项占屏幕宽度的五分之一

        // The cast requires rLayout's parent in the item layout to be a RelativeLayout. Otherwise
        // getLayoutParams returns another type and the cast throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rLayout.getLayoutParams();
        layoutParams.width = itemW;
        holder.rLayout.setLayoutParams(layoutParams);

        if (dataList != null && dataList.size() > 0) {
            final UserBean2.EntitiesBean entityBean = dataList.get(position);
            if (entityBean != null) {
                holder.userNick.setText(entityBean.getNick());

                // Only the first avatar is used; users without an avatar entry get an empty image.
                // Its path gets the "!thumb.avatar" suffix.
                if (entityBean.getAvatars() != null && !entityBean.getAvatars().isEmpty()) {
                    Picasso.with(mContext).load("http://media-space.example" + entityBean.getAvatars().get(0).getPath() + "!thumb.avatar").into(holder.riv_avatar);
                } else {
                    // Cancels any load still pending for this recycled view, so a previous user's
                    // avatar cannot arrive after the image has been cleared.
                    Picasso.with(mContext).cancelRequest(holder.riv_avatar);
                    holder.riv_avatar.setImageDrawable(null);
                }

                // Both branches set the visibility, so a recycled item never keeps the badge state
                // of the user it showed before.
                if (entityBean.getV() == 1) {
                    holder.tv_rank.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_rank.setVisibility(View.GONE);
                }
                holder.riv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext, "2131231049", "2131231049");
                        mContext.startActivity(new Intent(
                                mContext, NewUserInfoActivity.class)
                                .putExtra("userId", entityBean.getId()));
                    }
                });
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is not called.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Item width in pixels, written in onBindViewHolder before it is used.
     */
    private int itemW;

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
