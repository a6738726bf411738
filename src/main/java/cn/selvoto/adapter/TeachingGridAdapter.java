/*
 * Lays out one list that combines a grid of sections, two per row, a single heading row, and a
 * list of news moments below it. Row positions map onto the two lists by arithmetic shared by
 * getSize, getItem and getView: the first ceil(n/2) positions are section pairs, the next is the
 * heading, and the rest index the news list. Each row kind inflates its own layout and stores its
 * Holder under that layout's id, so a recycled view of another kind is rebuilt instead of being
 * misread. Taps on sections and news go to an optional listener, with the index into the matching
 * list.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.SectionBean;
import cn.selvoto.utils.StringUtil;

import com.squareup.picasso.Picasso;

import java.util.List;

public class TeachingGridAdapter extends BaseAdapter {
	private Context context;
	private List<SectionBean> dataList;
	/**
	 * News moments shown after the heading row, held by reference like dataList.
	 */
	private List<MomentsBean> mNewsData;
	/**
	 * News row height is fixed at construction to 0.5625 of the window width; for example, a 1080
	 * px window gives 607 px after the cast truncates 607.5.
	 */
	private int mItemH;

	public TeachingGridAdapter(List<SectionBean> dataList,List<MomentsBean> newsData,
			Context mContext) {
		this.mNewsData = newsData;
		this.dataList = dataList;
		this.context = mContext;
		mItemH = (int) (0.5625f * MainApplication.getWindowWidth());
	}

	@Override
	public int getCount() {
		return getSize();
	}

	@Override
	public Object getItem(int i) {
		// This is the same pair-row count as getSize: 5 sections give 2 + 1 = 3 rows. Pair rows
		// return only their left section, and the heading row has no item.
		int rows = dataList.size() / 2 + dataList.size() % 2;
		if (i < rows) {
			return dataList.get(i * 2);
		}
		if (i == rows) {
			return null;
		}
		// News rows start one past the heading, so with 3 pair rows, position 4 returns news item
		// 0.
		return mNewsData.get(i - rows - 1);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		Holder holder = null;
		if (getSize() > 0) {
			// i is both the number of section pair rows and the position of the heading row.
			int i = dataList.size() / 2
					+ ((dataList.size() % 2 == 1) ? 1 : 0);
			// Holders are looked up under the layout id of the kind this position needs. A view of
			// another kind has no tag under that key, so the lookup gives null and forces a new
			// inflate below.
			if (view != null) {
				if (position < i) {
					holder = (Holder) view
							.getTag(R.layout.item_video_teaching);
				} else if (position == i) {
					// The heading row keeps no holder, so its view is inflated again on every
					// call.
					holder = null;
				} else {
					holder = (Holder) view
							.getTag(R.layout.item_video_box_list);
				}
			}
			if (view == null || holder == null) {
				holder = new Holder();
				if (position < i) {
					view = LayoutInflater.from(context).inflate(
							R.layout.item_video_teaching, null);
					holder.iv_bg1 = (ImageView) view
							.findViewById(R.id.iv_bg1);
					holder.iv_bg2 = (ImageView) view
							.findViewById(R.id.iv_bg2);
					holder.rl_cell1 = (RelativeLayout) view
							.findViewById(R.id.rl_cell1);
					holder.rl_cell2 = (RelativeLayout) view
							.findViewById(R.id.rl_cell2);
					holder.tv_name1 = (TextView) view
							.findViewById(R.id.tv_name1);
					holder.tv_name2 = (TextView) view
							.findViewById(R.id.tv_name2);
					holder.tv_intro1 = (TextView) view
							.findViewById(R.id.tv_intro1);
					holder.tv_intro2 = (TextView) view
							.findViewById(R.id.tv_intro2);
					view.setTag(R.layout.item_video_teaching, holder);
				} else if (position == i) {
					// The heading layout has nothing to bind, so no holder is tagged on it.
					view = View.inflate(context,
							R.layout.item_teaching_news_text, null);
				} else {
					view = LayoutInflater.from(context).inflate(
							R.layout.item_video_box_list, null);
					holder.rl_item = (RelativeLayout) view
							.findViewById(R.id.rl_item);
					holder.iv_cover = (ImageView) view
							.findViewById(R.id.iv_cover);
					holder.tv_title = (TextView) view
							.findViewById(R.id.tv_title);
					holder.tv_note = (TextView) view
							.findViewById(R.id.tv_note);
					view.setTag(R.layout.item_video_box_list, holder);
				}
			}
			if (position < i) {
				// Row r shows sections 2r and 2r+1.
				final int index = position * 2;
				SectionBean cell1Bean = dataList.get(index);
				Picasso.with(context)
						.load("http://media-space.example"
								+ cell1Bean.getCover().getPath()
								+ "!thumb.common").into(holder.iv_bg1);
				holder.tv_name1.setText(cell1Bean.getName());
				holder.tv_intro1.setText(cell1Bean.getNameEn());
				// With an odd section count, the last row has no right cell; INVISIBLE keeps its
				// space so the left cell keeps its width.
				if (index + 1 < dataList.size()) {
					holder.rl_cell2.setVisibility(View.VISIBLE);
					SectionBean cell2Bean = dataList.get(index + 1);
					Picasso.with(context)
							.load("http://media-space.example"
									+ cell2Bean.getCover().getPath()
									+ "!thumb.common").into(holder.iv_bg2);
					holder.tv_name2.setText(cell2Bean.getName());
					holder.tv_intro2.setText(cell2Bean.getNameEn());
				} else {
					holder.rl_cell2.setVisibility(View.INVISIBLE);
				}
				// Listeners are set on each bind so a recycled row reports the indexes of its
				// current sections; if no listener is set at bind time, none are attached.
				if (onCellClickListener != null) {
					holder.iv_bg1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							onCellClickListener.onCellClick(index);
						}
					});
					if (index + 1 < dataList.size()) {
						holder.iv_bg2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								onCellClickListener.onCellClick(index + 1);
							}
						});
					}
				}
			} else if (position != i) {
				// Recycled news rows are set to the precomputed height on each bind, and
				// requestLayout applies the change.
				holder.rl_item.getLayoutParams().height = mItemH;
				holder.rl_item.requestLayout();
				// Index into mNewsData: with the heading at 3, position 4 maps to 0.
				final int index = position - i - 1;
				MomentsBean momentsBean = mNewsData.get(index);
				holder.tv_title.setText(momentsBean.getTitle());
				if (TextUtils.isEmpty(momentsBean.getTitle())) {
					holder.tv_title.setText(momentsBean.getDescription());
				}
				// The note and image are reset first, so a recycled row does not keep the previous
				// moment's values while the new image loads or when the moment has no catalog
				// content.
				holder.tv_note.setText("");
				Picasso.with(context).cancelRequest(holder.iv_cover);
				holder.iv_cover.setImageDrawable(null);
				if (momentsBean.getMomentCatalogs() != null
						&& momentsBean.getMomentCatalogs().size() > 0) {
					List<CatalogContentBean> catalogContentBeans = momentsBean
							.getMomentCatalogs().get(0).getMomentContents();
					if (catalogContentBeans != null
							&& catalogContentBeans.size() > 0) {
						FileBean fileBean = catalogContentBeans.get(0)
								.getFile();
						// Contents are summed over every catalog. A catalog without a contents list
						// adds nothing.
						int count = 0;
						for (CatalogBean catalogBean : momentsBean
								.getMomentCatalogs()) {
							if (catalogBean.getMomentContents() != null) {
								count += catalogBean.getMomentContents().size();
							}
						}
						// The note joins StringUtil.analyseCount of the viewing count with the
						// total content count; for example, catalogs holding 4, null and 2
						// contents give 6.
						holder.tv_note.setText(StringUtil
								.analyseCount(momentsBean.getViewingCount())
								+ " / 共" + count + "节");
						// The moment's cover comes first, then the first content's video
						// thumbnail; with neither, the image stays cleared.
						if (momentsBean.getCover() != null) {
							Picasso.with(context)
									.load("http://media-space.example"
											+ momentsBean.getCover().getPath()
											+ "!thumb.common")
									.into(holder.iv_cover);
						} else if (fileBean != null
								&& fileBean.getVideoInfo() != null) {
							Picasso.with(context)
									.load("http://media-space.example"
											+ fileBean.getVideoInfo()
													.getThumbnail()
											+ "!thumb.common")
									.into(holder.iv_cover);
						}
					}
				}
				// The listener field is read at tap time, so a listener set after binding is still
				// used.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (onCellClickListener != null) {
							onCellClickListener.onNewsClick(index);
						}
					}
				});
			}
		}
		return view;
	}

	/**
	 * The total is pair rows, plus every news item, plus the heading row: 5 sections and 3 news
	 * give 3 + 3 + 1 = 7. It is at least 1 even when both lists are empty.
	 */
	private int getSize() {
		int size = dataList.size() / 2
				+ ((dataList.size() % 2 == 0) ? 0 : 1);
		return size + mNewsData.size() + 1;
	}

	/**
	 * One class serves both item kinds: a section row fills only the cell fields, and a news row
	 * fills only rl_item, iv_cover, tv_title and tv_note.
	 */
	class Holder {
		RelativeLayout rl_cell1, rl_cell2, rl_item;
		ImageView iv_bg1, iv_bg2, iv_cover;
		TextView tv_name1, tv_name2, tv_intro1, tv_intro2, tv_title, tv_note;
	}

	private OnCellClickListener onCellClickListener;

	/**
	 * onCellClick receives an index into the section list; onNewsClick receives an index into the
	 * news list.
	 */
	public interface OnCellClickListener {
		void onCellClick(int position);

		void onNewsClick(int position);
	}

	public void setOnCellClickListener(
			OnCellClickListener onCellClickListener) {
		this.onCellClickListener = onCellClickListener;
	}
}
