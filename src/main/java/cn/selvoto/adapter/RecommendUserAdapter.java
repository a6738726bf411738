/*
 * Shows recommended users in item_recommend_user rows, reusing views through a Holder tag. Each
 * EntitiesBean carries a list of moments, and the user shown in the row is the author of the first
 * moment. The row shows that user's nick, description, avatar and certification badge, plus a
 * nested NoScrollGridView that lists all the moments through UserMomentAdapter. The follow button
 * is styled by the attended and fans flags and passes the user to CallBack.operate. Tapping the
 * avatar opens NewUserInfoActivity for that user.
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
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.RecommendUserBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.view.NoScrollGridView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecommendUserAdapter extends BaseAdapter {

    private List<RecommendUserBean.EntitiesBean> dataList;
    private Context mContext;

    public RecommendUserAdapter(List<RecommendUserBean.EntitiesBean> dataList, Context mContext) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public RecommendUserBean.EntitiesBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Invoked with no null check from the follow button, so it must be set before users can tap.
     */
    private CallBack callBack;

    public interface CallBack {
        void operate(UserBean userBean);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_recommend_user, null);
            holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sig = (TextView) convertView.findViewById(R.id.tv_sig);
            holder.tv_follow = (TextView) convertView.findViewById(R.id.tv_follow);
            holder.nsg_moment = (NoScrollGridView) convertView.findViewById(R.id.nsg_moment);
            holder.ll_operate_view = (LinearLayout) convertView.findViewById(R.id.ll_operate_view);
            holder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
            holder.iv_operate_icon = (ImageView) convertView.findViewById(R.id.iv_operate_icon);
            holder.iv_certified = (ImageView) convertView.findViewById(R.id.iv_certified);
            convertView.setTag(holder);
        } else holder = (Holder) convertView.getTag();

        // Binding only happens when there is data to bind.
        if (dataList != null && dataList.size() > 0) {
            RecommendUserBean.EntitiesBean entityBean = dataList.get(position);
            List<MomentsBean> moments = entityBean.getMoments();
            // getMoments() must return a non-empty list, because the first element is read without
            // checking the size.
            MomentsBean moment = moments.get(0);

            // The user shown in this row is taken from the first moment.
            if (moment != null) {
                final UserBean userBean = moment.getUser();
                holder.tv_name.setText(userBean.getNick());
                // Logs the nick that is being bound.
                LogUtil.e("nick-->>", userBean.getNick());
                holder.tv_sig.setText(userBean.getDescription());
                if (userBean.getAvatar() != null) {
                    // The avatar URL is the image host, then the file path, then the
                    // "!thumb.avatar" suffix.
                    Picasso.with(mContext).load("http://images.example" + userBean.getAvatar().getPath() + "!thumb.avatar").into(holder.riv_avatar);
                } else {
                    holder.riv_avatar.setImageResource(R.drawable.default_avatar);
                }
                // A new UserMomentAdapter is built on every bind, so the grid always shows the
                // current entity's moments, not those of a recycled row.
                holder.nsg_moment.setAdapter(new UserMomentAdapter(mContext, moments));
                if (userBean != null) {
                    // Only v == 1 shows the certification badge; any other value hides it.
                    if (userBean.getV() == 1) {
                        holder.iv_certified.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_certified.setVisibility(View.GONE);
                    }
                }

                // There are three states: followed and a fan (friend, with the fans icon),
                // followed only (gray, no icon), or not followed (blue, with the attention icon).
                // The fans flag is only checked when attended is true.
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

                // Opens the profile of the user who wrote the first moment, passing their id as
                // the "userId" extra.
                holder.riv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /**进入他人资料界面*/
                        mContext.startActivity(new Intent(mContext, NewUserInfoActivity.class).putExtra("userId", userBean.getId()));
                    }
                });
                // The final userBean is captured per bind, so a recycled view reports the user it
                // currently shows.
                holder.ll_operate_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callBack.operate(userBean);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Caches one row's child views so that findViewById runs only once per inflated row.
     */
    class Holder {
        RoundedImageView riv_avatar;
        TextView tv_name;
        TextView tv_sig;
        TextView tv_follow;
        NoScrollGridView nsg_moment;
        LinearLayout ll_operate_view;
        TextView tv_operate;
        ImageView iv_operate_icon;
        ImageView iv_certified;
    }
}
