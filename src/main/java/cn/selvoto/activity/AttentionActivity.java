/*
 * Shows one tag's page: it reads the "tagName" extra, builds two list fragments, binds a
 * collapsing header with a tabbed pager, then loads the tag's banner info and the user's follow
 * state from the server. The follow flag isAttention is shared by the three server callbacks
 * (state check, follow, unfollow) and by the button that redraws from it. The follow button's
 * click sends either unfollow or follow depending on that flag. The description can be grown or
 * shrunk, either by animating its height or by switching its maximum line count. initData must run
 * before initView, because the pager adapter and the header's first scroll container both read the
 * fragments list.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.BannerBean;
import cn.selvoto.bean.TagInfoBean;
import cn.selvoto.fragment.attention.HotAttentionFragment;
import cn.selvoto.fragment.attention.NewAttentionFragment;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.SpanUtils;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.Utils;
import cn.selvoto.view.HttpTextView;
import cn.selvoto.view.PagerSlidingTabStrip;
import cn.selvoto.widget.HeaderViewPagerFragment;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;
import com.lzy.widget.HeaderViewPager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 话题页面
 */
public class AttentionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the tag description parsed from HTML; the description_layout and iv_more_text branches
     * of onClick change its height and maximum line count.
     */
    private HtmlTextView httpTextView;// 话题详情
    /**
     * Span kinds for CustomClickableSpan: setUpUrl picks one from the link's leading characters,
     * and the span's onClick switches on it to choose the screen to open.
     */
    private static final int DANCE_TAG = 0;
    private static final int AT_USER = 1;
    private static final int NORMAL_URL = 2;

    /**
     * Filled by initBanner's success callback; it stays null until that response is parsed.
     */
    private TagInfoBean tagInfoBean;

    @Override
    public void setTag() {
        // Uses the runtime class's simple name, so log lines from this screen are tagged with it.
        TAG = getClass().getSimpleName();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        mContext = this;
        tagName = getIntent().getStringExtra("tagName");
        // An empty or absent extra closes the screen at once, before any view is bound or request
        // is sent.
        if (TextUtils.isEmpty(tagName)) {
            ToastUtil.showToast("资源未找到");
            finish();
        } else {
            LogUtil.e("tagName-->>", tagName);
            // Order matters: initView builds the adapter from fragments and reads
            // fragments.get(0), so the list must already hold both pages.
            initData(tagName);
            initView(tagName);
            // The banner and follow-state requests run independently; whichever arrives, the
            // follow button is drawn from the current isAttention.
            initBanner(tagName);
            updataAttentionState();
        }
    }

    /**
     * Arrow-button states. The iv_more_text branch of onClick only moves between SHRINK_UP_STATE
     * and SPREAD_STATE, so a tap while in SHOW_CONTENT_NONE_STATE changes nothing.
     */
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    /**
     * mState belongs to this instance, so each screen starts with the description shrunk.
     */
    private int mState = SHRINK_UP_STATE;

    /**
     * Returns the switcher that initBanner and the retry buttons move between loading, content and
     * error.
     */
    public MultiStateView getMultiStateView() {
        return mMultiStateView;
    }

    /**
     * Asks the server whether the current user id follows tagName, stores the answer in
     * isAttention and redraws the button. A parse error or a failed request both count as not
     * following.
     */
    private void updataAttentionState() {
        DaoUtil.getInstance().tagDao.isAttenTag(MainApplication.getInstance().getUsId(), tagName, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                LogUtil.e(" get attentionState" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // optBoolean yields false when "isattention" is missing or not a boolean, so a
                    // reply without the key reads as not following.
                    boolean attention = jsonObject.optBoolean("isattention");
                    isAttention = attention;
                    updataTagAttentionState(isAttention);
                } catch (JSONException e) {
                    e.printStackTrace();
                    isAttention = false;
                    updataTagAttentionState(isAttention);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                isAttention = false;
                updataTagAttentionState(isAttention);
                LogUtil.e(TAG, " statusCode " + statusCode + " msg " + msg);
            }
        });
    }

    /**
     * The parameter shadows the field, so the button shows the value passed in. runOnUiThread lets
     * the DAO callbacks call this from any thread and still touch the views on the UI thread.
     */
    private void updataTagAttentionState(boolean isAttention) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Followed shows gray "已关注" text on a gray shape with the plus icon hidden; not
                // followed shows white "关注" on a light blue oval with the icon shown.
                if (isAttention) {
                    tv_operate.setText("已关注");
                    tv_operate.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
                    ll_operate.setBackgroundResource(R.drawable.bg_btn_gray_shape);
                    iv_operate_icon.setVisibility(View.GONE);
                } else {
                    tv_operate.setText("关注");
                    tv_operate.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    ll_operate.setBackgroundResource(R.drawable.bg_oval_blue_light);
                    iv_operate_icon.setVisibility(View.VISIBLE);
                    iv_operate_icon.setImageResource(R.drawable.icon_attention);
                }
            }
        });
    }

    /**
     * A link span that opens a screen chosen by type and passes text as that screen's extra;
     * setUpUrl uses it to replace the plain URL spans.
     */
    class CustomClickableSpan extends ClickableSpan {
        String text;
        int type;

        public CustomClickableSpan(int type, String string) {
            super();
            text = string;
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = null;
            switch (type) {
                case DANCE_TAG:
                    intent = new Intent(mContext, TagActivity.class);
                    intent.putExtra("tagName", text);
                    break;
                case AT_USER:
                    intent = new Intent(mContext, NewUserInfoActivity.class);
                    // For AT_USER the text is what follows "@" and is parsed as an int, e.g. a
                    // link "@123" arrives as "123" and opens the user screen with userId 123.
                    intent.putExtra("userId", Integer.parseInt(text));
                    break;
                case NORMAL_URL:
                    intent = new Intent(mContext, WebPageActivity.class);
                    intent.putExtra("link", text);
                    break;
            }
            // startActivity is reached for all three types set by setUpUrl, since each case builds
            // an intent.
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws every such link in common_blue without an underline, whatever its type.
            int color = getResources().getColor(R.color.common_blue);
            ds.setColor(color);

            ds.setUnderlineText(false);
        }
    }

    /**
     * Parses the HTML, then swaps each URLSpan found over the full text for a CustomClickableSpan
     * through setUpUrl. Spans are read from the builder, not from spannedHtml, so removal and
     * insertion happen on the copy that is returned.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0,
                spannedHtml.length(), URLSpan.class);
        for (URLSpan span : urls) {
            int start = clickableHtmlBuilder.getSpanStart(span);
            int end = clickableHtmlBuilder.getSpanEnd(span);
            int flag = clickableHtmlBuilder.getSpanFlags(span);
            String url = span.getURL();
            // Start, end and flags are captured before setUpUrl removes the old span, because they
            // can no longer be read from the builder once it is gone.
            setUpUrl(clickableHtmlBuilder, span, start, end, flag, url);
        }
        return clickableHtmlBuilder;
    }

    private void setUpUrl(SpannableStringBuilder clickableHtmlBuilder, URLSpan span, int start,
                          int end, int flag, String url) {
        if (url.startsWith("@")) {
            String s = url.substring(1, url.length());
            CustomClickableSpan clickableSpan = new CustomClickableSpan(AT_USER, s);
            // The old span is removed before the new one is set on the same range, so only the
            // custom span reacts to a tap.
            clickableHtmlBuilder.removeSpan(span);
            clickableHtmlBuilder.setSpan(clickableSpan, start, end, flag);
        } else if (url.startsWith("#")) {
            String s = url.substring(1, url.length());
            CustomClickableSpan clickableSpan = new CustomClickableSpan(DANCE_TAG, s);
            clickableHtmlBuilder.removeSpan(span);
            clickableHtmlBuilder.setSpan(clickableSpan, start, end, flag);
        } else if (url.startsWith("http")) {
            CustomClickableSpan clickableSpan = new CustomClickableSpan(NORMAL_URL, url);
            clickableHtmlBuilder.removeSpan(span);
            clickableHtmlBuilder.setSpan(clickableSpan, start, end, flag);
        }
    }

    /**
     * Builds a blue topic span through SpanUtils, whose click listener here has an empty body, and
     * puts it in the given view. LinkMovementMethod makes the spans inside respond to taps.
     */
    private void dealTopic(String topic, HttpTextView httpTextView) {
        SpannableString topicText = null;
        try {
            topicText = SpanUtils.getTopicSpan(Color.BLUE, topic, true, new SpanUtils.SpanClickListener<String>() {
                @Override
                public void onSpanClick(String s) {

                }
            }, new String(topic));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // subSequence over the full length passes the whole span text to setUrlText.
        httpTextView.setUrlText(topicText.subSequence(0, topicText.length()));
        httpTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;

    /**
     * Each fragment gets its own Bundle carrying tagName. The list order is the page order: index
     * 0 is HotAttentionFragment and index 1 is NewAttentionFragment.
     */
    private void initData(String tagName) {
        HotAttentionFragment topicNewFragment = HotAttentionFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("tagName", tagName);
        topicNewFragment.setArguments(bundle);
        fragments.add(topicNewFragment);

        NewAttentionFragment topicHotFragment = NewAttentionFragment.newInstance();
        Bundle mBundle = new Bundle();
        mBundle.putString("tagName", tagName);
        topicHotFragment.setArguments(mBundle);
        fragments.add(topicHotFragment);
    }

    /**
     * Loads the tag's info. On success it fills the header and shows the content; on failure it
     * shows the server message and switches to the error view, whose retry button calls this again
     * through refreshData.
     */
    private void initBanner(final String tagName) {
        DaoUtil.getInstance().tagDao.getTagInfo(tagName, new BaseDao.DaoResult() {

            @Override
            public void onSuccess(String content) {
                // fastjson maps the response onto TagInfoBean; the header is filled from that bean
                // before the state view flips to content.
                tagInfoBean = JSON.parseObject(content, TagInfoBean.class);
                updataTagBanner(tagInfoBean);
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            }

            public void onFailure(int statusCode, String msg) {
                ToastUtil.showToast(msg);
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        });
    }

    /**
     * Line threshold for the description: more lines than this shows the arrow, and collapsing
     * animates back to this many line heights.
     */
    private int maxDescripLine = 3;

    /**
     * Fills the header from the bean: banner and cover images, name, view count and follow button,
     * then the description. A null bean leaves every view as it was.
     */
    private void updataTagBanner(TagInfoBean tagInfoBean) {
        if (tagInfoBean != null) {
            BannerBean banner = tagInfoBean.getBanner();
            String path = banner.getPath();
            // Both image paths are placed between a fixed image host and a thumbnail suffix. The
            // banner shows a dark placeholder while loading, and the avatar falls back to the
            // default avatar if loading fails.
            Picasso.with(mContext).load("http://img-space.example" +path+"!thumb.common").placeholder(R.drawable.mine_header_black_bg).into(iv_banner);
            Picasso.with(mContext).load("http://img-space.example" +tagInfoBean.getCover().getPath()+"!thumb.common").error(R.drawable.default_avatar).into(riv_avatar);
            tv_name.setText(tagInfoBean.getName());
            // The view count is shown followed by "次浏览", e.g. 57 shows as "57次浏览".
            tv_moments_count.setText(tagInfoBean.getViewCount()+ "次浏览");

            // Same drawing as updataTagAttentionState, but done directly in this method without
            // runOnUiThread, from whatever isAttention holds when the banner arrives.
            if (isAttention) {
                tv_operate.setText("已关注");
                tv_operate.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
                ll_operate.setBackgroundResource(R.drawable.bg_btn_gray_shape);
                iv_operate_icon.setVisibility(View.GONE);
            } else {
                tv_operate.setText("关注");
                tv_operate.setTextColor(mContext.getResources().getColor(android.R.color.white));
                ll_operate.setBackgroundResource(R.drawable.bg_oval_blue_light);
                iv_operate_icon.setVisibility(View.VISIBLE);
                iv_operate_icon.setImageResource(R.drawable.icon_attention);
            }

            // The check is posted so it runs later from the message queue, after this method has
            // set the HTML below, so getLineCount is read once the new text is in place; e.g. 5
            // lines against a limit of 3 shows the arrow.
            httpTextView.post(new Runnable() {
                @Override
                public void run() {
                    iv_more_text.setVisibility(
                            httpTextView.getLineCount() > maxDescripLine ? View.VISIBLE: View.GONE);
                }
            });
            httpTextView.setHtml(tagInfoBean.getDepict());
            httpTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Binds all views and click listeners, wires the pager to the tab strip and header, and starts
     * in the loading state until initBanner answers.
     */
    private void initView(String tagName) {

        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        // Both the error and the empty views get a retry tap that goes back to loading and
        // refetches the banner.
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR)
                .findViewById(R.id.v_load_error)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                        refreshData();
                    }
                });

        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY)
                .findViewById(R.id.v_load_empty)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                        refreshData();
                    }
                });

        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        description_layout = (LinearLayout) findViewById(R.id.description_layout);
        iv_tag_new_add = (ImageView) findViewById(R.id.iv_tag_new_add);
        iv_more_text = (ImageView) findViewById(R.id.iv_more_text);
        // iv_banner and pagerHeader below are bound to the same view id, so the image Picasso
        // loads into the banner is also the view moved for the parallax effect.
        iv_banner = (ImageView) findViewById(R.id.pagerHeader);
        riv_avatar = (RoundedImageView) findViewById(R.id.riv_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_moments_count = (TextView) findViewById(R.id.tv_moments_count);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        httpTextView = (HtmlTextView) findViewById(R.id.ht_desc);
        ll_operate = (LinearLayout) findViewById(R.id.ll_operate_view);
        iv_operate_icon = (ImageView) findViewById(R.id.iv_operate_icon);
        tv_operate = (TextView) findViewById(R.id.tv_operate);

        ll_operate.setOnClickListener(this);
        riv_avatar.setOnClickListener(this);
        iv_more_text.setOnClickListener(this);
        iv_tag_new_add.setOnClickListener(this);
        description_layout.setOnClickListener(this);

        scrollableLayout = (HeaderViewPager) mMultiStateView.findViewById(R.id.scrollableLayout);
        titleBar = findViewById(R.id.titleBar);
        titleBar_Bg = titleBar.findViewById(R.id.bg);
        status_bar_fix = titleBar.findViewById(R.id.status_bar_fix);
        // Gives the spacer the status bar's height, so the title bar's content starts below the
        // status bar.
        status_bar_fix.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.getStatusHeight(this)));

        titleBar_title = (TextView) titleBar.findViewById(R.id.title);
        titleBar_title.setText(tagName);

        pagerHeader = (ImageView) findViewById(R.id.pagerHeader);
        tabs = (PagerSlidingTabStrip) mMultiStateView.findViewById(R.id.tabs);
        tabs.setTextColor(getResources().getColor(R.color.common_text_label));
        viewPager = (ViewPager) mMultiStateView.findViewById(R.id.viewPager);

        // The adapter and the tab strip both read fragments, so the tabs match the two pages built
        // in initData.
        viewPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
        tabs.setViewPager(viewPager);
        // The header scrolls with the list of the visible page: it starts with page 0 and is moved
        // to the selected page on every page change.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
            }
        });

        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Moves the header image by half the scroll distance for a parallax effect;
                // integer division drops the remainder, e.g. currentY 101 moves it 50 px.
                pagerHeader.setTranslationY(currentY / 2);
                float percent = 1f * currentY / maxY;
            }
        });
        // Opens on the second page, index 1, instead of the first.
        viewPager.setCurrentItem(1);
    }

    /**
     * Only the banner is refetched; the follow state and the fragments stay as they are.
     */
    private void refreshData() {
        initBanner(tagName);
    }

    /**
     * Shared by the adapter, the tab strip and the header's scroll container, always addressed by
     * page index.
     */
    public List<HeaderViewPagerFragment> fragments = new ArrayList<>();
    private LinearLayout description_layout;
    private TextView titleBar_title;

    private class ContentAdapter extends FragmentPagerAdapter {

        /**
         * Titles are matched to fragments by position, so titles[i] labels fragments.get(i).
         */
        public String[] titles = {"最新", "热门"};

        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    private LinearLayout ll_operate;
    private TextView tv_operate;
    private ImageView iv_operate_icon;
    private TextView tv_name;
    private RoundedImageView riv_avatar;
    private TextView tv_follow;

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window gets focus the title bar has been laid out, so its height is known and
        // the header stops scrolling just below it.
        scrollableLayout.setTopOffset(titleBar.getHeight());
    }

    private TextView tv_moments_count;
    private ImageView iv_banner;
    private HeaderViewPager scrollableLayout;
    private String tagName;
    private View status_bar_fix;
    private View titleBar_Bg;
    private ImageView iv_tag_new_add;
    private ImageView iv_more_text;
    private boolean showMore = true;

    private MultiStateView mMultiStateView;
    private Context mContext;
    private View titleBar;
    private ImageView pagerHeader;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    /**
     * Asks the server to unfollow tagName. Only a "mes" of "OK" marks the tag as unfollowed; any
     * other reply, a parse error or a failure leaves it shown as followed.
     */
    private void removeTag() {
        DaoUtil.getInstance().usersDao.removeTags(tagName,new BaseDao.DaoResult(){
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String mes = jsonObject.optString("mes");
                    if("OK".equals(mes)){
                        isAttention =false;
                    }else {
                        isAttention =true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isAttention=true;
                }
                LogUtil.e(TAG,"removeState "+content);
                updataTagAttentionState(isAttention);

            }

            @Override
            public void onFailure(int statusCode, String msg) {
                isAttention=true;
                updataTagAttentionState(isAttention);
            }
        });
    }

    /**
     * isExpand drives the description height animation. isAttention starts as true, so until the
     * state check answers the button acts as if the tag is followed and a tap unfollows.
     */
    private boolean isExpand=false;
    private boolean isAttention=true;

    @Override
    public void onClick(View v) {
        // Each listener set in initView lands here; the view id chooses the action.
        switch (v.getId()) {
            case R.id.ll_operate_view:
                // The button sends the opposite of the current state; the callback then sets
                // isAttention from the reply and redraws.
                if(isAttention){
                    removeTag();
                }else {
                    followTag();
                }
                break;
            case R.id.description_layout:
                // Each tap flips isExpand, then animates the description from its current height
                // toward the new target while the arrow turns.
                isExpand=!isExpand;
            //得到视频简介的实际高度
                httpTextView.clearAnimation();
            //得到收缩动画需移动的距离，3*LineHeight-实际高度
                int st=httpTextView.getHeight();
                // Both the arrow rotation and the height animation run for 350 ms so they end
                // together.
                int duration=350;
                int deltaValue;
                if(isExpand){
                    // Expanded target is line height times line count: with line height 40, 6
                    // lines and a current height of 120, delta is 40*6-120 = 120, so the height
                    // grows from 120 to 240.
                    deltaValue = httpTextView.getLineHeight()*httpTextView.getLineCount() - st;
                    RotateAnimation animation =
                            new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(duration);
                    animation.setFillAfter(true);
                    // setFillAfter keeps the arrow at its end angle, 180 when open and 0 when
                    // closed, after the animation ends.
                    iv_more_text.startAnimation(animation);
                }else {
                    // Collapsed target is maxDescripLine line heights: from 240 with line height
                    // 40, delta is 40*3-240 = -120, so the height shrinks back to 120.
                    deltaValue = httpTextView.getLineHeight()*maxDescripLine - st;
                    RotateAnimation animation =
                            new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(duration);
                    animation.setFillAfter(true);
                    iv_more_text.startAnimation(animation);
                }
                // delta is copied into a final local so the anonymous Animation below can read it.
                final int delta = deltaValue;
                Animation animation=new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // At each frame the height is set to st plus the share of delta done so
                        // far: interpolatedTime 0.5 with st 120 and delta 120 gives 180.
                        httpTextView.setHeight((int) (st+delta*interpolatedTime));
                    }
                };
                animation.setDuration(duration);
                httpTextView.startAnimation(animation);
                break;
            case R.id.iv_more_text:
                // Switches the description between 3 lines and unlimited lines, and mState records
                // which of the two is showing.
                if(mState ==SPREAD_STATE){
                    httpTextView.setMaxLines(3);
                    httpTextView.requestLayout();
                    mState =SHRINK_UP_STATE;
                }else if(mState ==SHRINK_UP_STATE){
                    httpTextView.setMaxLines(Integer.MAX_VALUE);
                    httpTextView.requestLayout();
                    mState =SPREAD_STATE;
                }
                break;
            // A logged-in user starts a new post labelled with this tag: the shared selection list
            // is cleared first, then the album screen opens with isHome true and selectType 0.
            // Anyone else is sent to login.
            case R.id.iv_tag_new_add:
                if(MainApplication.getInstance().isLogined()){
                    MainApplication.getInstance().getSelectList().clear();
                    startActivity(new Intent(mContext, AlbumActivity.class).putExtra("isHome",true).putExtra("selectType",0).putExtra("label",tagName));
                }else{
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Asks the server to follow tagName. Only a "mes" of "OK" marks the tag as followed; any other
     * reply, a parse error or a failure leaves it shown as not followed.
     */
    private void followTag() {
        DaoUtil.getInstance().usersDao.followTags(tagName,new BaseDao.DaoResult(){
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String mes = jsonObject.optString("mes");
                    if("OK".equals(mes)){
                        isAttention =true;
                    }else {
                        isAttention =false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isAttention= false;
                }
                LogUtil.e(TAG,"followState "+content);
                updataTagAttentionState(isAttention);

            }

            @Override
            public void onFailure(int statusCode, String msg) {
                isAttention= false;
                updataTagAttentionState(isAttention);
                LogUtil.e(TAG,msg);
            }
        });

    }
}
