/*
 * Adapts a list of moments for a staggered grid whose first slot is a header view, and fills the
 * other slots with cards for one moment each. Element 0 of the data list is never bound, because
 * position 0 always shows the view passed to setHeaderView, so that view must be set before the
 * grid first lays out. Each card shows the title, the avatar and the view count. Its cover image
 * and corner label are picked by the moment's type: type 1 shows an image count and types 2 and 3
 * show a video duration. Binding a card within five rows of the end asks the CallBack for more
 * data, and tapping a card reports its position. The CallBack must be set before any card is
 * bound, since both calls use it without a null check.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.ImageInfo;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.HttpTextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Cards are sized from MainApplication's window width, so the grid is expected to have two
 * columns.
 */
public class RecyclerViewPblAdapter extends RecyclerView.Adapter<RecyclerViewPblAdapter.LablePblViewHolder> {

    private List<MomentsBean> mPblData;
    private CallBack callBack;
    private boolean mIsHeader = false;
    private Context context;
    private View mHeader;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setHeaderView(View header) {
        mHeader = header;
    }

    public RecyclerViewPblAdapter(Context context, List<MomentsBean> dataList, boolean isHeader) {
        this.context = context;
        mPblData = dataList;
        this.mIsHeader = isHeader;
    }

    public interface CallBack {
        void onIndexItemClick(int position);

        void onLoadNextData();
    }

    @Override
    public LablePblViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_new, parent, false);
        view.getLayoutParams().width = MainApplication.getWindowWidth() / 2;
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // viewType -1 marks the header, which reuses the single mHeader view instead of the card
        // layout inflated above.
        return viewType == -1 ? new LablePblViewHolder(mHeader, viewType) : new LablePblViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Card view types are the moment's own type value, so type 1 and type 2/3 cards are
        // recycled in separate pools.
        return position == 0 ? -1 : mPblData.get(position).getType();
    }

    @Override
    public void onBindViewHolder(LablePblViewHolder holder, final int position) {
        if (position != 0) {
            // Counts the items left after this position. With 20 items, binding position 15 leaves
            // 5, so onLoadNextData fires. Positions 16 to 19 fire it again, so the receiver has to
            // tolerate repeated calls.
            if (5 >= mPblData.size() - position) {
                callBack.onLoadNextData();
            }
            final MomentsBean momentsBean = mPblData.get(position);
            UserBean user = momentsBean.getUser();
            // Title and avatar are only rewritten when a user is present; without one, a recycled
            // holder keeps the previous moment's title and avatar.
            if (user != null) {
                if (TextUtils.isEmpty(momentsBean.getDescriptionStr())) {
                    holder.tv_title.setVisibility(View.GONE);
                } else {
                    holder.tv_title.setVisibility(View.VISIBLE);
                    holder.tv_title.setUrlText(momentsBean.getDescriptionStr().trim());
                }
                if (user.getAvatar() != null) {
                    Picasso.with(context).load("http://cdn.example" + user.getAvatar().getPath() + "!thumb.avatar").into(holder.riv_avatar);
                } else {
                    holder.riv_avatar.setImageResource(R.drawable.default_avatar);
                }
            }
            holder.tv_good.setText(StringUtil.analyseCount(momentsBean.getViewingCount()));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_hot_look);
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is given a
            // fixed 12×9 dp box.
            drawable.setBounds(0, 0, UIUtils.dpToPx(12), UIUtils.dpToPx(9));
            holder.tv_good.setCompoundDrawables(drawable, null, null, null);
            final List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            // Image moment. A cover image wins; otherwise the first file of the first catalog is
            // used for both the image and the sizing.
            if (1 == momentsBean.getType()) {//图文
                if (momentsBean.getCover() != null) {//封面图
                    if (momentsBean.getCover().getImageInfo() != null) {
                        setItemWH(holder, momentsBean.getCover().getImageInfo().getWidth(), momentsBean.getCover().getImageInfo().getHeight());
                    }
                    Picasso.with(context).load("http://cdn.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.iv_cover);
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        // The label counts every content in the first catalog, but only when the
                        // first one has a file; for example, 4 contents give "4图".
                        if (catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                            holder.tv_photo_count.setText(catalogContentBeans.size() + "图");
                        } else {
                            holder.tv_photo_count.setText("");
                        }
                    } else {
                        holder.tv_photo_count.setText("");
                    }
                } else {
                    // With no cover, the default image is used whenever there is no catalog, no
                    // content, or no file on the first content.
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                            holder.tv_photo_count.setText(catalogContentBeans.size() + "图");
                            if (catalogContentBeans.get(0).getFile().getImageInfo() != null) {
                                setItemWH(holder, catalogContentBeans.get(0).getFile().getImageInfo().getWidth(), catalogContentBeans.get(0).getFile().getImageInfo().getHeight());
                            }
                            Picasso.with(context).load("http://cdn.example" + catalogContentBeans.get(0).getFile().getPath() + "!thumb.common").into(holder.iv_cover);
                        } else {
                            holder.tv_photo_count.setText("");
                            holder.iv_cover.setImageResource(R.drawable.default_image);
                        }
                    } else {
                        holder.tv_photo_count.setText("");
                        holder.iv_cover.setImageResource(R.drawable.default_image);
                    }
                }
            } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                if (momentsBean.getCover() != null) {
                    if (momentsBean.getCover().getImageInfo() != null) {
                        ViewGroup.LayoutParams l_cover = holder.iv_cover.getLayoutParams();
                        ImageInfo imageInfo = momentsBean.getCover().getImageInfo();
                        // A height/width ratio above 0.95 counts as square. On a 1080 px window
                        // this gives a 540×534 box. A wider image gets 16:9 instead: 0.5625 × 534
                        // = 300.375, truncated to 300.
                        if ((float) imageInfo.getHeight() / imageInfo.getWidth() > 0.95f) {
                            l_cover.width = MainApplication.getWindowWidth() / 2;
                            l_cover.height = MainApplication.getWindowWidth() / 2 - 6;
                        } else {
                            l_cover.width = MainApplication.getWindowWidth() / 2;
                            l_cover.height = (int) (0.5625f * (MainApplication.getWindowWidth() / 2 - 6));
                        }
                        holder.iv_cover.setLayoutParams(l_cover);
                    }
                    Picasso.with(context).load("http://cdn.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.iv_cover);
                }
                // The label and sizing come from the first catalog's first content. Video metadata
                // resizes the cover again, overriding the sizing taken from the cover's own image
                // info.
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                        if (catalogContentBeans.get(0).getFile() != null && catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                            holder.tv_photo_count.setText(DateUtil.timeToPlayTime(catalogContentBeans.get(0).getFile().getVideoInfo().getDuration()));
                            if (catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                                ViewGroup.LayoutParams l_cover = holder.iv_cover.getLayoutParams();
                                VideoInfo videoInfo = catalogContentBeans.get(0).getFile().getVideoInfo();
                                if ((float) videoInfo.getHeight() / videoInfo.getWidth() > 0.95f) {
                                    l_cover.width = MainApplication.getWindowWidth() / 2;
                                    l_cover.height = MainApplication.getWindowWidth() / 2 - 6;
                                } else {
                                    l_cover.width = MainApplication.getWindowWidth() / 2;
                                    l_cover.height = (int) (0.5625f * (MainApplication.getWindowWidth() / 2 - 6));
                                }
                                holder.iv_cover.setLayoutParams(l_cover);
                            }
                            // The video thumbnail is loaded only when there is no cover, so a
                            // cover image is never replaced.
                            if (momentsBean.getCover() == null) {
                                Picasso.with(context).load("http://cdn.example" + catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail() + "!thumb.common").into(holder.iv_cover);
                            }
                        } else {
                            holder.tv_photo_count.setText("");
                            if (momentsBean.getCover() == null) {
                                // Cancelling first stops a Picasso load still pending for this
                                // recycled view from later overwriting the default image.
                                Picasso.with(context).cancelRequest(holder.iv_cover);
                                holder.iv_cover.setImageResource(R.drawable.default_image);
                            }
                        }
                    } else {
                        holder.tv_photo_count.setText("");
                        holder.iv_cover.setImageResource(R.drawable.default_image);
                    }
                } else {
                    holder.tv_photo_count.setText("");
                    if (momentsBean.getCover() == null) {
                        Picasso.with(context).cancelRequest(holder.iv_cover);
                        holder.iv_cover.setImageResource(R.drawable.default_image);
                    }
                }
            }

            // The listener captures the position at bind time and passes it to onIndexItemClick as
            // is.
            holder.rl_cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onIndexItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mPblData.size();
    }

    /**
     * Only the item at layout position 0, the header, is made full span, so it stretches across
     * every column of the staggered grid.
     */
    @Override
    public void onViewAttachedToWindow(LablePblViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * For the header (viewType -1) no child views are looked up and every field stays null; this
     * is safe only because binding skips position 0.
     */
    public class LablePblViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView riv_avatar;
        RoundedImageView iv_cover;
        TextView tv_good;
        HttpTextView tv_title;
        RelativeLayout rl_cell;
        TextView tv_photo_count;

        public LablePblViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType != -1) {
                rl_cell = (RelativeLayout) itemView.findViewById(R.id.rl_cell);
                riv_avatar = (RoundedImageView) itemView.findViewById(R.id.riv_avatar);
                iv_cover = (RoundedImageView) itemView.findViewById(R.id.iv_cover);
                tv_good = (TextView) itemView.findViewById(R.id.tv_good);
                tv_title = (HttpTextView) itemView.findViewById(R.id.tv_tag_title);
                tv_photo_count = (TextView) itemView.findViewById(R.id.tv_photo_count);
            }
        }
    }

    /**
     * Sizes the cover to (window width − 3 × 5 dp) / 2, which fits two columns with three 5 dp
     * gaps. The height follows the image's aspect ratio, clamped to between 100 dp and 250 dp. On
     * a 1080 px window at density 3, the width is (1080 − 45) / 2 = 517. An 800×1200 image would
     * be 775 px tall and is clamped to 750.
     */
    private void setItemWH(LablePblViewHolder holder, int width, int height) {
        ViewGroup.LayoutParams l = holder.iv_cover.getLayoutParams();
        int mHeight = UIUtils.dpToPx(250);
        int mMinHeight = UIUtils.dpToPx(100);
        int mWidth = (MainApplication.getWindowWidth() - UIUtils.dpToPx(5) * 3) / 2;
        int mheight = (int) ((float) height / width * mWidth);
        l.height = mheight;
        if (l.height > mHeight) {
            l.height = mHeight;
        }
        if (l.height < mMinHeight) {
            l.height = mMinHeight;
        }
        l.width = mWidth;
        holder.iv_cover.setLayoutParams(l);
    }
}
