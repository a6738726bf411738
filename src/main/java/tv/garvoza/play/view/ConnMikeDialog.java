/*
 * Bottom sheet for audience-to-host mic connection, reused in three modes chosen by a setter: a
 * viewer applying, a viewer waiting in the queue, and the host picking from applicants. Each
 * setter records the mode in nowState and restyles the title, the two buttons, the empty image and
 * the cover. setList, addUser and removeUser refresh the title, count and buttons only in the host
 * mode. Button and cover clicks are forwarded to a ClickListener as integer flags, and the caller
 * decides what they mean. getSelectUser reads back the applicant the adapter marks as clicked.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.ConnMikeAdapter;
import tv.garvoza.play.bean.RoomMemberBean;

public class ConnMikeDialog extends BaseDialogView {
	/**
	 * May be null, and every forwarding click checks for that first.
	 */
	ClickListener listener;
	private LinearLayout cover_layout;
	private ImageView empty_user;
	private Button btn_one;
	private Button btn_two;
	private RecyclerView userListView;
	private ConnMikeAdapter userAdapter;
	private TextView title;
	/**
	 * 0 until a mode setter runs, then 1 from setApplyMike, 2 from setCancleApplyMike, or 3 from
	 * setSelectConnMikeUser.
	 */
	private int nowState = 0;
	/**
	 * Static, so one value is shared by every instance in the process. This class only exposes it
	 * through the two accessors.
	 */
	public static int mikeState = 0;//控制是否在连麦中
	
	public static int getConnMikeState() {
		return mikeState;
	}

	public static void setConnMikeState(int mState) {
		mikeState = mState;
	}

	public ConnMikeDialog(Context context) {
		super(context);
	}
	public ConnMikeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ConnMikeDialog(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public ConnMikeDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	
	@Override
	protected void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.dialog_apply_recoder, this);
		// A tap on the sheet's own background closes it. Child views that have their own click
		// listeners handle their taps instead.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		title = (TextView) findViewById(R.id.title);
		empty_user = (ImageView) findViewById(R.id.empty_user);
		userListView = (RecyclerView) findViewById(R.id.mike_user_list_view);
		btn_one = (Button) findViewById(R.id.btn_one);
		btn_two = (Button) findViewById(R.id.btn_two);
		
		cover_layout = (LinearLayout) findViewById(R.id.cover_layout);
		// The cover is shown only in host mode when applicants exist but none is selected. Tapping
		// it reports CLICK_COVER.
		cover_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener!=null) {
					listener.onClick(ClickListener.CLICK_COVER);
				}
			}
		});
		
		userAdapter = new ConnMikeAdapter(userListView);
		userAdapter.setCanClickUser(true);
		userListView.setAdapter(userAdapter);
		userListView.addItemDecoration(new tv.garvoza.base.recycler.DividerDecoration(context, R.drawable.shape_divider_user));
		userListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
		// The listener runs first. Then, in host mode with a non-empty list, the first applicant
		// is marked as clicked and the list redraws. For example, with [A, B], A becomes the
		// clicked user. In every other case the selection is cleared.
		btn_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener!=null){
					listener.onClick(ClickListener.CLICK_ONE);
				}
				if (nowState == 3 && userAdapter.getList()!=null && userAdapter.getList().size()>0) {
					userAdapter.setClickUser(userAdapter.getList().get(0));
					userAdapter.notifyDataSetChanged();
				}else{
					userAdapter.setClickUser(null);

				}
			}
		});
		btn_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener!=null){
					listener.onClick(ClickListener.CLICK_TWO);
				}
			}
		});
		
	}
	/**
	 * 清除列表里面点中的用户
	 */
	public void setClearClickMember() {
		if (userAdapter!=null) {
			userAdapter.setClickUser(null);
		}
	}
	/**
	 * 申请连线麦
	 */
	public void setApplyMike() {
		// The list is cleared before the empty-image check below, so that check sees the count
		// left after the clear.
		nowState = 1;
		userAdapter.clearALLUser();
		userAdapter.dataNotifyDataSetChanged();
		title.setText("与主播连线聊天");
		btn_one.setText("我要连线");
		btn_one.setTextColor(Color.WHITE);
		btn_one.setBackgroundResource(R.drawable.shape_live_other_member_attention_no);
		// The cast requires btn_one to sit in a LinearLayout. dip2px turns 50dp into pixels for
		// both side margins.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn_one.getLayoutParams();
		layoutParams.setMargins(UIUtils.dip2px(getContext(), 50),0,UIUtils.dip2px(getContext(), 50),0);
		btn_one.setLayoutParams(layoutParams);
		btn_two.setVisibility(View.GONE);
		if (userAdapter.getItemCount()>0) {
			empty_user.setVisibility(View.GONE);
		}else{
			empty_user.setVisibility(View.VISIBLE);
		}
		userAdapter.setCanClickUser(false);
		cover_layout.setVisibility(View.GONE);
	}
	/**
	 *  取消连麦
	 */
	public void setCancleApplyMike() {
		nowState = 2;
		// Builds a queue entry for the current member from the MemberBean singleton, so the
		// waiting list shows the viewer themselves.
		RoomMemberBean bean=new RoomMemberBean();
		bean.setMemberid(MemberBean.getInstance().getMemberid());
		bean.setAvatar(MemberBean.getInstance().getAvatar());
		bean.setLevel(MemberBean.getInstance().getLevel());
		bean.setNickname(MemberBean.getInstance().getNickname());
		
		userAdapter.clearALLUser();
		userAdapter.addUserBean(bean);
		userAdapter.dataNotifyDataSetChanged();
		
		// With exactly one entry the title has no number. With, say, 3 entries it reads
		// "有3人等待主播翻牌中".
		if (userAdapter.getItemCount()==1) {
			title.setText("等待主播翻牌中");
		}else{
			title.setText("有"+userAdapter.getItemCount()+"人等待主播翻牌中");
		}
		
		btn_one.setText("取消连线");
		btn_one.setTextColor(Color.parseColor("#F8743C"));
		btn_one.setBackgroundResource(R.drawable.shape_live_other_member_attention_none);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn_one.getLayoutParams();
		layoutParams.setMargins(UIUtils.dip2px(getContext(), 50),0,UIUtils.dip2px(getContext(), 50),0);
		btn_one.setLayoutParams(layoutParams);
		btn_two.setVisibility(View.GONE);
		empty_user.setVisibility(View.GONE);
		userAdapter.setCanClickUser(false);
		cover_layout.setVisibility(View.GONE);
	}

	/**
	 * 选择连麦用户
	 */
	public void setSelectConnMikeUser() {
		nowState = 3;
		initSelectConnMikeUser();
		btn_one.setText("拒绝");
		btn_one.setBackgroundResource(R.drawable.shape_live_other_member_attention_none);
		btn_one.setTextColor(Color.parseColor("#F9743A"));
		btn_two.setText("确认连线");
		btn_two.setBackgroundResource(R.drawable.shape_live_other_member_attention_no);
		btn_two.setTextColor(Color.parseColor("#FFFFFF"));
		userAdapter.setCanClickUser(true);
		// The listener is set again on every call. Picking an applicant hides the cover prompt.
		userAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				cover_layout.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Lays out host mode from the adapter's current count. The list redraw is left to the callers.
	 */
	protected void initSelectConnMikeUser() {
		// With no applicants both buttons and the cover are hidden, and the empty image gets a
		// 63dp top margin. This cast requires a RelativeLayout parent.
		if (userAdapter.getItemCount()==0) {
			title.setText("还没有观众想要连线哦");
			empty_user.setVisibility(View.VISIBLE);
			android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) empty_user.getLayoutParams();
			layoutParams.setMargins(0, UIUtils.dip2px(getContext(), 63), 0, 0);		
			empty_user.setLayoutParams(layoutParams);
			btn_one.setVisibility(View.GONE);
			btn_two.setVisibility(View.GONE);
			cover_layout.setVisibility(View.GONE);
		}else {
			title.setText("有"+userAdapter.getItemCount()+"人想要与你连线");
			empty_user.setVisibility(View.GONE);
			btn_one.setVisibility(View.VISIBLE);
			btn_two.setVisibility(View.VISIBLE);
			// The cover stays up only until an applicant is chosen, so a choice that survives a
			// list refresh keeps it hidden.
			if (userAdapter.getClickUser()!=null) {
				cover_layout.setVisibility(View.GONE);
			}else {
				cover_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * userAdapter is null until initView runs, and calls made before then are ignored.
	 */
	public void setList(List<RoomMemberBean> mikeUserList) {
		if (userAdapter!=null) {
			userAdapter.setList(mikeUserList);
			userAdapter.dataNotifyDataSetChanged();
			// Only host mode recounts the applicants and restyles the sheet. In the other modes
			// the list changes but the title stays the same.
			if (nowState==3) {
				setSelectConnMikeUser();
			}
		}
	}
	/**
	 * 返回点中的用户
	 */
	public RoomMemberBean getSelectUser(){
		if (userAdapter!=null) {
			return userAdapter.getClickUser();
		}else{
			return null;
		}
	}
	/**
	 * item是否可点击
	 * @param canClick
	 */
	public void setCanItemClickable(boolean canClick) {
		if (userAdapter!=null) {
			userAdapter.setCanClickUser(canClick);
		}
	}
	/**
	 * 增加一个抢麦用户
	 * @param roomMemberBean
	 */
	public void addUser(RoomMemberBean roomMemberBean) {
		// A null bean is ignored, as is a call made before initView.
		if (userAdapter!=null && roomMemberBean!=null) {
			userAdapter.addUserBean(roomMemberBean);
			userAdapter.dataNotifyDataSetChanged();
			if (nowState==3) {
				setSelectConnMikeUser();
			}
		}
	}
	/**
	 * 移除一个抢麦用户
	 * @param roomMemberBean
	 */
	public void removeUser(RoomMemberBean roomMemberBean) {
		if (userAdapter!=null && roomMemberBean!=null) {
			userAdapter.removeUser(roomMemberBean);
			userAdapter.dataNotifyDataSetChanged();
			if (nowState==3) {
				setSelectConnMikeUser();
			}
		}
	}
	/**
	 * 从集合中剔除指定memberid的用户数据
	 * @param mikeUserList
	 * @param memberid
	 */
	public void removeItem(List<RoomMemberBean> mikeUserList,long memberid){
		// Removes only the first entry with a matching id from the caller's own list and then
		// hands that same list to setList. The break stops the loop right after the removal, so no
		// index shift is walked over. If no id matches, nothing changes.
		for (int i = 0; i < mikeUserList.size(); i++) {
			if (mikeUserList.get(i).getMemberid()==memberid) {
				mikeUserList.remove(i);
				setList(mikeUserList);
				break;
			}
		}
	}
	
	
	@Override
	protected Animator getEnterAnim() {
		// The sheet slides in from the bottom and out to the bottom. Both animators target this
		// view itself.
		return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
	}

	@Override
	protected Object getEnterAnimView() {
		return this;
	}

	@Override
	protected Animator getExitAnim() {
		return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
	}

	@Override
	protected Object getExitAnimView() {
		return this;
	}
	
	/**
	 * Flag values passed to onClick: 1 for btn_one, 2 for btn_two, 3 for the cover.
	 */
	public interface ClickListener{
		public static final int CLICK_ONE = 1;
		public static final int CLICK_TWO = 2;
		public static final int CLICK_COVER = 3;
		public void onClick(int flag);
	}
	
	
	public void setListener(ClickListener listener){
		this.listener = listener;
	}
	
	
}
