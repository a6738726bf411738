/*
 * Binds a list of moments to square thumbnail tiles and turns a tap on a tile into navigation to
 * the screen that suits the moment. The tile side is fixed at construction from the screen width.
 * Each getView call reuses a Holder cached in the view tag, resets the image, and picks a
 * thumbnail URL from the moment's cover or its first catalog entry. It then installs a click
 * listener that reads the moment again from the shared list at tap time. Target screens receive
 * the moment id and praise count as extras, plus a URL for VR and link moments.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.selvoto.R;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ScreenUtil;

import com.squareup.picasso.Picasso;

import java.util.List;

public class UserMomentAdapter extends BaseAdapter {
    private Context context;
    private List<MomentsBean> momentsBeanList;
    /**
     * Side length in pixels of every tile: one third of the screen width, so three tiles fill a
     * row. A 1080-pixel screen gives 1080 / 3 = 360 with integer division.
     */
    private final int width;

    public UserMomentAdapter(Context context, List<MomentsBean> momentsBeanList) {
        this.context = context;
        this.momentsBeanList = momentsBeanList;
        int screenWidth = ScreenUtil.getScreenWidth(context);
        width = screenWidth / 3;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the grid shows nothing instead of calling size on
        // null.
        return momentsBeanList == null ? 0 : momentsBeanList.size();
    }

    @Override
    public MomentsBean getItem(int position) {
        return momentsBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_usermoment_grid_picture, null);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            // The holder stored in the tag lets a recycled view skip the findViewById lookup on
            // later binds.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (momentsBeanList != null && momentsBeanList.size() > 0) {
            MomentsBean momentsBean = momentsBeanList.get(position);
            // Cancelling the pending load and clearing the drawable stop a recycled tile from
            // showing the previous moment's picture, or from receiving it when an older request
            // finishes late.
            Picasso.with(context).cancelRequest(holder.iv_photo);
            holder.iv_photo.setImageDrawable(null);
            if (momentsBean.getMomentCatalogs() != null
                    && momentsBean.getMomentCatalogs().size() > 0) {
                // Only the first content of the first catalog supplies the fallback image; later
                // catalogs and contents never affect the thumbnail.
                List<CatalogContentBean> catalogContentBeans = momentsBean.getMomentCatalogs().get(0).getMomentContents();
                if (catalogContentBeans != null
                        && catalogContentBeans.size() > 0) {
                    FileBean fileBean = catalogContentBeans.get(0).getFile();
                    int count = 0;
                    for (CatalogBean catalogBean : momentsBean.getMomentCatalogs()) {
                        if (catalogBean.getMomentContents() != null) {
                            count += catalogBean.getMomentContents().size();
                        }
                    }
                    if (momentsBean.getCover() != null) {
                        // Image URLs are built by putting the stored path between a fixed host
                        // prefix and the "!thumb.common" suffix.
                        Picasso.with(context)
                                .load("http://cdn.example" + momentsBean.getCover().getPath() + "!thumb.common")
                                .into(holder.iv_photo);
                        LogUtil.e("url---->>", "http://cdn.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else if (fileBean != null && fileBean.getVideoInfo() != null) {
                        Picasso.with(context)
                                .load("http://cdn.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common")
                                .into(holder.iv_photo);
                        LogUtil.e("url---->>", "http://cdn.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                    }
                    CatalogContentBean catalogContentBean = catalogContentBeans.get(0);
                    // Chooses the image in this order: the moment's cover, then the first file's
                    // video thumbnail, then the first content's own file path. A moment whose
                    // first catalog has no contents keeps the cleared image.
                    if (momentsBean.getCover() != null) {
                        Picasso.with(context)
                                .load("http://cdn.example" + momentsBean.getCover().getPath() + "!thumb.common")
                                .into(holder.iv_photo);
                    } else if (fileBean != null && fileBean.getVideoInfo() != null) {
                        Picasso.with(context)
                                .load("http://cdn.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common")
                                .into(holder.iv_photo);
                    }
                    else if (catalogContentBean != null && catalogContentBean.getFile() != null) {
                        String path = catalogContentBean.getFile().getPath();
                        Picasso.with(context)
                                .load("http://cdn.example" + path + "!thumb.common")
                                .into(holder.iv_photo);
                    }
                }
            }

            // The square size is applied on every bind, replacing whatever size the layout gives
            // iv_photo; requestLayout makes the new params take effect.
            ViewGroup.LayoutParams layoutParams = holder.iv_photo.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            holder.iv_photo.requestLayout();
            holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The moment is looked up by the bound position when the tap happens, so it
                    // reflects the list contents at that moment.
                    MomentsBean momentsBean = momentsBeanList.get(position);
                    //判断是否是vr
                    if (momentsBean.getVr() == 1) {
                        List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
                        if (momentCatalogs != null && momentCatalogs.size() > 0) {
                            CatalogBean catalogBean = momentCatalogs.get(0);
                            List<CatalogContentBean> momentContents = catalogBean.getMomentContents();
                            if (momentContents != null && momentContents.size() > 0) {
                                CatalogContentBean catalogContentBean = momentContents.get(0);
                                FileBean file = catalogContentBean.getFile();
                                if (file != null) {
                                    VideoInfo videoInfo = file.getVideoInfo();
                                    if (videoInfo != null) {
                                        String origin = videoInfo.getOrigin();
                                        Intent intent = new Intent(context, VRVideoPlayActivity.class);
                                        // The origin field of the video info is passed as the URL
                                        // to play.
                                        intent.putExtra("VR_URL", origin);
                                        intent.putExtra("momentId", momentsBean.getId());
                                        intent.putExtra("praiseCount", momentsBean.getPraiseCount());
                                        context.startActivity(intent);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // A non-empty info string is treated as a link and opened in RTXActivity,
                    // which takes precedence over the type-based routing below.
                    if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                        context.startActivity(new Intent(context, RTXActivity.class).
                                putExtra("praiseCount", momentsBean.getPraiseCount()).
                                putExtra("link", momentsBean.getInfo()).
                                putExtra("momentId", momentsBean.getId()));
                        return;
                    }

                    // Type 1 opens the picture detail and types 2 and 3 open the video detail; any
                    // other type ignores the tap.
                    if (1 == momentsBeanList.get(position).getType()) {
                        //跳转到图片详情
                        context.startActivity(new Intent(context, NewsPictureInfoActivity.class).
                                putExtra("praiseCount", momentsBean.getPraiseCount()).
                                putExtra("momentId", momentsBeanList.get(position).getId()));
                    } else if (2 == momentsBeanList.get(position).getType()
                            || 3 == momentsBeanList.get(position).getType()) {
                        //跳转到视频详情
                        context.startActivity(new Intent(context, NewsVideoInfoActivity.class).
                                putExtra("praiseCount", momentsBean.getPraiseCount()).
                                putExtra("momentId", momentsBeanList.get(position).getId()));
                    }

                }
            });
        }

        return convertView;
    }

    /**
     * Caches the single view each tile needs between binds.
     */
    class Holder {
        ImageView iv_photo;
    }
}
