/*
 * Binds one moment and its comment thread to a ListView: position 0 is a header row built from
 * momentsBean and imagesList, and every later position shows dataList.get(position - 1). getView
 * picks the layout by position through createView, caches the looked-up child views in a Holder
 * stored under one of two view tags, and then fills either the header (images, description, time,
 * address, counts, tag labels, praising users) or a comment row. Hot comments are expected to be
 * the first hotDataList.size() entries of dataList, which setHotData arranges by prepending them.
 * Clicks on photos and comments go to the CallBack set with setCallBack, while tag labels, user
 * avatars and links start activities directly.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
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
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.CommentBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.HttpTextView;

import com.linearlistview.LinearListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class NewsPictureInfoAdapter extends BaseAdapter {

    /**
     * The moment shown in the header row; it is also what getItem returns for position 0.
     */
    private MomentsBean momentsBean;
    /**
     * Images for the header; more than one goes into the horizontal list, exactly one goes into
     * iv_single, and none shows neither.
     */
    private List<CatalogContentBean> imagesList;
    /**
     * All comment rows in display order, with hot comments first; row position p shows
     * dataList.get(p - 1).
     */
    private List<CommentBean> dataList;
    /**
     * Only its size is read, to place the hot and newest section headers; it must not be null when
     * a comment row is bound.
     */
    private List<CommentBean> hotDataList;
    private Context context;
    /**
     * URLs found by setClickableHtml, read later by the link span when it is tapped.
     */
    List<String> mUrlList = new ArrayList<String>();

    /**
     * When null, getView attaches no photo or comment click listeners.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Stores the given lists directly, so later changes made by the caller appear after
     * notifyDataSetChanged.
     */
    public NewsPictureInfoAdapter(MomentsBean momentsBean, List<CatalogContentBean> imagesList,
                                  List<CommentBean> dataList, List<CommentBean> hotDataList, Context context) {
        this.momentsBean = momentsBean;
        this.imagesList = imagesList;
        this.dataList = dataList;
        this.hotDataList = hotDataList;
        this.context = context;
    }

    /**
     * Prepends the hot comments so they take rows 1 to hotDataList.size(); each call prepends
     * again, so the same list passed twice appears twice.
     */
    public void setHotData(List<CommentBean> hotDataList) {
        this.hotDataList = hotDataList;
        dataList.addAll(0, hotDataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row for the header at position 0.
        return dataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // position 0 is the header, comments start at position 1
        return position > 0 ? dataList.get(position - 1) : momentsBean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The header and the comment holder are stored under different tag keys, so a recycled
        // view of the other kind yields a null holder here and a new view is inflated instead of
        // binding to missing children.
        Holder holder = null;
        if (convertView != null) {
            if (position == 0) {
                holder = (Holder) convertView.getTag(R.id.tag_news_picture_header);
            } else {
                holder = (Holder) convertView.getTag(R.id.tag_news_picture_comment);
            }
        }

        if (convertView == null || holder == null) {
            convertView = createView(position, parent);
            holder = new Holder();

            // Only the fields for the current row kind are looked up; the other group in the
            // Holder stays null.
            if (position == 0) {
                holder.iv_single = (ImageView) convertView.findViewById(R.id.iv_single);
                holder.gv_news_img = (LinearListView) convertView.findViewById(R.id.gv_news_img);
                holder.tv_content = (HttpTextView) convertView.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
                holder.tv_good_num = (TextView) convertView.findViewById(R.id.tv_good_num);
                holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
                holder.rl_good_users = (RelativeLayout) convertView.findViewById(R.id.rl_good_users);
                holder.ll_label = (LinearLayout) convertView.findViewById(R.id.ll_label);
                holder.ll_good_users = (LinearLayout) convertView.findViewById(R.id.ll_good_users);
                convertView.setTag(R.id.tag_news_picture_header, holder);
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

                //分割线
                holder.v_line = convertView.findViewById(R.id.item_line);

                convertView.setTag(R.id.tag_news_picture_comment, holder);
            }
        }

        if (position == 0) {
            // The header is filled only for moments of type 1; for any other type, or a null
            // moment, the inflated header is returned without bound data.
            if (momentsBean != null && 1 == momentsBean.getType()) {
                if (imagesList.size() > 1) {
                    holder.gv_news_img.setVisibility(View.VISIBLE);
                    // A new adapter is built on each bind of the header, so the image list always
                    // reflects the current imagesList.
                    NewsPictureInfoGridAdapter adapter = new NewsPictureInfoGridAdapter(imagesList, context);
                    holder.gv_news_img.setAdapter(adapter);
                } else if (imagesList.size() == 1) {
                    CatalogContentBean catalogContentBean = imagesList.get(0);
                    if (catalogContentBean.getFile() != null) {
                        // The image URL is the file path wrapped between a fixed host prefix and a
                        // size suffix; nothing is loaded when the file is null, but the view is
                        // still shown.
                        Picasso.with(context).load("http://images.example" + catalogContentBean.getFile().getPath() + "!thumb.common")
                                .into(holder.iv_single);
                    }
                    holder.iv_single.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(momentsBean.getDescription())) {
                    holder.tv_content.setVisibility(View.GONE);
                } else {
                    holder.tv_content.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(momentsBean.getDescription())) {
                        holder.tv_content.setText("");

                    } else {
                        // HttpTextView receives the raw description, and a tapped URL opens
                        // WebPageActivity with the URL under the "link" extra.
                        holder.tv_content.setUrlText(momentsBean.getDescription());
                        holder.tv_content.setClickable(true);
                        holder.tv_content.setOnClickLisintener(new HttpTextView.OnClickListener() {
                            @Override
                            public void onClick(String url) {
                                context.startActivity(new Intent(context, WebPageActivity.class)
                                        .putExtra("link", url));
                            }
                        });
                    }
                }
                // The date pattern is passed to DateUtil, which formats the creation time as a
                // relative time.
                holder.tv_time.setText(DateUtil.timeToStringAgo(momentsBean.getCreateTime(), "MM月dd日"));

                holder.tv_time.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(momentsBean.getAddress())) {
                    holder.tv_position.setVisibility(View.GONE);
                } else {
                    holder.tv_position.setVisibility(View.VISIBLE);
                    holder.tv_position.setText(momentsBean.getAddress());
                }

                if (momentsBean.getViewingCount() >= 1234) {
                    holder.tv_look.setVisibility(View.VISIBLE);
                    holder.tv_look.setText(StringUtil.analyseCounts(momentsBean.getViewingCount()));
                }
                if (momentsBean.getPraiseCount() >= 0) {
                    holder.tv_good_num.setText(StringUtil.analyseCount(momentsBean.getPraiseCount()) + "赞");
                }

                // The count is concatenated with an empty string because setText with a bare int
                // would be read as a string resource id.
                holder.tv_comment_num.setText(momentsBean.getCommentCount() + "");

                if (momentsBean.getTags() != null && momentsBean.getTags().size() > 0) {
                    // Old labels are cleared before adding new ones, but only when the moment has
                    // tags.
                    holder.ll_label.removeAllViews();
                    for (TagBean tagBean : momentsBean.getTags()) {
                        View label = getLabel(tagBean.getName(), tagBean.getType());
                        holder.ll_label.addView(label);
                    }
                }

                // The number of avatars is the smallest of the praise count, 5 and the size of the
                // good-user list; for example 8 praises with 3 known users give 3 avatars, and 2
                // praises with a null user list give 2 default placeholders.
                if (momentsBean.getPraiseCount() > 0) {
                    holder.rl_good_users.setVisibility(View.VISIBLE);
                    holder.ll_good_users.removeAllViews();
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
                        for (int i = 0; i < maxCout; i++) {
                            holder.ll_good_users.addView(getGoodUser(null));
                        }
                    }
                } else {
                    holder.rl_good_users.setVisibility(View.GONE);
                }
            }

        } else {
            // Both section headers are hidden first because a recycled comment row may still show
            // them from an earlier position.
            holder.rLayoutNew.setVisibility(View.GONE);
            holder.rLayoutHot.setVisibility(View.GONE);
            //有热评
            if (hotDataList.size() == 0) {
                holder.rLayoutNew.setVisibility(View.GONE);
                holder.rLayoutHot.setVisibility(View.GONE);
            } else {
                // With 3 hot comments, row 1 shows the hot header and no divider, row 3 (the last
                // hot row) shows the newest-comments header, row 4 (the first non-hot row) hides
                // its divider, and all other rows show it; with 1 hot comment, row 1 shows both
                // headers.
                if (position == 1) { //热评
                    holder.v_line.setVisibility(View.GONE);
                    holder.rLayoutHot.setVisibility(View.VISIBLE);
                } else if (position - hotDataList.size() == 1) {
                    holder.v_line.setVisibility(View.GONE);
                } else {
                    holder.v_line.setVisibility(View.VISIBLE);
                }
                if (position == hotDataList.size()) {//最新评论
                    holder.rLayoutNew.setVisibility(View.VISIBLE);
                }
            }
            // Comment rows are shifted by one because position 0 is the header.
            final CommentBean commentBean = dataList.get(position - 1);
            if (commentBean.getUser() != null) {
                holder.tv_name.setText(commentBean.getUser().getNick());
                if (commentBean.getUser().getAvatar() != null) {
                    Log.e("comment user icon-->>",
                            "http://images.example" + commentBean.getUser().getAvatar().getPath() + "!thumb.avatar");
                    Picasso.with(context).load("http://images.example" + commentBean.getUser().getAvatar().getPath() + "!thumb.avatar")
                            .into(holder.iv_comment_avatar);
                } else {
                    // A default avatar replaces any image left by a recycled row when the user has
                    // no avatar.
                    holder.iv_comment_avatar.setImageResource(R.drawable.default_avatar);
                }
                final UserBean userBean = commentBean.getUser();
                if (userBean != null) {
                    // The badge is shown only when getV() returns 1.
                    if (userBean.getV() == 1) {
                        holder.iv_certified.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_certified.setVisibility(View.GONE);
                    }
                }
            }

            holder.tv_comment_time.setText(DateUtil.timeToStringAgo(commentBean.getCreateTime()));
            if (!TextUtils.isEmpty(commentBean.getToNick())) {
                // The reply prefix is "回复@" + nick + ":", so the span runs from index 2 up to nick
                // length + 3, covering exactly "@nick"; for a nick of 3 characters it covers
                // indices 2 to 5 and stops before the colon at 6.
                int end = commentBean.getToNick().length() + 3;
                String content = "回复" + "@" + commentBean.getToNick() + ":" + commentBean.getContent();
                SpannableString spanString = new SpannableString(content);
                spanString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Tapping the nick opens the profile of the user being replied to, taken
                        // from getToUser().
                        context.startActivity(new Intent(context, NewUserInfoActivity.class).
                                putExtra("userId", commentBean.getToUser()));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.common_label_blue_bg));
                        ds.setUnderlineText(false);
                    }
                }, 2, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                holder.tv_comment_content.setText(spanString);
                // LinkMovementMethod is needed for the ClickableSpan to receive taps; plain
                // comments skip it.
                holder.tv_comment_content.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.tv_comment_content.setText(commentBean.getContent());
            }

            // The icon and text colour show whether the current user has praised this comment.
            if (commentBean.isPraised()) {
                holder.tv_comment_good.setTextColor(context.getResources().getColor(R.color.half_tra));
                Drawable drawable = context.getResources().getDrawable(R.drawable.ico_comment_good_sel);
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds are
                // set to its minimum size first or the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_comment_good.setCompoundDrawables(drawable, null, null, null);
            } else {
                holder.tv_comment_good.setTextColor(context.getResources().getColor(R.color.common_text_label));
                Drawable drawable = context.getResources().getDrawable(R.drawable.ico_comment_good_nor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_comment_good.setCompoundDrawables(drawable, null, null, null);
            }
            //直接显示点赞数
            holder.tv_comment_good.setText(commentBean.getPraiseCount() + "");

            if (commentBean.getId() == MainApplication.getInstance().getUsId()) {

            }

        }

        // Listeners are set again on every bind so that a recycled view reports its current
        // position and not the one it was first created for.
        if (callBack != null) {
            if (position == 0) {
                if (imagesList.size() > 1) {
                    holder.gv_news_img.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(LinearListView parent, View view, int position, long id) {
                            // The inner position is the index of the tapped image in the
                            // horizontal list, not the adapter row.
                            callBack.onMsgPhotoItemClick(imagesList, position);
                        }
                    });
                } else {
                    // This branch runs for zero or one image, so index 0 is always reported.
                    holder.iv_single.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callBack.onMsgPhotoItemClick(imagesList, 0);
                        }
                    });
                }
            } else {
                holder.tv_comment_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comment is looked up in dataList when the click happens, using the
                        // row position captured at bind time.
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
                        // Returning false leaves the long press unconsumed, so the row can still
                        // go on to deliver its normal click.
                        return false;
                    }
                });
            }
        }
        return convertView;
    }


    /**
     * Builds one tag label whose click opens an activity chosen by the tag type, with the name
     * passed as "tagName"; inflating with a null parent drops the root layout parameters from the
     * layout file.
     */
    public View getLabel(final String name, final String type) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_label, null);
        TextView label = (TextView) v.findViewById(R.id.tv_label);
        label.setText(name);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" opens AttentionActivity, type "2" opens CompetitionsActivity, and any
                // other value, including null, opens TagActivity.
                if ("1".equals(type)) {
                    context.startActivity(new Intent(context, AttentionActivity.class)
                            .putExtra("tagName", name));
                } else if ("2".equals(type)) {
                    context.startActivity(new Intent(context, CompetitionsActivity.class)
                            .putExtra("tagName", name));
                } else {
                    context.startActivity(new Intent(context, TagActivity.class)
                            .putExtra("tagName", name));
                }
            }
        });
        return v;
    }

    /**
     * Builds one small avatar of a user who praised the moment; a null user gives a default image,
     * a click that does nothing and a certified badge left as the layout sets it.
     */
    public View getGoodUser(final UserBean userBean) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_collect_user, null);
        RoundedImageView avatar = (RoundedImageView) v.findViewById(R.id.riv_collect_avatar);
        ImageView iv_certified = (ImageView) v.findViewById(R.id.iv_certified);
        if (userBean != null && userBean.getAvatar() != null) {
            Picasso.with(context).load("http://images.example" + userBean.getAvatar().getPath() + "!thumb.avatar")
                    .into(avatar);
        } else {
            avatar.setImageResource(R.drawable.default_avatar);
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userBean == null) {
                    return;
                }
                // The profile is opened by the user's id under the "userId" extra.
                context.startActivity(new Intent(context, NewUserInfoActivity.class)
                        .putExtra("userId", userBean.getId()));
            }
        });
        if (userBean != null) {
            if (userBean.getV() == 1) {
                iv_certified.setVisibility(View.VISIBLE);
            } else {
                iv_certified.setVisibility(View.GONE);
            }
        }
        return v;
    }

    /**
     * Turns URLs in the moment's description into a link icon that opens the web page on tap. Each
     * URL is recorded in mUrlList and replaced in the text with a span wrapping an img tag, and
     * Html.fromHtml then renders the img through the ImageGetter and passes the span tags to the
     * TagHandler.
     */
    private void setClickableHtml(final Holder holder) {
        String check = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        String desc = "";

        if (TextUtils.isEmpty(momentsBean.getDescriptionStr())) {
            desc = "";
        } else {
            desc = momentsBean.getDescriptionStr();
        }

        Pattern p = Pattern.compile(check);
        // The matcher is bound to the description as it was before replacement, so changes to desc
        // inside the loop do not change what the matcher finds.
        Matcher m = p.matcher(desc);
        int i = 0;
        // Clearing first keeps URLs from an earlier call out of the new results.
        mUrlList.clear();
        while (m.find()) {
            if (i == 0) {
                mUrlList.add(m.group());
                desc = desc.replaceFirst(m.group(), "<span>&nbsp;<img></img>&nbsp;</span>");
            }
        }
        LogUtil.e(desc);
        final String finalDesc = desc;
        // Html.fromHtml gives every img the same link icon, whatever its source, and invokes the
        // tag handler for span tags.
        holder.tv_content.setText(Html.fromHtml(desc, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_link_btn);
                // The icon is drawn at a fixed 61 by 15 dp so that it fits within the text line.
                drawable.setBounds(0, 0, UIUtils.dpToPx(61), UIUtils.dpToPx(15));
                return drawable;
            }
        }, new Html.TagHandler() {
                    // Output offsets recorded when a span opens and when it closes; the range
                    // between them covers the rendered icon and its surrounding spaces.
                    private int startIndex = 0;
                    private int stopIndex = 0;

                    @Override
                    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                        if (tag.toLowerCase().equals("span")) {
                            // 获取长度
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

                    // Marking the range at the closing tag makes the whole rendered span, icon
                    // included, clickable.
                    public void end(String tag, Editable output, XMLReader xmlReader) {
                        stopIndex = output.length();
                        LogUtil.e(finalDesc + "--" + startIndex + "-" + stopIndex);
                        //调用GameSpan，处理点击事件
                        output.setSpan(new GameSpan(), startIndex, stopIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Every link span opens the first recorded URL in WebPageActivity.
                    class GameSpan extends ClickableSpan implements View.OnClickListener {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, WebPageActivity.class)
                                    .putExtra("link", mUrlList.get(0)));
                        }
                    }
                }));

        holder.tv_content.setClickable(true);
        // The movement method lets the ClickableSpan react to taps inside the TextView.
        holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Inflates the header layout for position 0 and the comment layout for any other position,
     * attached to the parent only for its layout parameters.
     */
    public View createView(int position, ViewGroup parent) {
        if (position == 0) {
            return LayoutInflater.from(context).inflate(R.layout.item_news_picture_header, parent, false);
        } else {
            return LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        }
    }

    /**
     * Appends content with its first four characters in blue; content shorter than four characters
     * makes setSpan throw, and the flag value 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private void addForeColorSpan(TextView textView, String content) {

        SpannableString spanString = new SpannableString(content);

        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
        spanString.setSpan(span, 0, 4, 33);
        textView.append(spanString);

    }

    /**
     * Caches child views for one row; the header fields and the comment fields are never both
     * filled in the same holder.
     */
    class Holder {
        LinearListView gv_news_img;
        HttpTextView tv_content;
        TextView tv_time;
        TextView tv_position;
        TextView tv_look;
        TextView tv_good_num;
        TextView tv_comment_num;
        RelativeLayout rl_good_users;
        LinearLayout ll_good_users;
        LinearLayout ll_label;
        ImageView iv_single;

        RoundedImageView iv_comment_avatar;
        ImageView iv_certified;
        TextView tv_name;
        TextView tv_comment_time;
        TextView tv_comment_good;
        TextView tv_comment_content;

        LinearLayout ll_comment;
        RelativeLayout rLayoutHot;
        RelativeLayout rLayoutNew;

        View v_line;
    }

    /**
     * Receives the clicks that getView forwards; each comment method gets the CommentBean of the
     * tapped row, and onMsgPhotoItemClick gets the full image list with the index of the tapped
     * image.
     */
    public interface CallBack {
        void onCommentGoodClick(CommentBean commentBean);

        void onCommentAvatarClick(CommentBean commentBean);

        void onCommentClick(CommentBean commentBean);

        void onCommentLongClick(CommentBean commentBean);

        void onMsgPhotoItemClick(List<CatalogContentBean> imagesList, int selImgPosition);
    }
}
