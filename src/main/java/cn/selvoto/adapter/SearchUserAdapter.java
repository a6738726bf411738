/*
 * Binds a list of user search results into rows that show an avatar, nickname, description, a
 * certification badge and a follow button whose label reflects the relationship with that user.
 * Tapping the avatar opens NewUserInfoActivity with the user's id. Tapping the follow button hands
 * the row's UserBean to the CallBack, which the host has to set through setCallBack before any
 * button is tapped. Each inflated row keeps its child views in a Holder stored as the view tag, so
 * recycled rows skip the lookups.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 搜索--用户结果适配器
 */


public class SearchUserAdapter extends BaseAdapter {

	/**
	 * Stored by reference, so the caller's later edits to this list show up after
	 * notifyDataSetChanged; getCount requires it to be non-null.
	 */
	private List<UserBean> userBeanList;

	private Context context;

	public SearchUserAdapter(Context context, List<UserBean> userBeanList) {
		this.context = context;
		this.userBeanList = userBeanList;
	}
	/**
	 * Receives follow-button taps; it is called without a null check.
	 */
	private CallBack callBack;
	public void setCallBack(CallBack callBack){
		this.callBack=callBack;
	}
	@Override
	public int getCount() {
		return userBeanList.size();
	}

	@Override
	public UserBean getItem(int positon) {
		return userBeanList.get(positon);
	}

	@Override
	public long getItemId(int positon) {
		// The row id is simply the position, so ids are not stable across list changes.
		return positon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		Holder holder = null;
		// Only a brand-new row is inflated and has its views looked up; a recycled row gets its
		// Holder back from the tag.
		if(convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_search_user, null);
			holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_sig = (TextView) convertView.findViewById(R.id.tv_sig);
			holder.ll_operate_view = (LinearLayout) convertView.findViewById(R.id.ll_operate_view);
			holder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
			holder.iv_operate_icon = (ImageView) convertView.findViewById(R.id.iv_operate_icon);
			holder.iv_certified = (ImageView) convertView.findViewById(R.id.iv_certified);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(userBeanList != null && userBeanList.size() > 0) {
			final UserBean userBean = userBeanList.get(position);

			holder.tv_name.setText(userBean.getNick());
			holder.tv_sig.setText(userBean.getDescription());
			// Starts empty so that a user with no avatars takes the default-avatar branch below.
			// The loop keeps the last non-null entry: for [A, null] the path is A's, and for [A,
			// B] it is B's.
			String avatarPath = "";
			List<FileBean> avatars = userBean.getAvatars();
			if(avatars!=null&&avatars.size()>0){
				for(int i=0;i<avatars.size();i++){
					FileBean fileBean = userBean.getAvatars().get(i);
					if(fileBean!=null){
						avatarPath = fileBean.getPath();
					}
				}
			}
			// Only a value of exactly 1 shows the badge. Both branches are needed because a
			// recycled row keeps the previous user's visibility.
			if(userBean.getV() == 1){
				holder.iv_certified.setVisibility(View.VISIBLE);
			}else{
				holder.iv_certified.setVisibility(View.GONE);
			}
			// Three states: followed and a fan gives the "好友" label with the fans icon; followed
			// only gives the gray "已关注" label with the icon hidden; not followed gives the blue
			// "关注" label with the attention icon. getFans is read only when getAttended is true.
			if(userBean.getAttended()) {
				if(userBean.getFans()){
					holder.tv_operate.setText("好友");
					holder.tv_operate.setTextColor(context.getResources().getColor(android.R.color.white));
					holder.ll_operate_view.setBackgroundResource(R.drawable.bg_oval_blue_light);
					holder.iv_operate_icon.setVisibility(View.VISIBLE);
					holder.iv_operate_icon.setImageResource(R.drawable.icon_fans);
				}else{
					holder.tv_operate.setText("已关注");
					holder.tv_operate.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
					holder.ll_operate_view.setBackgroundResource(R.drawable.bg_btn_gray_shape);
					holder.iv_operate_icon.setVisibility(View.GONE);
				}

			} else {
				holder.tv_operate.setText("关注");
				holder.tv_operate.setTextColor(context.getResources().getColor(android.R.color.white));
				holder.ll_operate_view.setBackgroundResource(R.drawable.bg_oval_blue_light);
				holder.iv_operate_icon.setVisibility(View.VISIBLE);
				holder.iv_operate_icon.setImageResource(R.drawable.icon_attention);
			}
			// An empty path loads the bundled default avatar. Otherwise the path goes between a
			// fixed image-host prefix and a thumbnail suffix, and the default avatar is also used
			// as the error image.
			if(TextUtils.isEmpty(avatarPath)){
				Picasso.with(context).load(R.drawable.default_avatar).into(holder.riv_avatar);
			}else{
				Picasso.with(context).load("http://images.example" + avatarPath + "!thumb.avatar").error(R.drawable.default_avatar).into(holder.riv_avatar);
			}
			// Listeners are set again on every bind so they capture this position's userBean
			// rather than the one from the row's earlier use.
			holder.riv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, NewUserInfoActivity.class).putExtra("userId", userBean.getId()));
				}
			});

			holder.ll_operate_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.operate(userBean);
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so each bind avoids repeated findViewById calls.
	 */
	class Holder {
		RoundedImageView riv_avatar;
		TextView tv_name;
		TextView tv_sig;
		LinearLayout ll_operate_view;
		TextView tv_operate;
		ImageView iv_operate_icon;
		ImageView iv_certified;
	}

	/**
	 * The host implements this to act on a follow-button tap for the given user.
	 */
	public interface CallBack{
		void operate(UserBean userBean);

	}
}
