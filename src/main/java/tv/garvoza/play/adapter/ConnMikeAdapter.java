/*
 * Shows room members in a RecyclerView and marks one of them, click_bean, as selected with a
 * coloured avatar border and name. Members are matched by memberid, both for the highlight and for
 * removal. When clicking is enabled, tapping an avatar selects that member, refreshes the rows and
 * tells the listener. dataNotifyDataSetChanged checks that the selected member is still in the
 * list, and otherwise selects the first member before refreshing. The view holders read and set
 * the adapter's list, selection and context.
 */
package tv.garvoza.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.RoomMemberBean;
import tv.garvoza.play.util.CelebrityUtil;

public class ConnMikeAdapter extends RecyclerView.Adapter<ConnMikeAdapter.UserViewHolder> {

	/**
	 * Set by the view holder constructor, so it stays null until the first row is created;
	 * setBorder depends on it.
	 */
	private Context context;
	protected RecyclerView recyclerView;
	private List<RoomMemberBean> mikeUserList;
	private RelativeLayout.LayoutParams relativeLayout;
	protected OnItemClickListener onItemClickListener;
	/**
	 * Off by default: avatar taps do nothing until setCanClickUser(true) is called.
	 */
	private boolean isCanClick=false;

	/**
	 * The member that is currently selected, compared by memberid rather than by reference.
	 */
	private RoomMemberBean click_bean=null;

	public ConnMikeAdapter(RecyclerView recyclerView) {
		mikeUserList = new ArrayList<RoomMemberBean>();
		this.recyclerView=recyclerView;
	}

	/**
	 * @param roomIds 榜单列表
	 */
	public ConnMikeAdapter(RecyclerView recyclerView,List<RoomMemberBean> roomIds) {

		// Uses the given list itself, so changes made through the adapter show in the caller's
		// list, and the other way round.
		mikeUserList = roomIds;
		this.recyclerView=recyclerView;
	}

	@Override
	public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = View.inflate(parent.getContext(), R.layout.item_mike_user, null);
		return new UserViewHolder(v);
	}

	@Override
	public void onBindViewHolder(UserViewHolder holder, int position) {

		RoomMemberBean bean = getUserAt(position);
		if (bean != null) {
			String url = bean.getAvatar();
			CelebrityUtil.setCelebrityHeadlevel(holder.celebrity_vip,bean.getLevel());

			holder.user_name.setText(bean.getNickname());

			// Every bind resets the border and name colour, because a reused holder may last have
			// shown the selected member.
			if (null != click_bean && click_bean.getMemberid() == bean.getMemberid()) {
				setBorder(holder.headerIV,url,"#F9743A");
				holder.user_name.setTextColor(Color.parseColor("#F9743A"));
			} else {
				setBorder(holder.headerIV,url,null);
				holder.user_name.setTextColor(Color.parseColor("#666666"));
			}
		}
	}

	/**
	 * A null color removes the border; any other value draws a 2dp border in that colour. The
	 * border changes only when the hierarchy already has rounding params, but the image is loaded
	 * either way.
	 */
	public void setBorder(SimpleDraweeView draweeView,String path,String color){
		RoundingParams roundingParams=draweeView.getHierarchy().getRoundingParams();
		if(null!=roundingParams){
			if(null==color){
				roundingParams.setBorderWidth(0.0f);
			}else{
				roundingParams.setBorder(Color.parseColor(color),UIUtils.dip2px(context,2));
			}
			draweeView.getHierarchy().setRoundingParams(roundingParams);
		}
		draweeView.setImageURI(path);
	}

	@Override
	public int getItemCount() {

		return mikeUserList.size();
	}

	/**
	 * @return 获取榜单列表
	 */
	public List<RoomMemberBean> getList() {

		return mikeUserList;
	}

	/**
	 * @param beans 用户列表
	 */
	public void setList(List<RoomMemberBean> beans) {

		// Replaces the list without notifying; call dataNotifyDataSetChanged to refresh the rows
		// and the selection.
		mikeUserList = beans;
	}

	/**
	 * 增加一个新的用户
	 *
	 * @param bean
	 */
	public void addUserBean(RoomMemberBean bean) {

		synchronized (this) {

			synchronized (this) {

				if (bean != null) {

					mikeUserList.add(bean);
					// Keeps the list to at most 50 entries.
					if (mikeUserList.size() > 50) {
						mikeUserList.remove(50);
					}
				}
			}
		}
	}

	/**
	 * 清除所用用户列表
	 */
	public void clearALLUser() {

		synchronized (this) {

			synchronized (this) {

				mikeUserList.clear();
			}
		}

	}

	/**
	 * @param index 用户索引
	 *
	 * @return 用户
	 */
	public RoomMemberBean getUserAt(int index) {

		synchronized (this) {

			synchronized (this) {

				// An index past the end gives null.
				return index >= mikeUserList.size() ? null : mikeUserList.get(index);
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

		this.onItemClickListener = onItemClickListener;
	}

	public void setCanClickUser(boolean isCanClick) {

		this.isCanClick = isCanClick;
	}

	public RoomMemberBean getClickUser() {

		return click_bean;
	}

	public void setClickUser(RoomMemberBean click_bean) {

		this.click_bean = click_bean;
	}

	/**
	 * Removes only the first member with a matching memberid and leaves the selection as it is;
	 * dataNotifyDataSetChanged updates the selection.
	 */
	public synchronized void removeUser(RoomMemberBean roomMemberBean) {

		for (int i = 0; i < mikeUserList.size(); ++i) {

			if (mikeUserList.get(i).getMemberid() == roomMemberBean.getMemberid()) {

				mikeUserList.remove(i);
				break;
			}
		}
	}

	final public void dataNotifyDataSetChanged() {

		// Clears the selection when no member in the list has its memberid.
		if (null != mikeUserList && null != click_bean) {

			boolean isHave = false;
			for (int i = 0; i < mikeUserList.size(); ++i) {

				if (mikeUserList.get(i).getMemberid() == click_bean.getMemberid()) {

					isHave = true;
				}
			}

			if (!isHave) {
				click_bean = null;
			}
		}

		// With no selection, the first member is picked, so a non-empty list always has a
		// highlighted row after this call; an empty list leaves the selection null.
		if (null == click_bean) {
			if (null != mikeUserList && mikeUserList.size() > 0) {

				click_bean = mikeUserList.get(0);
			}
		}

		super.notifyDataSetChanged();
	}

	class UserViewHolder extends RecyclerView.ViewHolder {

		SimpleDraweeView headerIV;
		TextView user_name;
		ImageView celebrity_vip;

		public UserViewHolder(final View itemView) {

			super(itemView);
			context = itemView.getContext();
			headerIV = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
			celebrity_vip= (ImageView) itemView.findViewById(R.id.celebrity_vip);
			user_name = (TextView) itemView.findViewById(R.id.user_name);
			headerIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isCanClick) {

						int position = recyclerView.getChildAdapterPosition(itemView);
						// This calls the framework notifyDataSetChanged, so the selection check in
						// dataNotifyDataSetChanged does not run here.
						click_bean = mikeUserList.get(position);

						notifyDataSetChanged();

						// The listener is optional here; the selection update happens without it.
						if (null != onItemClickListener) {

							onItemClickListener.onItemClick(v, position);
						}
					}
				}
			});
		}
	}
}
