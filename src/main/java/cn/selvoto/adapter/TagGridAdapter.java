/*
 * Binds a list of moments to grid cells, each showing the author's nick and avatar, a praise count
 * and a cover picture. getView inflates item_tag once per new cell and caches its child views in a
 * Holder stored as the view tag, then rebinds every field for the current position. The cover
 * source depends on the moment type: the cover file, the first content file of the first catalog,
 * or a video thumbnail, with a default drawable as fallback. Cover height follows the source image
 * or video height, clamped and halved before conversion to pixels.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.utils.DensityUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TagGridAdapter extends BaseAdapter {
	/**
	 * Held by reference; getCount and getView read it on each call.
	 */
	private List<MomentsBean> dataList;
	private Context context;

	public TagGridAdapter(List<MomentsBean> dataList, Context context) {
		this.dataList = dataList;
		this.context = context;
	}

	@Override
	public int getCount() {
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
		Holder holder;
		// A null convertView means there is no recycled cell, so the cell is inflated and its
		// child lookups are cached in a Holder tag; reused cells then skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_tag, null);
			holder.rl_cell = (RelativeLayout) convertView
					.findViewById(R.id.rl_cell);
			holder.riv_avatar = (RoundedImageView) convertView
					.findViewById(R.id.riv_avatar);
			holder.iv_cover = (RoundedImageView) convertView
					.findViewById(R.id.iv_cover);
			holder.tv_good = (TextView) convertView.findViewById(R.id.tv_good);
			holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MomentsBean momentsBean = dataList.get(position);
		// With no user, the nick is cleared and the avatar shows the default image.
		if (momentsBean.getUser() != null) {
			holder.tv_nick.setText(momentsBean.getUser().getNick());
			if (momentsBean.getUser().getAvatar() != null) {
				// Avatar URLs join a fixed host prefix, the file path and an avatar thumbnail
				// suffix.
				Picasso.with(context)
						.load("http://media-space.example"
								+ momentsBean.getUser().getAvatar().getPath()
								+ "!thumb.avatar")
						.into(holder.riv_avatar);
			} else {
				holder.riv_avatar.setImageResource(R.drawable.default_avatar);
			}
		} else {
			holder.tv_nick.setText("");
			// Cancelling first stops an earlier Picasso load for this recycled image view from
			// replacing the default avatar after it is set.
			Picasso.with(context).cancelRequest(holder.riv_avatar);
			holder.riv_avatar.setImageResource(R.drawable.default_avatar);
		}
		// Appending an empty string turns the count into text, because passing the int alone would
		// be read as a string resource id.
		holder.tv_good.setText(momentsBean.getPraiseCount() + "");
		List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
		// 1图片，2和3视频
		if (1 == momentsBean.getType()) {
			if (momentsBean.getCover() != null) {
				if (momentsBean.getCover().getImageInfo() != null) {
					ViewGroup.LayoutParams params = holder.iv_cover
							.getLayoutParams();
					// Height is clamped to 200..510 and halved before conversion: an 800-high
					// image becomes 510, then 255 dp; a 150-high one becomes 200, then 100 dp.
					// Integer division drops any half.
					params.height = momentsBean.getCover().getImageInfo()
							.getHeight();
					if (params.height > 510) {
						params.height = 510;
					}
					if (params.height < 200) {
						params.height = 200;
					}
					params.height = DensityUtil.dp2px(context,
							params.height / 2);
					holder.iv_cover.setLayoutParams(params);
				}
				Picasso.with(context)
						.load("http://media-space.example"
								+ momentsBean.getCover().getPath()
								+ "!thumb.common").into(holder.iv_cover);
			} else {
				// Without a cover, the first content of the first catalog stands in; if either
				// list is empty or null, or the file is null, the default image shows.
				if (catalogBeans != null && catalogBeans.size() > 0) {
					List<CatalogContentBean> catalogContentBeans = catalogBeans
							.get(0).getMomentContents();
					if (catalogContentBeans != null
							&& catalogContentBeans.size() > 0
							&& catalogContentBeans.get(0).getFile() != null) {
						if (catalogContentBeans.get(0).getFile()
								.getImageInfo() != null) {
							ViewGroup.LayoutParams params = holder.iv_cover
									.getLayoutParams();
							params.height = catalogContentBeans.get(0)
									.getFile().getImageInfo().getHeight();
							if (params.height > 510) {
								params.height = 510;
							}
							if (params.height < 200) {
								params.height = 200;
							}
							params.height = DensityUtil.dp2px(context,
									params.height / 2);
							holder.iv_cover.setLayoutParams(params);
						}
						Picasso.with(context)
								.load("http://media-space.example"
										+ catalogContentBeans.get(0).getFile()
												.getPath() + "!thumb.common")
								.into(holder.iv_cover);
					} else {
						holder.iv_cover
								.setImageResource(R.drawable.default_image);
					}
				} else {
					holder.iv_cover.setImageResource(R.drawable.default_image);
				}
			}
		} else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
			// Video moments size and load the cover first; if the first content's video info
			// exists, its height below replaces that height.
			if (momentsBean.getCover() != null) {
				if (momentsBean.getCover().getImageInfo() != null) {
					ViewGroup.LayoutParams params = holder.iv_cover
							.getLayoutParams();
					params.height = momentsBean.getCover().getImageInfo()
							.getHeight();
					if (params.height > 510) {
						params.height = 510;
					}
					if (params.height < 200) {
						params.height = 200;
					}
					params.height = DensityUtil.dp2px(context,
							params.height / 2);
					holder.iv_cover.setLayoutParams(params);
				}
				Picasso.with(context)
						.load("http://media-space.example"
								+ momentsBean.getCover().getPath()
								+ "!thumb.common").into(holder.iv_cover);
			}
			if (catalogBeans != null && catalogBeans.size() > 0) {
				List<CatalogContentBean> catalogContentBeans = catalogBeans
						.get(0).getMomentContents();
				if (catalogContentBeans != null
						&& catalogContentBeans.size() > 0) {
					if (catalogContentBeans.get(0).getFile() != null
							&& catalogContentBeans.get(0).getFile()
									.getVideoInfo() != null) {
						if (catalogContentBeans.get(0).getFile()
								.getVideoInfo() != null) {
							ViewGroup.LayoutParams params = holder.iv_cover
									.getLayoutParams();
							params.height = catalogContentBeans.get(0)
									.getFile().getVideoInfo().getHeight();
							if (params.height > 510) {
								params.height = 510;
							}
							if (params.height < 200) {
								params.height = 200;
							}
							params.height = DensityUtil.dp2px(context,
									params.height / 2);
							holder.iv_cover.setLayoutParams(params);
						}
						// The video thumbnail is loaded only when there is no cover, so a cover
						// requested above is not replaced.
						if (momentsBean.getCover() == null) {
							Picasso.with(context)
									.load("http://media-space.example"
											+ catalogContentBeans.get(0)
													.getFile().getVideoInfo()
													.getThumbnail()
											+ "!thumb.common")
									.into(holder.iv_cover);
						}
					}
				} else {
					// A null or empty content list in the first catalog sets the default image.
					holder.iv_cover.setImageResource(R.drawable.default_image);
				}
			}
		}
		return convertView;
	}

	/**
	 * Cached child views of one inflated item_tag cell, kept as the cell's tag.
	 */
	class Holder {
		RelativeLayout rl_cell;
		RoundedImageView riv_avatar, iv_cover;
		TextView tv_nick, tv_good;
	}
}
