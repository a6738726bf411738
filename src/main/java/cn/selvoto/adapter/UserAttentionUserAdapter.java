/*
 * Binds UserBean rows into follow-list cells from item_attention. Each cell shows the avatar, a
 * gender icon, a certification badge, the nickname and the description. It also shows a follow
 * button whose text, colour, background and icon reflect the follow relation. getView keeps child
 * views in a Holder set as the view tag. Taps on the avatar or the body and on the operate area
 * are forwarded to the CallBack with the row position.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.UserBean;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserAttentionUserAdapter extends BaseAdapter {
	private List<UserBean> dataList;
	private Context context;
	/**
	 * Read at bind time: rows bound before setCallBack is called get no click listeners until they
	 * are bound again.
	 */
	private CallBack callBack;

	public interface CallBack {
		void onAvatarClick(int item);

		void onOperateClick(int position);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public UserAttentionUserAdapter(List<UserBean> dataList, Context context) {
		this.dataList = dataList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// dataList must not be null here, since size is called on it directly.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_attention, null);
			holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.rl_operate = (RelativeLayout) convertView.findViewById(R.id.rl_operate);
			holder.iv_certified = (ImageView) convertView.findViewById(R.id.iv_certified);
			holder.iv_operate_icon = (ImageView) convertView.findViewById(R.id.iv_operate_icon);
			holder.ll_operate = (LinearLayout) convertView.findViewById(R.id.ll_operate_view);
			holder.ll_body = (LinearLayout) convertView.findViewById(R.id.ll_body);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		UserBean userBean = dataList.get(position);
		//是否认证
		if (userBean.getV() == 1) {
			// Only a V value of 1 shows the badge; any other value hides it.
			holder.iv_certified.setVisibility(View.VISIBLE);
		} else {
			holder.iv_certified.setVisibility(View.GONE);
		}
		//关注好友 粉丝
		if (userBean.getAttended()) {
			// Three button states: followed and also a fan shows the 好友 label with the fans icon
			// on blue; followed but not a fan shows grey text on a grey shape with no icon; not
			// followed shows the 关注 label with the attention icon on blue. Each state sets text,
			// colour, background and icon visibility, so a recycled cell keeps nothing from its
			// previous user.
			if (userBean.getFans()) {
				holder.tv_operate.setText("好友");
				holder.tv_operate.setTextColor(context.getResources().getColor(android.R.color.white));
				holder.ll_operate.setBackgroundResource(R.drawable.bg_oval_blue_light);
				holder.iv_operate_icon.setVisibility(View.VISIBLE);
				holder.iv_operate_icon.setImageResource(R.drawable.icon_fans);
			} else {
				holder.tv_operate.setText("已关注");
				holder.tv_operate.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
				holder.ll_operate.setBackgroundResource(R.drawable.bg_btn_gray_shape);
				holder.iv_operate_icon.setVisibility(View.GONE);
			}
		} else {
			holder.tv_operate.setText("关注");
			holder.tv_operate.setTextColor(context.getResources().getColor(android.R.color.white));
			holder.ll_operate.setBackgroundResource(R.drawable.bg_oval_blue_light);
			holder.iv_operate_icon.setVisibility(View.VISIBLE);
			holder.iv_operate_icon.setImageResource(R.drawable.icon_attention);
		}
		//设置基本信息
		holder.tv_name.setText(userBean.getNick());
		if (userBean.getAvatar() != null) {
			//加载头像
			Picasso.with(context).load("http://selvoto-space.b0.upaiyun.com" + userBean.getAvatar().getPath() + "!thumb.avatar").into(holder.riv_avatar);
		} else {
			// Cancels a pending avatar load from the previous row so it cannot replace the default
			// avatar.
			Picasso.with(context).cancelRequest(holder.riv_avatar);
			holder.riv_avatar.setImageResource(R.drawable.default_avatar);
		}
		// Gender 0 selects ico_nan; every other value selects ico_nv.
		if (userBean.getGender() == 0) {
			holder.iv_sex.setImageResource(R.drawable.ico_nan);
		} else {
			holder.iv_sex.setImageResource(R.drawable.ico_nv);
		}
		if (!TextUtils.isEmpty(userBean.getDescription())) {
			holder.tv_content.setText(userBean.getDescription());
		} else {
			// A null or empty description gets fixed placeholder text instead of keeping the
			// previous row's text.
			holder.tv_content.setText("什么都没有");
		}
		//点击事件
		if (null != callBack) {
			// The avatar and the body both call onAvatarClick, while the operate area calls
			// onOperateClick. All three listeners are recreated on each bind so they capture the
			// current position.
			holder.riv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onAvatarClick(position);
				}
			});
			holder.ll_body.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onAvatarClick(position);
				}
			});
			holder.rl_operate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onOperateClick(position);
				}
			});
		}
		return convertView;
	}

	/**
	 * Child views are looked up once at inflation and reused through the view tag.
	 */
	class Holder {
		RoundedImageView riv_avatar;
		ImageView iv_sex;
		TextView tv_operate;
		TextView tv_name;
		TextView tv_content;
		RelativeLayout rl_operate;
		LinearLayout ll_body;
		ImageView iv_certified;
		ImageView iv_operate_icon;
		LinearLayout ll_operate;
	}
}
