/*
 * Binds MomentsBean items into list rows. Each row shows the viewing count, the title (or the
 * description when the title is empty), the nickname, a marker for type 2, the straight-line
 * distance from the stored own location, a media count and a cover image loaded with Picasso.
 * getView also drives paging: binding the last row calls CallBack.onLoadNextData, so setCallBack
 * must be called before that row is shown. Tapping a row opens one of several activities, chosen
 * in a fixed order. setTextSize is the shared helper that enlarges and styles the number part of
 * the count labels.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.MyLocationBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ScreenUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.UIUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class NearDancerMomentsAdapter extends BaseAdapter {
    private List<MomentsBean> dataList;
    private Context context;
    private final int screenWidth;
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public NearDancerMomentsAdapter(List<MomentsBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        screenWidth = ScreenUtil.getScreenWidth(context);
    }

    @Override
    public int getCount() {
        // dataList is the caller's list held by reference, so items the owner adds to it appear
        // once the owner calls notifyDataSetChanged.
        return dataList.size();
    }

    @Override
    public MomentsBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its child views in a Holder stored as the view's tag, so
        // findViewById runs only once per inflated view.
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_near_dancer, null);
            holder.recyclerView_item = (LinearLayout) convertView.findViewById(R.id.recycleView_item);
            holder.video_count = (TextView) convertView.findViewById(R.id.video_count);
            holder.view_count = (TextView) convertView.findViewById(R.id.view_count);
            holder.isVideo = (ImageView) convertView.findViewById(R.id.isVideo);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.isVip = (ImageView) convertView.findViewById(R.id.isVip);
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // True only at the last position: with 20 items, 1 >= 20 - 19 holds at position 19 but not
        // at 18. It fires every time that row is bound, so scrolling back to the bottom calls
        // onLoadNextData again.
        if (1 >= dataList.size() - position) {
            callBack.onLoadNextData();
        }

        if (null != dataList && dataList.size() > 0) {
            final MomentsBean momentsBean = getItem(position);

            momentsBean.getCover();
            // The label ends in a space plus two characters, so endIndex length - 2 covers the
            // number and the space: if analyseCount gives "12", the text "12 浏览" has length 5 and
            // the span runs over 0..3, which is "12 ".
            String str = StringUtil.analyseCount(momentsBean.getViewingCount()) + " 浏览";
            SpannableString explore_sp = setTextSize(str, 0, str.length() - 2, UIUtils.dpToPx(16));
            holder.view_count.setText(explore_sp);

            holder.title.setText(momentsBean.getTitle());
            holder.userName.setText(momentsBean.getUser().getNick());   //用户昵称


            // type is read once here and captured by the click listener below. The marker is shown
            // only for 2; for any other type it is made INVISIBLE, so it still takes up its space.
            final int type = momentsBean.getType();
            if (2 == type) {
                holder.isVideo.setVisibility(View.VISIBLE);
            } else {
                holder.isVideo.setVisibility(View.INVISIBLE);
            }
            // The VIP marker is hidden for every item.
            holder.isVip.setVisibility(View.GONE);

            // This overrides the title set above, so an empty or null title falls back to the
            // description.
            if (TextUtils.isEmpty(momentsBean.getTitle())) {
                holder.title.setText(momentsBean.getDescription());
            }

            String distanceStr = "";
            // The distance label appears only when a stored own location exists; otherwise the
            // view is removed with GONE.
            MyLocationBean myLocationBean = DaoUtil.getInstance().getMyLocation();
            if (null != myLocationBean) {
                LatLng myLatLng = new LatLng(myLocationBean.getLatitude(), myLocationBean.getLongitude());
                LatLng userLatLng = new LatLng(momentsBean.getLatitude(), momentsBean.getLongitude());
                float distance = AMapUtils.calculateLineDistance(myLatLng, userLatLng);
                if (distance > 1000) {
                    // Above 1000 m the value is shown in km with two decimals: 1534.7 m becomes
                    // 1.5347 and shows "1.53km".
                    distanceStr = new DecimalFormat(".00").format(distance / 1000) + "km";
                } else {
                    // Distances up to and including 1000 m show as whole metres, so 999.6 rounds
                    // to "1000m".
                    distanceStr = Math.round(distance) + "m";
                }
                holder.tv_distance.setText(distanceStr);
                holder.tv_distance.setVisibility(View.VISIBLE);
                Log.e("9999999", distance + "");
            } else {
                holder.tv_distance.setVisibility(View.GONE);
            }

            holder.video_count.setText("");
            // This cancels the pending load for this recycled ImageView and shows the placeholder.
            // An image requested for the row's previous item then cannot land on this one, and a
            // row with no image source keeps the placeholder rather than an old cover.
            Picasso.with(context).cancelRequest(holder.cover);
            holder.cover.setImageResource(R.drawable.mine_header_black_bg);
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            //图片
            if (1 == momentsBean.getType()) {
                // With a cover, the cover is the image and the first catalog only supplies the
                // count. Without a cover, the first content file supplies both. The count is the
                // number of contents in the first catalog and is shown only when the first content
                // has a file: 5 contents gives "5 图", styled over "5 ".
                if (momentsBean.getCover() != null) {
                    Picasso.with(context)
                            .load("http://cdn.example" + momentsBean.getCover().getPath() + "!thumb.common")
                            .placeholder(R.drawable.mine_header_black_bg)
                            .into(holder.cover);

                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                            String str2 = catalogContentBeans.size() + " 图";
                            SpannableString sp = setTextSize(str2, 0, str2.length() - 1, UIUtils.dpToPx(16));
                            holder.video_count.setText(sp);
                        }
                    }
                } else if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                        String str2 = catalogContentBeans.size() + " 图";
                        SpannableString sp = setTextSize(str2, 0, str2.length() - 1, UIUtils.dpToPx(16));
                        holder.video_count.setText(sp);
                        //设置封面
                        Picasso.with(context)
                                .load("http://cdn.example" + catalogContentBeans.get(0).getFile().getPath() + "!thumb.common")
                                .placeholder(R.drawable.mine_header_black_bg)
                                .into(holder.cover);
                    }
                }

            } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                // For types 2 and 3 the cover loads first when present, and the thumbnail below is
                // used only when it is missing.
                if (momentsBean.getCover() != null) {
                    Picasso.with(context)
                            .load("http://cdn.example" + momentsBean.getCover().getPath() + "!thumb.common")
                            .placeholder(R.drawable.mine_header_black_bg)
                            .into(holder.cover);
                }

                if (null != catalogBeans && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (null != catalogContentBeans && catalogContentBeans.size() > 0
                            && catalogContentBeans.get(0).getFile() != null
                            && catalogContentBeans.get(0).getFile().getVideoInfo() != null) {

                        // The label counts catalogs, not the contents of the first catalog. It is
                        // set only when the first content of the first catalog has both a file and
                        // video info: 3 catalogs gives "3 视频", styled over "3 ".
                        String str2 = catalogBeans.size() + " 视频";
                        SpannableString sp = setTextSize(str2, 0, str2.length() - 2, UIUtils.dpToPx(16));
                        holder.video_count.setText(sp);
                        //有视频封面的情况下就不用转
                        if (null == momentsBean.getCover()) {
                            Picasso.with(context)
                                    .load("http://cdn.example" + catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail() + "!thumb.common")
                                    .placeholder(R.drawable.mine_header_black_bg)
                                    .into(holder.cover);
                        }
                    }
                }
            }

            // A new listener is set on every bind, replacing the one from the row's previous item,
            // so a recycled view always opens the item it currently shows.
            holder.recyclerView_item.setOnClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //对VR进行单独处理
                            if (1 == momentsBean.getVr()) {
                                // A VR item opens the VR player only when the first content of the
                                // first catalog carries video info. Otherwise control falls
                                // through to the checks below. The return keeps the later branches
                                // from also starting an activity.
                                List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
                                if (null != momentCatalogs && momentCatalogs.size() > 0) {
                                    CatalogBean catalogBean = momentCatalogs.get(0);
                                    List<CatalogContentBean> momentContents = catalogBean.getMomentContents();
                                    if (null != momentContents && momentContents.size() > 0) {
                                        CatalogContentBean catalogContentBean = momentContents.get(0);
                                        FileBean file = catalogContentBean.getFile();
                                        if (null != file) {
                                            VideoInfo videoInfo = file.getVideoInfo();
                                            if (null != videoInfo) {
                                                String origin = videoInfo.getOrigin();
                                                Intent intent = new Intent(context, VRVideoPlayActivity.class);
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

                            // A non-empty info string takes precedence over type and is passed on
                            // as the link extra.
                            if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                                context.startActivity(new Intent(context, RTXActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra
                                        ("link", momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
                                return;
                            }

                            //图文
                            if (1 == type) {
                                // Type 1 opens the picture page and types 2 or 3 open the video
                                // page. Any other type starts nothing, so the tap has no effect.
                                context.startActivity(new Intent(context, NewsPictureInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", momentsBean.getId()));

                            } else if (2 == type || 3 == type) {
                                context.startActivity(new Intent(context, NewsVideoInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", momentsBean.getId()));
                            }
                        }
                    });
        }
        return convertView;
    }

    /**
     * @param startIndex 包括此位置
     * @param endIndex   不包括此位置
     */
    public static SpannableString setTextSize(String text, int startIndex, int endIndex, int size) {

        SpannableString spannableString = null;

            // Returns null instead of throwing on bad input: empty text, a non-positive size, an
            // empty or reversed range, a negative start, or an end at or past text.length(). Since
            // the end must be strictly less than the length, the span can never reach the final
            // character.
            if (TextUtils.isEmpty(text) || size <= 0 || startIndex >= endIndex || startIndex < 0 || endIndex >= text.length()) {
                return null;
            }

            spannableString = new SpannableString(text);

            // The single-argument AbsoluteSizeSpan treats size as pixels.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
            // With EXCLUSIVE_INCLUSIVE, text inserted right after the span's end takes on the
            // size, while text inserted before its start does not.
            spannableString.setSpan(sizeSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Both spans cover the same range, so the enlarged number is also bold italic.
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
            spannableString.setSpan(styleSpan,startIndex,endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

         return spannableString;
    }

    /**
     * Holds a row's child views, found once when the row is inflated and reused on every later
     * bind of that view.
     */
    class Holder {
        LinearLayout recyclerView_item;
        TextView video_count;
        TextView view_count;
        ImageView isVideo;
        TextView userName;
        TextView tv_distance;
        TextView title;
        ImageView isVip;
        ImageView cover;
    }

    /**
     * Implemented by the list's owner to fetch the next page. getView invokes it whenever the last
     * row is bound, so it may run several times for the same page.
     */
    public interface CallBack {
        void onLoadNextData();
    }
}
