/*
 * Shows moments as recommendation rows with a cover image, a title, an optional flag label and a
 * view count, and every row gets the same height computed once from the window width. The cover
 * comes from the moment's own cover, or otherwise from the video thumbnail of the first content in
 * its first catalog. A row tap opens a VR player, a link page, or a picture or video detail
 * screen, depending on the moment's fields, and passes along the moment id and praise count.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SelectAdapter extends BaseAdapter {


    private List<MomentsBean> datList;
    private Context           mContext;

    /**
     * Half the window width at a 16:9 ratio. For a width of 1080, the integer step 1080 * 3 / 6
     * gives 540, then 540 * 9 / 16f gives 303.75, which is cast down to 303.
     */
    private final int mItemH;

    public SelectAdapter(List<MomentsBean> datList, Context context) {
        this.datList = datList;
        this.mContext = context;
        mItemH = (int) ((MainApplication.getWindowWidth() * 3 / 6) * 9 / 16f);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not called for it.
        return datList == null ? 0 : datList.size();
    }

    @Override
    public MomentsBean getItem(int position) {
        return datList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_list, null);
            holder = new Holder();
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.iv_cover = (RoundedImageView) convertView.findViewById(R.id.iv_cover);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_hot_num = (TextView) convertView.findViewById(R.id.tv_hot_num);
            holder.tv_flag = (TextView) convertView.findViewById(R.id.tv_flag);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Applied on every bind, recycled rows included; requestLayout makes the changed height
        // take effect.
        holder.rl_item.getLayoutParams().height = mItemH;
        holder.rl_item.requestLayout();
        if (datList != null && datList.size() > 0) {
            final MomentsBean momentsBean = datList.get(position);
            holder.tv_title.setText(momentsBean.getTitle());
            // When the title is null or empty, the description is shown in its place.
            if (TextUtils.isEmpty(momentsBean.getTitle())) {
                holder.tv_title.setText(momentsBean.getDescription());
            }
            String flagpath = momentsBean.getFlag();
            LogUtil.e("flag-->>", "" + flagpath);
            // INVISIBLE rather than GONE keeps the flag's space in the layout, so titles line up
            // whether or not a flag is present. Both branches reset state left over from a
            // recycled row.
            if (!TextUtils.isEmpty(flagpath)) {
                String flag1 = momentsBean.getFlag();
                holder.tv_flag.setVisibility(View.VISIBLE);
                holder.tv_flag.setText(flag1);
            } else {
                holder.tv_flag.setVisibility(View.INVISIBLE);
            }
            // The count is formatted by StringUtil.analyseCounts and followed by the "浏览" suffix.
            holder.tv_hot_num.setText(StringUtil.analyseCounts(momentsBean.getViewingCount()) + "浏览");
            // Cancelling any pending load for this reused ImageView and clearing its drawable
            // stops a previous moment's cover from staying on screen or arriving late when this
            // moment has nothing to load.
            Picasso.with(mContext).cancelRequest(holder.iv_cover);
            holder.iv_cover.setImageDrawable(null);
            // The fallback cover source is the file of the first content in the first catalog;
            // both lists must be non-empty to reach the cover logic.
            if (momentsBean.getMomentCatalogs() != null && momentsBean.getMomentCatalogs().size() > 0) {
                List<CatalogContentBean> catalogContentBeans = momentsBean.getMomentCatalogs().get(0).getMomentContents();
                if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                    FileBean fileBean = catalogContentBeans.get(0).getFile();
                    int count = 0;
                    for (CatalogBean catalogBean : momentsBean.getMomentCatalogs()) {
                        if (catalogBean.getMomentContents() != null) {
                            count += catalogBean.getMomentContents().size();
                        }
                    }
                    // An explicit cover takes priority. Without one, the first file's video
                    // thumbnail is used. If neither exists, the image stays cleared from the step
                    // above. Each URL is a fixed image-host prefix, the stored path and a
                    // thumbnail suffix.
                    if (momentsBean.getCover() != null) {//有封面
                        Picasso.with(mContext).load("http://images.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.iv_cover);
                    } else {    //封面为空
                        if (fileBean != null && fileBean.getVideoInfo() != null) {
                            Picasso.with(mContext).load("http://images.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common").into(holder.iv_cover);
                        }
                    }
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The VR, link and type checks are tried in order. The first match starts its
                    // activity and the tap ends there.
                    if (momentsBean.getVr() == 1) {//点击播放VR视频
                        // Every level down to VideoInfo must be present. A gap anywhere does not
                        // stop the tap; control falls through to the link and type checks.
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            CatalogBean catalogBean = catalogBeans.get(0);
                            List<CatalogContentBean> contentBeans = catalogBean.getMomentContents();
                            if (contentBeans != null && contentBeans.size() > 0) {
                                CatalogContentBean contentBean = contentBeans.get(0);
                                FileBean fileBean = contentBean.getFile();
                                if (fileBean != null) {
                                    VideoInfo videoInfo = fileBean.getVideoInfo();
                                    if (videoInfo != null) {
                                        // The origin path of the first content's video is what the
                                        // VR player receives as VR_URL.
                                        String videoPath = videoInfo.getOrigin();
                                        Intent intent = new Intent(mContext, VRVideoPlayActivity.class);
                                        intent.putExtra("VR_URL", videoPath);
                                        intent.putExtra("momentId", momentsBean.getId());
                                        intent.putExtra("praiseCount", momentsBean.getPraiseCount());
                                        mContext.startActivity(intent);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // A non-empty info string is treated as a link and opened in RTXActivity,
                    // taking priority over the type-based screens.
                    if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                        mContext.startActivity(new Intent(mContext, RTXActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("link", momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
                        return;
                    }
                    // Type 1 opens the picture detail screen, and types 2 and 3 open the video
                    // detail screen; any other type opens nothing.
                    if (1 == momentsBean.getType()) {
                        mContext.startActivity(new Intent(mContext, NewsPictureInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", datList.get(position).getId()));
                    } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                        mContext.startActivity(new Intent(mContext, NewsVideoInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", datList.get(position).getId()));
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's views so recycled rows are rebound without lookups.
     */
    class Holder {
        RelativeLayout    rl_item;
        RoundedImageView iv_cover;
        TextView         tv_title;
        TextView         tv_hot_num;
        TextView         tv_flag;
    }
}
