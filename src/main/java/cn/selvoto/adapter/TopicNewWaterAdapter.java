/*
 * Binds MomentsBean items into cells inflated from item_hot_new. Each cell shows the avatar, the
 * description, a view count and a cover whose width is about half the window. getView keeps child
 * views in a Holder stored as the view tag and resizes the cover from stored image or video
 * dimensions before Picasso loads it. Type 1 is sized through setItemWH, while types 2 and 3 use
 * an inline ratio rule. Binding one of the last four rows asks the CallBack for more data, and
 * tapping a cell reports its position.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.ImageInfo;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.HttpTextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TopicNewWaterAdapter extends BaseAdapter {
    public interface CallBack {
        void onIndexItemClick(int position);

        void onLoadNextData();
    }

    /**
     * Held by reference and read on every bind; getCount treats null as an empty list.
     */
    private List<MomentsBean> data;
    private Context mContext;
    /**
     * onLoadNextData is guarded by a null check, but the click listener calls onIndexItemClick
     * without one, so this must be set before cells can be tapped.
     */
    private CallBack callBack;

    public TopicNewWaterAdapter(Context mContext, List<MomentsBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public MomentsBean getItem(int position) {
        // No bounds or null check; callers pass positions below getCount.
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
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_hot_new, null);
            holder.rl_cell = (RelativeLayout) convertView.findViewById(R.id.rl_cell);
            holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
            holder.iv_cover = (RoundedImageView) convertView.findViewById(R.id.iv_cover);
            holder.tv_good = (TextView) convertView.findViewById(R.id.tv_good);
            holder.tv_title = (HttpTextView) convertView.findViewById(R.id.tv_tag_title);
            holder.tv_photo_count = (TextView) convertView.findViewById(R.id.tv_photo_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (data != null && data.size() > 0) {
            // Prefetch: with 20 items, positions 16 to 19 give a difference of 4 or less, so each
            // bind of the last four rows calls onLoadNextData if a callback is set.
            if (data.size() - position <= 4) {
                if (null != callBack) {
                    callBack.onLoadNextData();
                }
            }
            MomentsBean momentsBean = data.get(position);
            if (momentsBean.getUser() != null) {
                if (TextUtils.isEmpty(momentsBean.getDescriptionStr())) {
                    holder.tv_title.setVisibility(View.GONE);
                } else {
                    holder.tv_title.setVisibility(View.VISIBLE);
                    holder.tv_title.setUrlText(momentsBean.getDescriptionStr().trim());
                }
                if (momentsBean.getUser().getAvatar() != null) {
                    //加载头像
                    Picasso.with(mContext).load("http://selvoto-space.b0.upaiyun.com" + momentsBean.getUser().getAvatar().getPath() + "!thumb.avatar").into(holder.riv_avatar);
                } else {
                    holder.riv_avatar.setImageResource(R.drawable.default_avatar);
                }
            } else {
                holder.tv_title.setVisibility(View.GONE);
                // Cancels any avatar load still pending from this view's previous row so the
                // default avatar stays.
                Picasso.with(mContext).cancelRequest(holder.riv_avatar);
                holder.riv_avatar.setImageResource(R.drawable.default_avatar);
            }
            holder.tv_good.setText(StringUtil.analyseCount(momentsBean.getViewingCount()));
            // The icon needs explicit bounds because setCompoundDrawables draws it at the bounds
            // it already has.
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_hot_look);
            drawable.setBounds(0, 0, UIUtils.dpToPx(12), UIUtils.dpToPx(9));
            holder.tv_good.setCompoundDrawables(drawable, null, null, null);
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            // Type 1 sizes the cover from the cover's image info, or else from the first catalog's
            // first file. If neither carries image info, the cover keeps the layout size left by
            // the view's previous binding.
            if (1 == momentsBean.getType()) {
                //加载封面图片
                if (momentsBean.getCover() != null) {
                    if (momentsBean.getCover().getImageInfo() != null) {
                        setItemWH(holder, momentsBean.getCover().getImageInfo().getWidth(), momentsBean.getCover().getImageInfo().getHeight());
                    }
                    Picasso.with(mContext).load("http://selvoto-space.b0.upaiyun.com" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.iv_cover);
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                            holder.tv_photo_count.setText(catalogContentBeans.size() + "图");
                        } else {
                            holder.tv_photo_count.setText("");
                        }
                    } else {
                        holder.tv_photo_count.setText("");
                    }
                } else { //如果没有
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                            holder.tv_photo_count.setText(catalogContentBeans.size() + "图");
                            if (catalogContentBeans.get(0).getFile().getImageInfo() != null) {
                                setItemWH(holder, catalogContentBeans.get(0).getFile().getImageInfo().getWidth(), catalogContentBeans.get(0).getFile().getImageInfo().getHeight());
                            }
                            Picasso.with(mContext).load("http://selvoto-space.b0.upaiyun.com" + catalogContentBeans.get(0).getFile().getPath() + "!thumb.common").into(holder.iv_cover);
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
                //加载封面图片
                ViewGroup.LayoutParams params;
                // Types 2 and 3 size the cover inline: width is half the window, and height is
                // half the window minus 6 pixels when the image is taller than 0.95 of its width,
                // or 0.5625 of that value otherwise. With a 1080 pixel window: width 540, then
                // height 534 for a near-square or tall image, or (int)(0.5625 * 534) = 300 for a
                // wide one.
                if (momentsBean.getCover() != null) {
                    if (momentsBean.getCover().getImageInfo() != null) {
                        params = holder.iv_cover.getLayoutParams();
                        ImageInfo info = momentsBean.getCover().getImageInfo();
                        // The float cast keeps the ratio from truncating; as integers, 900 / 1000
                        // would be 0 and every such image would take the wide branch.
                        if ((float) info.getHeight() / info.getWidth() > 0.95f) {
                            params.width = MainApplication.getWindowWidth() / 2;
                            params.height = MainApplication.getWindowWidth() / 2 - 6;
                        } else {
                            params.width = MainApplication.getWindowWidth() / 2;
                            params.height = (int) (0.5625f * (MainApplication.getWindowWidth() / 2 - 6));
                        }
                        holder.iv_cover.setLayoutParams(params);
                    }
                    Picasso.with(mContext).load("http://selvoto-space.b0.upaiyun.com" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.iv_cover);
                } else {
                    // Cancels a cover load pending from the previous row before showing the
                    // default image.
                    Picasso.with(mContext).cancelRequest(holder.iv_cover);
                    holder.iv_cover.setImageResource(R.drawable.default_image);
                }
                // Cleared first so a recycled cell shows nothing unless a video duration is found
                // below.
                holder.tv_photo_count.setText("");
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if ((catalogContentBeans != null && catalogContentBeans.size() > 0)) {
                        if (catalogContentBeans.get(0).getFile() != null && catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                            holder.tv_photo_count.setText(DateUtil.timeToPlayTime(catalogContentBeans.get(0).getFile().getVideoInfo().getDuration()));
                            if(catalogContentBeans.get(0).getFile().getVideoInfo() != null){
                                // The video's own dimensions are applied after the cover-based
                                // size, so for a video they decide the final cover size using the
                                // same ratio rule.
                                params = holder.iv_cover.getLayoutParams();
                                VideoInfo info = catalogContentBeans.get(0).getFile().getVideoInfo();
                                if ((float) info.getHeight() / info.getWidth() > 0.95f) {
                                    params.width = MainApplication.getWindowWidth() / 2;
                                    params.height =   MainApplication.getWindowWidth() / 2 - 6;
                                } else {
                                    params.width =  MainApplication.getWindowWidth() / 2;
                                    params.height = (int) (0.5625f * ( MainApplication.getWindowWidth() / 2 - 6));
                                }
                                holder.iv_cover.setLayoutParams(params);
                            }
                            // The video thumbnail is loaded only when the moment has no cover, so
                            // a cover set above is never replaced.
                            if (momentsBean.getCover() == null) {
                                Picasso.with(mContext).load("http://selvoto-space.b0.upaiyun.com" + catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail() + "!thumb.common").into(holder.iv_cover);
                            }
                        }
                    } else {
                        holder.tv_photo_count.setText("");
                        if (momentsBean.getCover() == null) {
                            holder.iv_cover.setImageResource(R.drawable.default_image);
                        }
                    }
                }
            }
            // A listener is created per bind with the current final position, so recycled cells
            // report the row they now show.
            holder.rl_cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onIndexItemClick(position);
                }
            });

        }
        return convertView;
    }

    /**
     * Child views are looked up once at inflation and reused through the view tag.
     */
    public class Holder {
        RelativeLayout rl_cell;
        RoundedImageView riv_avatar;
        TextView tv_good;
        RoundedImageView iv_cover;
        HttpTextView tv_title;
        TextView tv_photo_count;
    }

    // Scales the cover to the column width, keeping the aspect ratio within [100dp, 250dp] height
    private void setItemWH(Holder holder, int width, int height) {
        ViewGroup.LayoutParams params = holder.iv_cover.getLayoutParams();
        int max = UIUtils.dpToPx(250);
        int min = UIUtils.dpToPx(100);
        // Three 5 dp gaps are taken from the window width before halving. If dpToPx(5) returns 15
        // on a 1080 pixel window, mWidth = (1080 - 45) / 2 = 517.
        int mWidth = (MainApplication.getWindowWidth() - UIUtils.dpToPx(5) * 3) / 2;
        // Height follows the source aspect ratio; a 1000 by 2000 image at width 517 gives 1034,
        // which the checks below cut to dpToPx(250).
        int mheight = (int) ((float) height / width * mWidth);
        params.height = mheight;
        if (params.height > max) {
            params.height = max;
        }
        // Runs after the max check, so a very wide image, such as 2000 by 500 giving 129, is
        // raised to dpToPx(100) if that is larger.
        if (params.height < min) {
            params.height = min;
        }
        params.width = mWidth;
        holder.iv_cover.setLayoutParams(params);

    }
}
