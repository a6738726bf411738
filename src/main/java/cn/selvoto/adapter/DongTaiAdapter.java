/*
 * Binds a list of MomentsBean items to rows built from the item_dongtai layout, reusing inflated
 * rows through a Holder kept as the view tag. For each row, getView sizes the image area from the
 * screen width and fills the title and a "name / #tag / tip" line. It loads the avatar and cover
 * with Picasso and attaches click handlers that open one of several activities, chosen from the
 * moment's fields. Pending image loads, images and listeners are reset before each bind, so a
 * recycled row does not keep an earlier item's content. The constructor stores the caller's list
 * reference, and getCount and the click handlers read that list each time they run.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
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
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DateUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DongTaiAdapter extends BaseAdapter {

	private List<MomentsBean> data;
	private Context mContext;
	/**
	 * Read once when the adapter is built; getView uses it only to size the cover area.
	 */
	private final int screenWidth;

	public DongTaiAdapter(List<MomentsBean> data, Context mContext) {
		this.data = data;
		this.mContext = mContext;

		screenWidth = MainApplication.getWindowWidth();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public MomentsBean getItem(int position) {
		// No bounds or null check, so this relies on callers passing a position below getCount.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Lookups by id run only when a row is first inflated; a recycled row gets its Holder back
		// from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dongtai, parent, false);
			holder.iv_cover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			holder.tv_dance_type = (TextView) convertView
					.findViewById(R.id.tv_dance_type);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.item_root = (LinearLayout) convertView
					.findViewById(R.id.item_root);
			holder.ivIcon = (RoundedImageView) convertView

					.findViewById(R.id.item_dongtai_rivIcon);
			holder.tvflag = (TextView) convertView.findViewById(R.id.tv_flag);
			holder.item_iv = (RelativeLayout) convertView
					.findViewById(R.id.item_iv);
			holder.ivvip = (ImageView) convertView

					.findViewById(R.id.item_dongtai_ivvip);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (data != null && data.size() > 0) {
			ViewGroup.LayoutParams layoutParams = holder.item_iv.getLayoutParams();
			// The cover area is kept at a fixed ratio to the screen width: a width of 1080 px
			// gives a height of (int) 635.29 = 635.
			layoutParams.height = (int) (screenWidth / 1.7);
			holder.item_iv.requestLayout();
			final MomentsBean momentsBean = data.get(position);

			String title = momentsBean.getTitle();
			holder.tv_title.setText(title);

			// An empty title falls back to the first line of the description, so "Hello\nworld"
			// shows "Hello"; a null or empty description is set as is.
			if (TextUtils.isEmpty(momentsBean.getTitle())) {
				String str = momentsBean.getDescription();
				if (str != null && !"".equals(str)) {
					if (str.contains("\n")) {
						String s1 = str.substring(0,
								momentsBean.getDescription().indexOf("\n"));
						holder.tv_title.setText(s1);
					} else {
						holder.tv_title.setText(str);
					}
				} else {
					holder.tv_title.setText(str);
				}
			}

			// Cancelling first matters because a recycled row may still have a load in flight for
			// an earlier item, which would otherwise land on this row after the reset.
			Picasso.with(MainApplication.getContext()).cancelRequest(holder.iv_cover);
			holder.iv_cover.setImageDrawable(null);
			holder.tv_dance_type.setText("");
			holder.ivvip.setVisibility(View.GONE);
			Picasso.with(MainApplication.getContext()).cancelRequest(holder.ivIcon);
			holder.ivIcon.setImageDrawable(null);
			holder.ivIcon.setOnClickListener(null);
			holder.ivIcon.setClickable(false);

			// The meta line and cover are filled only when the first catalog has contents;
			// otherwise they stay blank from the reset above.
			if (momentsBean.getMomentCatalogs() != null
					&& momentsBean.getMomentCatalogs().size() > 0) {

				List<CatalogContentBean> catalogContentBeans = momentsBean
						.getMomentCatalogs().get(0).getMomentContents();

				if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
					// The first content's file is the fallback source for the cover further down.
					FileBean fileBean = catalogContentBeans.get(0).getFile();

					/**
					 * 获取动图的数量 动画图片数量 动画视频时长
					 */
					int imageCount = 0;
					long videoTime = 0;
					// The image count covers contents across all catalogs. Catalogs of 3 and 2
					// contents give "5 图". A catalog without a content list adds nothing. Contents
					// without a file or video info add no duration.
					for (CatalogBean bean : momentsBean.getMomentCatalogs()) {
						List<CatalogContentBean> beans = bean.getMomentContents();
						if (beans == null)
							continue;
						imageCount = imageCount + beans.size();
						for (CatalogContentBean bean2 : beans) {
							FileBean fileBean2 = bean2.getFile();
							if (fileBean2 == null)
								continue;
							VideoInfo videoInfo = fileBean2.getVideoInfo();
							if (videoInfo == null)
								continue;
							videoTime = videoTime + videoInfo.getDuration();
						}
					}
					String tipStr = null;
					// Type 1 shows the image count; any other type shows the summed video duration
					// as formatted by DateUtil.timeToPlayTime.
					if (1 == momentsBean.getType()) {
						tipStr = String.valueOf(imageCount) + " 图";
					} else {
						tipStr = DateUtil.timeToPlayTime(videoTime, 1);
					}

					/**
					 * 显示用户的简介
					 */
					List<TagBean> tags = momentsBean.getTags();
					final UserBean userBean = momentsBean.getUser();

					// The badge shows only when there is a user whose getV() is nonzero.
					holder.ivvip.setVisibility(userBean == null
							|| userBean.getV() == 0 ? View.GONE
							: View.VISIBLE);

					// "推荐" is kept when there are no tags or the first tag is null; otherwise the
					// first tag's trimmed name is used.
					String textStr = "推荐";
					if (tags != null && tags.size() > 0) {
						TagBean tagBean = tags.get(0);
						if (tagBean != null) {
							String tagName = tagBean.getName().trim();
							textStr = tagName;
						}
					}

					String nameStr = "未知";
					if (userBean != null) {
						String nick = userBean.getNick();
						nameStr = nick;

						// The single avatar is preferred, then the first entry of the avatars
						// list; with neither, the icon stays cleared.
						if (userBean.getAvatar() != null) {

							Picasso.with(MainApplication.getContext()).load(
									"http://cdn-space.example"
											+ userBean.getAvatar().getPath()
											+ "!thumb.avatar").into(holder.ivIcon);
						} else {
							if (userBean.getAvatars().size() >= 1) {

								Picasso.with(MainApplication.getContext())
								.load("http://cdn-space.example"
										+ userBean.getAvatars().get(0).getPath()
										+ "!thumb.avatar").into(holder.ivIcon);
							}
						}
						// The listener is set only when a user exists, so the icon stays
						// unclickable from the reset otherwise.
						holder.ivIcon.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								mContext.startActivity(new Intent(MainApplication
										.getContext(), NewUserInfoActivity.class)
										.putExtra("userId", userBean.getId()));
							}
						});
					}
					// With nick "Ann", no tags and three images, this reads "Ann / #推荐 / 3 图".
					holder.tv_dance_type.setText(nameStr + " / " + "#" + textStr
							+ " / " + tipStr);
					// The cover comes from the first source present, in this order: the moment's
					// own cover, the first content's video thumbnail, then the first content
					// file's path.
					if (momentsBean.getCover() != null) {

						Picasso.with(MainApplication.getContext()).load(
								"http://cdn-space.example"
										+ momentsBean.getCover().getPath()
										+ "!thumb.common").into(holder.iv_cover);

					} else if (fileBean != null && fileBean.getVideoInfo() != null) {

						Picasso.with(MainApplication.getContext()).load(
								"http://cdn-space.example"
										+ fileBean.getVideoInfo().getThumbnail()
										+ "!thumb.common").into(holder.iv_cover);

					} else if (fileBean != null) {

						Picasso.with(MainApplication.getContext()).load(
								"http://cdn-space.example"
										+ fileBean.getPath() + "!thumb.common").into(
								holder.iv_cover);

					}
				}
			}

			// The handler looks up the item at click time, so it opens whatever is then at this
			// position. The order of checks sets priority: a VR video, then a link in info, then
			// type 1 pictures, then type 2 or 3 videos; any other type opens nothing.
			holder.item_root.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					final MomentsBean momentsBean = data.get(position);

					if (momentsBean.getVr() == 1) {
						List<CatalogBean> catalogs = momentsBean
								.getMomentCatalogs();
						if (catalogs != null && catalogs.size() > 0) {
							CatalogBean catalogBean = catalogs.get(0);

							List<CatalogContentBean> momentContents = catalogBean
									.getMomentContents();
							if (momentContents != null && momentContents.size() > 0) {
								CatalogContentBean catalogContentBean = momentContents
										.get(0);

								FileBean fileBean = catalogContentBean
										.getFile();
								if (fileBean != null) {
									VideoInfo videoInfo = fileBean
											.getVideoInfo();
									if (videoInfo != null) {
										String VR_URL = videoInfo.getOrigin();
										Intent i = new Intent(mContext,
												VRVideoPlayActivity.class);
										i.putExtra("VR_URL", VR_URL);
										i.putExtra("momentId",
												momentsBean.getId());
										i.putExtra("praiseCount",
												momentsBean.getPraiseCount());
										mContext.startActivity(i);
										// Returning here keeps a VR moment from also falling
										// through to the link or type routing below.
										return;
									}

								}

							}
						}

					}
					// A non-empty info value is passed to RTXActivity as the link and takes
					// precedence over the type.
					if (!TextUtils.isEmpty(momentsBean.getInfo())) {
						mContext.startActivity(new Intent(mContext,
								RTXActivity.class).putExtra("praiseCount",
								momentsBean.getPraiseCount()).putExtra("link",
								momentsBean.getInfo()).putExtra("momentId",
								momentsBean.getId()));
						return;
					}
					if (1 == momentsBean.getType()) {
						mContext.startActivity(new Intent(
								mContext,
								NewsPictureInfoActivity.class)
								.putExtra("praiseCount",
										momentsBean.getPraiseCount())
								.putExtra("momentId",
										data.get(position).getId()));
					} else if (2 == momentsBean.getType()
							|| 3 == momentsBean.getType()) {
						mContext.startActivity(new Intent(mContext,

								NewsVideoInfoActivity.class)
								.putExtra("praiseCount",
										momentsBean.getPraiseCount())
								.putExtra("momentId",
										data.get(position).getId()));
					}
				}
			});
			// An empty or null flag hides tvflag.
			if (data.get(position).getFlag() != null) {
				// A non-null flag shows the text view only when the flag is non-empty.
				holder.tvflag.setVisibility(data.get(position).getFlag()
						.equals("") ? View.GONE : View.VISIBLE);

				holder.tvflag.setText(data.get(position).getFlag());
			} else {
				holder.tvflag.setVisibility(View.GONE);
				holder.tvflag.setText("");
			}

		}
		return convertView;
	}

	/**
	 * Holds one row's looked-up views so that binding a recycled row needs no further view
	 * searches.
	 */
	class Holder {
		ImageView iv_cover;
		TextView tv_dance_type;
		TextView tv_title;
		TextView tvflag;
		LinearLayout item_root;
		ImageView ivvip;

		RelativeLayout item_iv;
		RoundedImageView ivIcon;
	}
}
