/*
 * Shows the header of a user's profile page: the cover, avatar, nickname, view and like counts,
 * intro, and the moment, tag, attention and fan counts, plus a follow/chat bar that appears only
 * when viewing another user. onCreateView inflates the layout once, reads userId from the
 * arguments and binds views, some of which belong to the hosting NewUserInfoActivity. initUserData
 * then fills userBean, either from the logged-in user's bean in MainApplication or by parsing JSON
 * from usersDao.getInfo, and refreshViewData renders it. The load, follow and unfollow callbacks
 * all change the same userBean in place, and mAttentionState caches the last queried follow state
 * for the follow button. The gyroscope observer that moves the panoramic cover is registered in
 * onResume and unregistered in onPause.
 */
package cn.selvoto.fragment.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.EditInfoActivity;
import cn.selvoto.activity.ImagePreviewActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NoticeActivity;
import cn.selvoto.activity.ReportActivity;
import cn.selvoto.activity.UserAttentionActivity;
import cn.selvoto.activity.UserDataActivity;
import cn.selvoto.activity.UserTagsActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.UserBean;
import cn.selvoto.event.GuanZhuEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.MessageDialog;

import com.alibaba.fastjson.JSON;
import com.gjiazhe.panoramaimageview.GyroscopeObserver;
import com.gjiazhe.panoramaimageview.PanoramaImageView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 个人主界面的头fragment
 */
public class UserInfoHeaderFragment extends Fragment implements View.OnClickListener {
	/**
	 * ID of the profile being shown. It is compared with MainApplication's getUsId() throughout to
	 * choose between own-profile and other-user behaviour.
	 */
	private int userId;
	/**
	 * Cached root view, so a repeated onCreateView returns the same hierarchy without inflating
	 * again or reloading data.
	 */
	private View view;
	/**
	 * Stops initUserData from starting a second load while one is running. Every completion path
	 * sets it back to false.
	 */
	private boolean isUserInfoLoading = false;
	private RoundedImageView riv_avatar;
	private ImageButton ib_user_info_report;
	private ImageView mTopAvatar; //头像(顶部悬浮)
	/**
	 * Never reassigned, only filled through cloneUserBeanData, so every callback that captured it
	 * sees later updates.
	 */
	private UserBean userBean = new UserBean();
	private TextView tvnick, tvhot, tvzan, tv_intro;

	private TextView tv_moments_count,//动态数量
			tv_label_count, //标签数量
			tv_attention_count, //关注数量
			tv_fans_count;//粉丝数量
	private ImageView iv_certified, btn_edit, btn_attention, btn_chat;
	private RelativeLayout rl_operate;//用户与他人交互的一栏，其他人可见
	private ImageButton mIbTopBtn;//用户消息
	private LinearLayout dongtai;
	private LinearLayout ll_look_label, ll_look_attention, ll_look_fans;//查看标签，查看关注，查看粉丝
	private PanoramaImageView ivCover;
	private NewUserInfoActivity newUserInfoActivity;
	private GyroscopeObserver gyroscopeObserver;
	/**
	 * Stays -1 until the first state query succeeds. For the click handler, 0 and 2 mean follow
	 * and 1 and 3 mean unfollow. Any other value makes the button do nothing.
	 */
	private int mAttentionState = -1;

	/**
	 * The userId goes into the arguments bundle rather than a field, so it is still available when
	 * the system recreates the fragment.
	 */
	public static UserInfoHeaderFragment newInstance(int userId) {
		Bundle args = new Bundle();
		args.putInt("userId", userId);
		UserInfoHeaderFragment fragment = new UserInfoHeaderFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.frag_userinfoheader, container, false);
			// Assumes the fragment was built through newInstance. Without arguments,
			// getArguments() is null.
			userId = getArguments().getInt("userId");
			Activity activity = getActivity();
			// findViewById dereferences newUserInfoActivity, so this fragment must be hosted by
			// NewUserInfoActivity.
			if (activity instanceof NewUserInfoActivity) {
				newUserInfoActivity = (NewUserInfoActivity) activity;
			}
			// Must run before initView, because refreshViewData writes to the view fields that
			// findViewById assigns.
			findViewById();
			initView();
		}
		return view;
	}

	private void initView() {
		initUserData();
	}

	/**
	 * Copies each field in turn instead of swapping references, so the target object keeps its
	 * identity. Fields not listed here, such as the attended flag, keep their old values in
	 * newUser.
	 */
	public void cloneUserBeanData(UserBean dataUser, UserBean newUser) {
		newUser.setArea(dataUser.getArea());
		newUser.setAttentionCount(dataUser.getAttentionCount());
		newUser.setAvatar(dataUser.getAvatar());
		newUser.setAvatars(dataUser.getAvatars());
		newUser.setCover(dataUser.getCover());
		newUser.setBirthday(dataUser.getBirthday());
		newUser.setCollectionCount(dataUser.getCollectionCount());
		newUser.setDance(dataUser.getDance());
		newUser.setDescription(dataUser.getDescription());
		newUser.setFansCount(dataUser.getFansCount());
		newUser.setFriendCount(dataUser.getFriendCount());
		newUser.setGender(dataUser.getGender());
		newUser.setId(dataUser.getId());
		newUser.setMomentCount(dataUser.getMomentCount());
		newUser.setNick(dataUser.getNick());
		newUser.setPhone(dataUser.getPhone());
		newUser.setTagCount(dataUser.getTagCount());
		newUser.setUserLocation(dataUser.getUserLocation());
		newUser.setV(dataUser.getV());
		newUser.setViewerCount(dataUser.getViewerCount());
		newUser.setPraiseCount(dataUser.getPraiseCount());
	}

	/**
	 * Pushes userBean into the views. Each count is written only when it is zero or more, so a
	 * negative value leaves the previous text in place.
	 */
	public void refreshViewData() {
		if (userBean != null) {
			if (userId == MainApplication.getInstance().getUsId()) {
				btn_edit.setImageResource(R.drawable.icon_edit_selector);
			} else {
				btn_edit.setImageResource(R.drawable.icon_user_show_info_selector);
			}

			if (userId == MainApplication.getInstance().getUsId()) {
				mIbTopBtn.setImageResource(R.drawable.icon_user_info_inform);
				mIbTopBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//跳转到消息界面
						Intent intent = new Intent(getActivity(), NoticeActivity.class);
						startActivity(intent);
					}
				});
			} else {
				// For other users, the message button in the top bar is hidden and the activity's
				// report button is shown in its place.
				mIbTopBtn.setVisibility(View.GONE);
				ib_user_info_report.setVisibility(View.VISIBLE);
			}

			if (userBean.getCover() != null) {
				// The cover URL joins the media host, the stored path and a thumbnail style
				// suffix. The black header drawable shows until the image loads.
				Picasso.with(getActivity()).load("http://media-space.example" + userBean.getCover().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(ivCover);
			} else {
				ivCover.setImageResource(R.color.main_color);
			}

			if (userBean.getV() == 1) {
				iv_certified.setVisibility(View.VISIBLE);
			} else {
				iv_certified.setVisibility(View.GONE);
			}

			if (userBean.getViewerCount() >= 0) {
				long viewcount = userBean.getViewerCount();
				tvhot.setText(StringUtil.analyseCount(viewcount));
			}
			if (userBean.getPraiseCount() >= 0) {
				long praiseCount = userBean.getPraiseCount();
				tvzan.setText(StringUtil.analyseCount(praiseCount));
			}
			// The nickname is set after the phone number, so when both are non-empty the nickname
			// wins. The phone number shows only when the nickname is empty.
			if (!TextUtils.isEmpty(userBean.getPhone())) {
				tvnick.setText(userBean.getPhone());
			}
			if (!TextUtils.isEmpty(userBean.getNick())) {
				tvnick.setText(userBean.getNick());
			}
			// The floating top avatar is loaded through xUtils with a circular crop and shows the
			// default avatar while loading. The main avatar is loaded through Picasso.
			ImageOptions.Builder builder = new ImageOptions.Builder()
					.setCircular(true);
			builder.setLoadingDrawableId(R.drawable.default_avatar);
			if (userBean.getAvatar() != null) {
				Picasso.with(getActivity()).load("http://media-space.example" + userBean.getAvatar().getPath() + "!thumb.avatar").into(riv_avatar);
				x.image().bind(mTopAvatar, "http://media-space.example" + userBean.getAvatar().getPath() + "!thumb.avatar", builder.build());
			} else {
				riv_avatar.setImageResource(R.drawable.default_avatar);
				mTopAvatar.setImageResource(R.drawable.default_avatar);
			}

			//查询关注状态
			if (MainApplication.getInstance().isLogined() && userBean.getId() != MainApplication.getInstance().getUsId()) {
				DaoUtil.getInstance().usersDao.isAttention(userBean.getId(), new BaseDao.DaoResult() {
					@Override
					public void onSuccess(String content) {
						userBean.setAttended(true);
					}

					@Override
					public void onFailure(int statusCode, String msg) {
						userBean.setAttended(false);
					}
				});
			}
		}

		// An empty description hides the intro and clears its text, so stale text from an earlier
		// bind cannot reappear.
		if (!TextUtils.isEmpty(userBean.getDescription())) {
			tv_intro.setText(userBean.getDescription());
			tv_intro.setVisibility(View.VISIBLE);
		} else {
			tv_intro.setText("");
			tv_intro.setVisibility(View.GONE);
		}

		if (userBean.getMomentCount() >= 0) {
			tv_moments_count.setText(StringUtil.analyseCount(userBean.getMomentCount()));
		}
		if (userBean.getTagCount() >= 0) {
			tv_label_count.setText(StringUtil.analyseCount(userBean.getTagCount()));
		}
		if (userBean.getAttentionCount() >= 0) {
			tv_attention_count.setText(StringUtil.analyseCount(userBean.getAttentionCount()));
		}
		if (userBean.getFansCount() >= 0) {
			tv_fans_count.setText(StringUtil.analyseCount(userBean.getFansCount()));
		}

		// The operate bar is hidden on your own profile. For others it triggers the follow-state
		// query, and the chat button only shows a toast.
		if (MainApplication.getInstance().getUsId() == userBean.getId()) {
			rl_operate.setVisibility(View.GONE);
		} else {
			rl_operate.setVisibility(View.VISIBLE);
			updateAttentionState(userBean);
			btn_chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showToast("功能升级中");
				}
			});
		}
	}

	/**
	 * 查询与该用户的关注状态，并更新关注按钮
	 */
	private void updateAttentionState(final UserBean info) {
		// The state comes back as a string and is parsed to an int. Empty content keeps the
		// previous mAttentionState. For example, content "3" gives the friend icon, and a click
		// then calls cancelAttention.
		DaoUtil.getInstance().usersDao.getDialogAttentionState(info.getId(), new BaseDao.DaoResult() {
			@Override
			public void onSuccess(String content) {
				if (!TextUtils.isEmpty(content)) {
					mAttentionState = Integer.parseInt(content);
				}

				// Each query replaces the previous listener, so only one handler is
				// ever attached. The click reads mAttentionState when it fires, not when it was
				// set.
				btn_attention.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (mAttentionState) {
							case 0:
							case 2:
								toAttentionUser();
								break;
							case 1:
							case 3:
								cancelAttention();
								break;
							default:
								break;
						}
					}
				});
				// State 2 uses the same icon as 0. The default branch leaves the current icon
				// unchanged, including for -1.
				switch (mAttentionState) {
					case 0:
					case 2:
						btn_attention.setImageResource(R.drawable.icon_user_attention_selector1);
						break;
					case 1:
						btn_attention.setImageResource(R.drawable.icon_user_attention_whiteyes_selector);
						break;
					case 3:
						btn_attention.setImageResource(R.drawable.icon_user_friend_selector);
						break;
					default:
						break;
				}
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				// On failure the state becomes 0, and the icon and listener are set up for that state.
				mAttentionState = 0;
				// Passing an empty string skips the parse, so the 0 set just above is what the
				// listener and icon use.
				onSuccess("");
			}
		});
	}

	/**
	 * A user who is not logged in is sent to login. Otherwise the follow request is made, and on
	 * success the fan count is raised locally without a refetch, a GuanZhuEvent goes to EventBus
	 * subscribers, and the state is queried again so the button updates.
	 */
	public void toAttentionUser() {
		if (!MainApplication.getInstance().isLogined()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			DaoUtil.getInstance().usersDao.toAttention(userId, new BaseDao.DaoResult() {
				@Override
				public void onSuccess(String content) {
					ToastUtil.toast(getActivity(), "关注成功");
					userBean.setAttended(true);
					// The count changes in userBean and is shown in tv_fans_count.
					userBean.setFansCount(userBean.getFansCount() + 1);
					tv_fans_count.setText(StringUtil.analyseCount(userBean.getFansCount()));
					EventBus.getDefault().post(new GuanZhuEvent());
					updateAttentionState(userBean);
				}

				@Override
				public void onFailure(int statusCode, String msg) {
					ToastUtil.toast(getActivity(), "关注失败");
				}
			});
		}
	}

	/**
	 * Asks for confirmation first and acts only when logged in and the profile is not your own. On
	 * success it lowers the local fan count and queries the state again.
	 */
	private void cancelAttention() {
		if (!MainApplication.getInstance().isLogined()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUsId() != userId) {
			new DialogUtil(getActivity()).showMessageDialog("确定取消关注该用户吗？", new MessageDialog.MessageCallBack() {
				@Override
				public void onCancelClick() {

				}

				@Override
				public void onOkClick() {
					DaoUtil.getInstance().usersDao.cancelAttention(userId, new BaseDao.DaoResult() {
						@Override
						public void onSuccess(String content) {
							ToastUtil.toast(getActivity(), "取消关注成功");
							userBean.setAttended(false);
							// A local adjustment that mirrors toAttentionUser. For example, 10
							// fans become 9 without reloading the user.
							userBean.setFansCount(userBean.getFansCount() - 1);
							tv_fans_count.setText(StringUtil.analyseCount(userBean.getFansCount()));
							updateAttentionState(userBean);
						}

						@Override
						public void onFailure(int statusCode, String msg) {
							ToastUtil.toast(getActivity(), "取消关注失败");
						}
					});
				}


			});
		} else if (!MainApplication.getInstance().isLogined()) {
			ToastUtil.toast(getActivity(), "请先登录");
		}

	}

	/**
	 * Your own profile is served at once from the bean cached in MainApplication. Other users are
	 * fetched asynchronously, and the views update when the callback arrives.
	 */
	private void initUserData() {
		if (!isUserInfoLoading) {
			isUserInfoLoading = true;
			if (userId == MainApplication.getInstance().getUsId()) {
				cloneUserBeanData(MainApplication.getInstance().getUserBean(), userBean);
				refreshViewData();
				isUserInfoLoading = false;
			} else {
				DaoUtil.getInstance().usersDao.getInfo(userId, new BaseDao.DaoResult() {
					@Override
					public void onSuccess(String content) {
						// An empty response shows an error toast and leaves the views as they were
						// laid out.
						if (TextUtils.isEmpty(content)) {
							ToastUtil.toast(getActivity(), "获取用户信息失败");
							isUserInfoLoading = false;
						} else {

							UserBean returnUserBean = JSON.parseObject(content, UserBean.class);
							// If parsing gives null, refreshViewData still runs, using whatever
							// userBean already holds.
							if (returnUserBean != null) {
								cloneUserBeanData(returnUserBean, userBean);
							}
							refreshViewData();
							isUserInfoLoading = false;
						}
					}

					@Override
					public void onFailure(int statusCode, String msg) {
						isUserInfoLoading = false;
					}
				});
			}
		}
	}

	/**
	 * Besides binding views, this builds the gyroscope observer and attaches it to the cover. The
	 * nickname, top avatar, top button and report button come from the host activity's top bar,
	 * not from this fragment's layout.
	 */
	private void findViewById() {
		gyroscopeObserver = new GyroscopeObserver();
		//设置最大旋转弧度
		gyroscopeObserver.setMaxRotateRadian(Math.PI / 2);

		ivCover = (PanoramaImageView) view.findViewById(R.id.frag_userinfoheader_ivcover);
		btn_edit = (ImageView) view.findViewById(R.id.btn_edit);
		riv_avatar = (RoundedImageView) view.findViewById(R.id.riv_avatar);
		iv_certified = (ImageView) view.findViewById(R.id.iv_certified);
		tv_intro = (TextView) view.findViewById(R.id.tv_intro);
		rl_operate = (RelativeLayout) view.findViewById(R.id.rl_operate);
		btn_attention = (ImageView) view.findViewById(R.id.btn_attention);
		btn_chat = (ImageView) view.findViewById(R.id.btn_chat);
		tv_moments_count = (TextView) view.findViewById(R.id.tv_moments_count);
		tv_label_count = (TextView) view.findViewById(R.id.tv_label_count);
		tv_attention_count = (TextView) view.findViewById(R.id.tv_attention_count);
		tv_fans_count = (TextView) view.findViewById(R.id.tv_fans_count);
		ll_look_label = (LinearLayout) view.findViewById(R.id.ll_look_label);
		ll_look_attention = (LinearLayout) view.findViewById(R.id.ll_look_attention);
		ll_look_fans = (LinearLayout) view.findViewById(R.id.ll_look_fans);
		tvhot = (TextView) view.findViewById(R.id.frag_userinfoheader_tvhot);
		tvzan = (TextView) view.findViewById(R.id.frag_userinfoheader_tvzan);
		tvnick = newUserInfoActivity.getNickNameView();
		mTopAvatar = newUserInfoActivity.getTop_avatarView();
		mIbTopBtn = newUserInfoActivity.getRightBtn();
		ib_user_info_report = newUserInfoActivity.getInfo_report();
		dongtai = (LinearLayout) view.findViewById(R.id.frag_userinfoheader_layout);

		tv_intro.setOnClickListener(this);
		riv_avatar.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		// The report button belongs to the activity, but its clicks still reach this fragment's
		// onClick, which matches it by ID.
		ib_user_info_report.setOnClickListener(this);
		ll_look_label.setOnClickListener(this);
		ll_look_attention.setOnClickListener(this);
		ll_look_fans.setOnClickListener(this);
		dongtai.setOnClickListener(this);

		ivCover.setGyroscopeObserver(gyroscopeObserver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps the sensor listening only while the
		// fragment is resumed.
		gyroscopeObserver.register(getContext());
	}

	@Override
	public void onPause() {
		super.onPause();
		gyroscopeObserver.unregister();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view ID. The follow and chat buttons have their own listeners set in
		// refreshViewData and updateAttentionState.
		switch (v.getId()) {

			case R.id.ib_user_info_report:
				if (userBean != null) {
					int id = userBean.getId();
					// The user's ID is passed to the report screen under the extra key "momentId".
					startActivity(new Intent(getActivity(), ReportActivity.class).putExtra("momentId", id));
				}
				break;

			case R.id.riv_avatar:
				if (userBean.getAvatar() != null) {
					List<String> images = new ArrayList<String>();
					images.add(userBean.getAvatar().getPath());
					// The avatar path is wrapped in a one-element list and sent as a JSON string
					// in the "images" extra.
					startActivity(new Intent(getActivity(), ImagePreviewActivity.class).putExtra("images", JSON.toJSONString(images)));
				}
				break;

			case R.id.btn_edit:
				if (userBean != null) {
					if (userId == MainApplication.getInstance().getUsId()) {
						// From the edit button, your own profile opens the editor for a result
						// with request code 0. The intro text opens the same editor without asking
						// for a result.
						startActivityForResult(new Intent(getActivity(), EditInfoActivity.class), 0);
					} else {
						startActivity(new Intent(getActivity(), UserDataActivity.class).putExtra("userId", userId));
					}
				}
				break;

			case R.id.tv_intro:
				if (userBean != null) {
					if (userId == MainApplication.getInstance().getUsId()) {
						startActivity(new Intent(getActivity(), EditInfoActivity.class));
					} else {
						startActivity(new Intent(getActivity(), UserDataActivity.class).putExtra("userId", userId));
					}
				}
				break;

			case R.id.frag_userinfoheader_layout:
				// Tapping the moments area switches the host activity's pager to page index 1.
				newUserInfoActivity.getmViewPager().setCurrentItem(1);
				break;

			case R.id.ll_look_label:
				startActivity(new Intent(getActivity(), UserTagsActivity.class).putExtra("userId", userId));
				break;


			case R.id.ll_look_attention:
				// UserAttentionActivity serves both lists, told apart by the "flag" extra: false
				// from the attention row and true from the fans row.
				startActivity(new Intent(getActivity(), UserAttentionActivity.class).putExtra("flag", false).putExtra("userId", userId));
				break;

			case R.id.ll_look_fans:
				startActivity(new Intent(getActivity(), UserAttentionActivity.class).putExtra("flag", true).putExtra("userId", userId));
				break;

			default:
				break;

		}
	}

}
