/*
 * Feeds a ListView with the detail screen of one moment. Row 0 is a header built from the
 * MomentsBean and its image list, and every later row shows one CommentBean, so row n maps to
 * dataList index n−1. getView reuses rows through a Holder kept under a separate view tag for each
 * row kind. It then fills either the header or the comment and, only when a CallBack is set,
 * attaches click listeners that pass images or comments to it. getLabel and getGoodUser build the
 * small tag and praising-user views that the header adds, and setCallBack must be called before
 * rows are bound for their clicks to reach the host.
 */
package com.easemob.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.selvoto.adapter.NewsPictureInfoGridAdapter;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.CommentBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.HttpTextView;
import cn.selvoto.view.NoScrollListView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

/**
 * Serves two row layouts from one list: a single header followed by the comments, with position 0
 * always reserved for the header.
 */
public class NewsPictureInfoAdapter extends BaseAdapter {

    /**
     * Comments shown from row 1 on; the adapter holds the caller's list, so changes to it appear
     * on the next getView.
     */
    private List<CommentBean> dataList;
    private MomentsBean momentsBean;
    private List<CatalogContentBean> imagesList;
    private Context context;
    /**
     * Filled by setClickableHtml with every URL found in the description; GameSpan clicks always
     * open element 0.
     */
    List<String> mUrlList = new ArrayList<>();

    /**
     * Stays null until setCallBack; while null, getView binds data but attaches no click
     * listeners.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public NewsPictureInfoAdapter(MomentsBean momentBean, List<CatalogContentBean> images, List<CommentBean> commentBeen, Context context) {
        this.momentsBean = momentBean;
        this.imagesList = images;
        this.dataList = commentBeen;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One extra row for the header, so an empty comment list still yields a count of 1.
        return dataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the MomentsBean itself, and any other position n returns
        // dataList.get(n − 1); callers must check the type before casting.
        return position > 0 ? dataList.get(position - 1) : momentsBean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view may come from the other row kind, so the holder is looked up under the
        // tag key for this position's kind. A null result means the layout does not match.
        Holder holder = null;
        if (convertView != null) {
            if (position == 0) {
                holder = (Holder) convertView.getTag(R.id.tag_news_picture_header);
            } else {
                holder = (Holder) convertView.getTag(R.id.tag_news_picture_comment);
            }
        }
        // Builds a fresh view when nothing was recycled or the recycled view belongs to the other
        // layout, then caches the child views for that layout only.
        if (convertView == null || holder == null) {
            convertView = createView(position);
            holder = new Holder();
            if (position == 0) {
                holder.iv_single = (ImageView) convertView.findViewById(R.id.iv_single);
                holder.gv_news_img = (NoScrollListView) convertView.findViewById(R.id.gv_news_img);
                holder.tv_content = (HttpTextView) convertView.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
                holder.tv_good_num = (TextView) convertView.findViewById(R.id.tv_good_num);
                holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
                holder.rl_good_users = (RelativeLayout) convertView.findViewById(R.id.rl_good_users);
                holder.ll_label = (LinearLayout) convertView.findViewById(R.id.ll_label);
                holder.ll_good_users = (LinearLayout) convertView.findViewById(R.id.ll_good_users);
                // Stored under the header key so a comment row never mistakes this holder for its
                // own.
                convertView.setTag(R.id.tag_news_picture_header, holder);
            } else {
                holder.iv_comment_avatar = (RoundedImageView) convertView.findViewById(R.id.iv_comment_avatar);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
                holder.tv_comment_good = (TextView) convertView.findViewById(R.id.tv_comment_good);
                holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
                holder.iv_certified = (ImageView) convertView.findViewById(R.id.iv_certified);
                holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                convertView.setTag(R.id.tag_news_picture_comment, holder);
            }
        }
        //数据填充
        if (position == 0) {
            // The header is filled only for a non-null moment of type 1; otherwise its views keep
            // whatever the inflated or recycled layout already shows.
            if (momentsBean != null && 1 == momentsBean.getType()) {
                //图片
                if (imagesList.size() > 1) {
                    holder.gv_news_img.setAdapter(new NewsPictureInfoGridAdapter(imagesList, context));
                    holder.gv_news_img.setVisibility(View.VISIBLE);
                } else if (imagesList.size() == 1) {
                    CatalogContentBean catalog = imagesList.get(0);
                    // The path is appended to a fixed media host and suffix; with no file, nothing
                    // is loaded, but the ImageView is still made visible.
                    if (catalog.getFile() != null)
                        Picasso.with(context).load("http://media-space.example" + catalog.getFile().getPath() + "!thumb.common")
                                .into(holder.iv_single);
                    holder.iv_single.setVisibility(View.VISIBLE);
                }
                //内容
                if (TextUtils.isEmpty(momentsBean.getDescription())) {
                    holder.tv_content.setVisibility(View.GONE);
                } else {
                    holder.tv_content.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(momentsBean.getDescription())) {
                        holder.tv_content.setText("");
                    } else {
                        holder.tv_content.setUrlText(momentsBean.getDescription());

                        holder.tv_content.setClickable(true);

                        // The URL handed back by HttpTextView's listener is passed as the "link"
                        // extra to WebPageActivity.
                        holder.tv_content.setOnClickLisintener(new HttpTextView.OnClickListener() {
                            @Override
                            public void onClick(String url) {
                                context.startActivity(new Intent(context, WebPageActivity.class).putExtra("link", url));
                            }
                        });
                    }
                }
                // 时间
                holder.tv_time.setText(DateUtil.timeToStringAgo(momentsBean.getCreateTime()));

                //位置
                if (TextUtils.isEmpty(momentsBean.getAddress())) {
                    holder.tv_position.setVisibility(View.GONE);
                } else {
                    holder.tv_position.setVisibility(View.VISIBLE);
                    holder.tv_position.setText(momentsBean.getAddress());
                }

                //浏览量
                if (momentsBean.getViewingCount() >= 1234) {
                    holder.tv_look.setVisibility(View.VISIBLE);
                    holder.tv_look.setText(String.valueOf(momentsBean.getViewingCount()));
                }
                holder.tv_good_num.setText(momentsBean.getPraiseCount() + "赞");
                holder.tv_comment_num.setText(momentsBean.getCommentCount() + "");
                //显示标签
                if (momentsBean.getTags() != null && momentsBean.getTags().size() > 0) {
                    // Cleared first because a recycled header still holds the previous tag views.
                    // This happens only when there are tags to add.
                    holder.ll_label.removeAllViews();
                    for (TagBean b : momentsBean.getTags()) {
                        View view = getLabel(b.getName(), b.getType());
                        holder.ll_label.addView(view);
                    }
                }
                //显示赞过
                if (momentsBean.getPraiseCount() > 0) {
                    holder.rl_good_users.setVisibility(View.VISIBLE);
                    holder.ll_good_users.removeAllViews();
                    // The number of avatars is capped at 5 and then at the size of the user list.
                    // For example, 8 praises with 3 users give min(8, 5) = 5, then 3 avatars.
                    int count = momentsBean.getPraiseCount();
                    if (momentsBean.getPraiseCount() > 5) {
                        count = 5;
                    }
                    if (momentsBean.getGoodUsers() != null) {
                        if (count > momentsBean.getGoodUsers().size()) {
                            count = momentsBean.getGoodUsers().size();
                        }
                        for (int i = 0; i < count; i++) {
                            holder.ll_good_users.addView(getGoodUser(momentsBean.getGoodUsers().get(i)));
                        }
                    } else {
                        // Without a user list, count placeholder avatars are drawn, each with the
                        // default image and no click target.
                        for (int i = 0; i < count; i++) {
                            holder.ll_good_users.addView(getGoodUser(null));
                        }
                    }
                } else {
                    holder.rl_good_users.setVisibility(View.GONE);
                }
            }
        } else {
            // Rows after the header are offset by one: position 3 shows dataList.get(2).
            final CommentBean commentBean = dataList.get(position - 1);
            if (commentBean.getUser() != null) {
                holder.tv_name.setText(commentBean.getUser().getNick());
                // Picasso loads asynchronously into the avatar; with no avatar the default
                // drawable is set so a recycled row does not show someone else's picture.
                if (commentBean.getUser().getAvatar() != null) {
                    Log.e("comment user icon-->>", "http://media-space.example" + commentBean.getUser().getAvatar().getPath() + "!thumb.avatar");
                    Picasso.with(context).load("http://media-space.example" + commentBean.getUser().getAvatar().getPath() + "!thumb.avatar")
                            .into(holder.iv_comment_avatar);
                } else {
                    holder.iv_comment_avatar.setImageResource(R.drawable.default_avatar);
                }
                UserBean u = commentBean.getUser();
                if (u != null) {
                    // A value of 1 shows the certified badge and anything else hides it; the badge
                    // is left unchanged when the comment has no user.
                    if (u.getV() == 1) {
                        holder.iv_certified.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_certified.setVisibility(View.GONE);
                    }
                }

            }
            holder.tv_comment_time.setText(DateUtil.timeToStringAgo(commentBean.getCreateTime()));
            if (!TextUtils.isEmpty(commentBean.getToNick())) {
                // The span runs from index 2 to nick length + 3, covering "@" plus the nick but
                // not the colon. For nick "Tom", "回复@Tom:hi" gives span 2..6, which is "@Tom".
                int end = commentBean.getToNick().length() + 3;
                String s = "回复@" + commentBean.getToNick() + ":" + commentBean.getContent();
                SpannableString spannableString = new SpannableString(s);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Tapping the highlighted nick opens the profile of the replied-to user
                        // given by getToUser, not that of the comment's author.
                        context.startActivity(new Intent(context, NewUserInfoActivity.class)
                                .putExtra("userId", commentBean.getToUser()));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.common_label_blue_bg));
                        ds.setUnderlineText(false);
                    }
                }, 2, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.tv_comment_content.setText(spannableString);
                // LinkMovementMethod is what makes the ClickableSpan receive taps; without it the
                // nick would be colored but inert.
                holder.tv_comment_content.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.tv_comment_content.setText(commentBean.getContent());
            }

            // The icon and text color reflect whether this comment is praised, and both branches
            // set them so recycled rows don't keep the previous state.
            if (commentBean.isPraised()) {
                holder.tv_comment_good.setTextColor(context.getResources().getColor(R.color.half_tra));
                Drawable drawable = context.getResources().getDrawable(R.drawable.ico_comment_good_sel);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first; unbounded drawables would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_comment_good.setCompoundDrawables(drawable, null, null, null);
            } else {
                holder.tv_comment_good.setTextColor(context.getResources().getColor(R.color.common_text_label));
                Drawable drawable = context.getResources().getDrawable(R.drawable.ico_comment_good_nor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_comment_good.setCompoundDrawables(drawable, null, null, null);
            }

            holder.tv_comment_good.setText(commentBean.getPraiseCount() + "");


            if (commentBean.getId() == MainApplication.getInstance().getUsId()) {
            }
        }
        //点击
        if (callBack != null) {
            if (position == 0) {
                // Header taps go to the image list when there is more than one image and to the
                // single image otherwise, always reporting index 0 in that case.
                if (imagesList.size() > 1) {
                    holder.gv_news_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // This position is the tapped image's index within the list of images,
                            // not the adapter row.
                            callBack.onMsgPhotoItemClick(imagesList, position);
                        }
                    });
                } else {
                    holder.iv_single.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callBack.onMsgPhotoItemClick(imagesList, 0);
                        }
                    });
                }
            } else {
                // Each listener reads dataList at click time using the captured row position, so
                // the comment passed is whatever sits at that index when tapped.
                holder.tv_comment_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.onCommentGoodClick(dataList.get(position - 1));
                    }
                });
                holder.iv_comment_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.onCommentAvatarClick(dataList.get(position - 1));
                    }
                });
                holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.onCommentClick(dataList.get(position - 1));
                    }
                });
                holder.ll_comment.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        callBack.onCommentLongClick(dataList.get(position - 1));
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Builds one tappable tag chip. Type "1" opens AttentionActivity, "2" opens
     * CompetitionsActivity, and any other value, including null, opens TagActivity, each with the
     * tag name as "tagName".
     */
    public View getLabel(final String name, final String type) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_label, null);
        TextView tv_label = (TextView) v.findViewById(R.id.tv_label);
        tv_label.setText(name);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constants come first in equals so a null type falls through to the last branch
                // instead of throwing.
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
     * Builds one praising-user avatar. A null user or missing avatar shows the default image, and
     * a null user also makes the tap a no-op.
     */
    public View getGoodUser(final UserBean u) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_collect_user, null);
        RoundedImageView riv = (RoundedImageView) v.findViewById(R.id.riv_collect_avatar);
        ImageView iv_certified = (ImageView) v.findViewById(R.id.iv_certified);
        if (u != null && u.getAvatar() != null) {
            Picasso.with(context).load("http://media-space.example" + u.getAvatar().getPath() + "!thumb.avatar")
                    .into(riv);
        } else {
            riv.setImageResource(R.drawable.default_avatar);
        }
        riv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (u == null) {
                    return;
                }
                context.startActivity(new Intent(context, NewUserInfoActivity.class)
                        .putExtra("userId", u.getId()));
            }
        });
        // For a null user the certified badge keeps its inflated visibility.
        if (u != null) {
            if (u.getV() == 1) {
                iv_certified.setVisibility(View.VISIBLE);
            } else {
                iv_certified.setVisibility(View.GONE);
            }
        }
        return v;
    }

    /**
     * Host hooks fired from the click listeners that getView attaches; every comment callback
     * receives the CommentBean of the tapped row.
     */
    public interface CallBack {
        void onCommentGoodClick(CommentBean userBean);

        void onCommentAvatarClick(CommentBean userBean);

        void onCommentClick(CommentBean userBean);

        void onCommentLongClick(CommentBean userBean);

        /**
         * Receives the adapter's own image list and the tapped index, which is 0 for the
         * single-image case.
         */
        void onMsgPhotoItemClick(List<CatalogContentBean> imagesList, int position);

    }

    /**
     * Caches child views for either layout; a header holder fills only the first group of fields
     * and a comment holder only the second, and the rest stay null.
     */
    class Holder {
        ImageView iv_single;
        NoScrollListView gv_news_img;
        HttpTextView tv_content;
        TextView tv_time;
        TextView tv_position;
        TextView tv_look;
        TextView tv_good_num;    //赞过人数
        TextView tv_comment_num; //评论人数
        LinearLayout ll_label;
        RelativeLayout rl_good_users; //赞过用户容器
        LinearLayout ll_good_users;  //赞过用户

        //评论
        RoundedImageView iv_comment_avatar; //头像
        ImageView iv_certified;      //认证
        TextView tv_name;
        TextView tv_comment_time;    //时间
        TextView tv_comment_good;    //点赞数
        TextView tv_comment_content; //内容
        LinearLayout ll_comment;
    }

    /**
     * Chooses the layout by position alone: position 0 gets the header layout and all others the
     * comment layout.
     */
    public View createView(int position) {
        if (position == 0) {
            return LayoutInflater.from(context).inflate(R.layout.item_news_picture_header, null);
        } else {
            return LayoutInflater.from(context).inflate(R.layout.item_comment, null);
        }
    }

    /**
     * 给 组件添加 颜色
     */
    private void addForeColorSpan(TextView textView, String string) {
        SpannableString ss = new SpannableString(string);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
        // Colors characters 0 to 4 and appends the result, so the string must be at least 4
        // characters long or setSpan throws.
        ss.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(ss);
    }

    /**
     * 支持点击链接
     */
    private void setClickableHtml(Holder holder) {
        // Matches an http, ftp or https scheme, then a dotted host name or IPv4 address, optional
        // ports, and an optional path.
        String WEBURL = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|" +
                "([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*" +
                "(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        // Reads getDescriptionStr, not getDescription, and treats null or empty as "", which
        // yields no matches.
        String momentsDescription = TextUtils.isEmpty(momentsBean.getDescriptionStr()) ? "" : momentsBean.getDescriptionStr();

        Pattern p = Pattern.compile(WEBURL);
        Matcher m = p.matcher(momentsDescription);
        int k = 0;
        // Cleared so URLs from an earlier binding cannot be opened by this text's span.
        mUrlList.clear();
        // k stays 0, so every match found in the original string is recorded. replaceFirst then
        // swaps the first occurrence in the working string for a span holding an img placeholder.
        while (m.find()) {
            if (k == 0) {
                mUrlList.add(m.group());
                momentsDescription = momentsDescription.replaceFirst(m.group(), "<span>&nbsp;<img></img>&nbsp;</span>");
            }
        }

        LogUtil.e(momentsDescription);
        final String finalDesc = momentsDescription;
        holder.tv_content.setText(Html.fromHtml(momentsDescription, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Every img tag, whatever its source, renders as the same link icon sized 61 × 15
                // dp.
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_link_btn);
                drawable.setBounds(0, 0, UIUtils.dpToPx(61), UIUtils.dpToPx(15));
                return drawable;
            }
        }, new Html.TagHandler() {
            // The index at the latest span opening is kept; spans here do not nest, so each
            // closing tag pairs with the most recent opening.
            private int stopIndex = 0;
            private int startIndex = 0;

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
                // The range covers only what was emitted between the open and close tags, which is
                // the placeholder icon and its surrounding spaces.
                stopIndex = output.length();
                LogUtil.e(finalDesc + "--" + startIndex + "-" + stopIndex);
                //点击该处打开网页
                output.setSpan(new GameSpan(), startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            /**
             * 点击后打开第一个链接
             */
            class GameSpan extends ClickableSpan implements View.OnClickListener {
                @Override
                public void onClick(View widget) {
                    // Every generated span opens element 0 of mUrlList, even when the text held
                    // several links.
                    context.startActivity(new Intent(context, WebPageActivity.class)
                            .putExtra("link", mUrlList.get(0)));
                }
            }
        }));

        holder.tv_content.setClickable(true);
        // Required for GameSpan to receive taps; setClickable alone does not route touches to
        // spans.
        holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
