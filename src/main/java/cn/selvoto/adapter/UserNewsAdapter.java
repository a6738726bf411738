/*
 * Backs a user-profile list whose first row is a header with the user's intro, counters and, on
 * another user's profile, follow and chat buttons. After the header, the adapter shows either a
 * single no-data row or the user's moments in one of two modes picked by mPageType. Mode 2 gives
 * one detailed row per moment, and any other mode groups moments by day into rows of thumbnail
 * grids built by updatePblData. getCount must run before getView, because it sets mIsHasData and
 * refreshes mPblData, which getView reads. Taps are forwarded to the CallBack registered through
 * setOnItemClick, except tag labels, which start activities directly.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.ImageInfo;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.HttpTextView;
import cn.selvoto.view.NoScrollGridView;
import cn.selvoto.widget.video.VideoSuperPlayer;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserNewsAdapter extends BaseAdapter {

	private Context context;

	private List<MomentsBean> dataList;

	private UserBean userBean;

	/**
	 * Row mode: 2 shows one detailed row per moment; any other value groups moments by day into
	 * mPblData rows.
	 */
	private int mPageType = 0;

	/**
	 * Number of leading non-data rows (the header), subtracted from list positions to reach data
	 * indexes.
	 */
	private int mIndexC = 1;

	/**
	 * Written by getCount on every call and read by getView to decide whether position 1 is the
	 * no-data row.
	 */
	private boolean mIsHasData = false;

	/**
	 * Follow state from the last updateAttentionState response; -1 until one arrives, 0 after a
	 * failed request.
	 */
	private int mAttentionState = -1;

	/**
	 * mDayTimeLong is one day in milliseconds (86,400,000), used to group moments; mMonths is
	 * indexed by Calendar.MONTH, which starts at 0 for January.
	 */
	public UserNewsAdapter(UserBean mUserBean, List<MomentsBean> mDataList,
								  Context context, int type) {
		this.userBean = mUserBean;
		this.dataList = mDataList;
		this.context = context;
		mDayTimeLong = 24 * 60 * 60 * 1000;
		mMonths = context.getResources().getStringArray(R.array.month_list);
		mPageType = type;
	}

	/**
	 * While this is null, the header skips the follow-state lookup and chat binding, and
	 * addOnClickListener binds nothing.
	 */
	private CallBack callBack;

	public void setOnItemClick(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Examples: an empty list gives 2 rows (header plus no-data row); mode 2 with 5 moments gives
	 * 6; grouped mode with 5 moments spread over 2 days gives 3.
	 */
	@Override
	public int getCount() {
		int count;
		if (dataList.size() == 0) {
			count = mIndexC + 1;
			mIsHasData = false;
		} else {
			mIsHasData = true;
			if (mPageType == 2) {// 2为动态
				count = dataList.size() + mIndexC;
			} else {
				updatePblData();
				count = mPblData.size() + mIndexC;
			}
		}
		return count;
	}

	/**
	 * Subtracts the header offset and always indexes dataList, even in grouped mode where rows map
	 * to mPblData groups.
	 */
	@Override
	public Object getItem(int position) {
		return dataList.get(position - mIndexC);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Position 0 is the header, position 1 is the no-data row when the list is empty, and later
	 * rows are moment rows or day groups depending on mPageType.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			Holder holder;
			// Each row kind stores its Holder under its own tag key, so a recycled view of a
			// different kind has no tag under this key and is inflated again.
			if (convertView != null
					&& convertView.getTag(R.id.tag_news_header) != null) {
				holder = (Holder) convertView.getTag(R.id.tag_news_header);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.v_userinfo_header_menu, null);
				holder = new Holder();
				holder.tv_intro = (TextView) convertView
						.findViewById(R.id.tv_intro);
				holder.rl_operate = (RelativeLayout) convertView
						.findViewById(R.id.rl_operate);
				holder.btn_attention = (ImageView) convertView
						.findViewById(R.id.btn_attention);
				holder.btn_chat = (ImageView) convertView
						.findViewById(R.id.btn_chat);

				holder.tv_moments_count = (TextView) convertView
						.findViewById(R.id.tv_moments_count);
				holder.tv_label_count = (TextView) convertView
						.findViewById(R.id.tv_label_count);
				holder.tv_attention_count = (TextView) convertView
						.findViewById(R.id.tv_attention_count);
				holder.tv_fans_count = (TextView) convertView
						.findViewById(R.id.tv_fans_count);

				holder.ll_look_label = (LinearLayout) convertView
						.findViewById(R.id.ll_look_label);
				holder.ll_look_attention = (LinearLayout) convertView
						.findViewById(R.id.ll_look_attention);
				holder.ll_look_fans = (LinearLayout) convertView
						.findViewById(R.id.ll_look_fans);

				convertView.setTag(R.id.tag_news_header, holder);
			}
			// 自己的主页不显示关注私信
			if(userBean!=null){
				// Compares the logged-in user's id with the profile's id to tell one's own profile
				// from another user's.
				if (MainApplication.getInstance().getUsId() == userBean.getId()) {
					holder.rl_operate.setVisibility(View.GONE);
				} else { // 别人的主页
					holder.rl_operate.setVisibility(View.VISIBLE);
					if (callBack != null) {
						// Starts an asynchronous request; the follow icon and its click listener
						// are set only when the response arrives.
						updateAttentionState(userBean, holder);
						holder.btn_chat.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								callBack.onChatClick();
							}
						});
					}
				}
				holder.ll_look_label.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.onLookLabelClick();
					}
				});
				holder.ll_look_attention.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.onLookAttentionClick();
					}
				});
				holder.ll_look_fans.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.onLookFansClick();
					}
				});

				// The text is reset as well as hidden, so a recycled header does not keep an
				// earlier intro.
				if (!TextUtils.isEmpty(userBean.getDescription())) {
					holder.tv_intro.setText(userBean.getDescription());
					holder.tv_intro.setVisibility(View.VISIBLE);
				} else {
					holder.tv_intro.setText("");
					holder.tv_intro.setVisibility(View.GONE);
				}

				// A negative count leaves the view's existing text unchanged rather than clearing
				// it.
				if (userBean.getMomentCount() >= 0) {
					holder.tv_moments_count.setText(StringUtil
							.analyseCount(userBean.getMomentCount()));
				}
				if (userBean.getTagCount() >= 0) {
					holder.tv_label_count.setText(StringUtil
							.analyseCount(userBean.getTagCount()));
				}

				if (userBean.getAttentionCount() >= 0) {
					holder.tv_attention_count.setText(StringUtil
							.analyseCount(userBean.getAttentionCount()));
				}
				if (userBean.getFansCount() >= 0) {
					holder.tv_fans_count.setText(StringUtil
							.analyseCount(userBean.getFansCount()));
				}
			}
		} else if (!mIsHasData && position == mIndexC) {
			// Inflated fresh on every call without a holder, since this row appears at most once.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_userinfo_nodata, null);
			ImageView iv_self = (ImageView) convertView.findViewById(R.id.iv_userinfo_self);
			ImageView iv_other = (ImageView) convertView.findViewById(R.id.iv_userinfo_other);
			if(userBean.getId() == MainApplication.getInstance().getUsId()) {
				iv_self.setVisibility(View.VISIBLE);
				iv_other.setVisibility(View.GONE);
			} else {
				iv_self.setVisibility(View.GONE);
				iv_other.setVisibility(View.VISIBLE);
			}
		} else if (mPageType == 2) { // 动态页控件
			// Detailed moment row, used only when mPageType is 2.
			Holder holder;
			if (convertView != null
					&& convertView.getTag(R.layout.item_userinfo_list) != null) {
				holder = (Holder) convertView.getTag(R.layout.item_userinfo_list);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_userinfo_list, null);
				holder = new Holder();
				holder.ll_body = (LinearLayout) convertView
						.findViewById(R.id.ll_body);
				holder.riv_avatar = (RoundedImageView) convertView
						.findViewById(R.id.riv_avatar);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_rank = (TextView) convertView
						.findViewById(R.id.tv_rank);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tv_content = (HttpTextView) convertView
						.findViewById(R.id.tv_content);
				holder.iv_operate = (ImageView) convertView
						.findViewById(R.id.iv_operate);
				holder.ll_label = (LinearLayout) convertView
						.findViewById(R.id.ll_label);
				holder.tv_like = (TextView) convertView
						.findViewById(R.id.tv_like);
				holder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				holder.tv_share = (TextView) convertView
						.findViewById(R.id.tv_share);

				holder.iv_single = (ImageView) convertView
						.findViewById(R.id.iv_single);
				holder.iv_certified = (ImageView) convertView
						.findViewById(R.id.iv_certified);
				holder.gv_attention_img = (NoScrollGridView) convertView
						.findViewById(R.id.gv_attention_img);

				holder.rl_msg_body = (RelativeLayout) convertView
						.findViewById(R.id.rl_msg_body);
				holder.iv_video_cover = (ImageView) convertView
						.findViewById(R.id.iv_video_cover);
				holder.tv_video_long = (TextView) convertView
						.findViewById(R.id.tv_video_long);
				holder.rl_video_item_view = (RelativeLayout) convertView
						.findViewById(R.id.rl_video_item_view);
				holder.vspView = (VideoSuperPlayer) convertView
						.findViewById(R.id.vsp_video_item_view); // 内嵌区域
				holder.iv_item_play_btn = (ImageView) convertView
						.findViewById(R.id.iv_attention_item_play_btn);
				holder.pbWaiting = (ProgressBar) convertView
						.findViewById(R.id.pb_video_item_waiting); // progress bar
				
				holder.rl_images = (RelativeLayout) convertView.findViewById(R.id.rl_images);
				convertView.setTag(R.layout.item_userinfo_list, holder);
			}
			// Position 0 is the header, so row n shows dataList entry n - 1.
			final MomentsBean momentsBean = dataList.get(position - 1);
			if (momentsBean.getUser() != null) {
				holder.iv_operate.setVisibility(View.VISIBLE);
				holder.tv_name.setText(momentsBean.getUser().getNick());
				if (momentsBean.getUser().getAvatar() != null) {
					Picasso.with(context)
							.load("http://media.example" + momentsBean.getUser()
									.getAvatar().getPath() + "!thumb.avatar")
							.into(holder.riv_avatar);
				} else {
					holder.riv_avatar.setImageResource(R.drawable.default_avatar); // 默认头像
				}

				// This local variable shadows the profile's userBean field inside this block.
				UserBean userBean = momentsBean.getUser();
				if (userBean.getV() == 1) {
					holder.iv_certified.setVisibility(View.VISIBLE);
				} else {
					holder.iv_certified.setVisibility(View.GONE);
				}
			}
			if (TextUtils.isEmpty(momentsBean.getDescription())) {
				holder.tv_content.setVisibility(View.GONE);
			} else {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setUrlText(momentsBean.getDescription());
			}
			// lastUpdate is passed on as a timestamp; the "time ago" wording comes from DateUtil.
			holder.tv_date.setText(DateUtil.timeToStringAgo(momentsBean
					.getLastUpdate()));
			holder.tv_like.setText(StringUtil.analyseCount(momentsBean
					.getPraiseCount()));

			if (momentsBean.isPraised()) {
				// setCompoundDrawables draws a drawable using its own bounds, so setBounds must
				// run first or the icon has zero size.
				holder.tv_like.setTextColor(context.getResources().getColor(
						R.color.common_blue));
				Drawable nav_good_sel = context.getResources().getDrawable(
						R.drawable.ico_good_sel);
				nav_good_sel.setBounds(0, 0,
						nav_good_sel.getMinimumWidth(),
						nav_good_sel.getMinimumHeight());
				holder.tv_like.setCompoundDrawables(nav_good_sel, null, null,
						null);
			} else {
				holder.tv_like.setTextColor(context.getResources().getColor(
						R.color.common_text_label));
				Drawable nav_good_nor = context.getResources().getDrawable(
						R.drawable.ico_good_nor);
				nav_good_nor.setBounds(0, 0,
						nav_good_nor.getMinimumWidth(),
						nav_good_nor.getMinimumHeight());
				holder.tv_like.setCompoundDrawables(nav_good_nor, null, null,
						null);
			}
			holder.tv_comment.setText(momentsBean.getCommentCount() + "");

			// Recycled rows keep their earlier label views, so they are removed before this
			// moment's tags are added.
			holder.ll_label.removeAllViews();
			if (momentsBean.getTags() != null && momentsBean.getTags().size() > 0) {
				for (TagBean tag : momentsBean.getTags()) {
					View label = getLabel(tag.getName(), tag.getType());
					holder.ll_label.addView(label);
				}
			}

			final List<CatalogBean> catalogBeans = momentsBean
					.getMomentCatalogs();

			// Type 1 is an image moment: the video body is hidden, and only the first catalog's
			// contents are shown.
			if (1 == momentsBean.getType()) {
				holder.rl_msg_body.setVisibility(View.GONE);
				holder.rl_images.setVisibility(View.VISIBLE);
				holder.iv_single.setVisibility(View.GONE);
				holder.gv_attention_img.setVisibility(View.GONE);
				if (catalogBeans != null && catalogBeans.size() > 0) {
					final List<CatalogContentBean> catalogContentBeans = catalogBeans
							.get(0).getMomentContents();
					// More than one image uses the grid, exactly one uses the sized single view,
					// and an empty list leaves both hidden.
					if (catalogContentBeans.size() > 1) {
						holder.gv_attention_img
								.setAdapter(new AttentionPictureGridAdapter(
										catalogContentBeans, context));
						if (callBack != null) {
							holder.gv_attention_img
									.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int index, long id) {
											callBack.onMsgPhotoItemClick(
													catalogContentBeans, index);
										}
									});
						}
						holder.gv_attention_img.setVisibility(View.VISIBLE);
					} else if (catalogContentBeans.size() == 1) {
						final CatalogContentBean catalogContentBean = catalogContentBeans
								.get(0);
						// A missing file or missing image info skips resizing, so the view keeps
						// its previous layout size.
						ImageInfo imageInfo = catalogContentBean.getFile() != null
								? catalogContentBean.getFile().getImageInfo() : null;
						if (imageInfo != null) {
							// Arguments go in height-then-width order, matching setImageSizeWH's
							// parameter order.
							setImageSizeWH(holder.iv_single, imageInfo
									.getHeight(), imageInfo.getWidth());
						}
						if (catalogContentBean.getFile() != null) {
							Picasso.with(context)
									.load("http://media.example"
											+ catalogContentBean.getFile()
													.getPath() + "!thumb.common")
									.into(holder.iv_single);
							// A single image always reports index 0 to onMsgPhotoItemClick.
							holder.iv_single.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									callBack.onMsgPhotoItemClick(catalogContentBeans, 0);
								}
							});
						}
						holder.iv_single.setVisibility(View.VISIBLE);
					}
				}
			} else if (2 == momentsBean.getType()
					|| 3 == momentsBean.getType()) { // 视频

				// Types 2 and 3 both show the video body with a cover image and duration.
				holder.rl_msg_body.setVisibility(View.VISIBLE);
				holder.rl_images.setVisibility(View.GONE);

				// The waiting spinner is hidden because the row only shows a cover here, not a
				// playing video.
				holder.pbWaiting.setVisibility(View.GONE); // 封面不显示loading圈圈

				// 设置封面
				if (momentsBean.getCover() != null) {
					Picasso.with(context)
							.load("http://media.example" + momentsBean.getCover().getPath()
									+ "!thumb.common")
							.into(holder.iv_video_cover);
				}

				if (catalogBeans != null && catalogBeans.size() > 0) {
					final List<CatalogContentBean> allCatalogContentBean = catalogBeans
							.get(0).getMomentContents();

					if (allCatalogContentBean != null
							&& allCatalogContentBean.size() > 0) {
						if (allCatalogContentBean.get(0).getFile() != null
								&& allCatalogContentBean.get(0).getFile()
										.getVideoInfo() != null) {
							holder.tv_video_long.setText(DateUtil
									.timeToPlayTime(allCatalogContentBean.get(0).getFile()
											.getVideoInfo().getDuration()));
							// The video's own thumbnail is used only when the moment has no
							// separate cover.
							if (momentsBean.getCover() == null){
								Picasso.with(context).load(StringUtil
										.getRealUrl(allCatalogContentBean
														.get(0).getFile()
														.getVideoInfo()
														.getThumbnail(),
												"!thumb.common"))
										.into(holder.iv_video_cover);
							}
						}
					}
				}
			}
			// Passes the dataList index, not the list position, to the tap handlers.
			addOnClickListener(holder, position - 1);
		} else { // 配一列控件
			// Grouped mode: one row per day group from mPblData.
			Holder holder;
			if (convertView != null
					&& convertView.getTag(R.layout.item_userinfo_pbl) != null) {
				holder = (Holder) convertView.getTag(R.layout.item_userinfo_pbl);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_userinfo_pbl, null);
				holder = new Holder();
				holder.tv_day = (TextView) convertView
						.findViewById(R.id.tv_userinfo_pbl_day);
				holder.tv_month = (TextView) convertView
						.findViewById(R.id.tv_userinfo_pbl_month);
				holder.tv_year = (TextView) convertView
						.findViewById(R.id.tv_userinfo_pbl_year);
				holder.gv_pbl_imgs = (NoScrollGridView) convertView
						.findViewById(R.id.gv_userinfo_pbl_images);
				convertView.setTag(R.layout.item_userinfo_pbl, holder);
			}
			// Row n shows group n - 1; mPblData was filled by updatePblData during the preceding
			// getCount.
			PblItemList info = mPblData.get(position - 1);
			// Calendar.getInstance uses the device's default time zone, while updatePblData floors
			// group times in UTC+8.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(info.time);
			holder.tv_day.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
			holder.tv_month.setText("" + calendar.get(Calendar.YEAR));
			holder.tv_year.setText(mMonths[calendar.get(Calendar.MONTH)]);
			// The group index lets the grid adapter turn a cell position into a flat dataList
			// index.
			holder.gv_pbl_imgs.setAdapter(new MyPblItemGridAdapter(
					info.momentsData, position - 1));
		}
		return convertView;
	}

	/**
	 * Width is half the window minus three 5dp gaps, and height keeps the image's aspect ratio,
	 * clamped to 100–250dp. For example, with a 1080-pixel window and dpToPx(5) returning 15, the
	 * width is (1080 − 45) / 2 = 517; an image 800 high and 600 wide gives 800 × 517 / 600 = 689,
	 * which is cut down to the 250dp maximum.
	 */
	private void setImageSizeWH(View iv_single, int height, int width) {
		ViewGroup.LayoutParams itemLp = iv_single.getLayoutParams();
		int maxHeight = UIUtils.dpToPx(250);
		int minHiehht = UIUtils.dpToPx(100);
		int mWidth = (MainApplication.getWindowWidth() - UIUtils.dpToPx(5)
				* 3) / 2;
		// 按原图宽高比缩放
		int mheight = height * mWidth / width;
		// Integer arithmetic, so a width of 0 throws ArithmeticException.
		itemLp.height = mheight;
		if (itemLp.height > maxHeight) {
			itemLp.height = maxHeight;
		}
		if (itemLp.height < minHiehht) {
			itemLp.height = minHiehht;
		}
		itemLp.width = mWidth;
		iv_single.setLayoutParams(itemLp);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Switches row mode before refreshing, so the next getCount recounts rows under the new mode.
	 */
	public void notifyDataSetChanged(int pageType) {
		mPageType = pageType;
		super.notifyDataSetChanged();
	}

	/**
	 * One holder type serves the header, detailed-row and day-group layouts; each layout fills
	 * only its own fields.
	 */
	class Holder {
		TextView tv_intro;

		TextView tv_moments_count;
		TextView tv_label_count;
		TextView tv_attention_count;
		TextView tv_fans_count;

		LinearLayout ll_look_label;
		LinearLayout ll_look_attention;
		LinearLayout ll_look_fans;

		RelativeLayout rl_operate;
		ImageView btn_attention;
		ImageView btn_chat;

		ImageView iv_certified;
		ImageView iv_single;
		NoScrollGridView gv_attention_img;
		RelativeLayout rl_images;

		LinearLayout ll_body;
		RoundedImageView riv_avatar;
		TextView tv_name;
		TextView tv_rank;
		TextView tv_date;
		HttpTextView tv_content;
		ImageView iv_operate;
		LinearLayout ll_label;
		TextView tv_like;
		TextView tv_comment;
		TextView tv_share;

		TextView tv_day;
		TextView tv_month;
		TextView tv_year;
		NoScrollGridView gv_pbl_imgs;
		// 视频
		RelativeLayout rl_msg_body;
		ImageView iv_video_cover;
		TextView tv_video_long;
		RelativeLayout rl_video_item_view; // 内嵌区域
		ImageView iv_item_play_btn;
		ProgressBar pbWaiting; // progress bar
		VideoSuperPlayer vspView;
	
	}

	/**
	 * Grid of thumbnails for one day group; mIndex is that group's position in mPblData.
	 */
	class MyPblItemGridAdapter extends BaseAdapter {
		private List<MomentsBean> mDataList;

		private int mIndex;

		public MyPblItemGridAdapter(List<MomentsBean> mDataList, int i) {
			this.mDataList = mDataList;
			mIndex = i;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Grid cells all share one layout, so the plain view tag is enough to recycle them.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_userinfo_pbl_item, null);
				holder.riv_pic = (RoundedImageView) convertView
						.findViewById(R.id.riv_userinfo_pbl_item_pic);
				holder.iv_video = (ImageView) convertView
						.findViewById(R.id.iv_userinfo_pbl_item_video);
				holder.rl_view = (RelativeLayout) convertView
						.findViewById(R.id.rl_userinfo_pbl_item_view);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Three square cells fit in four fifths of the window after four 4dp gaps. For
			// example, with a 1080-pixel window and dpToPx(4) returning 12: (864 − 48) / 3 = 272
			// pixels.
			int itemWH = (MainApplication.getWindowWidth() * 4 / 5-UIUtils
					.dpToPx(4)*4)/3;
			ViewGroup.LayoutParams itemLp = holder.riv_pic.getLayoutParams();
			itemLp.height= itemWH;
			itemLp.width=itemWH;
			MomentsBean bean = mDataList.get(position);
			List<CatalogBean> catalogBeans = bean.getMomentCatalogs();
			// Image moments show their first content image; video moments show the play marker
			// plus a cover or thumbnail.
			if (1 == bean.getType()) { // 图片
				holder.iv_video.setVisibility(View.GONE);
				if (catalogBeans != null && catalogBeans.size() > 0) {
					CatalogContentBean catalogContentBean = catalogBeans.get(0)
							.getMomentContents().get(0);
					if (catalogContentBean.getFile() != null) {
						Picasso.with(context)
								.load("http://media.example" + catalogContentBean
										.getFile().getPath() + "!thumb.common")
								.into(holder.riv_pic);
					}
				}
			} else if (2 == bean.getType() || 3 == bean.getType()) { // 视频
				holder.iv_video.setVisibility(View.VISIBLE);
				if (bean.getCover() != null){
					Picasso.with(context).load("http://media.example"
									+ bean.getCover().getPath() + "!thumb.common")
							.into(holder.riv_pic);
				}
				if (catalogBeans != null && catalogBeans.size() > 0) {
					List<CatalogContentBean> allContentBean = catalogBeans.get(0)
							.getMomentContents();
					if (allContentBean != null && allContentBean.size() > 0) {
						if (allContentBean.get(0).getFile() != null
								&& allContentBean.get(0).getFile()
										.getVideoInfo() != null) {
							if (bean.getCover() == null){
								Picasso.with(context).load(StringUtil.getRealUrl(
										allContentBean.get(0).getFile().getVideoInfo()
												.getThumbnail(), "!thumb.common"))
										.into(holder.riv_pic);
							}
						}
					}
				}
			}
			// Groups hold consecutive dataList entries, so adding the sizes of earlier groups to
			// the cell position gives the flat dataList index. With groups of sizes 3 and 2,
			// mIndex 2 and position 1, the index is 3 + 2 + 1 = 6.
			int index = 0;
			for (int i = 0; i < mIndex; i++) {
				index += mPblData.get(i).momentsData.size();
			}
			index += position;
			final int finalIndex = index;
			holder.rl_view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onMsgBodyClick(finalIndex);
				}
			});
			return convertView;
		}

		class Holder {
			RoundedImageView riv_pic;
			ImageView iv_video;
			RelativeLayout rl_view;
		}
	}

	/**
	 * Positions passed to these methods are dataList indexes; onMsgPhotoItemClick gets an index
	 * within the given content list.
	 */
	public interface CallBack {

		public void onLookLabelClick();

		public void onLookAttentionClick();

		public void onLookFansClick();

		public void onAttentionClick(int state);

		public void onChatClick();

		public void onMsgPhotoItemClick(
				List<CatalogContentBean> catalogContentBeans, int index);

		public void onMsgBodyClick(int position);

		public void onCommentClick(int position);

		public void onShareClick(int position);

		public void onGoodClick(int position);

		public void onOperateClick(int position);
	}

	/**
	 * Builds a tappable tag label: type "1" opens AttentionActivity, "2" opens
	 * CompetitionsActivity, and any other value, including null, opens TagActivity, each with the
	 * tag name as the "tagName" extra.
	 */
	private View getLabel(String name, final String type) {
		View v = LayoutInflater.from(context).inflate(R.layout.view_label, null);
		TextView label = (TextView) v.findViewById(R.id.tv_label);
		label.setText(name);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(type)) {
					context.startActivity(new Intent(context, AttentionActivity.class)
							.putExtra("tagName", name));
				} else if ("2".equals(type)) {
					context.startActivity(new Intent(context, CompetitionsActivity.class)
							.putExtra("tagName", name));
				}else{
					context.startActivity(new Intent(context, TagActivity.class)
							.putExtra("tagName", name));
				}
			}
		});
		return v;
	}

	/**
	 * One day group: time is the floored start of the day (UTC+8), and momentsData holds that
	 * day's moments in dataList order.
	 */
	class PblItemList {
		long time;
		List<MomentsBean> momentsData;
	}

	/**
	 * One day in milliseconds, set in the constructor.
	 */
	private long mDayTimeLong;

	private String[] mMonths;

	/**
	 * Day groups built in grouped mode; created lazily and only ever extended by updatePblData.
	 */
	public List<PblItemList> mPblData;

	/**
	 * Groups only dataList entries past those already grouped, so repeated calls add just the
	 * newly appended moments. A moment joins the last group when its lastUpdate falls in [group
	 * time, group time + one day); otherwise it starts a new group. For example, with a group time
	 * of 57,600,000, a moment at 120,000,000 joins that group, while one at 150,000,000 starts a
	 * new group.
	 */
	private void updatePblData() {
		if (mPblData == null) {
			mPblData = new ArrayList<PblItemList>();
		}
		// Counts moments already placed in groups; grouping resumes from that dataList index.
		int result = 0;
		for (PblItemList bean : mPblData) {
			result += bean.momentsData.size();
		}

		MomentsBean moment;
		PblItemList info;
		for (int i = result; i < dataList.size(); i++) {
			info = null;
			moment = dataList.get(i);
			// When i > 0, at least one group already exists (either from earlier calls or from
			// this loop), so reading the last group is valid.
			if (i > 0) {
				long latestTime = mPblData.get(mPblData.size() - 1).time;
				if (moment.getLastUpdate() >= latestTime
						&& moment.getLastUpdate() < latestTime + mDayTimeLong) {
					info = mPblData.get(mPblData.size() - 1);
				}
			}
			if (info == null) {
				info = new PblItemList();
				Date date = new Date(moment.getLastUpdate());
				// Floors the timestamp to the start of its day in UTC+8. For example, lastUpdate
				// 100,000,000 gives 100,000,000 − (128,800,000 % 86,400,000) = 57,600,000.
				long time = date.getTime() - (date.getTime() + 8 * 3600 * 1000) % mDayTimeLong;
				info.time = time;
				info.momentsData = new ArrayList<MomentsBean>();
				mPblData.add(info);
			}
			// Each moment goes into exactly one group, which keeps the flat-index sum in
			// MyPblItemGridAdapter aligned with dataList.
			info.momentsData.add(moment);
		}
	}
	/**
	 * Binds row taps to callBack using a dataList index; nothing is bound while callBack is null.
	 */
	private void addOnClickListener(Holder holder, final int position) {
		if (callBack != null) {
			holder.ll_body.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onMsgBodyClick(position);
				}
			});
			holder.tv_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onMsgBodyClick(position);
				}
			});
			holder.iv_operate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The size is checked when the tap happens, since dataList may have shrunk
					// after the row was bound.
					if (position < dataList.size()) {
						callBack.onOperateClick(position);
					}
				}
			});
			holder.tv_like.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position < dataList.size()) {
						callBack.onGoodClick(position);
					}
				}
			});
			holder.tv_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position < dataList.size()) {
						callBack.onMsgBodyClick(position);
					}
				}
			});
			holder.tv_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position < dataList.size()) {
						callBack.onShareClick(position);
					}
				}
			});
		}
	}
	/**
	 * Fetches the follow state for the profile user, then sets the follow icon and a click
	 * listener that reports the state current at tap time.
	 */
	private void updateAttentionState(final UserBean info, final Holder holder) {
		DaoUtil.getInstance().usersDao
				.getDialogAttentionState(info.getId(), new BaseDao.DaoResult() {
					@Override
					public void onSuccess(String content) {
						// An empty reply keeps the previous state; a non-numeric reply makes
						// parseInt throw NumberFormatException.
						if (!TextUtils.isEmpty(content)) {
							mAttentionState = Integer.parseInt(content);
						}

						holder.btn_attention
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										callBack.onAttentionClick(mAttentionState);
									}
								});
						// States 0 and 2 show the follow icon, 1 the followed icon, and 3 the
						// friend icon; any other value leaves the icon unchanged.
						switch (mAttentionState) {
							case 0:
							case 2:
								holder.btn_attention
										.setImageResource(R.drawable.icon_user_attention_selector);
								break;
							case 1:
								holder.btn_attention
										.setImageResource(R.drawable.icon_user_attention_yes_selector);
								break;
							case 3:
								holder.btn_attention
										.setImageResource(R.drawable.icon_user_friend_selector);
								break;
						}
						holder.btn_attention
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										callBack.onAttentionClick(mAttentionState);
									}
								});
					}
					@Override
					public void onFailure(int statusCode, String errorMsg) {
						// On failure, the state is reset but no icon or listener is set, so the
						// button keeps its earlier appearance and behaviour.
						mAttentionState = 0;
					}
				});
	}
}
