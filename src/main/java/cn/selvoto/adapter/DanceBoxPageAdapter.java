/*
 * Builds pages for a looping pager of moments, each showing a cover, a title and the first tag
 * with the summed video duration. onCreateView inflates a fresh view for every page, computes the
 * cover height from the screen width, then calls bindData to fill it. Clicks on the cover are
 * passed as a position to the registered OnItemClickListener.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.UIUtils;

import com.obbedex.looperviewpager.base.BasePagerAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DanceBoxPageAdapter extends BasePagerAdapter<MomentsBean> {

    /**
     * Shared by every page and recomputed in each onCreateView call; bindData reads cover_height,
     * so it must run after that computation.
     */
    private float screenWidth;
    private float cover_height;
    private OnItemClickListener onItemClick;

    public DanceBoxPageAdapter(Context context, List<MomentsBean> list) {
        super(context, list);
    }

    @Override
    public View onCreateView(int position) {
        View itemView = View.inflate(mContext, R.layout.item_dance_box_banner, null);

        // Leaves an 18 dp margin on each side; if dpToPx(18) returns 54, a 1080 pixel window gives
        // 972 and a cover height of 571.76.
        screenWidth = MainApplication.getWindowWidth() - UIUtils.dpToPx(18) * 2;
        LogUtil.e("screenWidth ", "" + screenWidth);
        cover_height = (float) (screenWidth / 1.7);
        bindData(itemView, position);

        return itemView;

    }

    public void setOnItemClickListener(OnItemClickListener mlisListener) {
        this.onItemClick = mlisListener;
    }

    private void bindData(final View itemView, final int position) {
        ImageView iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        RelativeLayout rl_cover = (RelativeLayout) itemView.findViewById(R.id.rl_cover);
        TextView tv_description = (TextView) itemView.findViewById(R.id.tv_description);
        TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        TextView tv2 = (TextView) itemView.findViewById(R.id.tv_description2);
        // Applies the height computed in onCreateView, truncating 571.76 to 571 pixels.
        rl_cover.getLayoutParams().height = (int) cover_height;
        rl_cover.requestLayout();
        LogUtil.e("coverHeight ", "" + cover_height);
        if (list != null && list.size() > 0) {
            MomentsBean homeBean = list.get(position);
            /** 标题 */

            tv_title.setText(homeBean.getTitle());
            // With no title, the description's first line is shown, or the description itself when
            // it has no newline.
            if (TextUtils.isEmpty(homeBean.getTitle())) {
                String s = homeBean.getDescription();
                if (s != null && !"".equals(s)) {
                    if (s.contains("\n")) {
                        String firstLine = s.substring(0, homeBean.getDescription().indexOf("\n"));
                        tv_title.setText(firstLine);
                    } else {
                        tv_title.setText(s);
                    }
                } else {
                    tv_title.setText(s);
                }
            }

            // Label and cover are filled only when the first catalog has content, although
            // durations from every catalog are added up.
            if (homeBean.getMomentCatalogs() != null && homeBean.getMomentCatalogs().size() > 0) {
                List<CatalogContentBean> temp = homeBean.getMomentCatalogs().get(0).getMomentContents();

                if (temp != null && temp.size() > 0) {
                    FileBean fileBean = temp.get(0).getFile();
                    int contentCount = 0;
                    List<CatalogBean> momentCatalogs = homeBean.getMomentCatalogs();
                    long tempDuration = 0;
                    for (CatalogBean momentCatalog : momentCatalogs) {
                        // A catalog without a content list adds nothing.
                        List<CatalogContentBean> momentContents = momentCatalog.getMomentContents();
                        if (momentContents == null) {
                            continue;
                        }
                        contentCount += momentContents.size();
                        for (CatalogContentBean momentContent : momentContents) {
                            FileBean file = momentContent.getFile();
                            if (file != null) {
                                VideoInfo videoInfo = file.getVideoInfo();
                                if (videoInfo != null) {
                                    tempDuration += videoInfo.getDuration();
                                }
                            }
                        }
                    }

                    List<TagBean> tags = homeBean.getTags();
                    String tagName = null;
                    if (tags != null && tags.size() > 0) {
                        TagBean tagBean = tags.get(0);
                        if (tagBean != null) {
                            tagName = tagBean.getName();
                        }
                    }
                    // A null or empty tag name falls back to the fixed default label, so the text
                    // always has a tag after the "#".
                    if (TextUtils.isEmpty(tagName)) {
                        tagName = "推荐";
                    }
                    // The same label is written to both description views.
                    tv_description.setText("#" + tagName + "  /  " + DateUtil.timeToPlayTime(tempDuration));
                    tv2.setText("#" + tagName + "  /  " + DateUtil.timeToPlayTime(tempDuration));
                    // Only the custom cover load has a placeholder; the thumbnail fallback leaves
                    // the image empty until it loads.
                    if (homeBean.getCover() != null) {// 设置自定义封面
                        Picasso.with(MainApplication.getContext())
                                .load("http://image-space.example" + homeBean.getCover().getPath() + "!thumb.common")
                                .placeholder(R.drawable.mine_header_black_bg)
                                .into(iv_cover);
                        LogUtil.e("cover path" ,homeBean.getCover().getPath());
                    } else {
                        if (fileBean != null && fileBean.getVideoInfo() != null) {
                            Picasso.with(MainApplication.getContext())
                                    .load("http://image-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common")
                                    .into(iv_cover);
                        }
                    }

                }
            }

            // Only the cover is clickable; without a registered listener the click is ignored.
            iv_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(position);
                    }
                }
            });
        }

    }

    /**
     * Receives the page position in the list, as passed to bindData.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
