/*
 * Backs a ListView whose row 0 holds the search-history chips and a "recommended users" label, and
 * whose later rows each show one recommended user. Row n maps to element n − 1 of userBeanList.
 * The two row kinds use different layouts but BaseAdapter reports one view type, so a recycled
 * view may be of the wrong kind. Each kind stores its Holder under its own tag key, and a missing
 * tag forces a fresh inflate. Taps on chips, avatars and follow buttons go to the CallBack, except
 * avatar taps, which open the user page directly.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.RecommendUserBean;
import cn.selvoto.bean.Search;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.view.NoScrollGridView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * hasTitle only affects the label when the history list is empty.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private List<RecommendUserBean.EntitiesBean> userBeanList;
    private Context mContext;
    private List<Search> search_list;
    private CallBack callBack;
    private List<LinearLayout> mHisList = new ArrayList<>();
    private LinearLayout hisList = null;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private boolean hasTitle = true;

    public SearchHistoryAdapter(List<RecommendUserBean.EntitiesBean> userBeanList, List<Search> search_list, Context mContext) {
        this.userBeanList = userBeanList;
        this.search_list = search_list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The extra row is the history header, so an empty user list still yields one row.
        return userBeanList.size() + 1;
    }

    @Override
    public RecommendUserBean.EntitiesBean getItem(int position) {
        // Row 0 has no data item and returns null; any other row is shifted down by one into the
        // user list.
        return position == 0 ? null : userBeanList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        // The tag is read under the key for this row's kind. A view recycled from the other kind
        // returns null, which falls through to creating a new view below.
        if (convertView != null) {
            if (position == 0) {
                holder = (Holder) convertView.getTag(R.id.tag_label_history_list);
            } else {
                holder = (Holder) convertView.getTag(R.id.tag_label_recommend_list);
            }
        }
        if (convertView == null || holder == null) {
            convertView = createView(position);
            holder = new Holder();
            if (position == 0) {    //搜索 历史
                holder.ll_history = (LinearLayout) convertView.findViewById(R.id.ll_history);
                holder.tv_history = (TextView) convertView.findViewById(R.id.tv_history);
                holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
                convertView.setTag(R.id.tag_label_history_list, holder);
            } else {    //推荐用户
                holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_sig = (TextView) convertView.findViewById(R.id.tv_sig);
                holder.nsg_moment = (NoScrollGridView) convertView.findViewById(R.id.nsg_moment);

                holder.ll_operate_view = (LinearLayout) convertView.findViewById(R.id.ll_operate_view);
                holder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
                holder.iv_operate_icon = (ImageView) convertView.findViewById(R.id.iv_operate_icon);

                convertView.setTag(R.id.tag_label_recommend_list, holder);
            }
        }

        if (position == 0) {   //历史记录
            if (search_list.size() > 0) {
                holder.tv_history.setVisibility(View.VISIBLE);
                holder.ll_history.setVisibility(View.VISIBLE);
                holder.tv_label.setText("推荐用户");
                // Old chips are removed and a new container is inflated on every bind, so
                // re-binding row 0 does not stack duplicate chips.
                holder.ll_history.removeAllViews();
                if(mHisList.size()>0){
                    // After this clear and the add below, mHisList holds only the container from
                    // the latest bind.
                    mHisList.clear();
                }
                hisList = getContanier();
                for (int h = 0; h < search_list.size(); h++) {
                    final Search search = search_list.get(h);
                    View item = getHisItem(search);
                    hisList.addView(item);
                }
                holder.ll_history.addView(hisList);
                mHisList.add(hisList);
            } else {
                holder.tv_label.setText("推荐用户");
                holder.tv_history.setVisibility(View.GONE);
                holder.ll_history.setVisibility(View.GONE);
                // The label's visibility is set only in this empty-history branch; the non-empty
                // branch leaves it as it was.
                if (hasTitle) {
                    holder.tv_label.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_label.setVisibility(View.GONE);
                }
            }
        } else { //推荐用户
            if (userBeanList.size() > 0) {
                RecommendUserBean.EntitiesBean entityBean = userBeanList.get(position - 1);
                List<MomentsBean> users = entityBean.getMoments();
                // The displayed user is taken from the first moment in the entity's list.
                if (users.get(0) != null) {
                    MomentsBean momentsBean = users.get(0);
                    if (momentsBean != null) {
                        final UserBean userBean = momentsBean.getUser();
                        if (userBean != null) {
                            holder.tv_name.setText(userBean.getNick());
                            LogUtil.e("nick-->>",userBean.getNick());
                            holder.tv_sig.setText(userBean.getDescription());
                            if (userBean.getAvatar() != null) {
                                Picasso.with(mContext).load("http://cdn.example" + userBean.getAvatar().getPath() + "!thumb.avatar").error(R.drawable.default_avatar).into(holder.riv_avatar);
                            } else {
                                holder.riv_avatar.setImageResource(R.drawable.default_avatar);
                            }
                        }

                        final List<MomentsBean> moments = users;
                        // The grid is always given a new UserMomentAdapter over all of this user's
                        // moments.
                        holder.nsg_moment.setAdapter(new UserMomentAdapter(mContext, moments));
                        // Without a user, the follow button and click listeners are not set for
                        // this row.
                        if (userBean == null) {
                            return convertView;
                        }

                        // Three states: followed and a fan shows "好友" with the fans icon, followed
                        // only shows "已关注" in grey with no icon, and not followed shows "关注" with
                        // the attention icon.
                        if (userBean.getAttended()) {
                            if (userBean.getFans()) {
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

                        holder.riv_avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the profile screen directly, passing the user's id under
                                // the "userId" extra.
                                mContext.startActivity(new Intent(mContext, NewUserInfoActivity.class).putExtra("userId", userBean.getId()));
                            }
                        });

                        holder.ll_operate_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The follow or unfollow action is left to the CallBack; this
                                // adapter does not change userBean's state.
                                callBack.operate(userBean);
                            }
                        });
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Builds one chip inflated with no parent. Tapping the remove button reports the Search entry,
     * and tapping the word reports only its text.
     */
    private View getHisItem(final Search search) {
        View inflate = View.inflate(mContext, R.layout.item_search_history_box, null);
        final TextView tv_hist_name = (TextView) inflate.findViewById(R.id.tv_his_name);
        final ImageButton ib_remove_his = (ImageButton) inflate.findViewById(R.id.ib_remove_his);
        tv_hist_name.setText(search.getWord());
        ib_remove_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.doRemoveHistory(search);
            }
        });
        tv_hist_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.doSearchUser(search.getWord());
            }
        });
        return inflate;
    }

    /**
     * Each call inflates a new, unattached LinearLayout that holds one bind's chips.
     */
    public LinearLayout getContanier() {
        return (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_video_section_list, null);
    }

    /**
     * One holder class serves both row kinds; only the fields for the row's kind are looked up and
     * filled.
     */
    class Holder {
        LinearLayout ll_history;
        TextView tv_history;
        TextView tv_label;
        RoundedImageView riv_avatar;
        TextView tv_name;
        TextView tv_sig;
        TextView tv_follow;
        NoScrollGridView nsg_moment;
        TextView tv_operate;

        LinearLayout ll_operate_view;
        ImageView iv_operate_icon;

        TextView tv_word;
        TextView tv_label_name;
        LinearLayout ll_label;
        ImageButton btnCloseTip;
    }

    /**
     * Row 0 inflates the history layout and every other row the recommended-user layout, matching
     * the tag key chosen in getView.
     */
    private View createView(int position) {
        return position == 0 ? View.inflate(mContext, R.layout.item_search_history, null) : View.inflate(mContext, R.layout.item_recommend_user, null);
    }

    /**
     * doRemoveHistory and doSearchUser come from history chips, and operate comes from a user's
     * follow button.
     */
    public interface CallBack {
        void doRemoveHistory(Search s);
        void doSearchUser(String query);
        void operate(UserBean userBean);
    }

}
