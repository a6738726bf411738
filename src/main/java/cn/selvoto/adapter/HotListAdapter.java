/*
 * Binds a list of moments to RecyclerView cards showing a cover, title, avatar, verified badge,
 * view count, and either a photo count or a video duration. onBindViewHolder also drives paging:
 * when binding comes within six items of the end, it asks CallBack for the next page. Each card's
 * click goes out through the same CallBack with its adapter position. The cover view is sized for
 * each item: photo posts use the image's own dimensions through setItemWH, and video posts choose
 * between a near-square box and a wide box. The list reference given to the constructor is read
 * directly, so getItemCount follows whatever it holds.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class HotListAdapter extends RecyclerView.Adapter<HotListAdapter.Holder> {
    private List<MomentsBean> dataList;//数据集合
    private Context context;
    /**
     * Must be set before any item is bound, because paging and clicks both call it without a null
     * check.
     */
    private CallBack callBack;

    public HotListAdapter(Context context, List<MomentsBean> data) {
        this.context = context;
        this.dataList = data;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(context, R.layout.item_hot_new, null);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        //上拉加载 提前几个
        if (6 >= (dataList.size() - position)) {
            // Fires on every bind within the last six positions. With 20 items, binding positions
            // 14 through 19 each call onLoadNextData, so the receiver must tolerate repeated calls
            // until the list grows.
            callBack.onLoadNextData();
        }
        MomentsBean momentsBean = dataList.get(position);
        // Title, avatar and badge depend on the user. Without a user, all three are reset so a
        // recycled holder shows nothing from its previous item.
        if (momentsBean.getUser() != null) {
            //设置标题
            if (TextUtils.isEmpty(momentsBean.getDescriptionStr())) {
                holder.tv_title.setVisibility(View.GONE);
            } else {
                holder.tv_title.setVisibility(View.VISIBLE);
                // The description is trimmed before display. An empty description hides the title
                // view entirely.
                holder.tv_title.setUrlText(momentsBean.getDescriptionStr().trim());
            }

            //设置用户头像
            if (momentsBean.getUser().getAvatar() != null) {
                Picasso.with(context).load("http://img-space.example" + momentsBean.getUser().getAvatar().getPath() + "!thumb.avatar").into(holder.riv_avatar);
            } else {
                holder.riv_avatar.setImageResource(R.drawable.default_avatar);
            }
            //点亮标签设置
            UserBean user = momentsBean.getUser();
            // The badge shows only when the user's v field equals 1.
            if (user.getV() == 1) {
                holder.iv_certified.setVisibility(View.VISIBLE);
            } else {
                holder.iv_certified.setVisibility(View.GONE);
            }
        } else {
            holder.tv_title.setVisibility(View.GONE);
            holder.riv_avatar.setImageResource(R.drawable.default_avatar);
            holder.iv_certified.setVisibility(View.GONE);
        }
        // Shows the viewing count formatted by StringUtil.analyseCount, while the grid adapter
        // shows the praise count.
        holder.tv_good.setText(StringUtil.analyseCount(momentsBean.getViewingCount()));
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_hot_look);
        // Bounds of 12 by 9 dp size the eye icon regardless of the drawable's intrinsic size.
        drawable.setBounds(0, 0, UIUtils.dpToPx(12), UIUtils.dpToPx(9));
//调用setCompoundDrawables时，必须调用Drawable.setBounds()以指定边界
        holder.tv_good.setCompoundDrawables(drawable, null, null, null);

        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
        //图文
        if (1 == momentsBean.getType()) {
            // For photo posts a cover wins. Its size info, if present, resizes the card before the
            // image loads into it over a placeholder.
            if (momentsBean.getCover() != null) {
//                根据大小标签初始化控件
                if (momentsBean.getCover().getImageInfo() != null) {
                    setItemWH(holder, momentsBean.getCover().getImageInfo().getWidth(), momentsBean.getCover().getImageInfo().getHeight());
                }
                Picasso.with(context).load("http://img-space.example" + momentsBean.getCover().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);

                // The photo count comes from the first catalog's entries even when the cover
                // supplies the image.
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                        holder.tv_photo_count.setText(catalogContentBeans.size() + "图");
                    } else {
                        holder.tv_photo_count.setText("");
                    }
                } else {
                    holder.tv_photo_count.setText("");
                }
            } else {
                // Without a cover, the first catalog's first file supplies the count, the size and
                // the image. With no usable file, the default image is shown and the count is
                // cleared.
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                        holder.tv_photo_count.setText(catalogContentBeans.size() + "图");
                        if (catalogContentBeans.get(0).getFile().getImageInfo() != null) {
                            setItemWH(holder, catalogContentBeans.get(0).getFile().getImageInfo().getWidth(), catalogContentBeans.get(0).getFile().getImageInfo().getHeight());
                        }
                        Picasso.with(context).load("http://img-space.example" + catalogContentBeans.get(0).getFile().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);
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
            // Video posts size the cover view from the cover's image info first. If the video info
            // is present, it sizes the view again below, so the video dimensions decide the final
            // size.
            if (momentsBean.getCover() != null) {
                if (momentsBean.getCover().getImageInfo() != null) {
                    ViewGroup.LayoutParams layoutParams = holder.iv_cover.getLayoutParams();
                    ImageInfo imageInfo = momentsBean.getCover().getImageInfo();
                    // A height / width ratio above 0.95 gives a near-square box. With a 1080-pixel
                    // window that is 540 wide and 534 high; otherwise it is 540 wide and (int)(534
                    // * 0.5625) = 300 high.
                    if ((float) imageInfo.getHeight() / imageInfo.getWidth() > 0.95f) {
                        layoutParams.width = MainApplication.getWindowWidth() / 2;
                        layoutParams.height = MainApplication.getWindowWidth() / 2 - 6;
                    } else {
                        layoutParams.width = MainApplication.getWindowWidth() / 2;
                        layoutParams.height = (int) ((MainApplication.getWindowWidth() / 2 - 6) * 0.5625f);
                    }
                    holder.iv_cover.setLayoutParams(layoutParams);
                }
                Picasso.with(context).load("http://img-space.example" + momentsBean.getCover().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);

            }
            if (catalogBeans != null && catalogBeans.size() > 0) {
                List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                    if (catalogContentBeans.get(0).getFile() != null && catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                        holder.tv_photo_count.setText(DateUtil.timeToPlayTime(catalogContentBeans.get(0).getFile().getVideoInfo().getDuration()));
                        if (catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                            ViewGroup.LayoutParams layoutParams = holder.iv_cover.getLayoutParams();
                            VideoInfo videoInfo = catalogContentBeans.get(0).getFile().getVideoInfo();
                            // Same rule as the cover branch, applied to the video's own
                            // dimensions.
                            if ((float) videoInfo.getHeight() / videoInfo.getWidth() > 0.95f) {
                                layoutParams.width = MainApplication.getWindowWidth() / 2;
                                layoutParams.height = MainApplication.getWindowWidth() / 2 - 6;
                            } else {
                                layoutParams.width = MainApplication.getWindowWidth() / 2;
                                layoutParams.height = (int) ((MainApplication.getWindowWidth() / 2 - 6) * 0.5625f);
                            }
                            holder.iv_cover.setLayoutParams(layoutParams);
                        }
                        // The video thumbnail is used only as a fallback when the post has no
                        // cover.
                        if (momentsBean.getCover() == null) {
                            Picasso.with(context).load("http://img-space.example" + catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_cover);
                        }
                    } else {
                        holder.tv_photo_count.setText("");
                        if (momentsBean.getCover() == null) {
                            holder.iv_cover.setImageResource(R.drawable.default_image);
                        }
                    }
                } else {
                    holder.tv_photo_count.setText("");
                    holder.iv_cover.setImageResource(R.drawable.default_image);
                }
            }
        }

        // A new listener is created on each bind and captures the position it was bound at.
        holder.rl_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onIndexItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the card's views once per holder, so binding does no view lookups.
     */
    class Holder extends RecyclerView.ViewHolder {

        RelativeLayout rl_cell;
        RoundedImageView riv_avatar;
        RoundedImageView iv_cover;
        TextView tv_good;
        HttpTextView tv_title;
        TextView tv_photo_count;
        ImageView iv_certified;

        public Holder(View itemView) {
            super(itemView);
            rl_cell = (RelativeLayout) itemView.findViewById(R.id.rl_cell);
            riv_avatar = (RoundedImageView) itemView.findViewById(R.id.riv_avatar);
            iv_cover = (RoundedImageView) itemView.findViewById(R.id.iv_cover);
            tv_good = (TextView) itemView.findViewById(R.id.tv_good);
            tv_title = (HttpTextView) itemView.findViewById(R.id.tv_tag_title);
            tv_photo_count = (TextView) itemView.findViewById(R.id.tv_photo_count);
            iv_certified = (ImageView) itemView.findViewById(R.id.iv_certified);
        }
    }

    // Scales the cover to the column width, keeping the aspect ratio within [min, max]
    private void setItemWH(Holder holder, int width, int height) {
        // The width is half of the window less three 5 dp gaps. The height follows the source
        // ratio and is then clamped between 100 dp and 250 dp. For example, with density 3 and a
        // 1080-pixel window, the width is (1080 - 45) / 2 = 517. A 600x800 image gives 800 / 600 *
        // 517 = 689, which lies within 300 to 750 and stays 689.
        ViewGroup.LayoutParams layoutParams = holder.iv_cover.getLayoutParams();
        int max = UIUtils.dpToPx(250);
        int min = UIUtils.dpToPx(100);

        int mWidth = (MainApplication.getWindowWidth() - UIUtils.dpToPx(5) * 3) / 2;
        int mheight = (int) ((float) height / width * mWidth);

        layoutParams.height = mheight;
        // Very tall sources stop at 250 dp, and very wide ones are raised to 100 dp.
        if (layoutParams.height > max) {
            layoutParams.height = max;
        }
        if (layoutParams.height < min) {
            layoutParams.height = min;
        }
        layoutParams.width = mWidth;
        holder.iv_cover.setLayoutParams(layoutParams);
    }

    /**
     * Implemented by the screen that owns the list: one method for loading the next page and one
     * for card clicks by adapter position.
     */
    public interface CallBack {
        public void onLoadNextData();

        public void onIndexItemClick(int index);
    }
}
