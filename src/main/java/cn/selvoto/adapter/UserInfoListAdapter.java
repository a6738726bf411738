/*
 * Feeds a RecyclerView of a user's moments in one of two page modes set by setPageType: mode 3
 * shows one full card per moment, and mode 4 shows an album of day groups, each with a thumbnail
 * grid. In mode 4, getItemCount calls updatePblData, which splits the shared mData list into day
 * buckets in mPblData. onBindViewHolder then gives each bucket a MyPblItemGridAdapter. Taps in
 * both modes go to the OnItemClick listener as indexes into mData, and tag labels start an
 * activity picked by tag type. setPageType must be called before the list is laid out, because the
 * row count, the view type and the layout all depend on it.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.HttpTextView;
import cn.selvoto.view.NoScrollGridView;
import cn.selvoto.widget.video.VideoSuperPlayer;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The view type of every row is the page mode itself, so one adapter instance shows only one kind
 * of row at a time.
 */
public class UserInfoListAdapter extends RecyclerView.Adapter<UserInfoListAdapter.LableLinearViewHolder> {

    private Context context;
    /**
     * The list of moments from the caller, read in place; new moments are expected to be appended
     * at the end, because the album grouping only looks at entries past those it has already
     * grouped.
     */
    private List<MomentsBean> mData;
    /**
     * Day buckets built lazily from mData for mode 4; it stays null until getItemCount first runs
     * in that mode.
     */
    public List<PblItemList> mPblData;
    /**
     * Length of one day in milliseconds, 86,400,000, which still fits in int arithmetic.
     */
    private long mDayTimeLong;
    /**
     * Month names indexed by the zero-based Calendar.MONTH, so the array resource needs twelve
     * entries starting with January.
     */
    private String[] mMonths;

    private int mPageType;//3--列表 ；4--相册

    private OnItemClick onItemClick;

    private LableLinearViewHolder mViewHolder = null;
    public void setOnItemClick(OnItemClick o) {
        this.onItemClick = o;
    }

    public void setPageType(int pageType){
        this.mPageType=pageType;
    }

    public UserInfoListAdapter(Context ctx, List<MomentsBean> list) {
        this.context = ctx;
        this.mData = list;
        this.mDayTimeLong = 1000 * 60 * 60 * 24;
        // The month names are loaded once here instead of on every bind.
        mMonths=context.getResources().getStringArray(R.array.month_list);
    }

    /**
     * Grid adapter for the thumbnails of one day bucket; mIndex is that bucket's position in
     * mPblData and is used to turn a cell position back into an mData index.
     */
    class MyPblItemGridAdapter extends BaseAdapter{
        private List<MomentsBean> dataList;
        private int mIndex;
        public MyPblItemGridAdapter(List<MomentsBean> list,int index){
            this.dataList=list;
            this.mIndex=index;
        }
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder=null;
            if(convertView==null){
                holder=new Holder();
                // The Holder is kept in the view tag so a recycled cell skips the findViewById
                // lookups.
                convertView= LayoutInflater.from(context).inflate(R.layout.item_userinfo_pbl_item,null);
                holder.riv_pic=(RoundedImageView)convertView.findViewById(R.id.riv_userinfo_pbl_item_pic);
                holder.iv_video=(ImageView)convertView.findViewById(R.id.iv_userinfo_pbl_item_video);
                holder.rl_view=(RelativeLayout)convertView.findViewById(R.id.rl_userinfo_pbl_item_view);
                convertView.setTag(holder);
            }else{
                holder=(Holder)convertView.getTag();
            }
            // Square cell edge: four fifths of the window width, less four 4dp gaps, split into
            // three columns. With a 1080px window and dpToPx(4) returning 12, this gives (864 -
            // 48) / 3 = 272px.
            int itemWH=(MainApplication.getWindowWidth()*4/5-UIUtils.dpToPx(4)*4)/3;
            ViewGroup.LayoutParams lp=holder.riv_pic.getLayoutParams();
            lp.height=itemWH;
            lp.width=itemWH;
            MomentsBean momentsBean=dataList.get(position);
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            // Type 1 is a photo set, so the video badge is hidden and the cell shows the first
            // file of the first catalog, if there is one.
            if(1==momentsBean.getType()){
                holder.iv_video.setVisibility(View.GONE);
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    CatalogContentBean catalogContentBean = (catalogContentBeans != null && catalogContentBeans.size() > 0) ? catalogContentBeans.get(0) : null;
                    if (catalogContentBean != null && catalogContentBean.getFile() != null) {
                        Picasso.with(context).load("http://media-space.example" + catalogContentBean.getFile().getPath() + "!thumb.common").into(holder.riv_pic);
                    }
                }
            }else if(2==momentsBean.getType()||3==momentsBean.getType()){
                holder.iv_video.setVisibility(View.VISIBLE);
                if (momentsBean.getCover() != null) {
                    Picasso.with(context).load("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.riv_pic);
                }
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null
                                    && catalogContentBeans.get(0).getFile().getVideoInfo()!=null) {
                        if(momentsBean.getCover()==null) {
                            Picasso.with(context).load(StringUtil.getRealUrl(catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail(),"!thumb.common")).into(holder.riv_pic);
                        }
                    }
                }
            }
            // Buckets are built from consecutive runs of mData, so adding the sizes of earlier
            // buckets to the cell position gives the mData index. For example, with buckets of
            // sizes 3 and 2, the second cell of bucket 2 maps to 3 + 2 + 1 = 6.
            int index=0;
            for(int i=0;i<mIndex;i++){
                index+=mPblData.get(i).momentsData.size();//选择渲染所对应的item（在第一个月第一天还是在第几个月第几天）
            }
            index+=position;//选择渲染所对应的item（在此item的第几个item）
            // The index is copied into a final local because the click listener below captures it.
            final int finalIndex = index;
            holder.rl_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClick != null) {
                        onItemClick.onMsgBodyClick(finalIndex);
                    }
                }
            });
            return convertView;
        }
        class Holder{
            RoundedImageView riv_pic;
            ImageView iv_video;
            RelativeLayout rl_view;
        }
    }

    @Override
    public LableLinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type passed along lets the holder look up only the views of its own layout.
        return new LableLinearViewHolder(createViewByMessage(viewType),viewType);
    }

    @Override
    public void onBindViewHolder(final LableLinearViewHolder holder, final int position) {
        // Album row: the bucket's midnight timestamp is split with a default-zone Calendar into
        // the header texts, and a fresh grid adapter is set for the bucket's moments.
        if (holder.viewType==4){
            final PblItemList info=mPblData.get(position);
            Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(info.time);
            // The empty-string concatenation turns the int into text, so setText is not given an
            // int, which it would read as a resource id.
            holder.tv_day.setText(""+calendar.get(Calendar.DATE));
            holder.tv_month.setText(""+calendar.get(Calendar.YEAR));//year--month
            holder.tv_year.setText(mMonths[calendar.get(Calendar.MONTH)]);//month--year
            holder.gv_pbl_imgs.setAdapter(new MyPblItemGridAdapter(info.momentsData,position));
        }else if(holder.viewType==3){
            // Card row: every view whose visibility or content varies is set again here, because
            // recycled holders still carry the state of the previous moment.
            final MomentsBean momentsBean = mData.get(position);
            if (momentsBean.getUser() != null) {
                holder.iv_operate.setVisibility(View.VISIBLE);
                holder.tv_name.setText(momentsBean.getUser().getNick());
                if (momentsBean.getUser().getAvatar() != null) {
                    Picasso.with(context).load("http://media-space.example" + momentsBean.getUser().getAvatar().getPath() + "!thumb.avatar").into(holder.riv_avatar);
                } else {
                    holder.riv_avatar.setImageResource(R.drawable.default_avatar);
                }
            }
            // An empty or null description hides the text view, so no blank line takes up space.
            if (TextUtils.isEmpty(momentsBean.getDescription())) {
                holder.tv_content.setVisibility(View.GONE);
            } else {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setUrlText(momentsBean.getDescription());
            }
            holder.tv_date.setText(DateUtil.timeToStringAgo(momentsBean.getLastUpdate()));
            holder.tv_like.setText(StringUtil.analyseCount(momentsBean.getPraiseCount()));
            // The like counter changes colour and icon when the current user has praised the
            // moment.
            if (momentsBean.isPraised()) {
                holder.tv_like.setTextColor(context.getResources().getColor(R.color.common_blue));
                Drawable drawable = context.getResources().getDrawable(R.drawable.ico_good_sel);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to its minimum size first or the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_like.setCompoundDrawables(drawable, null, null, null);
            } else {
                holder.tv_like.setTextColor(context.getResources().getColor(R.color.common_text_label));
                Drawable drawable = context.getResources().getDrawable(R.drawable.ico_good_nor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_like.setCompoundDrawables(drawable, null, null, null);
            }
            holder.tv_comment.setText("" + momentsBean.getCommentCount());

            // 标签
            holder.ll_label.removeAllViews();
            // Each tag becomes a newly inflated label view; the container was cleared just before,
            // so labels from a recycled row are not repeated.
            if (momentsBean.getTags() != null && momentsBean.getTags().size() > 0) {
                for (TagBean tagBean : momentsBean.getTags()) {
                    final String type = tagBean.getType();//1技能；2比赛；3其他
                    View label = getLabel(tagBean.getName(),type);
                    holder.ll_label.addView(label);
                }
            }


            //条目内容部分
            final List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            if (1 == momentsBean.getType()) {//1：图集；2、3：视频
                holder.rl_msg_body.setVisibility(View.GONE);
                holder.rl_images.setVisibility(View.VISIBLE);
                holder.iv_single.setVisibility(View.GONE);
                holder.gv_attention_img.setVisibility(View.GONE);
                // A photo set shows a grid when it has more than one image and a single image view
                // when it has exactly one. With no images, both stay hidden.
                if (catalogBeans != null&&catalogBeans.size()>0) {
                    final List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans.size() > 1) {
                        holder.gv_attention_img.setAdapter(new AttentionPictureGridAdapter(catalogContentBeans, context));
                        // The grid listener is attached only if a callback is registered at bind
                        // time, while the single-image listener checks for the callback when it is
                        // tapped.
                        if (onItemClick != null) {
                            holder.gv_attention_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    onItemClick.onMsgPhotoItemClick(catalogContentBeans, position);
                                }
                            });
                        }
                        holder.gv_attention_img.setVisibility(View.VISIBLE);
                    } else if (catalogContentBeans.size() == 1) {
                        CatalogContentBean catalogContentBean = catalogContentBeans.get(0);
                        if (catalogContentBean.getFile() != null) {
                            Picasso.with(context).load("http://media-space.example" + catalogContentBean.getFile().getPath() + "!thumb.common").into(holder.iv_single);
                            holder.iv_single.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (onItemClick != null) {
                                        onItemClick.onMsgPhotoItemClick(catalogContentBeans, 0);
                                    }
                                }
                            });
                        }
                        holder.iv_single.setVisibility(View.VISIBLE);
                    }
                }

            } else if (2 == momentsBean.getType()||3 == momentsBean.getType()) {

                // Video moments show the cover block and hide the image area; the waiting spinner
                // is reset to hidden for each bind.
                holder.rl_msg_body.setVisibility(View.VISIBLE);
                holder.rl_images.setVisibility(View.GONE);
                holder.pbWaiting.setVisibility(View.GONE);
                if (momentsBean.getCover() != null) {
                    Picasso.with(context).load("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.iv_video_cover);
                }
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null
                            && catalogContentBeans.get(0).getFile().getVideoInfo()!=null) {
                        // The duration label and the thumbnail fallback are set only when the
                        // first content file carries video info.
                        holder.tv_video_long.setText(DateUtil.timeToPlayTime(catalogContentBeans.get(0).getFile().getVideoInfo().getDuration()));
                        if(momentsBean.getCover()==null) {
                            Picasso.with(context).load(StringUtil.getRealUrl(catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail(),"!thumb.common")).into(holder.iv_video_cover);
                        }
                    }
                }
            }
            //以代码的形式监听事件
            addOnClickListener(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Any page mode other than 3 or 4 yields zero rows, so no view for an unknown type is ever
        // created.
        int ret=0;
        switch (mPageType){
            case 3:
                ret= mData.size();
                break;
            case 4:
                // Grouping is refreshed here so any moments appended to mData since the last count
                // are bucketed before the row count is reported.
                updatePblData();
                ret= mPblData.size();
                break;
        }
        return ret;
    }

    @Override
    public int getItemViewType(int position) {
        // 条目样式由页面类型决定（3：列表；4：相册）
        return mPageType;
    }

    /**
     * One album row: time is the midnight that starts the day, and momentsData holds that day's
     * moments in mData order.
     */
    class PblItemList{
        long time;
        List<MomentsBean> momentsData;
    }

    private void updatePblData(){
        if(mPblData==null){
            mPblData=new ArrayList<PblItemList>();
        }
        // Counts the moments already placed in buckets, so the loop only processes entries
        // appended after the last call.
        int index=0;
        for(PblItemList itemList:mPblData){
            index+=itemList.momentsData.size();
        }
        for(int i=index;i<mData.size();i++){
            PblItemList tempPblItemList=null;
            MomentsBean moment=mData.get(i);
            // A moment joins only the latest bucket, and only if its time falls in the 24 hours
            // from that bucket's start. Moments of the same day end up together only when they sit
            // next to each other in mData.
            if(i>0) {
                long lastItemTimeLong=mPblData.get(mPblData.size()-1).time;
                if(moment.getLastUpdate()>=lastItemTimeLong &&moment.getLastUpdate()<lastItemTimeLong+mDayTimeLong){
                    tempPblItemList=mPblData.get(mPblData.size()-1);
                }
            }
            if(tempPblItemList==null) {
                tempPblItemList=new PblItemList();
                Date date=new Date(moment.getLastUpdate());
                // 当天零点（东八区）
                long time=date.getTime()-((date.getTime()+1000L * 60 * 60 * 8)%mDayTimeLong);
                tempPblItemList.time=time;
                tempPblItemList.momentsData=new ArrayList<MomentsBean>();
                mPblData.add(tempPblItemList);
            }
            // The moment is appended to the bucket, which keeps the flat order that the grid index
            // math depends on.
            tempPblItemList.momentsData.add(moment);
        }
    }

    /**
     * 根据不同的type创建不同样式的view
     *
     * @param viewType 条目类型
     * @return 条目View
     */
    private View createViewByMessage(int viewType) {
        // Returns null for a view type other than 3 or 4; getItemCount keeps such modes at zero
        // rows, so that case is never reached.
        View view = null;
        switch (viewType){
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_userinfo_list, null);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.item_userinfo_pbl, null);
                break;
        }

        return view;
    }

    /**
     * Inflates a clickable tag label. Type "1" opens AttentionActivity, "2" opens
     * CompetitionsActivity, and any other value, including null, opens TagActivity, each with the
     * tag name under the "tagName" extra.
     */
    public View getLabel(final String name,final String type) {
        View v=LayoutInflater.from(context).inflate(R.layout.view_label,null);
        TextView label=(TextView)v.findViewById(R.id.tv_label);
        label.setText(name);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("1".equals(type)){//1技能
                    context.startActivity(new Intent(context, AttentionActivity.class).putExtra("tagName", name));
                }else if("2".equals(type)){//2比赛
                    context.startActivity(new Intent(context, CompetitionsActivity.class).putExtra("tagName", name));
                }else{//3其他
                    context.startActivity(new Intent(context, TagActivity.class).putExtra("tagName", name));
                }
            }
        });
        return v;
    }

    /**
     * Attaches the card's tap handlers, each capturing the position given at bind time. Nothing is
     * attached if no callback is registered yet.
     */
    public void addOnClickListener(final LableLinearViewHolder holder, final int position) {
        if (onItemClick != null) {
            // 头像点击事件
            holder.riv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.onAvatarClick(position);
                }
            });
            // 整个Item点击事件
            holder.ll_body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.onMsgBodyClick(position);
                }
            });
            // 操作键点击事件
            holder.iv_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Operate, like, comment and share report a tap only while the captured
                    // position is still inside mData, so a list that has shrunk since binding
                    // cannot produce an out-of-range index.
                    if (position < mData.size()) {
                        onItemClick.onOperateClick(position);
                    }
                }
            });

            // 点赞点击事件
            holder.tv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position < mData.size()) {
                        onItemClick.onGoodClick(position);
                    }
                }
            });

            // 评论点击事件
            holder.tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position < mData.size()) {
                        onItemClick.onCommentClick(position);
                    }
                }
            });

            // 分享点击事件
            holder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position < mData.size()) {
                        onItemClick.onShareClick(position);
                    }
                }
            });

        }
    }

    /**
     * Holds the views of either row layout; only the fields for its own viewType are looked up,
     * and the rest stay null, so bind code must branch on viewType before using them.
     */
    public class LableLinearViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView riv_avatar;

        TextView tv_name;
        TextView tv_like;
        TextView tv_share;
        TextView tv_rank;
        TextView tv_date;
        TextView tv_comment;
        HttpTextView tv_content;

        RelativeLayout rl_msg_body;
        RelativeLayout rl_video_item_view;
        RelativeLayout rl_images;

        LinearLayout ll_body;
        LinearLayout ll_label;

        ImageView iv_operate;
        ImageView iv_single;
        ImageView iv_video_cover;
        ImageView iv_item_play_btn;

        NoScrollGridView gv_attention_img;

        TextView tv_video_long;
        VideoSuperPlayer vspView;
        ProgressBar pbWaiting;

        /**
         * Fixed at creation and used by onBindViewHolder to pick between card binding and album
         * binding.
         */
        int viewType;

        //个人视频相册数据
        TextView tv_day;
        TextView tv_month;
        TextView tv_year;
        NoScrollGridView gv_pbl_imgs;

        public LableLinearViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if(viewType==3) {
                ll_body = (LinearLayout) itemView.findViewById(R.id.ll_body);
                riv_avatar = (RoundedImageView) itemView.findViewById(R.id.riv_avatar);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_content = (HttpTextView) itemView.findViewById(R.id.tv_content);
                iv_operate = (ImageView) itemView.findViewById(R.id.iv_operate);
                ll_label = (LinearLayout) itemView.findViewById(R.id.ll_label);
                tv_like = (TextView) itemView.findViewById(R.id.tv_like);
                tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
                tv_share = (TextView) itemView.findViewById(R.id.tv_share);
                iv_single = (ImageView) itemView.findViewById(R.id.iv_single);
                gv_attention_img = (NoScrollGridView) itemView.findViewById(R.id.gv_attention_img);
                rl_msg_body = (RelativeLayout) itemView.findViewById(R.id.rl_msg_body);
                iv_video_cover = (ImageView) itemView.findViewById(R.id.iv_video_cover);
                tv_video_long = (TextView) itemView.findViewById(R.id.tv_video_long);
                rl_video_item_view = (RelativeLayout) itemView.findViewById(R.id.rl_video_item_view);
                vspView = (VideoSuperPlayer) itemView.findViewById(R.id.vsp_video_item_view);
                iv_item_play_btn = (ImageView) itemView.findViewById(R.id.iv_attention_item_play_btn);
                pbWaiting = (ProgressBar) itemView.findViewById(R.id.pb_video_item_waiting);
                rl_images = (RelativeLayout) itemView.findViewById(R.id.rl_images);
            }else if(viewType==4){
                tv_day=(TextView)itemView.findViewById(R.id.tv_userinfo_pbl_day);
                tv_month=(TextView)itemView.findViewById(R.id.tv_userinfo_pbl_month);
                tv_year=(TextView)itemView.findViewById(R.id.tv_userinfo_pbl_year);
                gv_pbl_imgs=(NoScrollGridView) itemView.findViewById(R.id.gv_userinfo_pbl_images);
            }
        }
    }

    /**
     * Callbacks for taps. The int positions are mData indexes in both modes, and the photo
     * callback gets the content list with the index of the tapped image.
     */
    public interface OnItemClick {
        void onAvatarClick(int position);

        void onMsgBodyClick(int position);

        void onMsgPhotoItemClick(List<CatalogContentBean> catalogContentBeans, int index);

        void onOperateClick(int position);

        void onGoodClick(int position);

        void onCommentClick(int position);

        void onShareClick(int position);
    }
}
