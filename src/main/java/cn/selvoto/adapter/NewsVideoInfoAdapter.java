/*
 * Binds one moment and its comments into a single list, with the moment's header at position 0 and
 * comment rows from position 1 on. getView inflates and caches a Holder per row kind, fills the
 * header from momentsBean (series menu, description, tags, praise avatars) and each comment row
 * from dataList, with hot comments kept at the front of that list. For a series moment the header
 * builds one LinearLayout per catalog into mLlMemuList, and changeMenuItemColor and playNextVideo
 * use that list together with mNowPlayIndex and mNowPlayTypeIndex to track the highlighted item.
 * Menu and comment actions go to the CallBack as a flattened item index or the clicked
 * CommentBean.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.activity.WebPageActivity;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.CommentBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.HttpTextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class NewsVideoInfoAdapter extends BaseAdapter {

    private Context context;
    private MomentsBean momentsBean;
    private List<CommentBean> dataList;
    private List<CommentBean> hotDataList;
    private CallBack callBack;
    /**
     * Position of the highlighted item inside its catalog; with mNowPlayTypeIndex it addresses a
     * child of mLlMemuList. Both start at 0, so the first item of the first catalog is highlighted
     * when the menu is first built.
     */
    private int mNowPlayIndex = 0;
    /**
     * Index of the catalog holding the highlighted item, used as the index into mLlMemuList.
     */
    private int mNowPlayTypeIndex = 0;
    /**
     * Last catalog item container built in getView; it is replaced on every loop pass and only the
     * copy in mLlMemuList is read afterwards.
     */
    private LinearLayout mMenuList;
    /**
     * One item container per catalog, in catalog order, rebuilt whenever the header is bound;
     * changeMenuItemColor depends on it matching the catalogs so that getChildAt finds the item
     * views.
     */
    private List<LinearLayout> mLlMemuList = new ArrayList<>();
    /**
     * URLs taken from the description by setClickableHtml; the link span opens element 0.
     */
    List<String> mUrlList = new ArrayList<>();

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Inserts the hot comments at the head of dataList, so list positions 1 through
     * hotDataList.size() are hot comments and the newer ones follow.
     */
    public void setHotData(List<CommentBean> hotDataList) {
        this.hotDataList = hotDataList;
        dataList.addAll(0, hotDataList);
        this.notifyDataSetChanged();
    }

    /**
     * Both lists are kept by reference, so later changes through setHotData and setDataList alter
     * the caller's lists too.
     */
    public NewsVideoInfoAdapter(MomentsBean momentsBean, List<CommentBean> dataList, List<CommentBean> hotDataList, Context context) {
        this.momentsBean = momentsBean;
        this.dataList = dataList;
        this.hotDataList = hotDataList;
        this.context = context;
    }

    public NewsVideoInfoAdapter(MomentsBean momentsBean, List<CommentBean> dataList, Context context) {
        this.momentsBean = momentsBean;
        this.dataList = dataList;
        this.context = context;
    }

    /**
     * Appends a page of comments after the current ones; when no list was passed to the
     * constructor nothing is added and no refresh happens.
     */
    public void setDataList(List<CommentBean> dataList) {
        if (this.dataList != null) {
            this.dataList.addAll(dataList);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // One extra row for the header at position 0.
        return dataList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Position 0 returns the moment; comment rows are shifted by one, so position 3 returns
        // dataList element 2.
        return i > 0 ? dataList.get(i - 1) : momentsBean;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Header and comment holders use different tag keys, so a recycled view of the other kind
        // yields null here and is replaced instead of being cast wrongly.
        if (convertView != null) {
            if (position == 0) {
                holder = (Holder) convertView.getTag(R.id.tag_news_video_header);
            } else {
                holder = (Holder) convertView.getTag(R.id.tag_news_video_comment);
            }
        } else {
            holder = null;
        }
        if (convertView == null || holder == null) {
            // Inflates the header or comment layout for this position; only the matching half of
            // the Holder gets its views found.
            convertView = createView(position);
            holder = new Holder();

            if (position == 0) {
                holder.tv_content = (HttpTextView) convertView.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
                holder.tv_good_num = (TextView) convertView.findViewById(R.id.tv_good_num);
                holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
                holder.rl_good_users = (RelativeLayout) convertView.findViewById(R.id.rl_good_users);
                holder.ll_video_info = (LinearLayout) convertView.findViewById(R.id.ll_video_info);
                holder.ll_label = (LinearLayout) convertView.findViewById(R.id.ll_label);
                holder.ll_menu_list = (LinearLayout) convertView.findViewById(R.id.ll_menu_list);
                holder.ll_menu_info = (LinearLayout) convertView.findViewById(R.id.ll_menu_info);
                holder.ll_good_users = (LinearLayout) convertView.findViewById(R.id.ll_good_users);
                convertView.setTag(R.id.tag_news_video_header, holder);
            } else {
                holder.iv_comment_avatar = (RoundedImageView) convertView.findViewById(R.id.iv_comment_avatar);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
                holder.tv_comment_good = (TextView) convertView.findViewById(R.id.tv_comment_good);
                holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
                holder.iv_certified = (ImageView) convertView.findViewById(R.id.iv_certified);
                holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                holder.rLayoutHot = (RelativeLayout) convertView.findViewById(R.id.item_comment_rlayoutHot);
                holder.rLayoutNew = (RelativeLayout) convertView.findViewById(R.id.item_comment_rlayoutNew);
                holder.v_line = convertView.findViewById(R.id.item_line);
                convertView.setTag(R.id.tag_news_video_comment, holder);
            }


        }

        if (position == 0) {
            // Type 1 skips the whole header fill, leaving whatever the recycled or fresh view
            // already shows.
            if (momentsBean != null && 1 != momentsBean.getType()) {
                if (3 == momentsBean.getType()) {
                    // 系列，显示列表
                    holder.ll_menu_list.setVisibility(View.VISIBLE);
                    // A series shows its catalog menu in place of a date, so the time text is
                    // cleared.
                    holder.tv_time.setText("");
                    if (momentsBean.getMomentCatalogs() != null && momentsBean.getMomentCatalogs().size() > 0) {
                        // The menu is rebuilt from scratch on every bind, so old item views and
                        // their entries in mLlMemuList are dropped first to keep both in step.
                        holder.ll_menu_info.removeAllViews();
                        if (mLlMemuList.size() > 0) {
                            mLlMemuList.clear();
                        }
                        for (int j = 0; j < momentsBean.getMomentCatalogs().size(); j++) {
                            CatalogBean catalogBean = momentsBean.getMomentCatalogs().get(j);
                            TextView sectionTitle = getMenuTitle(catalogBean.getName());
                            mMenuList = getMenuList();
                            // Item index i restarts at 0 in every catalog and j is passed along,
                            // so each item knows both its local position and its catalog.
                            for (int i = 0; i < catalogBean.getMomentContents().size(); i++) {
                                CatalogContentBean contentBean = catalogBean.getMomentContents().get(i);
                                View item = getMenuItem(contentBean, i, j);
                                mMenuList.addView(item);
                            }
                            holder.ll_menu_info.addView(sectionTitle);
                            holder.ll_menu_info.addView(mMenuList);
                            mLlMemuList.add(mMenuList);
                        }
                        // Reapplies the highlight to the freshly built views, because the previous
                        // item views were discarded above.
                        changeMenuItemColor(mNowPlayIndex, mNowPlayTypeIndex);
                    }

                } else if (2 == momentsBean.getType()) {
                    holder.ll_menu_list.setVisibility(View.GONE);
                    // A single video shows its creation time as a relative string, using the given
                    // month and day pattern for older times.
                    holder.tv_time.setText(DateUtil.timeToStringAgo(momentsBean.getCreateTime(), "MM月dd日"));
                }
                if (TextUtils.isEmpty(momentsBean.getDescription())) {
                    holder.tv_content.setVisibility(View.GONE);
                } else {
                    holder.tv_content.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(momentsBean.getDescription())) {
                        holder.tv_content.setText("");
                    } else {
                        // Links in the description become clickable and open WebPageActivity with
                        // the tapped URL.
                        holder.tv_content.setUrlText(momentsBean.getDescription());
                        holder.tv_content.setClickable(true);
                        holder.tv_content.setOnClickLisintener(new HttpTextView.OnClickListener() {
                            @Override
                            public void onClick(String linkUrl) {
                                context.startActivity(new Intent(context, WebPageActivity.class).putExtra("link", linkUrl));
                            }
                        });
                    }
                }
                if (TextUtils.isEmpty(momentsBean.getAddress())) {
                    holder.tv_position.setVisibility(View.GONE);
                } else {
                    holder.tv_position.setVisibility(View.VISIBLE);
                    holder.tv_position.setText(momentsBean.getAddress());
                }
                // The view count is only set from 1234 upward; below that the text view is left as
                // the layout or a previous bind set it.
                if (momentsBean.getViewingCount() >= 1234) {
                    holder.tv_look.setVisibility(View.VISIBLE);
                    holder.tv_look.setText(StringUtil.analyseCounts(momentsBean.getViewingCount()));
                }
                if (momentsBean.getPraiseCount() >= 0) {
                    holder.tv_good_num.setText(StringUtil.analyseCount(momentsBean.getPraiseCount()) + "赞");
                }
                // A zero comment count is shown as empty text rather than "0".
                holder.tv_comment_num.setText(momentsBean.getCommentCount() == 0 ? "" : momentsBean.getCommentCount() + "");
                if (momentsBean.getTags() != null && momentsBean.getTags().size() > 0) {
                    // Labels are cleared before refilling so rebinding does not duplicate them;
                    // with no tags the old labels stay.
                    holder.ll_label.removeAllViews();
                    for (TagBean tagBean : momentsBean.getTags()) {
                        View label = getLabel(tagBean.getType(), tagBean.getName());
                        holder.ll_label.addView(label);
                    }
                }
                if (momentsBean.getPraiseCount() > 0) {
                    holder.rl_good_users.setVisibility(View.VISIBLE);
                    holder.ll_good_users.removeAllViews();
                    // At most five praise avatars are shown, and never more than the goodUsers
                    // list holds: praise 12 with 3 users shows 3, praise 12 with 8 users shows 5.
                    int maxCout = momentsBean.getPraiseCount();
                    if (momentsBean.getPraiseCount() > 5) {
                        maxCout = 5;
                    }
                    if (momentsBean.getGoodUsers() != null) {
                        if (maxCout > momentsBean.getGoodUsers().size()) {
                            maxCout = momentsBean.getGoodUsers().size();
                        }
                        for (int i = 0; i < maxCout; i++) {
                            holder.ll_good_users.addView(getGoodUser(momentsBean.getGoodUsers().get(i)));
                        }
                    } else {
                        // Without a user list, placeholders with the default avatar are shown, one
                        // per praise up to five.
                        for (int i = 0; i < maxCout; i++) {
                            holder.ll_good_users.addView(getGoodUser(null));
                        }

                    }
                } else {
                    holder.rl_good_users.setVisibility(View.GONE);
                }
            }
        } else {

            // 当前没有热门评论时也一直会执行一次
            holder.rLayoutNew.setVisibility(View.GONE);
            holder.rLayoutHot.setVisibility(View.GONE);
            // 有热门评论
            if (hotDataList == null) {
            } else {
                if (hotDataList.size() == 0) {
                    holder.rLayoutNew.setVisibility(View.GONE);
                    holder.rLayoutHot.setVisibility(View.GONE);
                } else {
                    // Position 1 is the first hot comment, so it gets the hot section header and
                    // no divider above it.
                    if (position == 1) {
                        // 列表第一条
                        holder.v_line.setVisibility(View.GONE);
                        // 显示最热
                        holder.rLayoutHot.setVisibility(View.VISIBLE);
                    } else {
                        // With 3 hot comments, position 4 is the first newer comment and gets no
                        // divider; positions 2, 3, 5 and on get one.
                        if (position - hotDataList.size() == 1) {
                            // 最新第一条
                            holder.v_line.setVisibility(View.GONE);
                        } else {
                            // 不是最后一条需要分割线
                            holder.v_line.setVisibility(View.VISIBLE);
                        }
                    }

                    // The last hot comment (position 3 when there are 3) shows the header for the
                    // newer section; with a single hot comment, position 1 shows both headers.
                    if (position == hotDataList.size()) {
                        //最热最后一条
                        holder.rLayoutNew.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Row positions are one ahead of dataList because of the header row.
            final CommentBean commentBean = dataList.get(position - 1);
            if (commentBean.getUser() != null) {
                holder.tv_name.setText(commentBean.getUser().getNick());
                if (commentBean.getUser().getAvatar() != null) {

                    int v = commentBean.getUser().getV();

                    // Avatar URLs are the fixed host, the avatar path and the "!thumb.avatar"
                    // suffix; the same form is used in getGoodUser.
                    Log.e("comment user icon-->>", "http://media-space.example" + commentBean.getUser().getAvatar().getPath() + "!thumb.avatar");
                    Picasso.with(context).load("http://media-space.example" + commentBean.getUser().getAvatar().getPath() + "!thumb.avatar").into(holder.iv_comment_avatar);

                    // The certified badge is shown only when getV() is 1 and is only updated when
                    // the user has an avatar.
                    if (v == 1) {
                        holder.iv_certified.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_certified.setVisibility(View.GONE);
                    }


                } else {
                    // With no avatar the default image is set, and the certified badge keeps its
                    // previous visibility.
                    holder.iv_comment_avatar.setImageResource(R.drawable.default_avatar);
                }
            }
            holder.tv_comment_time.setText(DateUtil.timeToStringAgo(commentBean.getCreateTime()));

            // 回复人名字不为空
            if (!TextUtils.isEmpty(commentBean.getToNick())) {
                // The span covers "@nick" in the built text: for nick "Tom" the text is
                // "回复@Tom:..." and end is 6, so indexes 2 up to 6 are marked.
                final int end = commentBean.getToNick().length() + 3;
                String content = "回复@" + commentBean.getToNick() + ":" + commentBean.getContent();

                SpannableString spanString = new SpannableString(content);
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Tapping the "@nick" part opens the profile of the user being replied to.
                        context.startActivity(new Intent(context, NewUserInfoActivity.class).putExtra("userId", commentBean.getToUser()));
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.common_label_blue_bg));
                        ds.setUnderlineText(false);
                    }
                };
                spanString.setSpan(span, 2, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.tv_comment_content.setText(spanString);
                // LinkMovementMethod is needed for the ClickableSpan to receive taps inside the
                // TextView.
                holder.tv_comment_content.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Plain comments are set without any spans.
                holder.tv_comment_content.setText(commentBean.getContent());
            }

            if (commentBean.isPraised()) {
                holder.tv_comment_good.setTextColor(context.getResources().getColor(R.color.half_tra));
                Drawable drawable = context.getResources().getDrawable(R.drawable.ico_comment_good_sel);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set from its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_comment_good.setCompoundDrawables(drawable, null, null, null);
            } else {
                holder.tv_comment_good.setTextColor(context.getResources().getColor(R.color.common_text_label));
                Drawable drawable = context.getResources().getDrawable(R.drawable.ico_comment_good_nor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_comment_good.setCompoundDrawables(drawable, null, null, null);
            }
            holder.tv_comment_good.setText(commentBean.getPraiseCount() + "");
        }

        // Comment-row listeners are only attached when a CallBack is set, and the header row never
        // gets them because its Holder lacks these views.
        if (callBack != null && position != 0) {
            holder.tv_comment_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment is looked up in dataList at tap time, so it reflects the list
                    // contents when tapped rather than when bound.
                    callBack.onCommentGoodClick(dataList.get(position - 1));
                }
            });
            holder.iv_comment_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.onCommentAvatarClick(dataList.get(position - 1));
                }
            });
            holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.onCommentClick(dataList.get(position-1));
                }
            });
            holder.ll_comment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    callBack.onCommentLongClick(dataList.get(position-1));
                    // Returning false leaves the long press unconsumed, so the ordinary click
                    // listener on ll_comment can still fire on release.
                    return false;
                }
            });

        }
        return convertView;
    }

    /**
     * A single holder type serves both row kinds; only the fields of the kind it was built for are
     * set and the rest stay null.
     */
    class Holder {
        // header holder
        HttpTextView tv_content;
        TextView tv_time;
        TextView tv_position;
        TextView tv_look;
        TextView tv_good_num;
        TextView tv_comment_num;
        RelativeLayout rl_good_users;
        LinearLayout ll_video_info;
        LinearLayout ll_label;
        LinearLayout ll_menu_list;
        LinearLayout ll_menu_info;
        LinearLayout ll_good_users;
        // comment holder
        RoundedImageView iv_comment_avatar;
        ImageView iv_certified;


        TextView tv_comment_good;
        TextView tv_name;
        TextView tv_comment_time;
        TextView tv_comment_content;
        LinearLayout ll_comment;
        RelativeLayout rLayoutHot;
        RelativeLayout rLayoutNew;
        View v_line;
    }

    /**
     * Inflates without a parent, so the root layout's own layout parameters are not applied from
     * the ListView.
     */
    public View createView(int position) {
        View view;
        if (position == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_news_video_header, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
        }
        return view;
    }

    /**
     * Label type "1" opens AttentionActivity and "2" opens CompetitionsActivity; any other value,
     * including null, opens TagActivity, each with the tag name as "tagName".
     */
    public View getLabel(String type, final String name) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_label, null);
        TextView label = (TextView) v.findViewById(R.id.tv_label);
        label.setText(name);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * A null user gets the default avatar, keeps the layout's badge visibility and makes the
     * avatar tap do nothing.
     */
    public View getGoodUser(final UserBean userBean) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_collect_user, null);
        RoundedImageView avatar = (RoundedImageView) v.findViewById(R.id.riv_collect_avatar);
        ImageView iv_certified = (ImageView) v.findViewById(R.id.iv_certified);
        if (userBean != null && userBean.getAvatar() != null) {
            Picasso.with(context).load("http://media-space.example" + userBean.getAvatar().getPath() + "!thumb.avatar").into(avatar);
        } else {
            avatar.setImageResource(R.drawable.default_avatar);
        }

        if(userBean!= null){
            if (userBean.getV() == 1) {
                iv_certified.setVisibility(View.VISIBLE);
            } else {
                iv_certified.setVisibility(View.GONE);
            }
        }

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userBean != null) {
                    context.startActivity(new Intent(context, NewUserInfoActivity.class).putExtra("userId", userBean.getId()));
                }
            }
        });
        return v;
    }

    /**
     * The section title layout's root must be a TextView for this cast to succeed.
     */
    public TextView getMenuTitle(String text) {
        TextView sectionTitle = (TextView) LayoutInflater.from(context).inflate(R.layout.view_video_menu_section_title, null);
        sectionTitle.setText(text);
        return sectionTitle;
    }

    /**
     * Returns an empty container that the caller fills with one view per catalog item.
     */
    public LinearLayout getMenuList() {
        return (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_video_section_list, null);
    }

    /**
     * The number shown is index plus one, counted within the catalog, and the duration is only
     * filled when the content has a file.
     */
    public View getMenuItem(CatalogContentBean contentBean, final int index, final int typeIndex) {
        View v = LayoutInflater.from(context).inflate(R.layout.v_box_list_item, null);
        RelativeLayout rl_left = (RelativeLayout) v.findViewById(R.id.rl_left);
        RelativeLayout rl_right = (RelativeLayout) v.findViewById(R.id.rl_right);
        LinearLayout ll_center = (LinearLayout) v.findViewById(R.id.ll_center);
        ImageView view = (ImageView) v.findViewById(R.id.iv_operate);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        TextView tv_duration = (TextView) v.findViewById(R.id.tv_duration);
        TextView tv_index = (TextView) v.findViewById(R.id.tv_item_index);
        if (contentBean != null) {
            tv_title.setText(contentBean.getTitle());
            tv_index.setText((index + 1) + "");
            if (contentBean.getFile() != null) {
                tv_duration.setText(DateUtil.timeToPlayTime(contentBean.getFile().getVideoInfo().getDuration()));
            }
        }
        // Listeners are attached only if a CallBack is set when the menu is built, so setCallBack
        // has to run before the header binds to make these items clickable.
        if (callBack != null) {
            rl_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Converts the local position to a flat index over all catalogs by adding the
                    // sizes of earlier catalogs: with catalog sizes 3 and 4, item 2 of catalog 1
                    // gives 3 + 2 = 5.
                    int i = index;
                    for (int j = 0; j < typeIndex; j++) {
                        i += momentsBean.getMomentCatalogs().get(j).getMomentContents().size();
                    }
                    callBack.onDownloadClick(i);
                }
            });
            // The left area and the centre area both move the highlight and ask the callback to
            // play the same flattened index; only the right area triggers a download.
            rl_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeMenuItemColor(index, typeIndex);
                    int i = index;
                    for (int j = 0; j < typeIndex; j++) {
                        i += momentsBean.getMomentCatalogs().get(j).getMomentContents().size();
                    }
                    callBack.onMenuItemClick(i);
                }
            });
            ll_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeMenuItemColor(index, typeIndex);
                    int i = index;
                    for (int j = 0; j < typeIndex; j++) {
                        i += momentsBean.getMomentCatalogs().get(j).getMomentContents().size();
                    }
                    callBack.onMenuItemClick(i);
                }
            });
        }
        return v;
    }

    /**
     * Requires mLlMemuList to hold the views of the current menu; the previous item is reset to
     * the normal title colour and hidden play marker only when the target differs, then the target
     * is marked and stored as current.
     */
    private void changeMenuItemColor(int index, int typeIndex) {
        if (index != mNowPlayIndex || typeIndex != mNowPlayTypeIndex) {
            View oldV = mLlMemuList.get(mNowPlayTypeIndex).getChildAt(mNowPlayIndex);
            ImageView iv_old_showplay = (ImageView) oldV.findViewById(R.id.iv_box_list_item_showplay);
            TextView tv__oldtitle = (TextView) oldV.findViewById(R.id.tv_title);
            iv_old_showplay.setVisibility(View.INVISIBLE);
            tv__oldtitle.setTextColor(context.getResources().getColor(R.color.common_text_content));
        }

        View v = mLlMemuList.get(typeIndex).getChildAt(index);
        ImageView iv_showplay = (ImageView) v.findViewById(R.id.iv_box_list_item_showplay);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        iv_showplay.setVisibility(View.VISIBLE);
        tv_title.setTextColor(context.getResources().getColor(R.color.common_blue));
        mNowPlayIndex = index;
        mNowPlayTypeIndex = typeIndex;
    }

    /**
     * Moves to the next item in the current catalog or, past its end, to item 0 of the next
     * catalog; with sizes 3 and 4, position (2, 0) becomes (0, 1), flattened to 3. At the last
     * item of the last catalog it returns without calling back.
     */
    public void playNextVideo() {
        int index = mNowPlayIndex;
        int type = mNowPlayTypeIndex;
        if (index + 1 < momentsBean.getMomentCatalogs().get(type).getMomentContents().size()) {
            index++;
        } else if (type + 1 < momentsBean.getMomentCatalogs().size()) {
            type++;
            index = 0;
        } else {
            // 最后一个
            return;
        }
        // The menu highlight only exists for series moments, so other types only get the callback.
        if (3 == momentsBean.getType()) {
            // 系列
            changeMenuItemColor(index, type);
        }
        int i = index;
        for (int j = 0; j < type; j++) {
            i += momentsBean.getMomentCatalogs().get(j).getMomentContents().size();
        }
        callBack.onMenuItemClick(i);
    }

    /**
     * Replaces each URL found in the description with a span wrapping an image tag, then parses
     * the result as HTML so the image shows a link icon and the span area is clickable.
     */
    private void setClickableHtml(Holder holder) {
        final String finalDesc;
        String desc;
        // Matches an http, ftp or https URL with a domain or dotted IPv4 host, an optional port
        // and an optional path.
        String check = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        if (TextUtils.isEmpty(momentsBean.getDescriptionStr())) {
            desc = "";
        } else {
            desc = momentsBean.getDescriptionStr();
        }


        Pattern p = Pattern.compile(check);
        Matcher m = p.matcher(desc);
        int i = 0;
        mUrlList.clear();
        // The matcher runs over the text as it was before replacement; for each match the URL is
        // stored and its first occurrence in desc is replaced with the span markup.
        while (m.find()) {
            if (i == 0) {
                mUrlList.add(m.group());
                desc = desc.replaceFirst(m.group(), "<span>&nbsp;<img></img>&nbsp;</span>");
            }
        }
        LogUtil.e(desc);
        finalDesc = desc;
        holder.tv_content.setText(
                Html.fromHtml(desc, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String s) {
                        // Every image tag gets the same link icon, sized 61 by 15 dp.
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_link_btn);
                        drawable.setBounds(0, 0, UIUtils.dpToPx(61), UIUtils.dpToPx(15));
                        return drawable;
                    }
                }, new Html.TagHandler() {
                    // Offsets into the parsed output between an opening and a closing span tag;
                    // the handler relies on span tags not being nested.
                    private int startIndex = 0;
                    private int stopIndex = 0;

                    @Override
                    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                        if (tag.toLowerCase().equals("span")) {
                            if (opening) {
                                start(tag, output, xmlReader);
                            } else {
                                end(tag, output, xmlReader);
                            }
                        }
                    }

                    public void start(String tag, Editable output, XMLReader xmlReader) {
                        startIndex = output.length();
                    }

                    public void end(String tag, Editable output, XMLReader xmlReader) {
                        stopIndex = output.length();
                        LogUtil.e(finalDesc + "--" + startIndex + "-" + stopIndex);
                        // Marks the text produced inside the span, which is the image and its
                        // surrounding spaces, as clickable.
                        output.setSpan(new GameSpan(), startIndex, stopIndex,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Every marked span opens the first stored URL, whichever icon is tapped.
                    class GameSpan extends ClickableSpan implements View.OnClickListener {

                        @Override
                        public void onClick(View view) {
                            // 响应事件
                            context.startActivity(new Intent(context, WebPageActivity.class).putExtra("link", mUrlList.get(0)));
                        }
                    }
                }));
        holder.tv_content.setClickable(true);
        holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置ForegroundColor
     */
    private void setForegroundColorSpan(TextView textView, String content, int endIndex) {
        // endIndex must not exceed the content length, or setSpan throws.
        SpannableString spanString = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
        spanString.setSpan(span, 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanString);
    }

    /**
     * 可点击的span
     */
    private ClickableSpan getClickableSpan() {
        // The tap handler reads the text between the TextView's selection start and end and shows
        // it in a toast; it is drawn in the label blue without underline.
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TextView tv = (TextView) widget;
                String s = tv.getText().subSequence(tv.getSelectionStart(), tv.getSelectionEnd()).toString();
                Log.e("onclick--:", s);
                ToastUtil.showToast("点击内容：" + s);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.common_label_blue_bg));
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * Menu indexes passed here are flattened across all catalogs in order; comment callbacks
     * receive the bean from dataList at the tapped position.
     */
    public interface CallBack {
        void onDownloadClick(int index);

        void onMenuItemClick(int index);

        void onCommentGoodClick(CommentBean commentBean);

        void onCommentAvatarClick(CommentBean commentBean);

        void onCommentClick(CommentBean commentBean);

        void onCommentLongClick(CommentBean commentBean);
    }
}
