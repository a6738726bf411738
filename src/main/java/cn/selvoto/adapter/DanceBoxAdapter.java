/*
 * Shows a list of moments as rows with a cover image, a title and a line holding the first tag and
 * the total video duration. Each bound row is given a click listener that opens a VR player, a
 * link page or a picture or video detail page, chosen from that moment's fields. When a row within
 * the last three positions is bound, the registered CallBack is asked for the next page. Rows are
 * recycled through a Holder kept in the view tag, so each bind first clears the previous image
 * load and tag text.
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

public class DanceBoxAdapter extends BaseAdapter {

    private List<MomentsBean> data;
    private Context mContext;
    /**
     * Read once in the constructor; a later change in window width does not reach rows bound
     * afterwards.
     */
    private final int screenWidth;
    /**
     * Must be set through setCallBack before rows near the end of the list are bound, because
     * getView calls it without a null check.
     */
    private CallBack callBack;
    public DanceBoxAdapter(List<MomentsBean> data, Context context) {
        this.data = data;
        this.mContext = context;
        screenWidth = MainApplication.getWindowWidth();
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
        return data.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_home_select_header, null);

            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.tv_dance_type = (TextView) convertView.findViewById(R.id.tv_dance_type);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.item_root = (RelativeLayout) convertView.findViewById(R.id.item_root);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (data != null && data.size() > 0) {
            // Request the next page when close to the end of the list
            if (3 >= data.size() - position) {
                callBack.onLoadNextData();
            }

            ViewGroup.LayoutParams lp = holder.item_root.getLayoutParams();
            // Fixes the row height to the screen width divided by 1.7; a 1080 pixel width gives
            // 635.29, truncated to 635.
            lp.height = (int) (screenWidth / 1.7);
            holder.item_root.requestLayout();

            MomentsBean homeBean = data.get(position);
            holder.tv_title.setText(homeBean.getTitle());
            // With no title, the description's text before its first newline is used, so
            // "Salsa\nStep two" shows "Salsa".
            if(TextUtils.isEmpty(homeBean.getTitle())){
                String s = homeBean.getDescription();
                if (s!=null && !"".equals(s)){
                    if(s.contains("\n")){
                        String firstLine =   s.substring(0,homeBean.getDescription().indexOf("\n"));
                        holder.tv_title.setText(firstLine);
                    }else{
                        holder.tv_title.setText(s);
                    }
                }else{
                    // Reached for a null or empty description, which is passed to setText
                    // unchanged.
                    holder.tv_title.setText(s);
                }
            }
            // A recycled row may still have a load pending for an earlier position; cancelling it
            // and clearing the image and tag text stops the old cover or label from showing on
            // this row.
            Picasso.with(MainApplication.getContext()).cancelRequest(holder.iv_cover);
            holder.iv_cover.setImageDrawable(null);
            holder.tv_dance_type.setText("");
            // The label and cover are only filled when the first catalog has at least one content;
            // otherwise the row keeps the cleared image and empty label.
            if (homeBean.getMomentCatalogs() != null && homeBean.getMomentCatalogs().size() > 0) {
                List<CatalogContentBean> temp = homeBean.getMomentCatalogs().get(0).getMomentContents();

                if (temp != null && temp.size() > 0) {
                    FileBean fileBean = temp.get(0).getFile();
                    int contentCount = 0;
                    List<CatalogBean> momentCatalogs = homeBean.getMomentCatalogs();
                    long tempDuration = 0;
                    // Adds up video durations across every catalog, not just the first. A catalog
                    // without a content list adds nothing.
                    for (CatalogBean momentCatalog : momentCatalogs) {
                        List<CatalogContentBean> momentContents = momentCatalog.getMomentContents();
                        if (momentContents == null) {
                            continue;
                        }
                        contentCount += momentContents.size();
                        for (CatalogContentBean momentContent : momentContents) {
                            FileBean file = momentContent.getFile();
                            if (file != null) {
                                VideoInfo videoInfo = file.getVideoInfo();
                                if(videoInfo!=null) {
                                    tempDuration += videoInfo.getDuration();
                                }
                            }
                        }
                    }

                    List<TagBean> tags = homeBean.getTags();
                    String tagName = null;
                    if (tags != null && tags.size() > 0) {
                        TagBean tagBean = tags.get(0);
                        if(tagBean!=null){
                            tagName = tagBean.getName();
                        }
                    }
                    // Only a null tag name falls back to the fixed default label; an empty name
                    // gives "#  /  " followed by the DateUtil formatting of the summed duration.
                    holder.tv_dance_type.setText("#" + (tagName == null ? "推荐" : tagName) + "  /  " + DateUtil.timeToPlayTime(tempDuration));
                    // A custom cover path is preferred; otherwise the first content's video
                    // thumbnail is used, and with neither the image stays empty.
                    if (homeBean.getCover() != null) {// 设置自定义封面
                        Picasso.with(MainApplication.getContext())
                                .load("http://image-space.example" + homeBean.getCover().getPath() + "!thumb.common")
                                .into(holder.iv_cover);
                    } else {
                        if (fileBean != null && fileBean.getVideoInfo() != null) {
                            Picasso.with(MainApplication.getContext())
                                    .load("http://image-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common")
                                    .into(holder.iv_cover);
                        }
                    }

                }
            }
            // A new listener is set on every bind, so a recycled view always opens the moment at
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MomentsBean item = data.get(position);
                    // These checks are tried in order: VR player, link page, then the detail
                    // page by type. The first that starts an activity ends the click.
                    if (item.getVr() == 1) {
                        List<CatalogBean> items = item.getMomentCatalogs();
                        if (items != null && items.size() > 0) {
                            CatalogBean firstCatalog = items.get(0);
                            List<CatalogContentBean> content = firstCatalog.getMomentContents();
                            if (content != null && content.size() > 0) {
                                CatalogContentBean big = content.get(0);
                                FileBean array = big.getFile();
                                if (array != null) {
                                    VideoInfo trans = array.getVideoInfo();
                                    if (trans != null) {
                                        // Passes the first content's origin path as VR_URL; if any
                                        // object on the way to it is missing, the click falls
                                        // through to the link check.
                                        String originPath = trans.getOrigin();
                                        Intent intent = new Intent(mContext, VRVideoPlayActivity.class);
                                        intent.putExtra("VR_URL", originPath);
                                        intent.putExtra("momentId", item.getId());
                                        intent.putExtra("praiseCount", item.getPraiseCount());
                                        mContext.startActivity(intent);
                                        return;
                                    }
                                }

                            }
                        }
                    }
                    if (!TextUtils.isEmpty(item.getInfo())) {
                        mContext.startActivity(new Intent(mContext, RTXActivity.class).putExtra("praiseCount", item.getPraiseCount()).putExtra("link",
                                item.getInfo()).putExtra("momentId", item.getId()));
                        return;
                    }
                    // Type 1 opens the picture page and types 2 and 3 the video page; any other
                    // type without a link does nothing.
                    if (1 == item.getType()) {
                        mContext.startActivity(new Intent(mContext, NewsPictureInfoActivity.class).putExtra("praiseCount", item.getPraiseCount())
                                .putExtra("momentId", data.get(position).getId()));
                    } else if (2 == item.getType() || 3 == item.getType()) {
                        mContext.startActivity(new Intent(mContext, NewsVideoInfoActivity.class).putExtra("praiseCount", item.getPraiseCount())
                                .putExtra("momentId", data.get(position).getId()));
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the views found once when a row is inflated, so later binds skip the findViewById
     * lookups.
     */
    class Holder {
        ImageView iv_cover;
        TextView tv_dance_type;
        TextView tv_title;
        RelativeLayout item_root;
    }

    /**
     * Asked for more data whenever a row among the last three positions is bound; it can be called
     * many times for the same page.
     */
    public interface CallBack {
        public void onLoadNextData();
    }
}
