/*
 * Binds a list of MomentsBean feed items into two row layouts: type 1 moments show one image or an
 * image grid, and types 2 and 3 show a video cover that can be swapped for an inline player.
 * getView picks the layout by type, caches child views in a Holder stored under a type-specific
 * view tag, fills in user, text, counts and tags, and routes taps to the host's OnItemClick
 * callbacks. Inline playback state lives in mCurrentIndex and mIsPlaying, which MyPlayVideoOnclick
 * sets on a tap and MyVideoPlayCallback resets on close or finish. The tap listener then calls
 * notifyDataSetChanged, so on rebinding only the row at mCurrentIndex keeps its player visible.
 * getVideoList rebuilds the position-to-URL map that the tap reads, and moments with id -1 are
 * drawn as pending posts with their tap handlers removed.
 */
package cn.selvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import org.xutils.x;

/**
 * Adapter over a list the caller owns; it keeps the reference rather than a copy, so the caller
 * must call notifyDataSetChanged after changing that list.
 */
public class NewTopicListAdapter extends BaseAdapter {

    /**
     * The list reference passed to the constructor; getCount, getView and the click guards all
     * read it live.
     */
    private List<MomentsBean> dataList;

    private Context context;

    /**
     * Set through setOnItemClick; when it is null, addOnClickListener attaches nothing and the
     * photo grid gets a null item listener.
     */
    private OnItemClick onItemClick;
    // 保存索引（int）与视频id在播放列表中的索引
    private Map<Integer, Integer> mVideoIndexMap = new HashMap<>();
    // 保存索引（int）与视频URL的Map集合
    private Map<Integer, String> mVideoUrlMap = new HashMap<>();
    // 记录视频播放的索引
    public int mCurrentIndex = -1;
    // 是否正在播放视频
    public boolean mIsPlaying = false;
    // 视频信息集合
    private VDVideoListInfo mVideoInfoList = new VDVideoListInfo();

    /**
     * The context is later cast to Activity for the full-screen switch, so an Activity must be
     * passed.
     */
    public NewTopicListAdapter(List<MomentsBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    /**
     * Row listeners read this field at tap time, so a replacement also applies to rows that are
     * already bound.
     */
    public void setOnItemClick(OnItemClick OnItemClick) {
        this.onItemClick = OnItemClick;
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The type selects the view-tag key: 1 uses the picture key, 2 and 3 use the video key.
        MomentsBean attentionMessageBean = dataList.get(position);
        int key = 0;
        if (1 == attentionMessageBean.getType()) {
            key = R.id.tag_news_picture;
        } else if (2 == attentionMessageBean.getType() || 3 == attentionMessageBean.getType()) {
            key = R.id.tag_news_video;
        }
        Holder holder;
        // Because the holder is keyed by layout type, a recycled picture row has no tag under the
        // video key, so a video moment inflates a fresh view instead of reusing the wrong layout.
        if (convertView == null || convertView.getTag(key) == null) {
            convertView = createViewByMessage(attentionMessageBean.getType());
            holder = new Holder();
            holder.ll_body = (LinearLayout) convertView.findViewById(R.id.ll_body);
            holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_content = (HttpTextView) convertView.findViewById(R.id.tv_content);
            holder.iv_operate = (ImageView) convertView.findViewById(R.id.iv_operate);
            holder.iv_certified = (ImageView) convertView.findViewById(R.id.iv_certified);
            holder.ll_label = (LinearLayout) convertView.findViewById(R.id.ll_label);
            holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            holder.tv_isPublish = (TextView) convertView.findViewById(R.id.tv_publish_text);
            // Child views that only one layout has are looked up for that layout alone; the other
            // layout's fields stay null, and the binding below reads them only under the same type
            // checks.
            if (1 == attentionMessageBean.getType()) {
                holder.iv_single = (RoundedImageView) convertView.findViewById(R.id.iv_single);
                holder.gv_attention_img = (NoScrollGridView) convertView.findViewById(R.id.gv_attention_img);
            } else if (2 == attentionMessageBean.getType() || 3 == attentionMessageBean.getType()) {
                holder.rl_msg_body = (RelativeLayout) convertView.findViewById(R.id.rl_msg_body);
                holder.iv_video_cover = (ImageView) convertView.findViewById(R.id.iv_video_cover);
                holder.tv_video_long = (TextView) convertView.findViewById(R.id.tv_video_long);
                holder.vspView = (VideoSuperPlayer) convertView.findViewById(R.id.vsp_video_item_view);
                holder.iv_item_play_btn = (ImageView) convertView.findViewById(R.id.iv_attention_item_play_btn);
                holder.pbWaiting = (ProgressBar) convertView.findViewById(R.id.pb_video_item_waiting);
                holder.rl_video_item_view = (RelativeLayout) convertView.findViewById(R.id.rl_video_item_view);
            }

            convertView.setTag(key, holder);
        } else {
            holder = (Holder) convertView.getTag(key);
        }

        // Asks the host for more once the bound row is within two of the end: with 20 items,
        // binding position 18 or 19 triggers it, and every such bind triggers it again, so
        // loadNextPage can be called several times for the same page.
        if (dataList.size() - position <= 2) {
            onItemClick.loadNextPage();
        }

        MomentsBean momentsBean = dataList.get(position);

        if (momentsBean.getUser() != null) {
            // An id of -1 marks a moment still being published: the publishing label shows and the
            // operate button hides.
            if (momentsBean.getId() == -1) {
                holder.tv_isPublish.setVisibility(View.VISIBLE);
                holder.iv_operate.setVisibility(View.GONE);
            } else {
                holder.tv_isPublish.setVisibility(View.GONE);
                holder.iv_operate.setVisibility(View.VISIBLE);
            }

            holder.tv_name.setText(momentsBean.getUser().getNick());

            // The avatar path is joined to the fixed media base with a thumbnail suffix; without
            // an avatar the default drawable is set explicitly, so a recycled row does not keep
            // the previous user's picture.
            if (momentsBean.getUser().getAvatar() != null) {
                Picasso.with(context).load("http://media.example" + momentsBean.getUser().getAvatar()
                        .getPath() + "!thumb.avatar").into(holder.riv_avatar);
            } else {
                holder.riv_avatar.setImageResource(R.drawable.default_avatar);
            }
            UserBean userBean = momentsBean.getUser();

            // A v value of 1 shows the certified badge; any other value hides it.
            if (userBean.getV() == 1) {
                holder.iv_certified.setVisibility(View.VISIBLE);
            } else {
                holder.iv_certified.setVisibility(View.GONE);
            }
        }

        // A null or empty description hides the text view; otherwise the text goes through
        // setUrlText.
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
            Drawable drawable = context.getResources().getDrawable(R.drawable.ico_good_sel);
            // setCompoundDrawables draws with the drawable's current bounds, unlike the
            // WithIntrinsicBounds variant, so the bounds are set to the minimum size first;
            // without this the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_like.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.tv_like.setTextColor(context.getResources().getColor(R.color.common_text_label));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ico_good_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_like.setCompoundDrawables(drawable, null, null, null);
        }
        holder.tv_comment.setText("" + momentsBean.getCommentCount());

        if (momentsBean.getTags() != null && momentsBean.getTags().size() > 0) {
            holder.ll_label.setVisibility(View.VISIBLE);
            // The container may come from a recycled row, so old labels are removed before each
            // tag gets a fresh view from getLabel.
            holder.ll_label.removeAllViews();
            for (TagBean tagBean : momentsBean.getTags()) {
                View label = getLabel(tagBean.getType(), tagBean.getName());
                holder.ll_label.addView(label);
            }
        } else {
            holder.ll_label.setVisibility(View.GONE);
        }

        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();

        // Both image views start hidden, so a moment with no catalog or no contents shows neither;
        // at most one of them is then made visible.
        if (1 == attentionMessageBean.getType()) {
            holder.iv_single.setVisibility(View.GONE);
            holder.gv_attention_img.setVisibility(View.GONE);

            if (catalogBeans != null && catalogBeans.size() > 0) {
                // Only the first catalog's contents are shown.
                final List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();

                if (catalogContentBeans.size() > 1) {
                    // The flag given to AttentionPictureGridAdapter is false for a pending moment
                    // and true otherwise.
                    if (momentsBean.getId() == -1) {
                        holder.gv_attention_img.setAdapter(new AttentionPictureGridAdapter(catalogContentBeans, false,
                                context));
                    } else {
                        holder.gv_attention_img.setAdapter(new AttentionPictureGridAdapter(catalogContentBeans, true,
                                context));
                    }
                    // A grid tap passes the whole content list and the tapped index; a pending
                    // moment or a missing host gets a null listener, which also clears a listener
                    // left by a recycled row.
                    if (onItemClick != null && momentsBean.getId() != -1) {
                        holder.gv_attention_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int subPosition, long l) {
                                onItemClick.onMsgPhotoItemClick(catalogContentBeans, subPosition);
                            }
                        });
                    } else {
                        holder.gv_attention_img.setOnItemClickListener(null);
                    }
                    holder.gv_attention_img.setVisibility(View.VISIBLE);
                } else if (catalogContentBeans.size() == 1) {
                    final CatalogContentBean catalogContentBean = catalogContentBeans.get(0);
                    if (catalogContentBean.getFile() != null) {
                        // A pending moment's image is loaded by xUtils from the stored path, with
                        // no media base or suffix, and taps are cleared.
                        if (momentsBean.getId() == -1) {
                            x.image().bind(holder.iv_single, catalogContentBean.getFile().getPath());
                            holder.iv_single.setOnClickListener(null);
                        } else {
                            ImageInfo imageInfo = catalogContentBean.getFile().getImageInfo();
                            // When ImageInfo exists, the view is sized from the stored aspect
                            // ratio before loading; note that setImageSizeWH takes height before
                            // width.
                            if (imageInfo != null) {
                                setImageSizeWH(holder.iv_single, imageInfo.getHeight(), imageInfo.getWidth());
                            }

                            Picasso.with(context).load("http://media.example" + catalogContentBean.getFile().getPath() +
                                    "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_single);

                            holder.iv_single.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A tap on the single image opens it as index 0 of the content
                                    // list.
                                    onItemClick.onMsgPhotoItemClick(catalogContentBeans, 0);
                                }
                            });
                        }
                    }
                    holder.iv_single.setVisibility(View.VISIBLE);
                }
            }
        } else if (2 == attentionMessageBean.getType() || 3 == attentionMessageBean.getType()) {
            // The message body is made visible on every video-row bind.
            holder.rl_msg_body.setVisibility(View.VISIBLE);

            // The moment's own cover takes priority; the first video's thumbnail is loaded only
            // when there is no cover.
            if (momentsBean.getCover() != null) {
                Picasso.with(context).load("http://media.example" + momentsBean.getCover().getPath() +
                        "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_video_cover);
            }

            if (catalogBeans != null && catalogBeans.size() > 0) {
                List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                    if (catalogContentBeans.get(0).getFile() != null && catalogContentBeans.get(0).getFile().getVideoInfo
                            () != null) {
                        holder.tv_video_long.setText(DateUtil.timeToPlayTime(catalogContentBeans.get(0).getFile()
                                .getVideoInfo().getDuration()));

                        if (momentsBean.getCover() == null) {
                            // A pending moment's thumbnail URL is used as given, while a published
                            // one goes through StringUtil.getRealUrl with the thumbnail suffix.
                            if (momentsBean.getId() == -1) {
                                Picasso.with(context).load(catalogContentBeans.get(0).getFile().getVideoInfo()
                                        .getThumbnail()).placeholder
                                        (R.drawable.mine_header_black_bg).into(holder.iv_video_cover);
                            } else {
                                Picasso.with(context).load(StringUtil.getRealUrl(catalogContentBeans.get(0).getFile()
                                        .getVideoInfo()
                                        .getThumbnail(), "!thumb.common")).placeholder(R.drawable.mine_header_black_bg).into
                                        (holder.iv_video_cover);
                            }
                        }
                    }
                }

            }

            // Only the row at mCurrentIndex shows its player; every other video row hides it and
            // calls close, so a recycled view that held a playing player is stopped when rebound
            // to another position.
            if (mCurrentIndex == position) {
                holder.rl_video_item_view.setVisibility(View.GONE);
                holder.vspView.setVisibility(View.VISIBLE);
            } else {
                holder.rl_video_item_view.setVisibility(View.VISIBLE);
                holder.vspView.setVisibility(View.GONE);
                holder.vspView.close();
            }

            if (momentsBean.getId() != -1) {
                // A new listener is built on every bind, and its constructor rebuilds the whole
                // video list, so every bound published video row pays that cost.
                holder.iv_item_play_btn.setOnClickListener(new MyPlayVideoOnclick(holder.rl_video_item_view, holder.vspView, position));
            } else {
                holder.iv_item_play_btn.setOnClickListener(null);
            }
        }

        // Row listeners are attached only for ids above 0; for -1 and 0 they are cleared, so
        // recycled views do not fire for a pending moment.
        if (momentsBean.getId() > 0) {
            addOnClickListener(holder, position);
        } else {
            holder.riv_avatar.setOnClickListener(null);
            holder.ll_body.setOnClickListener(null);
            holder.tv_content.setOnClickListener(null);
            holder.iv_operate.setOnClickListener(null);
            holder.tv_like.setOnClickListener(null);
            holder.tv_comment.setOnClickListener(null);
            holder.tv_share.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Rebuilds the player list from every type 2 or 3 moment. Moments without a first catalog with
     * a first content whose file and video info are set are skipped. mVideoIndexMap maps a data
     * position to that video's index in mVideoInfoList, and mVideoUrlMap maps a data position to
     * its play URL.
     */
    private VDVideoListInfo getVideoList() {
        // Emptying the list restarts indices at 0, which the index stored below relies on.
        mVideoInfoList.clean();
        for (int i = 0; i < dataList.size(); i++) {
            MomentsBean momentsBean = dataList.get(i);
            if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                List<CatalogBean> catalogs = momentsBean.getMomentCatalogs();
                if (catalogs == null || catalogs.isEmpty() || catalogs.get(0).getMomentContents() == null
                        || catalogs.get(0).getMomentContents().isEmpty()) {
                    continue;
                }
                CatalogContentBean contentBean = momentsBean.getMomentCatalogs().get(0).getMomentContents().get(0);
                if (contentBean.getFile() == null || contentBean.getFile().getVideoInfo() == null) {
                    continue;
                }
                VDVideoInfo videoInfo = new VDVideoInfo();
                // The video id is the file id as a string.
                videoInfo.mVideoId = "" + contentBean.getFile().getId();
                videoInfo.mTitle = contentBean.getTitle();
                videoInfo.mDescription = contentBean.getDescription();
                // The play URL comes from getRealUrl over the video origin and the file path; the
                // same value is stored in mVideoUrlMap below.
                videoInfo.mPlayUrl = StringUtil.getRealUrl(contentBean.getFile().getVideoInfo().getOrigin(), contentBean
                        .getFile().getPath());
                videoInfo.mThumbnailUrl = "http://media.example" + contentBean.getFile().getVideoInfo
                        ().getThumbnail();
                mVideoInfoList.addVideoInfo(videoInfo);
                // The entry just added sits at size minus one, so the third playable video maps to
                // index 2.
                mVideoIndexMap.put(i, mVideoInfoList.getVideoListSize() - 1);
                mVideoUrlMap.put(i, StringUtil.getRealUrl(contentBean.getFile().getVideoInfo().getOrigin(), contentBean
                        .getFile().getPath()));
            }
        }
        return mVideoInfoList;
    }

    /**
     * Each listener captures the position at bind time; the operate, like, comment and share
     * handlers also require it to be below the current list size, since the list may shrink before
     * the tap.
     */
    public void addOnClickListener(final Holder holder, final int position) {
        if (onItemClick != null) {
            holder.riv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.onAvatarClick(position);
                }
            });

            holder.ll_body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.onMsgBodyClick(position);
                }
            });

            holder.tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.onMsgBodyClick(position);
                }
            });

            holder.iv_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position < dataList.size()) {
                        onItemClick.onOperateClick(position);
                    }
                }
            });

            holder.tv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position < dataList.size()) {
                        onItemClick.onGoodClick(position);
                    }
                }
            });

            holder.tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position < dataList.size()) {
                        onItemClick.onCommentClick(position);
                    }
                }
            });

            holder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position < dataList.size()) {
                        onItemClick.onShareClick(position);
                    }
                }
            });
        }
    }

    /**
     * 设置图片横屏 自适应的宽度50%
     */
    private void setImageSizeWH(View iv_single, int height, int width) {
        ViewGroup.LayoutParams params = iv_single.getLayoutParams();
        int max = UIUtils.dpToPx(250);
        int min = UIUtils.dpToPx(100);

        // Width is half the window after subtracting three 5 dp gaps, and height keeps the source
        // ratio before being clamped to 100–250 dp. Example: if dpToPx(5) is 15 on a 1080 px
        // window, width is (1080 - 45) / 2 = 517, and a 300-high, 400-wide image gives 387.
        int mWidth = (MainApplication.getWindowWidth() - UIUtils.dpToPx(5) * 3) / 2;
        // A zero width makes the float ratio infinite, which casts to Integer.MAX_VALUE and is
        // clamped to the maximum; zero height and zero width give NaN, which casts to 0 and is
        // raised to the minimum.
        int mheight = (int) ((float) height / width * mWidth);

        params.height = mheight;
        if (params.height > max) {
            params.height = max;
        }
        if (params.height < min) {
            params.height = min;
        }

        params.width = mWidth;
        iv_single.setLayoutParams(params);

    }

    /**
     * 根据传入的类型，返回不同的标签
     */
    public View getLabel(final String type, final String name) {
        // Inflated with no parent, so the root's layout params from XML are dropped and the
        // container supplies default params on addView.
        View v = LayoutInflater.from(context).inflate(R.layout.view_label, null);
        TextView label = (TextView) v.findViewById(R.id.tv_label);
        label.setText(name);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type "1" opens AttentionActivity and "2" opens CompetitionsActivity; anything
                // else, null included since equals is called on the literal, opens TagActivity,
                // and each passes the name as the tagName extra.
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
     * Types 2 and 3 share the video layout, and a type outside 1–3 returns null.
     */
    public View createViewByMessage(int message) {
        View view = null;
        switch (message) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_attention_picture, null);
                break;
            case 2:
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_attention_video, null);
                break;
        }
        return view;
    }

    /**
     * Per-row view cache stored with setTag under its layout's key; the picture-only and
     * video-only fields are null in the other layout.
     */
    class Holder {
        LinearLayout ll_body;
        RoundedImageView riv_avatar;
        ImageView iv_operate;
        TextView tv_name;
        ImageView iv_certified;
        TextView tv_rank;
        TextView tv_date;
        HttpTextView tv_content;
        TextView tv_isPublish;
        // 图片
        RoundedImageView iv_single;
        NoScrollGridView gv_attention_img;
        // 视频
        RelativeLayout rl_msg_body;
        ImageView iv_video_cover;
        ImageView iv_btn_play;
        TextView tv_video_long;
       /* 视频播放控件 */
        VideoSuperPlayer vspView; // 视频播放器
        ImageView iv_item_play_btn; // 播放按钮
        ProgressBar pbWaiting; // 播放转圈动画
        RelativeLayout rl_video_item_view; // 占位View

        LinearLayout ll_label;
        TextView tv_like;
        TextView tv_comment;
        TextView tv_share;
    }

    /**
     * 播放视频监听回调
     */
    class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
        /**
         * Carries the play URL handed to the full-screen activity.
         */
        VideoBean info;
        VideoSuperPlayer mSuperVideoPlayer;
        RelativeLayout mPlayBtnView;

        public MyVideoPlayCallback(RelativeLayout rl_item_play_btn, VideoSuperPlayer vspView, VideoBean info) {
            this.mPlayBtnView = rl_item_play_btn;
            this.info = info;
            this.mSuperVideoPlayer = vspView;
        }

        /**
         * 播放器关闭回调
         */
        @Override
        public void onCloseVideo() {
            closeVideo();
        }

        /**
         * 横竖屏切换回调
         */
        @Override
        public void onSwitchPageType() {
            // 如果正在播放则添加播放信息，没有播放不做处理
            if (mSuperVideoPlayer.mIsPlay) {
                // Passes the video and the current playback position so the full-screen screen can
                // resume from there, using request code 1; this requires the context to be an
                // Activity.
                Intent intent = new Intent(new Intent(context, VideoFullActivity.class));
                intent.putExtra("video", info);
                intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
                ((Activity) context).startActivityForResult(intent, 1);
            }
        }

        /**
         * 播放完成回调
         */
        @Override
        public void onPlayFinish() {
            closeVideo();
        }

        /**
         * 关闭播放器
         */
        private void closeVideo() {
            // Resets the shared play state so the next getView treats no row as playing, releases
            // the MediaHelp player and shows this row's placeholder again; no rebind is requested
            // here.
            mIsPlaying = false;
            mCurrentIndex = -1;
            // 关闭播放器
            mSuperVideoPlayer.close();
            MediaHelp.release();
            // 小屏播放的关闭业务逻辑
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * 点击播放时间监听
     */
    class MyPlayVideoOnclick implements View.OnClickListener {
        RelativeLayout mPlayBtnView;
        VideoSuperPlayer mSuperVideoPlayer;
        int position;

        public MyPlayVideoOnclick(RelativeLayout rl_item_play_btn, VideoSuperPlayer vspView, int position) {
            // Rebuilding the video list here ensures mVideoUrlMap holds this row's URL before the
            // first tap.
            getVideoList();
            this.position = position;
            this.mSuperVideoPlayer = vspView;
            this.mPlayBtnView = rl_item_play_btn;
        }

        @Override
        public void onClick(View v) {
            // Any player already running in another row is released first, because the MediaHelp
            // instance passed below is used by every row.
            MediaHelp.release();
            mCurrentIndex = position;
            mIsPlaying = true;
            mSuperVideoPlayer.setVisibility(View.VISIBLE);
            // Playback starts at position 0 with this row's URL from mVideoUrlMap.
            mSuperVideoPlayer
                    .loadAndPlay(MediaHelp.getInstance(), mVideoUrlMap.get(position), 0, false);

            VideoBean info = new VideoBean(mVideoUrlMap.get(position));
            mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, mSuperVideoPlayer, info));
            // Rebinding the visible rows makes the previously playing row hide and close its
            // player, while this row hides its placeholder.
            notifyDataSetChanged();
        }
    }

    /**
     * Host callbacks whose positions are adapter positions captured at bind time; loadNextPage is
     * called from inside getView, so it runs during list layout on the UI thread.
     */
    public interface OnItemClick {
        void onAvatarClick(int position);

        void onMsgBodyClick(int position);

        void onOperateClick(int position);

        void onGoodClick(int position);

        void onCommentClick(int position);

        void onShareClick(int position);

        void onMsgPhotoItemClick(List<CatalogContentBean> mCatalogContentBeanList, int position);

        void loadNextPage();
    }
}
