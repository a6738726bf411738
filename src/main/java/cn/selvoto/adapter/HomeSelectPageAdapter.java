/*
 * Builds the carousel pages shown inside each HomeSelectAdapter row, on top of a paging base
 * adapter that supplies mContext and list. Each page is inflated fresh in onCreateView. Its cover
 * area is sized from the window width minus 18dp on each side, at a width-to-height ratio of 1.7.
 * The page is then filled with a title, a tag and duration label, and the cover image. Taps on the
 * cover report the page position to the single OnItemClickListener, which HomeSelectAdapter uses
 * to open the matching screen.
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

/**
 * banner viewpager adapter
 */
public class HomeSelectPageAdapter extends BasePagerAdapter<MomentsBean> {

    /**
     * These are recomputed on every onCreateView and stored so bindData can read the cover height.
     */
    private float screenWidth,cover_height;

    /**
     * Overwritten by every page bind, so it holds whichever page was built last.
     */
    private RelativeLayout rl_cover;
    private OnItemClickListener onItemClick;


    public HomeSelectPageAdapter(Context context, List<MomentsBean> list) {
        super(context, list);
    }

    @Override
    public View onCreateView(int position) {
        View itemView = View.inflate(mContext, R.layout.item_home_select_banner,null);
        // For example, if dpToPx(18) returns 54 on a 1080-wide window, this gives 1080-108=972,
        // and the cover height below becomes 972/1.7, truncated to 571.
        screenWidth = MainApplication.getWindowWidth()- UIUtils.dpToPx(18) * 2;
        LogUtil.e("screenWidth ",""+screenWidth);
        cover_height = (float) (screenWidth / 1.7);
        // The sizes must be computed before bindData, because bindData reads cover_height.
        bindData(itemView,position);
        return itemView;
    }
    public void setOnItemClickListener (OnItemClickListener listener){
        onItemClick = listener;
    }

    private void bindData(View itemView, final int position) {
        ImageView iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        rl_cover = (RelativeLayout) itemView.findViewById(R.id.rl_cover);
        TextView tv_description = (TextView) itemView.findViewById(R.id.tv_description);
        TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);

        rl_cover.getLayoutParams().height = (int) cover_height;
        rl_cover.requestLayout();
        LogUtil.e("coverHeight ",""+cover_height);

        // position indexes the list supplied by the base adapter. Nothing is bound when the list
        // is null or empty.
        if (list!= null && list.size()>0){
            final MomentsBean momentsBean = list.get(position);
            tv_title.setText(momentsBean.getTitle());
            if (TextUtils.isEmpty(momentsBean.getTitle())){
                String description = momentsBean.getDescription();
                if (description== null || "".equals(description)){
                    tv_title.setText(description);
                }else {
                      if (description.contains("\n")){
                          String dec = description.substring(0, momentsBean.getDescription().indexOf("\n"));
                          tv_title.setText(dec);
                      }else {
                          tv_title.setText(description);

                      }

                }
            }
            if (momentsBean.getMomentCatalogs() != null && momentsBean.getMomentCatalogs().size()>0){
                //得到第一个目录的内容
                List<CatalogContentBean> catalogContentBeans = momentsBean.getMomentCatalogs().get(0).getMomentContents();
                if (catalogContentBeans != null && catalogContentBeans.size()>0){
                    catalogContentBeans.get(0).getFile();

                    //得到这个舞谱一共有几个分镜头
                       int shotCount = 0;
                       long videoDuration =0;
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
                    // Unlike HomeSelectHeaderAdapter, a null or empty tag name also falls back to
                    // the default here.
                    String dancesName = null;
                    if (tags!= null && tags.size()>0){
                        TagBean tagBean = tags.get(0);
                        if (tagBean != null){
                            dancesName= tagBean.getName();
                        }
                    }
                    if (TextUtils.isEmpty(dancesName)){
                        dancesName="推荐";
                    }
                    // Uses the same "#tag  /  duration" format as the header rows, with duration
                    // summed over every catalog.
                    tv_description.setText("#"+dancesName+"  /  "+ DateUtil.timeToPlayTime(videoDuration));

                }
            }

            // With no cover, no image is loaded. The page is freshly inflated, so no old image is
            // left in the view.
            if (momentsBean.getCover() != null){
                Picasso.with(MainApplication.getContext())
                        .load("http://img.example"+momentsBean.getCover().getPath() + "!thumb.common")
                        .into(iv_cover);
            }

            // Only the cover image is clickable. The listener passes the captured position.
            iv_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HomeSelectPageAdapter.this.onItemClick!= null){
                        HomeSelectPageAdapter.this.onItemClick.onItemClick(position);
                    }
                }
            });



        }
    }
    //点击的接口
    public interface OnItemClickListener{
        /**
         * Index is the page position within the list this adapter was built with.
         */
        void onItemClick(int Index);
    }

}
