/*
 * Fills a ranked list of moments; each row shows a cover, the title or the description in its
 * place, the author's nick, praise and view counts, and a video badge for type 2. The rank label
 * appears only when the first content of the moment's first catalog has a file, and for video
 * types also video info. Tapping a row opens a VR player, a link page, or a picture or video
 * detail screen, chosen by the moment's VR flag, type and info. The owner supplies a callback that
 * is asked for the next page when the last row is drawn.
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
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.ScreenUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.UIUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CompetitionHotAdapter extends BaseAdapter {
    private Context context;
    private List<MomentsBean> dataList;
    /**
     * Ordinal suffixes for ranks one to three, indexed by position, so index 0 gives "1st".
     */
    private String[] popular = {"st", "nd", "rd"};
    private final int screenWidth;
    /**
     * Set through setCallBack; getView calls it directly, so it has to be set before the list is
     * drawn.
     */
    private CallBack callBack;

    public CompetitionHotAdapter(List<MomentsBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        screenWidth = ScreenUtil.getScreenWidth(context);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();

            convertView = View.inflate(context, R.layout.item_competition_new, null);
            holder.recyclerView_item = (LinearLayout) convertView.findViewById(R.id.recycleView_item);
            holder.video_count = (TextView) convertView.findViewById(R.id.video_count);
            holder.view_count = (TextView) convertView.findViewById(R.id.view_count);
            holder.isVideo = (ImageView) convertView.findViewById(R.id.isVideo);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.isVip = (ImageView) convertView.findViewById(R.id.isVip);
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            holder.tv_praiseCount = (TextView) convertView.findViewById(R.id.tv_praiseCount);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //上拉得到更多
        if (1 >= dataList.size() - position)
            callBack.onLoadNextData();

        if (dataList != null && dataList.size() > 0) {
            final MomentsBean momentsBean = getItem(position);
            momentsBean.getCover();
            // The appended suffix is a space and two characters, so ending the span two characters
            // before the end covers the returned count text plus the space: for "1.2k 浏览" (length
            // 7) the span is 0 to 5.
            String viewCount = StringUtil.analyseCount(momentsBean.getViewingCount()) + " 浏览";
            // AbsoluteSizeSpan's one-argument form takes pixels, so 16 dp is converted first.
            SpannableString explore_sp = setTextSize(viewCount, 0, viewCount.length() - 2, UIUtils.dpToPx(16));
            holder.view_count.setText(explore_sp);
            holder.title.setText(momentsBean.getTitle());
            holder.userName.setText(momentsBean.getUser().getNick());

            final int type = momentsBean.getType();
            if (type == 2) {//1：图文 2 视频　３预告片
                holder.isVideo.setVisibility(View.VISIBLE);
            } else {
                holder.isVideo.setVisibility(View.INVISIBLE);
            }

            holder.isVip.setVisibility(View.GONE);

            //不能传空
            if (TextUtils.isEmpty(momentsBean.getTitle())) {
                String description = momentsBean.getDescription();
                holder.title.setText(description);
            }

            holder.tv_praiseCount.setText(momentsBean.getPraiseCount() + "赞");
            final List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            // Cleared before the checks below so a recycled row does not keep the previous row's
            // rank when no file is found.
            holder.video_count.setText(null);

            //图文类型
            if (1 == momentsBean.getType()) {
                if (momentsBean.getCover() != null) {
                    String path = momentsBean.getCover().getPath();
                    // Every remote image in this adapter is built the same way: fixed prefix, then
                    // the path, then a fixed suffix.
                    Picasso.with(context).load("http://images.example" + path + "!thumb.common").into(holder.cover);

                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            if (catalogContentBeans.get(0).getFile() != null) {
                                // position ≤ 2 keeps the index inside popular's three entries.
                                // When no file is found, the row shows no rank.
                                if (position <= 2) {
                                    holder.video_count.setText((position + 1) + popular[position]);
                                } else {
                                    // Ranks after the third take "th": position 3 shows "4th".
                                    holder.video_count.setText((position + 1) + "th");
                                }
                            }
                        }
                    }
                } else {

                    //按规则得到第一张图片
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            if (catalogContentBeans.get(0).getFile() != null) {
                                if (position <= 2) {
                                    holder.video_count.setText((position + 1) + popular[position]);
                                } else {
                                    holder.video_count.setText((position + 1) + "th");
                                }

                                String coverPath = catalogContentBeans.get(0).getFile().getPath();
                                Picasso.with(context).load("http://images.example" + coverPath + "!thumb.common").into(holder.cover);
                            }
                        }
                    }
                }


            } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {//视频类型
                // Video and trailer moments: the moment cover loads when present, and the first
                // file's video thumbnail is used only when there is no cover and that file carries
                // video info.
                if (momentsBean.getCover() != null) {
                    String path = momentsBean.getCover().getPath();
                    Picasso.with(context).load("http://images.example" + path + "!thumb.common").into(holder.cover);
                }

                //显示视频
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                        if (catalogContentBeans.get(0).getFile() != null) {
                            // A video moment whose first file has no video info gets no rank label
                            // and no fallback thumbnail.
                            if (catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                                //排名
                                if (position <= 2) {
                                    holder.video_count.setText((position + 1) + popular[position]);
                                } else {
                                    holder.video_count.setText((position + 1) + "th");
                                }

                                if (momentsBean.getCover() == null) {
                                    String coverPath = catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail();
                                    Picasso.with(context).load("http://images.example" + coverPath + "!thumb.common").into(holder.cover);
                                }
                            }
                        }
                    }
                }
            }

            // The listener captures this row's bean and type, and a fresh one replaces it on each
            // bind.
            holder.recyclerView_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //是否是VR,跳转到VR，不管是否是视频和图文
                    if (momentsBean.getVr() == 1) {
                        List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
                        if (momentCatalogs != null && momentCatalogs.size() > 0) {
                            CatalogBean catalogBean = momentCatalogs.get(0);
                            List<CatalogContentBean> momentContents = catalogBean.getMomentContents();
                            if (momentContents != null && momentContents.size() > 0) {
                                CatalogContentBean catalogContentBean = momentContents.get(0);
                                FileBean file = catalogContentBean.getFile();
                                if (file != null) {
                                    VideoInfo vr = file.getVideoInfo();
                                    if (vr != null) {
                                        String origin = vr.getOrigin();
                                        Intent intent = new Intent(context,
                                                VRVideoPlayActivity.class);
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

                    // Picture moments open the picture detail screen with praise count and id; a
                    // type other than 1, 2 or 3 starts nothing.
                    if (1 == type) {
                        context.startActivity(new Intent(context, NewsPictureInfoActivity.class)
                                .putExtra("praiseCount", momentsBean.getPraiseCount())
                                .putExtra("momentId", momentsBean.getId()));
                    } else if (2 == type || 3 == type) {//视频和预告片
                        //是否是VR
                        if (momentsBean.getVr() == 1) {
                            List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
                            if (momentCatalogs != null && momentCatalogs.size() > 0) {
                                CatalogBean catalogBean = momentCatalogs.get(0);
                                List<CatalogContentBean> momentContents = catalogBean.getMomentContents();
                                if (momentContents != null && momentContents.size() > 0) {
                                    CatalogContentBean catalogContentBean = momentContents.get(0);
                                    FileBean file = catalogContentBean.getFile();
                                    if (file != null) {
                                        VideoInfo vr = file.getVideoInfo();
                                        if (vr != null) {
                                            String origin = vr.getOrigin();
                                            Intent intent = new Intent(context,
                                                    VRVideoPlayActivity.class);
                                            intent.putExtra("VR_URL", origin);
                                            intent.putExtra("momentId", momentsBean.getId());
                                            intent.putExtra("praiseCount", momentsBean.getPraiseCount());
                                            context.startActivity(intent);
                                        }
                                    }
                                }
                            }
                        }

                        //是否是带链接的视频
                        if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                            context.startActivity(new Intent(context, RTXActivity.class)
                                    .putExtra("praiseCount", momentsBean.getPraiseCount())
                                    .putExtra("link", momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
                            return;
                        }

                        context.startActivity(new Intent(context, NewsVideoInfoActivity.class)
                                .putExtra("praiseCount", momentsBean.getPraiseCount())
                                .putExtra("momentId", momentsBean.getId()));
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the row's views on the tag so findViewById runs only when a row is first inflated.
     */
    class Holder {
        LinearLayout recyclerView_item;
        TextView video_count;
        TextView view_count;
        ImageView isVideo;
        TextView userName;
        TextView title;
        ImageView isVip;
        ImageView cover;
        TextView tv_praiseCount;
    }


    /**
     * Implemented by the owner to fetch the next page; getView calls it while binding, on the UI
     * thread.
     */
    public interface CallBack {
        void onLoadNextData();
    }

    /**
     * @return SpannableString
     * 调整TextView中部分字体大小
     */
    public static SpannableString setTextSize(String content, int start, int end, int size) {
        // Returns null rather than throwing when the text is empty, the size is not positive, or
        // the range is empty, negative or past the end: "abc" with start 0 and end 4 gives null.
        // Otherwise both spans cover start up to but not including end, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps them from growing when text is inserted at either edge.
        if (TextUtils.isEmpty(content) || size <= 0 || start >= end || start < 0 || end > content.length()) {
            return null;
        }
        SpannableString spannableString = new SpannableString(content);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size);
        spannableString.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The bold italic style covers the same range as the size span, so the enlarged part is
        // also bold italic.
        StyleSpan style = new StyleSpan(Typeface.BOLD_ITALIC);
        spannableString.setSpan(style, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
