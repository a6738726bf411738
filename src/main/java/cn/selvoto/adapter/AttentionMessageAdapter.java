/*
 * Binds a list of moments into list rows of two layouts: a picture layout for type 1, and one
 * shared video layout for types 2 and 3. Each row keeps a view holder stored as a tag whose key
 * depends on the type. getView fills the shared author, text, date, like, comment and label parts,
 * then either the picture grid or single image, or the video cover and inline player. Clicks go to
 * an OnItemClick listener, and binding a row near the end of the list calls OnLoadMore. Inline
 * playback is tracked through mCurrentIndex: a play click records its row, starts the shared
 * MediaHelp player and refreshes the list so only that row shows a player, and closing or
 * finishing resets the index to -1.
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

public class AttentionMessageAdapter extends BaseAdapter {



    /**
     * Receives avatar, body, photo, operate, like, comment and share clicks; when it is null, rows
     * bound with a positive id get no listeners from addOnClickListener.
     */
    private OnItemClick onItemClick;
    private OnLoadMore onLoadMore;
    /**
     * Held by reference rather than copied, so changes the caller makes to this list show up on
     * the next notifyDataSetChanged.
     */
    private List<MomentsBean> dataList;
    private Context context;
    /**
     * Maps a dataList index to that item's index inside mVideoInfoList; filled by getVideoList.
     */
    private Map<Integer, Integer> mVideoIndexMap = new HashMap<>();
    /**
     * Maps a dataList index to the play URL that a play click hands to the inline player; filled
     * by getVideoList and read in MyPlayVideoOnclick.onClick.
     */
    private Map<Integer, String> mVideoUrlMap = new HashMap<>();
    /**
     * Row position whose inline player is visible, or -1 when none is; getView compares each bound
     * position against it.
     */
    public int mCurrentIndex = -1;
    public boolean mIsPlaying = false;
    /**
     * Rebuilt in place by getVideoList, so it always reflects the list as of the last play-button
     * binding.
     */
    private VDVideoListInfo mVideoInfoList = new VDVideoListInfo();

    public AttentionMessageAdapter(List<MomentsBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setOnLoadMore(OnLoadMore onLoadMore) {
        this.onLoadMore = onLoadMore;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The item's type selects both the layout and the tag key under which its holder is
        // stored.
        MomentsBean attentionMessageBean = dataList.get(position);

        // Types 1, 2 and 3 get a tag key for their layout. A recycled picture row has no holder
        // under the video key, and a video row has none under the picture key, so the wrong layout
        // is never reused.
        int key = 0;
        if (1 == attentionMessageBean.getType()) {
            key = R.id.tag_news_picture;
        } else if (2 == attentionMessageBean.getType() || 3 == attentionMessageBean.getType()) {
            key = R.id.tag_news_video;
        }

        final Holder holder;
        // A new view and holder are built when there is nothing to recycle or the recycled view
        // was inflated for the other layout.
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
            // Only the fields of the inflated layout are looked up, so the picture fields stay
            // null in a video holder and the video fields stay null in a picture holder.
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

        // Asks for more data once the bound row is within the last two items; with 10 items,
        // positions 8 and 9 trigger it (10 - 8 = 2) and position 7 does not (10 - 7 = 3). It fires
        // again every time such a row is rebound.
        if (dataList != null && dataList.size() > 0 && dataList.size() - position <= 2) {
            onLoadMore.loadMore();
        }

        final MomentsBean momentsBean = dataList.get(position);

        if (momentsBean.getUser() != null) {
            // An id of -1 shows the publish text in place of the operate button, and further down
            // it binds media paths directly and leaves the row's click targets unset.
            if (momentsBean.getId() == -1) {
                holder.tv_isPublish.setVisibility(View.VISIBLE);
                holder.iv_operate.setVisibility(View.GONE);
            } else {
                holder.tv_isPublish.setVisibility(View.GONE);
                holder.iv_operate.setVisibility(View.VISIBLE);
            }
            holder.tv_name.setText(momentsBean.getUser().getNick());

            // With no avatar the default drawable is set explicitly, so a recycled row never keeps
            // the previous author's picture.
            if (momentsBean.getUser().getAvatar() != null) {
                Picasso.with(context).load("http://media-space.cdn.example" + momentsBean.getUser().getAvatar().getPath() + "!thumb.avatar").into(holder.riv_avatar);
            } else {
                holder.riv_avatar.setImageResource(R.drawable.default_avatar);
            }


            UserBean userBean = momentsBean.getUser();
            if (userBean.getV() == 1) {
                holder.iv_certified.setVisibility(View.VISIBLE);
            } else {
                holder.iv_certified.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(momentsBean.getDescription())) {
            holder.tv_content.setVisibility(View.GONE);
        } else {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setUrlText(momentsBean.getDescription());
        }

        // INVISIBLE rather than GONE keeps the date's space in the layout when no update time is
        // known.
        if (momentsBean.getLastUpdate() == 0) {
            holder.tv_date.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.tv_date.setText(DateUtil.timeToStringAgo(momentsBean.getLastUpdate()));
        }

        // Likes go through StringUtil.analyseCount for display, while the comment count below is
        // shown as the raw number.
        holder.tv_like.setText(StringUtil.analyseCount(momentsBean.getPraiseCount()));

        if (momentsBean.isPraised()) {
            holder.tv_like.setTextColor(context.getResources().getColor(R.color.common_blue));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ico_good_sel);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so its minimum
            // size is applied first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_like.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.tv_like.setTextColor(context.getResources().getColor(R.color.common_text_label));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ico_good_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_like.setCompoundDrawables(drawable, null, null, null);
        }

        holder.tv_comment.setText(momentsBean.getCommentCount() + "");

        if (momentsBean.getTags() != null && momentsBean.getTags().size() > 0) {
            holder.ll_label.setVisibility(View.VISIBLE);
            // Recycled rows still hold the previous item's labels, so they are cleared before each
            // tag adds a fresh label view.
            holder.ll_label.removeAllViews();

            for (TagBean tagBean : momentsBean.getTags()) {
                View label = getLabel(tagBean.getType(), tagBean.getName());
                holder.ll_label.addView(label);
            }
        } else {
            holder.ll_label.setVisibility(View.GONE);
        }

        final List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();

        if (1 == attentionMessageBean.getType()) {
            // Both picture views start hidden, and only the one that fits the content count is
            // shown again; with no catalog or no contents the row shows neither.
            holder.iv_single.setVisibility(View.GONE);
            holder.gv_attention_img.setVisibility(View.GONE);

            if (catalogBeans != null && catalogBeans.size() > 0) {
                final List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();


                // Two or more images use the grid, and exactly one uses the sized single image.
                if (catalogContentBeans.size() > 1) {
                    if (momentsBean.getId() == -1) {
                        // The grid adapter gets false for id -1 entries and true otherwise.
                        holder.gv_attention_img.setAdapter(new AttentionPictureGridAdapter(catalogContentBeans, false, context));
                    } else {
                        holder.gv_attention_img.setAdapter(new AttentionPictureGridAdapter(catalogContentBeans, true, context));
                    }


                    // The listener is cleared in the other branch so a recycled grid does not
                    // report clicks for the item it showed before.
                    if (onItemClick != null && momentsBean.getId() != -1) {
                        holder.gv_attention_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int Index, long id) {
                                onItemClick.onMsgPhotoItemClick(catalogContentBeans, Index);
                            }
                        });
                    } else {
                        holder.gv_attention_img.setOnItemClickListener(null);
                    }

                    holder.gv_attention_img.setVisibility(View.VISIBLE);
                } else if (catalogContentBeans.size() == 1) {
                    final CatalogContentBean catalogContentBean = catalogContentBeans.get(0);

                    if (catalogContentBean.getFile() != null) {
                        if (momentsBean.getId() == -1) {
                            // Entries with id -1 load their file path as it is through xUtils and
                            // get no click handler. Other entries load a CDN thumbnail sized from
                            // the image's own dimensions.
                            x.image().bind(holder.iv_single, catalogContentBean.getFile().getPath());
                            holder.iv_single.setOnClickListener(null);
                        } else {
                            ImageInfo imageInfo = catalogContentBean.getFile().getImageInfo();
                            if (imageInfo != null) {
                                // Arguments go in height-then-width order, matching
                                // setImageSizeWH's parameters.
                                setImageSizeWH(holder.iv_single, imageInfo.getHeight(), imageInfo.getWidth());
                            }
                            Picasso.with(context).load("http://media-space.cdn.example" + catalogContentBean.getFile().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_single);
                            holder.iv_single.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemClick.onMsgPhotoItemClick(catalogContentBeans, 0);
                                }
                            });
                        }
                    }
                    holder.iv_single.setVisibility(View.VISIBLE);
                }
            }
        } else if (2 == attentionMessageBean.getType() || 3 == attentionMessageBean.getType()) {
            holder.rl_msg_body.setVisibility(View.VISIBLE);
            // An explicit cover wins; the video thumbnail is used only when the moment has no
            // cover.
            if (momentsBean.getCover() != null) {
                Picasso.with(context).load("http://media-space.cdn.example" + momentsBean.getCover().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(holder.iv_video_cover);
            }
            if (catalogBeans != null && catalogBeans.size() > 0) {
                final List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                if (catalogContentBeans != null && catalogContentBeans.size() > 0 && catalogContentBeans.get(0).getFile() != null && catalogContentBeans.get(0).getFile().getVideoInfo() != null) {
                    // The duration label is only updated when the first content carries video
                    // info, so otherwise the recycled row keeps its earlier text.
                    holder.tv_video_long.setText(DateUtil.timeToPlayTime(catalogContentBeans.get(0).getFile().getVideoInfo().getDuration()));

                    if (momentsBean.getCover() == null) {
                        if (momentsBean.getId() == -1) {
                            // For id -1 the thumbnail string gets the suffix appended directly;
                            // for other entries it goes through StringUtil.getRealUrl together
                            // with the suffix.
                            Picasso.with(context).load(catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail() + "!thumb.common")
                                    .placeholder(R.drawable.mine_header_black_bg).into(holder.iv_video_cover);
                        } else {
                            Picasso.with(context)
                                    .load(StringUtil.getRealUrl(catalogContentBeans.get(0).getFile().getVideoInfo().getThumbnail(), "!thumb.common"))
                                    .placeholder(R.drawable.mine_header_black_bg)
                                    .into(holder.iv_video_cover);
                        }
                    }
                }
            }

            // Only the row matching mCurrentIndex shows the player. Every other video row shows
            // its cover and closes its player, so a recycled view stops playing once it is reused.
            if (mCurrentIndex == position) {
                holder.rl_video_item_view.setVisibility(View.GONE);
                holder.vspView.setVisibility(View.VISIBLE);

            } else {
                holder.rl_video_item_view.setVisibility(View.VISIBLE);
                holder.vspView.setVisibility(View.GONE);
                holder.vspView.close();
            }

            if (momentsBean.getId() != -1) {
                // Building this listener also runs getVideoList, so the URL map is rebuilt each
                // time a video row with a real id is bound.
                holder.iv_item_play_btn.setOnClickListener(new MyPlayVideoOnclick(holder.rl_video_item_view, holder.vspView, position));
            } else {
                holder.iv_item_play_btn.setOnClickListener(null);
            }

        }


        // Only positive ids get listeners. Rows with id 0 or less have every click target cleared,
        // because a recycled view would otherwise keep the previous row's handlers.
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
     * Rebuilds mVideoInfoList from scratch over the whole dataList and records, for each usable
     * video item, its index in that list and its play URL. For items [picture, video, video], the
     * index map becomes {1→0, 2→1}.
     */
    private VDVideoListInfo getVideoList() {
        // Emptying the list first keeps repeated calls from appending duplicates.
        mVideoInfoList.clean();
        for (int i = 0; i < dataList.size(); i++) {
            MomentsBean momentsBean = dataList.get(i);
            if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                // Video items without a first catalog with a first content whose file and video
                // info are non-null are skipped.
                List<CatalogBean> catalogs = momentsBean.getMomentCatalogs();
                if (catalogs == null || catalogs.isEmpty() || catalogs.get(0).getMomentContents() == null
                        || catalogs.get(0).getMomentContents().isEmpty()) {
                    continue;
                }
                final CatalogContentBean contentBean = momentsBean.getMomentCatalogs().get(0).getMomentContents().get(0);
                if (contentBean.getFile() == null || contentBean.getFile().getVideoInfo() == null) {
                    continue;
                }
                VDVideoInfo info = new VDVideoInfo();
                info.mVideoId = "" + contentBean.getFile().getId();
                info.mTitle = contentBean.getTitle();
                info.mDescription = contentBean.getDescription();

                // The same play URL is stored in the SDK info object and again in mVideoUrlMap
                // under the item's dataList index.
                info.mPlayUrl = StringUtil.getRealUrl(contentBean.getFile().getVideoInfo().getOrigin(), contentBean.getFile().getPath());
                info.mThumbnailUrl = "http://media-space.cdn.example" + contentBean.getFile().getVideoInfo().getThumbnail();
                mVideoInfoList.addVideoInfo(info);
                // The new entry is last in the list, so its index is the size minus one.
                mVideoIndexMap.put(i, mVideoInfoList.getVideoListSize() - 1);
                mVideoUrlMap.put(i, StringUtil.getRealUrl(contentBean.getFile().getVideoInfo().getOrigin(), contentBean.getFile().getPath()));
            }
        }
        return mVideoInfoList;
    }

    /**
     * Wires the row's click targets to OnItemClick with the bound position captured. It does
     * nothing when no listener is set, so views keep whatever listeners they had before.
     */
    public void addOnClickListener(final Holder holder, final int position) {
        if (onItemClick != null) {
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
            holder.tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onMsgBodyClick(position);
                }
            });
            holder.iv_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position may be past the end once the list has shrunk after
                    // binding, so these callbacks are dropped in that case.
                    if (position < dataList.size()) {
                        onItemClick.onOperateClick(position);
                    }
                }
            });
            holder.tv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < dataList.size()) {
                        onItemClick.onGoodClick(position);
                    }
                }
            });
            holder.tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < dataList.size()) {
                        onItemClick.onCommentClick(position);
                    }
                }
            });
            holder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < dataList.size()) {
                        onItemClick.onShareClick(position);
                    }
                }
            });


        }
    }

    /**
     * Makes the view half the window width minus three 5dp gaps, and sets its height from the
     * image's aspect ratio, limited to 100dp to 250dp. At a density of 3 with a 1080px window:
     * width = (1080 - 45) / 2 = 517, and an 800×600 image gives 600 / 800 × 517 = 387px, which
     * lies between 300 and 750 and is kept.
     */
    private void setImageSizeWH(View iv_single, int height, int width) {
        ViewGroup.LayoutParams params = iv_single.getLayoutParams();

        int max = UIUtils.dpToPx(250);
        int min = UIUtils.dpToPx(100);

        int mWidth = (MainApplication.getWindowWidth() - (UIUtils.dpToPx(5) * 3)) / 2;

        // 按图片宽高比计算高度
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
     * Inflates one tag label. Its click opens AttentionActivity for type "1", CompetitionsActivity
     * for type "2" and TagActivity for any other type, passing the name as the "tagName" extra.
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
     * Types 2 and 3 share the video layout. Any other type leaves view null, so getView only works
     * for types 1 to 3.
     */
    public View createViewByMessage(int type) {
        View view = null;
        switch (type) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_attention_picture, null);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_attention_video, null);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_attention_video, null);
                break;
        }
        return view;
    }

    /**
     * Caches the row's child views so rebinding skips findViewById. Which fields are set depends
     * on the layout the row was built with.
     */
    class Holder {
        // 用户信息
        LinearLayout ll_body;
        RoundedImageView riv_avatar;
        TextView tv_name;
        TextView tv_rank;
        TextView tv_date;
        ImageView iv_operate;

        ImageView iv_certified;

        // 博文标题
        HttpTextView tv_content;
        TextView tv_isPublish;
        // 博文相册--一张
        RoundedImageView iv_single;
        // 博文相册--多张
        NoScrollGridView gv_attention_img;
        // 博文视频
        RelativeLayout rl_msg_body;
        ImageView iv_video_cover;
        TextView tv_video_long;
        VideoSuperPlayer vspView;
        ImageView iv_btn_play;
        ProgressBar pbWaiting;
        RelativeLayout rl_video_item_view;
        ImageView iv_item_play_btn;
        // 标签
        LinearLayout ll_label;
        // 点赞信息
        TextView tv_like;
        // 评论
        TextView tv_comment;
        // 分享
        TextView tv_share;
    }

    /**
     * Click callbacks that getView and addOnClickListener send back to the host, each carrying the
     * adapter position, or the photo list and tapped index.
     */
    public interface OnItemClick {
        /**
         * 头像点击
         */
        void onAvatarClick(int position);

        /**
         * 博文点击
         */
        void onMsgBodyClick(int position);

        /**
         * 相册点击
         */
        void onMsgPhotoItemClick(List<CatalogContentBean> catalogContentBeans, int Index);

        /**
         * 头像后更多操作点击
         */
        void onOperateClick(int position);

        /**
         * 点赞点击
         */
        void onGoodClick(int position);

        /**
         * 评论点击
         */
        void onCommentClick(int position);

        /**
         * 分享点击
         */
        void onShareClick(int position);

    }

    /**
     * Called from getView each time a row within two of the end is bound, so the implementation
     * may be invoked repeatedly before new data arrives.
     */
    public interface OnLoadMore {
        void loadMore();
    }

    /*给视频item设置点击事件*/
    class MyPlayVideoOnclick implements View.OnClickListener {
        /**
         * Captured at bind time and used as the key into mVideoUrlMap when the button is clicked.
         */
        int position;
        VideoSuperPlayer mSuperVideoPlayer;
        RelativeLayout mPlayBtnView;


        public MyPlayVideoOnclick(RelativeLayout playBtnView, VideoSuperPlayer SuperVideoPlayer, int position) {
            getVideoList();
            this.position = position;
            this.mSuperVideoPlayer = SuperVideoPlayer;
            this.mPlayBtnView = playBtnView;

        }

        /**
         * Releases any playback running in the shared MediaHelp player before this row's video
         * starts. notifyDataSetChanged then rebinds every row, so the previous row closes its
         * player and this row keeps its player shown.
         */
        @Override
        public void onClick(View v) {
            MediaHelp.release();
            mCurrentIndex = position;
            mIsPlaying = true;
            mSuperVideoPlayer.setVisibility(View.VISIBLE);
            //开始播放视频
            mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), mVideoUrlMap.get(position), 0, false);
            mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, mSuperVideoPlayer , new VideoBean(mVideoUrlMap.get(position))));
            notifyDataSetChanged();
        }
    }

    /**
     * Receives player events for the row started by MyPlayVideoOnclick and puts the adapter's
     * shared playback state back when the video ends or is closed.
     */
    class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {

        RelativeLayout mPlayBtnView;
        VideoSuperPlayer mSuperVideoPlayer;
        VideoBean info;
        public MyVideoPlayCallback(RelativeLayout playBtnView, VideoSuperPlayer SuperVideoPlayer,VideoBean info) {
            this.mPlayBtnView = playBtnView;
            this.info = info;
            this.mSuperVideoPlayer = SuperVideoPlayer;
        }

        @Override
        public void onCloseVideo() {
            closeVideo();
        }

        /**
         * Opens full screen only while the player reports it is playing, passing the video and the
         * current playback position with request code 1. The cast requires the adapter's context
         * to be an Activity.
         */
        @Override
        public void onSwitchPageType() {
            if (mSuperVideoPlayer .mIsPlay) {
                Intent intent = new Intent(new Intent(context, VideoFullActivity.class));
                intent.putExtra("video", info);
                intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
                ((Activity) context).startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onPlayFinish() {
            closeVideo();
        }

        /**
         * Clears mIsPlaying and mCurrentIndex, closes and releases the player, and shows the row's
         * cover container directly. It does not call notifyDataSetChanged, so the visibility of
         * other rows stays as it is until their next bind.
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


}
