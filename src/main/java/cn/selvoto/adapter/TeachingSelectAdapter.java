/*
 * Shows up to three featured moments as wide header cards, each with a cover, a title, and a line
 * made of a tag name plus either a picture count or a total play time. getView reuses cards
 * through a Holder tag, clears the previous image and line, then sums content counts and video
 * durations across all catalogs of the moment. A tap on the cover reads the moment again from the
 * list and opens one of several activities, passing the moment id and praise count as extras.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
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
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DateUtil;

import com.squareup.picasso.Picasso;

import java.util.List;

public class TeachingSelectAdapter extends BaseAdapter {

	private List<MomentsBean> data;
	private Context mContext;
	/**
	 * Window width is read once at construction, and each card's height is derived from it.
	 */
	private final int screenWidth;

	private boolean changeWidth = false;

	public TeachingSelectAdapter(List<MomentsBean> data, Context mContext) {
		this.data = data;
		this.mContext = mContext;
		screenWidth = MainApplication.getWindowWidth();
	}

	@Override
	public int getCount() {
		// At most three rows once data is non-null, and never more rows than data holds.
		return data == null ? 0 : Math.min(data.size(), 3);
	}

	@Override
	public MomentsBean getItem(int position) {
		// There is no bounds check here; getCount never exceeds the list size.
		return data.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_home_select_header, parent, false);
			holder.iv_cover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			holder.tv_dance_type = (TextView) convertView
					.findViewById(R.id.tv_dance_type);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.item_root = (RelativeLayout) convertView
					.findViewById(R.id.item_root);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (data != null && data.size() > 0) {
			ViewGroup.LayoutParams layoutParams = holder.item_root
					.getLayoutParams();
			// Card height is the width divided by 1.7, truncated: a 1080 px width gives 635.
			layoutParams.height = (int) (screenWidth / 1.7);
			holder.item_root.requestLayout();

			MomentsBean momentsBean = data.get(position);
			String title=momentsBean.getTitle();
			holder.tv_title.setText(title);
			if (TextUtils.isEmpty(momentsBean.getTitle())) {
				holder.tv_title.setText(momentsBean.getDescription());
			}
			// Clearing the type line, cancelling any earlier Picasso load and removing the image
			// keep a recycled card from showing the previous moment's data.
			holder.tv_dance_type.setText("");
			Picasso.with(MainApplication.getContext()).cancelRequest(holder.iv_cover);
			holder.iv_cover.setImageDrawable(null);
			// The loops below skip any catalog whose content list is null.
			if (momentsBean.getMomentCatalogs() != null
					&& momentsBean.getMomentCatalogs().size() > 0) {
				List<CatalogContentBean> catalogContentBeans = momentsBean
						.getMomentCatalogs().get(0).getMomentContents();
				if (catalogContentBeans != null
						&& catalogContentBeans.size() > 0) {
					FileBean fileBean = catalogContentBeans.get(0).getFile();
					// count totals the contents across catalogs; duration adds getDuration for
					// each content whose file has video info.
					int count = 0;
					long duration = 0l;
					for (CatalogBean catalogBean : momentsBean
							.getMomentCatalogs()) {
						if (catalogBean.getMomentContents() == null)
							continue;
						count += catalogBean.getMomentContents().size();
						List<CatalogContentBean> momentContents = catalogBean
								.getMomentContents();
						for (CatalogContentBean catalogContent : momentContents) {
							FileBean file = catalogContent.getFile();
							if (file != null) {
								VideoInfo videoInfo = file.getVideoInfo();
								if (videoInfo != null) {
									duration += videoInfo.getDuration();
								}
							}
						}
					}
					String playPicture = "";
					// Type 1 shows the content count followed by a fixed label; any other type
					// shows the summed duration formatted by DateUtil.timeToPlayTime.
					if (1 == momentsBean.getType()) {
						playPicture = String.valueOf(count) + " 图";
					} else {
						playPicture = DateUtil.timeToPlayTime(duration);
					}
					// Only the first tag is used; the fixed default name stays when there are no
					// tags or the first tag is null.
					String tagName = "推荐";
					List<TagBean> tags = momentsBean.getTags();
					if (tags != null && tags.size() > 0) {
						TagBean tag = tags.get(0);
						if (tag != null)
							tagName = tag.getName();
					}
					// Format: a hash sign and the tag name, a spaced slash, then the count or play
					// time.
					holder.tv_dance_type.setText("#" + tagName + "  /  "
							+ playPicture);
					// The cover path comes first, then the first content's video thumbnail; with
					// neither, the image stays cleared.
					if (momentsBean.getCover() != null) {
						Picasso.with(MainApplication.getContext())
								.load("http://media-space.example"
										+ momentsBean.getCover().getPath()
										+ "!thumb.common")
								.into(holder.iv_cover);
					} else if (fileBean != null
							&& fileBean.getVideoInfo() != null) {
						Picasso.with(MainApplication.getContext())
								.load("http://media-space.example"
										+ fileBean.getVideoInfo()
												.getThumbnail()
										+ "!thumb.common").into(holder.iv_cover);
					}
				}
			}
			// The handler reads data at tap time, so it acts on the moment that is at this
			// position when tapped.
			holder.iv_cover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MomentsBean momentsBean = data.get(position);
					// The checks below are tried in order: the VR player, then the link page, then
					// the detail page for the moment's type. The first that starts an activity ends
					// the tap.
					if (momentsBean.getVr() == 1) {
						List<CatalogBean> momentCatalogs = momentsBean
								.getMomentCatalogs();
						if (momentCatalogs != null && momentCatalogs.size() > 0) {
							CatalogBean catalogBean = momentCatalogs.get(0);
							List<CatalogContentBean> momentContents = catalogBean
									.getMomentContents();
							if (momentContents != null
									&& momentContents.size() > 0) {
								CatalogContentBean catalogContentBean = momentContents
										.get(0);
								FileBean file = catalogContentBean.getFile();
								if (file != null) {
									VideoInfo videoInfo = file.getVideoInfo();
									if (videoInfo != null) {
										String origin = videoInfo.getOrigin();
										Intent intent = new Intent(mContext,
												VRVideoPlayActivity.class);
										// The extras are the video's origin as VR_URL, plus
										// momentId and praiseCount.
										intent.putExtra("VR_URL", origin);
										intent.putExtra("momentId",
												momentsBean.getId());
										intent.putExtra("praiseCount",
												momentsBean.getPraiseCount());
										mContext.startActivity(intent);
										return;
									}
								}
							}
						}
					}
					// A non-empty info string opens RTXActivity with that string as the link
					// extra.
					if (!TextUtils.isEmpty(momentsBean.getInfo())) {
						mContext.startActivity(new Intent(mContext,
								RTXActivity.class).putExtra("praiseCount",
								momentsBean.getPraiseCount())
								.putExtra("link", momentsBean.getInfo())
								.putExtra("momentId", momentsBean.getId()));
						return;
					}
					// Types 1, 2 and 3 open the picture or video detail page; any other type does
					// nothing on tap.
					if (1 == momentsBean.getType()) {
						mContext.startActivity(new Intent(mContext,
								NewsPictureInfoActivity.class).putExtra(
								"praiseCount", momentsBean.getPraiseCount())
								.putExtra("momentId",
										data.get(position).getId()));
					} else if (2 == momentsBean.getType()
							|| 3 == momentsBean.getType()) {
						mContext.startActivity(new Intent(mContext,
								NewsVideoInfoActivity.class).putExtra(
								"praiseCount", momentsBean.getPraiseCount())
								.putExtra("momentId",
										data.get(position).getId()));
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Cached child views of one header card, kept as the card's tag.
	 */
	class Holder {
		ImageView iv_cover;
		TextView tv_dance_type;
		TextView tv_title;
		RelativeLayout item_root;
	}
}
