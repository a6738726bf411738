/*
 * Binds a list of MomentsBean items to item_find_hot rows, reusing each row's looked-up views
 * through a Holder kept in the view tag. getView fills the view and praise counts, author name,
 * VIP badge, title and cover image, and a media-count label whose text depends on the item type.
 * When one of the last two rows is drawn it asks the registered CallBack for more data. It also
 * sets a row tap that opens a VR player, a link page or a picture or video detail page.
 * setTextSize builds the enlarged bold-italic number parts of the count labels.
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
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ScreenUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.UIUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

public class LookHotAdapter extends BaseAdapter {

    /**
     * Set through setCallBack; getView calls loadMore on it without a null check, so it has to be
     * set before the list can draw its last two rows.
     */
    private CallBack callBack;
    private Context context;
    private List<MomentsBean> dataList;
    /**
     * Read once in the constructor and used as the target width and height for resizing cover
     * images.
     */
    private final int screenWidth;

    /**
     * The list is stored as the given reference, so items the caller adds to it appear after
     * notifyDataSetChanged without building a new adapter.
     */
    public LookHotAdapter(List<MomentsBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        screenWidth = ScreenUtil.getScreenWidth(context);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Caches the views of one row so findViewById runs only when a row is first inflated.
     */
    class Holder {
        LinearLayout recyclerView_item;
        TextView video_count;
        TextView view_count;
        TextView view_zan;
        ImageView isVideo;
        TextView userName;
        TextView title;
        ImageView isVip;

        ImageView cover;
        View vCover;
    }

    /**
     * 数据更新接口
     */
    public interface CallBack {
        /**
         * Called from getView whenever one of the last two positions is bound, so the same request
         * can fire several times while those rows are redrawn.
         */
        public void loadMore();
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A fresh row is inflated and its views are looked up once; a recycled row gets its Holder
        // back from the tag and is fully rebound below.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_find_hot, null);
            holder.recyclerView_item = (LinearLayout) convertView
                    .findViewById(R.id.recycleView_item);
            holder.video_count = (TextView) convertView.findViewById(R.id.video_count);
            holder.view_count = (TextView) convertView.findViewById(R.id.view_count);
            holder.view_zan = (TextView) convertView.findViewById(R.id.view_zan);
            holder.isVideo = (ImageView) convertView.findViewById(R.id.isVideo);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.isVip = (ImageView) convertView.findViewById(R.id.isVip);
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (null != dataList && dataList.size() > 0) {
            // With 20 items, positions 18 and 19 give 2 and 1 and trigger loadMore, while position
            // 17 gives 3 and does not.
            if (dataList.size() - position <= 2) {
                callBack.loadMore();
            }
            final MomentsBean momentsBean = getItem(position);

            FileBean fileBean = momentsBean.getCover();
            // The cover is center-cropped to screenWidth by screenWidth-4 pixels; the type
            // branches below may start another load into the same ImageView, and Picasso then
            // drops the earlier request for that target.
            if (fileBean != null) {
                Picasso.with(context)
                        .load("http://media-space.example" + fileBean.getPath() + "!thumb.common")
                        .resize(screenWidth, screenWidth-4)
                        .centerCrop()
                        .into(holder.cover);
                LogUtil.e("附近舞者-->", fileBean.getPath());
            } else {
                // A recycled row may still have a pending request from its previous item, so it is
                // cancelled and the old image cleared, keeping a late image from landing on this
                // row.
                Picasso.with(context).cancelRequest(holder.cover);
                holder.cover.setImageDrawable(null);
                LogUtil.e("附近舞者-null->", "");
            }
            // If analyseCount returns "15", the text is "15 浏览" (length 5) and the span covers
            // indexes 0 to 3, "15 ", leaving the two-character suffix at normal size.
            String explore_content = StringUtil.analyseCount(momentsBean.getViewingCount())+" 浏览";
            SpannableString explore_sp =  setTextSize(explore_content,0,explore_content.length()-2,UIUtils.dpToPx(14));
            holder.view_count.setText(explore_sp);
            // For "15 赞" (length 4) the span ends at 3, so only the one-character suffix stays
            // unstyled.
            String zan_content = StringUtil.analyseCount(momentsBean.getPraiseCount())+" 赞";
            SpannableString zan = setTextSize(zan_content,0,zan_content.length()-1,UIUtils.dpToPx(14));
            holder.view_zan.setText(zan);
            Log.e("praiseCount=", zan_content);
            // A missing user sets null, which clears any name left from a recycled row.
            holder.userName.setText(momentsBean.getUser() != null ? momentsBean.getUser().getNick() : null);
            final int type = momentsBean.getType();
            // Only type 2 shows the video marker; INVISIBLE keeps its space so the layout does not
            // shift between rows.
            holder.isVideo.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
            // Reset on every bind so a recycled row never keeps the previous item's badge; it is
            // shown again below only when the user's getV() is 1.
            holder.isVip.setVisibility(View.GONE);

            holder.title.setText(momentsBean.getTitle());
            // An empty title falls back to the description's first line: "Hello\nWorld" shows
            // "Hello". A null or empty description is set as is and leaves the title blank.
            if(TextUtils.isEmpty(momentsBean.getTitle())){
                String str = momentsBean.getDescription();
                if(str != null && !"".equals(str)){
                    if(str.contains("\n")){
                        String s1 = str.substring(0, momentsBean.getDescription().indexOf("\n"));//截取换行符之前内容
                        holder.title.setText(s1);
                    }else{
                        holder.title.setText(str);
                    }
                }else{
                    holder.title.setText(str);
                }
            }
            UserBean userBean = momentsBean.getUser();
            if (userBean != null) {
                holder.isVip.setVisibility(userBean.getV() == 1 ? View.VISIBLE : View.GONE);
            }

            // Cleared first because the branches below set it only when the catalog data
            // qualifies, and a recycled row would otherwise keep an old count.
            holder.video_count.setText(null);
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            // type - 1:图文  2、3：视频
            if (1 == momentsBean.getType()) {
                // Picture items count the contents of the first catalog, shown only when its first
                // content has a file: 3 contents give "3 图", with the span ending at index 2 so "3
                // " is 16dp.
                if (momentsBean.getCover() != null) {
                    Picasso.with(context)
                            .load("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common")
                            .into(holder.cover);
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            if (catalogContentBeans.get(0).getFile() != null) {
                                String content = catalogContentBeans.size()+" 图";
                                SpannableString sp = setTextSize(content,0,content.length()-1,UIUtils.dpToPx(16));
                                holder.video_count.setText(sp);
                            }
                        }
                    }

                } else {
                    // Without a cover, the first content's file doubles as the cover image, loaded
                    // without resizing.
                    if (catalogBeans != null && catalogBeans.size() > 0) {
                        List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                        if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                            if (catalogContentBeans.get(0).getFile() != null) {
                                String content = catalogContentBeans.size()+" 图";
                                SpannableString sp = setTextSize(content,0,content.length()-1,UIUtils.dpToPx(16));
                                holder.video_count.setText(sp);
                                Picasso.with(context).load("http://media-space.example" + catalogContentBeans.get(0)
                                        .getFile().getPath()+"!thumb.common")
                                        .into(holder.cover);
                            }
                        }
                    }

                }
            } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                if (momentsBean.getCover() != null) {
                    Picasso.with(context)
                            .load("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common")
                            .into(holder.cover);
                }
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                        if (catalogContentBeans.get(0).getFile() != null && catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                            String content = catalogBeans.size()+" 视频";
                            SpannableString sp = setTextSize(content,0,content.length()-2,UIUtils.dpToPx(16));
                            holder.video_count.setText(sp);
                            if (momentsBean.getCover() == null) {
                                Picasso.with(context).load("http://media-space.example" +
                                        catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail()+"!thumb.common")
                                        .into(holder.cover);
                            }
                        }
                    }

                }
            }

            // The checks below are tried in this order: VR player, link page, then the detail page
            // chosen by type. The first match starts its activity and the tap ends there.
            holder.recyclerView_item.setOnClickListener(new View.OnClickListener() {
                // The listener is replaced on every bind and captures this bind's momentsBean and
                // type, so a recycled row opens its current item.
                @Override
                public void onClick(View v) {
                    // The VR player opens only when vr is 1 and the first catalog's first content
                    // has a file with video info; if any link is missing, the tap falls through to
                    // the link and type checks below.
                    if (momentsBean.getVr() == 1) {
                        List<CatalogBean> momentCatalogs = momentsBean
                                .getMomentCatalogs();
                        String origin = null;
                        if (momentCatalogs != null && momentCatalogs.size() > 0) {
                            CatalogBean catalogBean = momentCatalogs.get(0);
                            List<CatalogContentBean> momentContents = catalogBean.getMomentContents();
                            if (momentContents != null && momentContents.size() > 0) {
                                CatalogContentBean catalogContentBean = momentContents.get(0);
                                FileBean file = catalogContentBean.getFile();
                                if (file != null) {
                                    VideoInfo videoInfo = file.getVideoInfo();
                                    if (videoInfo != null) {
                                        origin = videoInfo.getOrigin();
                                        Intent intent1 = new Intent(context, VRVideoPlayActivity.class);
                                        intent1.putExtra("VR_URL", origin);
                                        intent1.putExtra("momentId", momentsBean.getId());
                                        intent1.putExtra("praiseCount", momentsBean.getPraiseCount());
                                        context.startActivity(intent1);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // A non-empty info string is passed on as the "link" extra and takes
                    // precedence over the type-based pages.
                    if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                        context.startActivity(new Intent(context, RTXActivity.class)
                                .putExtra("praiseCount",momentsBean.getPraiseCount())
                                .putExtra("link", momentsBean.getInfo())
                                .putExtra("momentId", momentsBean.getId()));
                        return;
                    }

                    // Types other than 1, 2 and 3 start nothing, so the tap has no effect.
                    if(1 == type){
                        context.startActivity(new Intent(context, NewsPictureInfoActivity.class)
                                .putExtra("praiseCount",momentsBean.getPraiseCount())
                                .putExtra("momentId", momentsBean.getId()));
                    }else if(2 == type || 3 == type){
                        context.startActivity(new Intent(context, NewsVideoInfoActivity.class)
                                .putExtra("praiseCount",momentsBean.getPraiseCount())
                                .putExtra("momentId", momentsBean.getId()));
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Returns null when content is empty, fontSize is not positive, startIndex is negative or not
     * below endIndex, or endIndex is not below content.length(); the span therefore always leaves
     * at least the last character unstyled. fontSize is in pixels, so callers convert from dp. For
     * "3 图" with 0 and 2, "3 " is enlarged and set bold-italic.
     */
    public static SpannableString setTextSize(String content,int startIndex, int endIndex,int fontSize){
        SpannableString spannableString = null;
        //效验参数
        if (TextUtils.isEmpty(content)||fontSize<=0||startIndex>=endIndex||startIndex<0||endIndex>=content.length()) {
            return spannableString;
        }
        //建立字符串工厂
        spannableString=new SpannableString(content);
        //设置一个字体大小改变工厂，并把此工厂应用更改已经导入的字符工厂
        spannableString.setSpan(new AbsoluteSizeSpan(fontSize), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置一个字体样式的改变工厂，并把此工厂应用更改已经导入的字符工厂
        spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;

    }
}
