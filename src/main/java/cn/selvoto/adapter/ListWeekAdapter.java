/*
 * Shows a weekly ranked list of moments as at most six fixed-size tiles in a RecyclerView. The
 * first five are content cards and the sixth is a narrow 'more' tile that hands control back
 * through CallBack. The constructor works out the tile size once from the window width.
 * onBindViewHolder fills each card from the MomentsBean at its position, choosing its title, flag,
 * rank, caption and cover image, and sets a tap handler that opens one of several detail
 * activities. The adapter keeps the list instance passed in, and RefreshData replaces that list's
 * contents in place before notifying the view.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.UIUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ListWeekAdapter extends RecyclerView.Adapter<ListWeekAdapter.MyViewHolder> {
    /**
     * Tile width in pixels: half of the window width minus 2dp, using integer division. Every
     * content card uses this width.
     */
    private final int mItemW;
    /**
     * Tile height in pixels, 0.5625 (9/16) of the unrounded half width, so cards keep a 16:9
     * shape. The 'more' tile uses the same height.
     */
    private final int mItemH;
    private LayoutInflater inflater;
    private Context mContext;
    private List<MomentsBean> dataList;

    /**
     * Set this before the sixth tile can be tapped, because that tile's click handler calls the
     * callback directly.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private CallBack callBack;
    /**
     * Lets the host react when the 'more' tile at position 5 is tapped.
     */
    public  interface  CallBack{
         void OnClickMore();
    }
    public ListWeekAdapter(Context context, List<MomentsBean> dataList) {
        inflater = LayoutInflater.from(context);
        // Example: with a window width of 1080 px and 2dp converting to 4 px, the width is
        // (1080-4)/2 = 538 and the height is 538.0 * 0.5625 = 302.625, truncated to 302.
        mItemH = (int) ((MainApplication.getWindowWidth() - UIUtils.dpToPx(2)) / 2.0f * 0.5625f);
        mContext = context;
        this.dataList = dataList;
        mItemW = (MainApplication.getWindowWidth() - UIUtils.dpToPx(2)) / 2;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommend_list, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Empties and refills the list given to the constructor rather than swapping the reference, so
     * any caller holding that list sees the new items. notifyDataSetChanged then rebinds every
     * visible tile.
     */
    public void RefreshData(List<MomentsBean> datalsit) {

        this.dataList.clear();
        this.dataList.addAll(datalsit);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The data item at index 5, if there is one, is never shown. Its slot becomes the 'more'
        // tile, which is as tall as a card and a quarter of a card's width.
        if (position==5)//ListWeek最多显示6条数据 第六条显示更多
        {
           holder.layoutmore.setVisibility(View.VISIBLE);
            holder.layoutmain.setVisibility(View.GONE);
            holder.layoutmore.getLayoutParams().height=mItemH;
            holder.layoutmore.getLayoutParams().width=mItemW/4;
            // requestLayout is needed because the layout params were changed in place, and that
            // alone does not start a new layout pass.
            holder.layoutmore.requestLayout();
            holder.layoutmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.OnClickMore();
                }
            });

        }
        else {
            // A recycled holder may last have been the 'more' tile, so both visibilities and the
            // card size are reset on every bind.
            holder.layoutmore.setVisibility(View.GONE);
            holder.layoutmain.setVisibility(View.VISIBLE);
            holder.rl_item.getLayoutParams().height = mItemH;
            holder.rl_item.getLayoutParams().width = mItemW;
            holder.rl_item.requestLayout();
            // With an empty list the card keeps its size, but none of its text, image or click
            // handler is updated.
            if (dataList == null || dataList.size() <= 0) {
                return;
            }
            final MomentsBean momentsBean = dataList.get(position);
            holder.tv_title.setText(momentsBean.getTitle());
            // When the title is empty, the first line of the description is used instead. For
            // example, a description with a line break after Sunset shows only Sunset. A null or
            // empty description is passed through unchanged.
            if (TextUtils.isEmpty(momentsBean.getTitle())) {
                String dec = momentsBean.getDescription();
                if (dec == null || "".equals(dec)) {
                    holder.tv_title.setText(dec);
                } else {
                    if (dec.contains("\n")) {
                        String s1 = momentsBean.getDescription().substring(0, momentsBean.getDescription().indexOf("\n"));
                        holder.tv_title.setText(s1);
                    } else {
                        holder.tv_title.setText(dec);
                    }
                }
            }

            String flag=momentsBean.getFlag();
            LogUtil.e("flag-->>",flag+"");
            // An empty flag hides the badge with INVISIBLE rather than GONE, so the badge still
            // takes up space and the card layout does not shift.
            if (!TextUtils.isEmpty(flag)) {
                String flagName = momentsBean.getFlag();
                holder.tv_flag.setVisibility(View.VISIBLE);
                holder.tv_flag.setText(flagName);
            } else {
                holder.tv_flag.setVisibility(View.INVISIBLE);
            }
            // Ranks are one-based: position 0 shows Top 1 and position 4 shows Top 5.
            holder.tv_rank.setText("Top "+(position+1));


            // The caption needs at least one tag and one catalog. Otherwise it is left empty
            // during this bind.
            holder.tvmiaoshitime.setText("");
            if (momentsBean.getTags().size()>0&&momentsBean.getMomentCatalogs().size()>0)
            {

                //视频：标签 + 时长
                if (momentsBean.getMomentCatalogs().get(0).getMomentContents().get(0).getFile().getType().equals("V")) {
                    // The first file of the first content in the first catalog decides the format.
                    // Type V gives the first tag plus the formatted play time of that video, so a
                    // tag named travel becomes #travel / followed by the duration.
                    String s = "#" + momentsBean.getTags().get(0).getName() + " / " + DateUtil.timeToPlayTime(momentsBean.getMomentCatalogs().get(0).getMomentContents().get(0).getFile().getVideoInfo().getDuration(), 1);
                    holder.tvmiaoshitime.setText(s);
                } else//图片
                {
                    // Any other type counts only the contents of the first catalog. A tag named
                    // food with 3 contents gives #food / 3图.
                    String s = "#" + momentsBean.getTags().get(0).getName() + " / " + momentsBean.getMomentCatalogs().get(0).getMomentContents().size() + "图";
                    holder.tvmiaoshitime.setText(s);
                }
            }
            // Cancelling the pending load and clearing the drawable stops a recycled holder from
            // showing the previous card's image. It also stops a late request for that image from
            // landing here.
            Picasso.with(mContext).cancelRequest(holder.iv_cover);
            holder.iv_cover.setImageDrawable(null);
            if (momentsBean.getMomentCatalogs() != null && momentsBean.getMomentCatalogs().size() > 0) {
                CatalogBean catalogBean = momentsBean.getMomentCatalogs().get(0);
                List<CatalogContentBean> catalogContentBeen = catalogBean.getMomentContents();
                if (catalogContentBeen != null && catalogContentBeen.size() > 0) {
                    CatalogContentBean catalogContentBean = catalogContentBeen.get(0);
                    FileBean file = catalogContentBean.getFile();
                    int ImgNum = 0;
                    for (CatalogBean catalogBean1 : momentsBean.getMomentCatalogs()) {
                        ImgNum += catalogBean1.getMomentContents().size();
                    }



                    // The moment's own cover path is used first. Otherwise the first file's video
                    // thumbnail is used, and if neither exists the image stays cleared. Both paths
                    // append the same suffix to the path.
                    if (momentsBean.getCover() != null)
                    {
                        Picasso.with(mContext).load("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.iv_cover);
                    }
                    else {
                        if (file != null) {
                            if (file.getVideoInfo() != null) {
                                Picasso.with(mContext).load("http://media.example"+file.getVideoInfo().getThumbnail()+"!thumb.common").into(holder.iv_cover);
                            }
                        }
                    }

                }
            }
            // The listener captures the bean bound now. Rebinding the holder replaces the listener
            // with one for the new item.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These checks are tried in order. The first match starts its activity and
                    // the tap ends there.
                    if (momentsBean.getVr()==1) {
                        // A VR moment opens the VR player only when the first file of its first
                        // catalog has video info. Otherwise the tap falls through to the checks
                        // below.
                        List<CatalogBean> catalogBeen = momentsBean.getMomentCatalogs();
                        if (catalogBeen != null && catalogBeen.size() > 0) {
                            CatalogBean catalogBean = catalogBeen.get(0);
                            List<CatalogContentBean> contentBeanList = catalogBean.getMomentContents();
                            if (contentBeanList != null && contentBeanList.size() > 0) {
                                CatalogContentBean contentBean = contentBeanList.get(0);
                                FileBean fileBean = contentBean.getFile();
                                if (fileBean != null) {
                                    VideoInfo videoInfo = fileBean.getVideoInfo();
                                    if (videoInfo != null) {
                                        String VR_URl = videoInfo.getOrigin();
                                        Intent intent = new Intent(mContext, VRVideoPlayActivity.class);
                                        // The VR player receives the origin address of that video,
                                        // the moment id and the praise count.
                                        intent.putExtra("VR_URL", VR_URl);
                                        intent.putExtra("momentId", momentsBean.getId());
                                        intent.putExtra("praiseCount",momentsBean.getPraiseCount());
                                        mContext.startActivity(intent);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // A non-empty info string is sent as the link to RTXActivity, and it takes
                    // precedence over the type-based routes.
                    if (!TextUtils.isEmpty(momentsBean.getInfo())) {
                        mContext.startActivity(new Intent(mContext, RTXActivity.class).putExtra("praiseCount",momentsBean.getPraiseCount()).putExtra("link", momentsBean.getInfo()).putExtra("momentId", momentsBean.getId()));
                        return;
                    }

                    // Type 1 opens the picture detail screen and types 2 and 3 open the video
                    // detail screen, each after logging an analytics event. A tap on any other
                    // type does nothing.
                    if (1 == momentsBean.getType()) {
                        MobclickAgent.onEvent(mContext, "2131231050", "2131231050");
                        mContext.startActivity(new Intent(mContext, NewsPictureInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", dataList.get(position).getId()));
                    } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                        MobclickAgent.onEvent(mContext, "2131231051", "2131231051");
                        mContext.startActivity(new Intent(mContext, NewsVideoInfoActivity.class).putExtra("praiseCount", momentsBean.getPraiseCount()).putExtra("momentId", dataList.get(position).getId()));
                    }
                }
            });

        }
    }
    @Override
    public int getItemCount() {
        // Caps the list at six rows, which is five cards plus the 'more' tile, and a null list
        // gives zero. With six or more items the sixth slot becomes 'more'. With fewer than six
        // items there is no 'more' tile.
        int size=0;
        if (dataList == null) {
            size = 0;
        } else if (dataList.size() < 6) {
            size = dataList.size();
        } else {
            size = 6;
        }
        return size;

    }

    /**
     * Looks up the row's child views once per inflated row, so binding repeats no findViewById
     * calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView iv_cover;
        RelativeLayout rl_item;
        TextView tv_title;
        TextView tv_hot_num;
        TextView tv_flag;
        TextView tv_rank;
        TextView tvmiaoshitime;
        LinearLayout layoutmore;
        LinearLayout layoutmain;
        public MyViewHolder(View itemView) {
            super(itemView);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            iv_cover = (RoundedImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_hot_num = (TextView) itemView.findViewById(R.id.tv_hot_num);
            tv_flag = (TextView) itemView.findViewById(R.id.tv_flag);
            tv_rank=(TextView)itemView.findViewById(R.id.item_recommend_list_tvRank);
            tvmiaoshitime=(TextView)itemView.findViewById(R.id.tv_miaoshutime);
            layoutmore=(LinearLayout)itemView.findViewById(R.id.item_recommend_list_layoutmore);
            layoutmain=(LinearLayout)itemView.findViewById(R.id.item_recommend_list_layoutmain);

        }
    }


}
