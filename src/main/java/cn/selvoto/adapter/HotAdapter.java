/*
 * Fills a ListView with moment cards showing counts, author nick, VIP mark, title, cover and a
 * picture or video count. getView reuses rows through a Holder kept in the view tag, resets the
 * recycled cover and count, then picks the cover and count by moment type (1 pictures, 2 or 3
 * video). Binding the last row asks the CallBack for more data, so setCallBack must be called
 * before the list shows its last row. A tap routes to the VR player, the link page, or the picture
 * or video detail screen, checked in that order. setTextSize enlarges and bolds the number part of
 * each count label.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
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
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.ScreenUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.UIUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

public class HotAdapter extends BaseAdapter {

    /**
     * Implemented by the owner to load the next page when the last row is bound.
     */
    public interface CallBack {

        public void onLoadNextData();
    }

    class Holder {

        private LinearLayout recyclerView_item;
        private TextView video_count;
        private TextView view_count;
        private TextView view_zan;
        private ImageView isVideo;
        private TextView userName;
        private TextView title;
        private ImageView isVip;
        private ImageView cover;
    }

    private List<MomentsBean> dataList;
    private Context context;
    private final int screenWidth;
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The list must not be null, because getCount and getItem use it directly. The adapter keeps
     * this reference and reads it on every call.
     */
    public HotAdapter(List<MomentsBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        //屏幕的宽度
        screenWidth = ScreenUtil.getScreenWidth(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MomentsBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not follow an item when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;

        // A new row view is built only when there is none to recycle. The Holder saved with setTag
        // lets recycled rows skip the findViewById lookups.
        if (convertView == null) {

            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_find_hot, null);
            //根布局
            holder.recyclerView_item = (LinearLayout) convertView
                    .findViewById(R.id.recycleView_item);
            //视屏个数布局
            holder.video_count = (TextView) convertView
                    .findViewById(R.id.video_count);
            //浏览次数布局
            holder.view_count = (TextView) convertView
                    .findViewById(R.id.view_count);
            //点赞次数布局
            holder.view_zan = (TextView) convertView.findViewById(R.id.view_zan);
            //视频标识icon布局
            holder.isVideo = (ImageView) convertView
                    .findViewById(R.id.isVideo);
            //用户昵称布局
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            //文章标题布局包括视频、文字的
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.isVip = (ImageView) convertView.findViewById(R.id.isVip);
            //封面布局
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);

            convertView.setTag(holder);

        } else {

            holder = (Holder) convertView.getTag();
        }

        // Fires when position is the last index. With 20 moments, position 19 gives 20 - 19 = 1
        // and triggers, while position 18 gives 2 and does not. It runs on each bind of that row,
        // so the callback can be called more than once for the same page.
        if (1 >= dataList.size() - position) {
            callBack.onLoadNextData();
        }
        if (dataList != null && dataList.size() > 0) {
            final MomentsBean momentsBean = getItem(position);
            momentsBean.getCover();
            int viewCount = momentsBean.getViewingCount();
            String explore_content = StringUtil.analyseCount((long) viewCount) + " 浏览";
            // Only the number and the following space are enlarged. "12 浏览" has length 5, so the
            // span covers indices 0 to 3, that is "12 ", and "浏览" keeps the normal size. If
            // setTextSize rejects its input it returns null and the label is cleared.
            SpannableString explore_sp = setTextSize(explore_content, 0, explore_content.length() - 2, UIUtils.dpToPx(16));
            holder.view_count.setText(explore_sp);

            int praiseCount = momentsBean.getPraiseCount();
            String explore_zan = StringUtil.analyseCount((long) praiseCount) + " 赞";
            // The same scheme applies with a one-character suffix: "5 赞" has length 3, so the span
            // covers "5 ".
            SpannableString zan = setTextSize(explore_zan, 0, explore_zan.length() - 1, UIUtils.dpToPx(16));
            holder.view_zan.setText(zan);

            UserBean user = momentsBean.getUser();
            // A moment without a user shows no nick.
            String userNick = user != null ? user.getNick() : null;
            holder.userName.setText(userNick);
            final int type = momentsBean.getType();
            // The video icon is shown only for type 2. INVISIBLE keeps its space so the layout
            // does not shift.
            holder.isVideo.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
            holder.title.setText(momentsBean.getTitle());
            // With no title, the first line of the description is shown instead, so "a\nb" shows
            // "a". An empty or null description is set as is, leaving the title blank.
            if (TextUtils.isEmpty(momentsBean.getTitle())) {
                String str = momentsBean.getDescription();
                if (str != null && !"".equals(str)) {
                    if (str.contains("\n")) {
                        String s1 = str.substring(0, momentsBean.getDescription().indexOf("\n"));
                        holder.title.setText(s1);
                    } else {
                        holder.title.setText(str);
                    }
                } else {
                    holder.title.setText(str);
                }
            }
            UserBean userBean = momentsBean.getUser();
            if (userBean != null) {

                // The VIP mark is shown only when getV() is exactly 1.
                if (userBean.getV() == 1) {
                    holder.isVip.setVisibility(View.VISIBLE);

                } else {
                    holder.isVip.setVisibility(View.GONE);
                }

            }
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            // A recycled row still holds the previous moment's count and cover. They are cleared,
            // any pending load is cancelled, and the default drawable is shown before the type
            // branches set new ones.
            holder.video_count.setText(null);
            Picasso.with(context).cancelRequest(holder.cover);
            holder.cover.setImageResource(R.drawable.mine_header_black_bg);

            // Type 1 is a picture moment: the moment cover is used when present, otherwise the
            // first file of the first catalog. The count is the number of contents in the first
            // catalog, shown only when the first content has a file; three contents give "3 图"
            // with "3 " enlarged.
            if (1 == momentsBean.getType()) {

                if (momentsBean.getCover() != null) {
                    Picasso.with(context).load("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.cover);
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                            String content = catalogContentBeans.size() + " 图";
                            SpannableString sp = setTextSize(content, 0, content.length() - 1, UIUtils.dpToPx(16));
                            holder.video_count.setText(sp);
                        }
                    }
                } else {
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null) {
                            String content = catalogContentBeans.size() + " 图";
                            SpannableString sp = setTextSize(content, 0, content.length() - 1, UIUtils.dpToPx(16));
                            holder.video_count.setText(sp);
                            Picasso.with(context).load("http://media-space.example" + catalogContentBeans.get(0).getFile().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.cover);
                        }
                    }
                }
            } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {

                // Types 2 and 3 are video moments: the moment cover is used when present, and the
                // first content's video thumbnail stands in only when it is absent.
                if (momentsBean.getCover() != null) {
                    Picasso.with(context).load("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.cover);
                }
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null && catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                        // The video count is the number of catalogs, not contents. Two catalogs
                        // give "2 视频", length 4, so the span covers "2 ".
                        String content = catalogBeans.size() + " 视频";
                        SpannableString sp = setTextSize(content, 0, content.length() - 2, UIUtils.dpToPx(16));
                        holder.video_count.setText(sp);
                        if (momentsBean.getCover() == null) {
                            Picasso.with(context).load("http://media-space.example" + catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.cover);
                        }
                    }
                }
            }
            // The listener captures this position's momentsBean and type and is replaced on every
            // bind, so a recycled row always opens the moment it currently shows.
            holder.recyclerView_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These checks are tried in order. The first match starts its activity and
                    // the tap ends there.
                    if (momentsBean.getVr() == 1) {
                        // The VR player is opened only when vr is 1 and the first catalog's first
                        // content has a file with video info. If any link in that chain is
                        // missing, the tap falls through to the next checks.
                        List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
                        if (momentCatalogs != null && momentCatalogs.size() > 0) {
                            CatalogBean catalogBean = momentCatalogs.get(0);
                            //MomentContents 是一个目录下的所有详情列表
                            List<CatalogContentBean> momentContents = catalogBean.getMomentContents();
                            if (momentContents != null && momentContents.size() > 0) {
                                CatalogContentBean catalogContentBean = momentContents.get(0);
                                FileBean file = catalogContentBean.getFile();
                                if (file != null) {
                                    VideoInfo videoInfo = file.getVideoInfo();
                                    if (videoInfo != null) {
                                        String vr_url = videoInfo.getOrigin();
                                        Intent intent = new Intent(context, VRVideoPlayActivity.class);
                                        // The player receives the origin URL of the video plus the
                                        // moment id and praise count.
                                        intent.putExtra("VR_URL", vr_url);
                                        intent.putExtra("momentId", momentsBean.getId());
                                        intent.putExtra("praiseCount", momentsBean.getPraiseCount());
                                        context.startActivity(intent);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // A non-empty info string is passed as "link" to RTXActivity and takes
                    // precedence over the type.
                    if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                        context.startActivity(new Intent(context, RTXActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("link", momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
                        return;
                    }
                    // Types other than 1, 2 and 3, with no link and no VR video, open nothing.
                    if (1 == type) {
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
     * 设置字体大小
     *
     * @param content    处理的字符串内容
     * @param startIndex 开始处理下标
     * @param endIndex   结束处理下标
     * @param fontSize   截取后的字体大小
     * @return 处理后的字符串，参数无效时为 null
     */
    public static SpannableString setTextSize(String content,
                                              int startIndex, int endIndex, int fontSize) {
        SpannableString spannableString = null;
        // Valid input needs non-empty content, a positive size, and 0 <= startIndex < endIndex <
        // content.length(). Because endIndex must be below the length, the last character can
        // never be in the span. Anything else leaves the result null.
        if (!TextUtils.isEmpty(content) && fontSize > 0 &&
                (startIndex < endIndex)
                && startIndex >= 0 && endIndex < content.length()) {
            spannableString = new SpannableString(content);
            // AbsoluteSizeSpan with an int takes pixels, which is why callers pass dpToPx(16).
            // Both spans use the same range, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either edge from taking on the style.
            spannableString.setSpan(new AbsoluteSizeSpan(fontSize),
                    startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(
                            Typeface.BOLD_ITALIC), startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
