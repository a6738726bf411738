/*
 * Binds a feed of moments to a RecyclerView, using each moment's type as the view type: type 1
 * gets a picture layout with one sized image or a grid, and types 2 and 3 get a video layout with
 * a cover and an inline player. Taps on the avatar, body, menu, like, comment, share and photos go
 * to an OnItemClick listener, and binding near the end of the list asks it to load more. Inline
 * playback shares adapter-wide state. A play-button click records the row in mCurrentIndex and
 * starts the player with the URL that getVideoList stored for that row. It then calls
 * notifyDataSetChanged, so every video row rebinds and only that row keeps its player visible. The
 * player callback clears this state when the video finishes or is closed, and can hand playback to
 * a full-screen activity.
 */
package cn.selvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.activity.VideoFullActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.ImageInfo;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.HttpTextView;
import cn.selvoto.view.NoScrollGridView;
import cn.selvoto.widget.video.MediaHelp;
import cn.selvoto.widget.video.VideoBean;
import cn.selvoto.widget.video.VideoSuperPlayer;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LableNewLinearAdapter extends RecyclerView.Adapter<LableNewLinearAdapter.LableLinearViewHolder> {

    /**
     * Used for inflation, Picasso and resources, and cast to Activity when switching to full
     * screen, so full-screen playback needs an Activity here.
     */
    private Context context;
    /**
     * Held by reference; the click guards in addOnClickListener compare captured positions against
     * its current size.
     */
    private List<MomentsBean> mPblData;
    /**
     * May stay null; addOnClickListener then registers none of the row listeners.
     */
    private OnItemClick onItemClick;
    /**
     * Rebuilt in place by getVideoList, with one entry per playable video moment in list order.
     */
    private VDVideoListInfo mVideoInfoList = new VDVideoListInfo();
    /**
     * Maps an adapter position to the index of that row's entry in mVideoInfoList.
     */
    private Map<Integer, Integer> mVideoIndexMap = new HashMap<>();
    /**
     * Maps an adapter position to the resolved play URL that MyPlayVideoOnclick loads and wraps in
     * a VideoBean.
     */
    private Map<Integer, String> mVideoUrlMap = new HashMap<>();
    /**
     * -1 means no row is playing; onBindViewHolder shows the inline player only on the row whose
     * position equals this value.
     */
    public int mCurrentIndex = -1;           // 当前播放的位置
    private int mPlayPosition = -1;          // 记录播放的位置
    private boolean mIsPaused = false;       // 是否暂停播放

    public boolean mIsPlaying = false;// 是否正在播放
    private boolean mIsFull = false;// 是否全屏播放
    private LableLinearViewHolder mViewHolder = null;


    /**
     * Keeps the caller's list by reference, so changes to it appear once the caller notifies the
     * adapter.
     */
    public LableNewLinearAdapter(Context context, List<MomentsBean> pbl) {
        this.context = context;
        mPblData = pbl;
    }


    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }


    /**
     * Walks the whole list and appends a VDVideoInfo for each type 2 or 3 moment with usable video
     * data, recording its index and URL by position. For example, with types [1, 2, 3] and both
     * videos usable, position 1 maps to index 0 and position 2 to index 1.
     */
    private VDVideoListInfo getVideoList() {
        // Emptied first so that repeated calls, one per bound video row, do not append the same
        // videos again.
        mVideoInfoList.clean();
        for (int i = 0; i < mPblData.size(); i++) {
            MomentsBean momentsBean = mPblData.get(i);
            if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                // Takes the first content of the first catalog as the video. A video moment
                // without a catalog, a content, a file or video info is skipped.
                List<CatalogBean> catalogs = momentsBean.getMomentCatalogs();
                if (null == catalogs || catalogs.isEmpty() || null == catalogs.get(0).getMomentContents()
                        || catalogs.get(0).getMomentContents().isEmpty()) {
                    continue;
                }
                CatalogContentBean contentBean = catalogs.get(0).getMomentContents().get(0);
                if (null == contentBean.getFile() || null == contentBean.getFile().getVideoInfo()) {
                    continue;
                }
                VDVideoInfo info = new VDVideoInfo();
                info.mVideoId = contentBean.getFile().getId() + "";
                info.mTitle = contentBean.getTitle();
                info.mDescription = contentBean.getDescription();
                info.mPlayUrl = StringUtil.getRealUrl(contentBean.getFile().getVideoInfo().getOrigin(), contentBean.getFile().getPath());
                // The thumbnail is the media host joined to the stored path, while the play URL
                // goes through StringUtil.getRealUrl.
                info.mThumbnailUrl = "http://media.example" + contentBean.getFile().getVideoInfo().getThumbnail();
                mVideoInfoList.addVideoInfo(info);

                // The index of the entry just appended is the list size minus one.
                mVideoIndexMap.put(i, mVideoInfoList.getVideoListSize() - 1);
                mVideoUrlMap.put(i, StringUtil.getRealUrl(contentBean.getFile().getVideoInfo().getOrigin(), contentBean.getFile().getPath()));
            }
        }
        return mVideoInfoList;
    }


    @Override
    public LableLinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the moment type from getItemViewType, so the inflated layout and the views
        // the holder looks up match.
        View convertView = createViewByMessage(viewType);
        return new LableLinearViewHolder(convertView, viewType);
    }

    @Override
    public void onBindViewHolder(final LableLinearViewHolder holder, final int position) {
        // Asks for the next page once binding reaches the last five rows. With 20 items, each of
        // positions 15 to 19 triggers it, so one page can fire it several times.
        if (5 >= mPblData.size() - position) {
            onItemClick.onLoadNextData();
        }

        final MomentsBean momentsBean = mPblData.get(position);
        if (null != momentsBean.getUser()) {
            holder.iv_operate.setVisibility(View.VISIBLE);

            holder.tv_name.setText(momentsBean.getUser().getNick());

            if (null != momentsBean.getUser().getAvatar()) {
                // Avatar URL is the media host, then the avatar path, then the thumbnail suffix.
                Picasso.with(context).load("http://media.example" + momentsBean.getUser().getAvatar().getPath() + "!thumb.avatar").into(holder.riv_avatar);
            } else {
                holder.riv_avatar.setImageResource(R.drawable.default_avatar);
            }

            UserBean userBean = momentsBean.getUser();
            // The certification badge is shown only when getV() returns exactly 1.
            if (1 == userBean.getV()) {
                holder.iv_certified.setVisibility(View.VISIBLE);
            } else {
                holder.iv_certified.setVisibility(View.GONE);
            }
        } else {
            // Clears every user-dependent view. It also cancels any pending Picasso load into the
            // avatar, so a recycled holder does not later receive the previous row's picture.
            holder.tv_name.setText("");
            Picasso.with(context).cancelRequest(holder.riv_avatar);
            holder.riv_avatar.setImageResource(R.drawable.default_avatar);
            holder.iv_certified.setVisibility(View.GONE);
        }

        // setUrlText receives only non-empty descriptions; an empty one hides the view.
        if (TextUtils.isEmpty(momentsBean.getDescription())) {
            holder.tv_content.setVisibility(View.GONE);
        } else {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setUrlText(momentsBean.getDescription());
        }
        holder.tv_date.setText(DateUtil.timeToStringAgo(momentsBean.getLastUpdate()));

        // The like count is formatted by StringUtil.analyseCount, while the comment count below is
        // shown as the raw number.
        holder.tv_like.setText(StringUtil.analyseCount(momentsBean.getPraiseCount()));
        if (momentsBean.isPraised()) {
            holder.tv_like.setTextColor(context.getResources().getColor(R.color.common_blue));
            Drawable good_sel = context.getResources().getDrawable(R.drawable.ico_good_sel);
            // setCompoundDrawables draws with the drawable's own bounds, so these are set to its
            // minimum size first; a drawable fresh from resources has empty bounds and would not
            // show.
            good_sel.setBounds(0, 0, good_sel.getMinimumWidth(), good_sel.getMinimumHeight());
            holder.tv_like.setCompoundDrawables(good_sel, null, null, null);
        } else {
            holder.tv_like.setTextColor(context.getResources().getColor(R.color.common_text_label));
            Drawable good_nor = context.getResources().getDrawable(R.drawable.ico_good_nor);
            good_nor.setBounds(0, 0, good_nor.getMinimumWidth(), good_nor.getMinimumHeight());
            holder.tv_like.setCompoundDrawables(good_nor, null, null, null);
        }

        holder.tv_comment.setText(momentsBean.getCommentCount() + "");

        // Tag views are rebuilt on each bind; without clearing, a recycled row would keep the
        // previous row's tags.
        holder.ll_label.removeAllViews();
        if (null != momentsBean.getTags() && momentsBean.getTags().size() > 0) {
            for (TagBean tagBean : momentsBean.getTags()) {
                View label = getLabel(tagBean.getType(), tagBean.getName());
                holder.ll_label.addView(label);
            }
        }

        final List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();

        // Both picture views are hidden first. More than one content shows the grid and exactly
        // one shows the single image; with no catalog or no contents, both stay hidden.
        if (1 == momentsBean.getType()) {
            holder.iv_single.setVisibility(View.GONE);
            holder.gv_attention_img.setVisibility(View.GONE);

            if (null != catalogBeans && catalogBeans.size() > 0) {
                final List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                if (catalogContentBeans.size() > 1) {
                    // A new grid adapter is built per bind, and its click reports the tapped index
                    // within the same contents list.
                    holder.gv_attention_img.setAdapter(new AttentionPictureGridAdapter(catalogContentBeans, context));
                    if (null != onItemClick) {
                        holder.gv_attention_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                onItemClick.onMsgPhotoItemClick(catalogContentBeans, position);
                            }
                        });
                    }
                    holder.gv_attention_img.setVisibility(View.VISIBLE);
                } else if (catalogContentBeans.size() == 1) {
                    final CatalogContentBean catalogContentBean = catalogContentBeans.get(0);
                    if (null != catalogContentBean.getFile()) {
                        ImageInfo imageInfo = catalogContentBean.getFile().getImageInfo();
                        if (null != imageInfo) {
                            // Sized from the image's aspect ratio before loading; note height is
                            // passed before width.
                            setImageSizeWH(holder.iv_single, imageInfo.getHeight(), imageInfo.getWidth());
                        }

                        Picasso.with(context).load("http://media.example" + catalogContentBean.getFile().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_single);
                        holder.iv_single.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClick.onMsgPhotoItemClick(catalogContentBeans, 0);
                            }
                        });
                    }

                    holder.iv_single.setVisibility(View.VISIBLE);
                }
            }

        } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
            // The waiting spinner starts hidden on every bind.
            holder.pbWaiting.setVisibility(View.GONE);

            if (null != momentsBean.getCover()) {
                Picasso.with(context).load("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_video_cover);
            }

            if (null != catalogBeans && catalogBeans.size() > 0) {
                final List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                if (null != catalogContentBeans && catalogContentBeans.size() > 0
                        && null != catalogContentBeans.get(0).getFile()
                        && null != catalogContentBeans.get(0).getFile().getVideoInfo()) {

                    // The duration label and the fallback thumbnail need the same first-content
                    // video info that getVideoList requires before a row can play.
                    holder.tv_video_long.setText(DateUtil.timeToPlayTime(catalogContentBeans.get(0).getFile().getVideoInfo().getDuration()));

                    if (null == momentsBean.getCover()) {
                        // Used only when the moment has no cover of its own, since an explicit
                        // cover is loaded above.
                        Picasso.with(context).load(StringUtil.getRealUrl(catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail(),"!thumb.common")).placeholder(R.drawable.mine_header_black_bg).into(holder.iv_video_cover);
                    }
                }
            }

            // Every other row shows the cover and calls close on its player, which matters when a
            // holder is recycled from the playing row.
            if (mCurrentIndex == position) { //判断当前视频的位置
                holder.rl_video_item_view.setVisibility(View.GONE);
                holder.vspView.setVisibility(View.VISIBLE);
            } else {
                holder.rl_video_item_view.setVisibility(View.VISIBLE);
                holder.vspView.setVisibility(View.GONE);
                holder.vspView.close();
            }
            // A new listener is made per bind, and building it rebuilds the video list and URL
            // maps.
            holder.iv_item_play_btn.setOnClickListener(new MyPlayVideoOnclick(holder.rl_video_item_view, holder.vspView, position));
        }

        addOnClickListener(holder, position);
    }

    /**
     * 视频播放回调
     */
    class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
        /**
         * Views of the row this callback controls, plus the VideoBean passed to the full-screen
         * activity.
         */
        RelativeLayout mPlayBtnView;
        VideoSuperPlayer mSuperVideoPlayer;
        VideoBean info;

        public MyVideoPlayCallback(RelativeLayout playBtnView, VideoSuperPlayer superVideoPlayer, VideoBean info) {
            mPlayBtnView = playBtnView;
            this.info = info;
            mSuperVideoPlayer = superVideoPlayer;
        }

        @Override
        public void onCloseVideo() {
            closeVideo();
        }

        @Override
        public void onSwitchPageType() {

            // Full-screen playback receives the video and the current playback position. The
            // hosting Activity gets the result under request code 1.
            Intent intent = new Intent(new Intent(context, VideoFullActivity.class));
            intent.putExtra("video", info);
            intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
            ((Activity) context).startActivityForResult(intent, 1);

        }

        @Override
        public void onPlayFinish() {
            closeVideo();
        }

        /**
         * Resets the adapter-wide state to no row playing and releases the shared media player,
         * then swaps this row back to its cover. It does not notify the adapter, so only this
         * row's views change.
         */
        private void closeVideo() {
            mIsPlaying = false;
            mCurrentIndex = -1;
            mSuperVideoPlayer.close();
            MediaHelp.release();
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * item 点击事件
     */
    class MyPlayVideoOnclick implements View.OnClickListener {
        /**
         * Adapter position of the row this listener was created for, used as the key into
         * mVideoUrlMap.
         */
        int position;
        RelativeLayout mPlayBtnView;
        VideoSuperPlayer mSuperVideoPlayer;


        public MyPlayVideoOnclick(RelativeLayout playBtnView, VideoSuperPlayer superVideoPlayer, int position) {
            // Rebuilding here keeps the URL maps current for each video row as of its last bind.
            mVideoInfoList = getVideoList();
            this.position = position;
            mSuperVideoPlayer = superVideoPlayer;
            mPlayBtnView = playBtnView;

        }

        @Override
        public void onClick(View v) {
            // Stops any earlier playback first, because each row plays through the instance from
            // MediaHelp.getInstance.
            MediaHelp.release();
            mCurrentIndex = position;       //获取播放视频的位置
            mIsPlaying = true;         //  正在播放
            mSuperVideoPlayer.setVisibility(View.VISIBLE);
            // mVideoUrlMap is keyed by adapter position
            mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), mVideoUrlMap.get(position), 0, false);
            mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, mSuperVideoPlayer, new VideoBean(mVideoUrlMap.get(position))));
            // Rebinding all rows hides the inline player everywhere except the new mCurrentIndex
            // row, closing the player on any row that was playing before.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mPblData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The moment type doubles as the view type; createViewByMessage has layouts only for 1, 2
        // and 3.
        return mPblData.get(position).getType();
    }

    private View createViewByMessage(int msgType) {
        View convertView = null;
        switch (msgType) {
            case 1:
                // 图集布局
                convertView = LayoutInflater.from(context).inflate(R.layout.item_attention_picture, null);
                break;
            case 2:
            case 3:
                // 视频布局
                convertView = LayoutInflater.from(context).inflate(R.layout.item_attention_video, null);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Fixes the width at half the window width after removing three 5dp gaps, scales the height by
     * the image's aspect ratio, then clamps it to 100dp–250dp. For example, a 1080 px window with
     * 5dp = 15 px and limits of 300/750 px gives width (1080 - 45) / 2 = 517. A 600-high, 800-wide
     * image then gets height 600 * 517 / 800 = 387.
     */
    private void setImageSizeWH(View iv_single, int height, int width) {
        ViewGroup.LayoutParams params = iv_single.getLayoutParams();
        int maxHeight = UIUtils.dpToPx(250);
        int minHeight = UIUtils.dpToPx(100);
        int mWidth = (MainApplication.getWindowWidth() - UIUtils.dpToPx(5) * 3) / 2;
        // Multiplying before dividing keeps integer precision instead of truncating the ratio to 0
        // or 1.
        int mheight = height * mWidth / width;

        params.height = mheight;
        if (params.height > maxHeight) {
            params.height = maxHeight;
        }
        if (params.height < minHeight) {
            params.height = minHeight;
        }
        params.width = mWidth;
        iv_single.setLayoutParams(params);
    }


    /**
     * Inflates one tag chip. Its click opens an activity chosen by the type string: "1" opens
     * AttentionActivity, "2" CompetitionsActivity, and anything else, null included, TagActivity.
     * Each gets the tag name as tagName.
     */
    public View getLabel(final String type, final String name) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_label, null);
        TextView label = (TextView) v.findViewById(R.id.tv_label);
        label.setText(name);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(type)) {
                    context.startActivity(new Intent(context, AttentionActivity.class).putExtra("tagName", name));
                } else if ("2".equals(type)) {
                    context.startActivity(new Intent(context, CompetitionsActivity.class).putExtra("tagName", name));
                } else {
                    context.startActivity(new Intent(context, TagActivity.class).putExtra("tagName", name));
                }
            }
        });
        return v;
    }

    /**
     * Registers row listeners only when an OnItemClick is set, each capturing the bound position.
     * Operate, like, comment and share drop a tap whose position is no longer below the list size.
     * Avatar and body taps are forwarded without that check.
     */
    public void addOnClickListener(LableLinearViewHolder holder, final int position) {
        if (null != onItemClick) {
            holder.riv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onAvatarClick(position);
                }
            });

            holder.ll_body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onMsgBodyClick(position);
                }
            });

            holder.iv_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < mPblData.size()) {
                        onItemClick.onOperateClick(position);
                    }
                }
            });

            holder.tv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < mPblData.size()) {
                        onItemClick.onGoodClick(position);
                    }
                }
            });

            holder.tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < mPblData.size()) {
                        onItemClick.onCommentClick(position);
                    }
                }
            });

            holder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < mPblData.size()) {
                        onItemClick.onShareClick(position);
                    }
                }
            });
        }
    }

    /**
     * Looks up the shared header and footer views for every type, but the picture or video views
     * only for their own type. The other type's fields stay null, so binding must touch only the
     * views that match the row's type.
     */
    public class LableLinearViewHolder extends RecyclerView.ViewHolder {

        // 头部条目布局
        LinearLayout ll_body;
        RoundedImageView riv_avatar;
        TextView tv_name;
        TextView tv_rank;
        TextView tv_date;
        HttpTextView tv_content;
        ImageView iv_operate;
        LinearLayout ll_label;

        TextView tv_like;
        TextView tv_comment;
        TextView tv_share;

        ImageView iv_certified;

        // 图集布局
        ImageView iv_single;
        NoScrollGridView gv_attention_img;

        // 视频布局
        RelativeLayout rl_msg_body;
        ImageView iv_video_cover;
        TextView tv_video_long;
        RelativeLayout rl_video_item_view;
        VideoSuperPlayer vspView;

        //progress bar
        ImageView iv_item_play_btn;
        ProgressBar pbWaiting;

        public LableLinearViewHolder(View itemView, int viewType) {
            super(itemView);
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
            iv_certified = (ImageView) itemView.findViewById(R.id.iv_certified);

            if (1 == viewType) {
                iv_single = (ImageView) itemView.findViewById(R.id.iv_single);
                gv_attention_img = (NoScrollGridView) itemView.findViewById(R.id.gv_attention_img);
            } else if (2 == viewType || 3 == viewType) {
                rl_msg_body = (RelativeLayout) itemView.findViewById(R.id.rl_msg_body);
                iv_video_cover = (ImageView) itemView.findViewById(R.id.iv_video_cover);
                tv_video_long = (TextView) itemView.findViewById(R.id.tv_video_long);
                rl_video_item_view = (RelativeLayout) itemView.findViewById(R.id.rl_video_item_view);
                vspView = (VideoSuperPlayer) itemView.findViewById(R.id.vsp_video_item_view);
                iv_item_play_btn = (ImageView) itemView.findViewById(R.id.iv_attention_item_play_btn);
                pbWaiting = (ProgressBar) itemView.findViewById(R.id.pb_video_item_waiting);
            }
        }
    }

    /**
     * Row events the host handles. Positions are adapter positions captured at bind time, and
     * onLoadNextData fires from onBindViewHolder near the end of the list.
     */
    public interface OnItemClick {
        void onAvatarClick(int position);

        void onMsgBodyClick(int position);

        void onOperateClick(int position);

        void onGoodClick(int position);

        void onCommentClick(int position);

        void onShareClick(int position);

        void onLoadNextData();

        /**
         * Receives the whole contents list and the tapped index; the single-image case always
         * passes index 0.
         */
        void onMsgPhotoItemClick(List<CatalogContentBean> contentBeans, int position);

    }
}
