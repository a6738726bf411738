/*
 * Renders a ranked list of UserBean in item_popular rows, reusing child views through a Holder
 * kept in the view tag. Each row shows the nick, moment and popularity counts formatted by
 * StringUtil.analyseCount, the avatar, and a rank label. The rank is derived purely from list
 * position, so the order of dataList is the ranking, and the first three rows get their own
 * backgrounds. A follow button is styled by the user's attended and fans flags and passes the user
 * to CallBack.operate. Tapping the avatar opens NewUserInfoActivity for that user.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PopularAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserBean> dataList;

    /**
     * Called without a null check when the follow button is tapped, so it must be set before the
     * list is interactive.
     */
    private CallBack callBack;
    public interface CallBack{
        void operate(UserBean userBean);
    }

    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }

    /**
     * The given list is held directly; it may be null, which yields an empty list.
     */
    public PopularAdapter(Context mContext, List<UserBean> userBeen) {
        this.mContext = mContext;
        this.dataList = userBeen;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public UserBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The layout is inflated once per new row and its views are cached in the tag; recycled
        // rows reuse that Holder.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_popular, null);
            holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_moments_count = (TextView) convertView.findViewById(R.id.tv_moments_count);
            holder.tv_popular_count = (TextView) convertView.findViewById(R.id.tv_popular_count);
            holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.ll_operate_view = (LinearLayout) convertView.findViewById(R.id.ll_operate_view);
            holder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
            holder.iv_operate_icon = (ImageView) convertView.findViewById(R.id.iv_operate_icon);
            convertView.setTag(holder);
        } else holder = (Holder) convertView.getTag();

        // Binding happens only when there is data, which getCount already ensures whenever a row
        // is requested.
        if (dataList != null && dataList.size() > 0) {
            final UserBean userBean = dataList.get(position);
            holder.tv_name.setText(userBean.getNick());
            holder.tv_moments_count.setText(StringUtil.analyseCount(userBean.getMomentCount()) + "动态");
            holder.tv_popular_count.setText(StringUtil.analyseCount(userBean.getPopularity()) + "人气");
            FileBean file = userBean.getAvatar();
            if (file != null) {
                String path = file.getPath();
                // The avatar URL is the image host, then the file path, then the "!thumb.avatar"
                // suffix.
                Picasso.with(mContext).load("http://images.example" + path + "!thumb.avatar").into(holder.riv_avatar);
            } else {
                // The default avatar is also loaded through Picasso, so it takes the place of any
                // request still pending on this recycled view.
                Picasso.with(mContext).load(R.drawable.default_avatar).into(holder.riv_avatar);
            }

            // The rank is one-based, for example position 0 shows "No. 1" and position 9 shows
            // "No. 10".
            holder.tv_rank.setText("No. " + String.valueOf(position + 1));
            // Positions 0, 1 and 2 get the popular_one, popular_two and popular_three backgrounds;
            // every later row uses popular_common.
            if (position == 0) {
                holder.tv_rank.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popular_one));
            } else if (position == 1) {
                holder.tv_rank.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popular_two));
            } else if (position == 2) {
                holder.tv_rank.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popular_three));
            } else {
                holder.tv_rank.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popular_common));
            }

            // There are three states: followed and a fan (friend, with the fans icon), followed
            // only (gray, no icon), or not followed (blue, with the attention icon). The fans flag
            // is only checked when attended is true.
            if (userBean.getAttended()) {/**已关注*/
                if (userBean.getFans()) {/**互为好友*/
                    holder.tv_operate.setText("好友");
                    holder.tv_operate.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    holder.ll_operate_view.setBackgroundResource(R.drawable.bg_oval_blue_light);
                    holder.iv_operate_icon.setVisibility(View.VISIBLE);
                    holder.iv_operate_icon.setImageResource(R.drawable.icon_fans);
                } else {
                    holder.tv_operate.setText("已关注");
                    holder.tv_operate.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
                    holder.ll_operate_view.setBackgroundResource(R.drawable.bg_btn_gray_shape);
                    holder.iv_operate_icon.setVisibility(View.GONE);
                }
            } else {
                holder.tv_operate.setText("关注");
                holder.tv_operate.setTextColor(mContext.getResources().getColor(android.R.color.white));
                holder.ll_operate_view.setBackgroundResource(R.drawable.bg_oval_blue_light);
                holder.iv_operate_icon.setVisibility(View.VISIBLE);
                holder.iv_operate_icon.setImageResource(R.drawable.icon_attention);
            }
            // The final userBean is captured, so the callback receives the user bound at this
            // moment, not one from an earlier use of the view.
            holder.ll_operate_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.operate(userBean);
                }
            });

            holder.riv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chosen user's id is passed to the profile screen under the "userId"
                    // extra.
                    mContext.startActivity(new Intent(mContext, NewUserInfoActivity.class).putExtra("userId",userBean.getId()));
                }
            });
        }
        return convertView;
    }

    /**
     * Caches one row's child views so that lookups happen only at inflation.
     */
    class Holder {
        RoundedImageView riv_avatar;
        TextView tv_name;
        TextView tv_moments_count;
        TextView tv_popular_count;
        TextView tv_follow;
        TextView tv_rank;
        LinearLayout ll_operate_view;
        TextView tv_operate;
        ImageView iv_operate_icon;
    }
}
