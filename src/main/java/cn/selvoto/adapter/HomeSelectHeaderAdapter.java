/*
 * Builds list rows for single moments. Each row shows a cover image, a title, and a label made of
 * a tag name and the total video play time. Row height comes from the screen width. Binding the
 * last row asks the optional CallBack for more items. A tap routes the moment in the same order as
 * the carousel pages in HomeSelectAdapter: VR player, link page, then picture or video page by
 * type. Cover images load through Picasso, and any load still pending on a reused view is
 * cancelled before the new one starts.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DateUtil;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页精选type 页面header 适配器
 */
public class HomeSelectHeaderAdapter extends BaseAdapter {
    private List<MomentsBean> data;
    private Context mContext;
    private boolean changeWidth = false;
    private CallBack mCallBack;
    /**
     * Read once at construction and used to set every row's height.
     */
    private final int screenWidth ;

    class Holder{
        RelativeLayout item_root;
        ImageView iv_cover;
        TextView tv_dance_type,tv_title;
    }
    /**
     * Unlike HomeSelectAdapter, the data list comes first and the context last.
     */
    public HomeSelectHeaderAdapter (List<MomentsBean> data,boolean change, Context mContext){
        this.data =data;
        this.changeWidth=change;
        this.mContext = mContext;
        this.screenWidth = MainApplication.getWindowWidth();

    }

    public void setCallBack (CallBack callBack){
        this.mCallBack = callBack;
    }

    @Override
    public int getCount() {
        return data==null? 0:data.size();
    }

    @Override
    public MomentsBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView==null){
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_home_select_header,null);
            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.tv_dance_type = (TextView) convertView.findViewById(R.id.tv_dance_type);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.item_root = (RelativeLayout) convertView.findViewById(R.id.item_root);

            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        if (data!=null && data.size()>0){
            // The null check makes the CallBack optional here. It fires only while binding the
            // last position.
            if (data.size()-position<=1 && mCallBack !=null){
                mCallBack.loadMore();
        }

        ViewGroup.LayoutParams layoutParams = holder.item_root.getLayoutParams();

            // Row height is screen width divided by 1.7 and truncated. For example, a width of
            // 1080 gives 635. The width is left as the layout sets it.
            layoutParams.height = (int) (screenWidth / 1.7);
            holder.item_root.requestLayout();


        final MomentsBean momentsBean = data.get(position);
        // The title is shown first. When it is empty, it is replaced by the description, or by the
        // description's first line.
        holder.tv_title.setText(momentsBean.getTitle());
            if (TextUtils.isEmpty(momentsBean.getTitle())){
                String description = momentsBean.getDescription();
                // A null or empty description is passed on as is, which leaves the title blank.
                if (description == null || "".equals(description)){
                    holder.tv_title.setText(description);
                }else {
                    // Only the text before the first line break is kept. For example, "Spring
                    // show\nDay one" becomes "Spring show".
                    if (description.contains("\n")){
                        String title = description.substring(0,
                                momentsBean.getDescription().indexOf("\n"));
                        holder.tv_title.setText(title);
                    }else {
                        holder.tv_title.setText(description);
                    }
                }
            }
        // The label, the pending image request and the image are all cleared before binding. A
        // reused row would otherwise show the previous moment's label or cover, or have an earlier
        // load land on it.
        holder.tv_dance_type.setText("");
        Picasso.with(MainApplication.getContext()).cancelRequest(holder.iv_cover);
        holder.iv_cover.setImageDrawable(null);
        // The label and cover are filled only when the first catalog has at least one content
        // item. Otherwise both stay cleared.
        if (momentsBean.getMomentCatalogs() != null && momentsBean.getMomentCatalogs().size()>0){
            //得到第一个目录的内容
            List<CatalogContentBean> catalogContentBeans = momentsBean.getMomentCatalogs().get(0).getMomentContents();
                if (catalogContentBeans != null && catalogContentBeans.size()>0){
                    // The first content's file is kept for the thumbnail fallback below.
                    FileBean fileBean1 = catalogContentBeans.get(0).getFile();

                    //得到这个舞谱一共有几个分镜头
                    int shotCount = 0;
                    long videoDuration =0;
                    // Sums video durations over every catalog, not just the first. Catalogs without
                    // a content list, and contents without a file or video info, add nothing.
                    for (CatalogBean catalogBean1 : momentsBean.getMomentCatalogs()) {
                        List<CatalogContentBean> momentContents = catalogBean1.getMomentContents();
                        if (momentContents == null) {
                            continue;
                        }
                        shotCount += momentContents.size();
                        for (CatalogContentBean catalogContentBean : momentContents) {
                            FileBean file = catalogContentBean.getFile();
                            if (file != null) {
                                VideoInfo videoInfo = file.getVideoInfo();
                                if(videoInfo != null) {
                                    videoDuration += videoInfo.getDuration();

                                }

                            }
                        }
                    }

                    List<TagBean> tags = momentsBean.getTags();
                    // This default is used when there are no tags or the first tag is null.
                    String dancesName = "推荐";
                    if (tags!= null && tags.size()>0){
                        TagBean tagBean = tags.get(0);
                        if (tagBean != null){
                            dancesName= tagBean.getName();
                        }
                    }

                    // The label reads "#" plus the tag, then "  /  ", then the summed duration
                    // formatted by DateUtil.timeToPlayTime.
                    holder.tv_dance_type.setText("#"+dancesName+"  /  "+ DateUtil.timeToPlayTime(videoDuration));

                    //Cover 可能为 null，没有时用视频缩略图
                    if (momentsBean.getCover()!= null){
                        // The cover path is appended to the image host, followed by a thumbnail
                        // suffix.
                        Picasso.with(MainApplication.getContext())
                                .load("http://img.example"+momentsBean.getCover().getPath() + "!thumb.common")
                                .into(holder.iv_cover);
                    }else {
                        // With no cover and no video info on the first content, no image is loaded
                        // and the view stays empty.
                        if (fileBean1 != null && fileBean1.getVideoInfo()!=null){
                            Picasso.with(MainApplication.getContext())
                                    .load("http://img.example"+fileBean1.getVideoInfo().getThumbnail()+ "!thumb.common")
                                    .into(holder.iv_cover);
                        }
                    }
                }
        }

        // A new listener is set on every bind. It captures this position, not the moment object.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at click time at the bound position, so it reflects the
                // list as it stands when tapped.
                MomentsBean momentsBean = data.get(position);
                // VR, info link and type are tried in that order; the first that starts an
                // activity ends the tap.
                if (1 == momentsBean.getVr()) {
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
                                    Intent intent = new Intent(mContext, VRVideoPlayActivity.class);
                                    intent.putExtra("VR_URL", origin);
                                    intent.putExtra("momentId", momentsBean.getId());
                                    intent.putExtra("praiseCount", momentsBean.getPraiseCount());
                                    mContext.startActivity(intent);
                                    return;
                                }
                            }
                        }


                    }
                }
                // A non-empty info string opens the link page and ends the tap before the type
                // check.
                if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                mContext.startActivity(new Intent(mContext, RTXActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount())
                        .putExtra("link", momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
                return;
            }
                // Type 1 opens the picture page, and types 2 and 3 open the video page. Any other
                // type does nothing.
                if (1 == momentsBean.getType()) {
                    mContext.startActivity(new Intent(mContext, NewsPictureInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", data.get(position).getId()));
                } else if(2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                    mContext.startActivity(new Intent(mContext, NewsVideoInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", data.get(position).getId()));
                }


            }
        });

        }


        return convertView;
    }
    /**
     * loadMore is called when the last row is bound, and only if a CallBack was set.
     */
    public interface CallBack{
        void loadMore();
    }

}
