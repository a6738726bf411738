/*
 * Shows one tag's page. It reads "tagName" from the launching intent, builds two list fragments
 * for that tag, and starts two independent DaoUtil requests. One loads the tag info (banner,
 * cover, name, view count and HTML description). The other loads whether the current user follows
 * the tag. Links in the description are turned into spans that open a user page, another tag page
 * or a web page. The follow button calls followTag or removeTag depending on isAttention, and each
 * callback stores the new state and repaints the button through updataTagAttentionState.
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
import cn.selvoto.fragment.competion.CompetitionHotFragment;
import cn.selvoto.fragment.competion.CompetitionNewFragment;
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

public class CompetitionsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Link kinds stored in CustomClickableSpan.type; DANCE_TAG marks "#" links and AT_USER marks
     * "@" links.
     */
    private static final int AT_USER = 1;
    private static final int NORMAL_URL = 2;
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
    private static final int DANCE_TAG = 0;
    /**
     * States for the iv_more_text toggle; mState starts collapsed, so the first toggle expands.
     */
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    private int mState = SHRINK_UP_STATE;
    private Context mContext;
    private HeaderViewPager scrollableLayout;
    private View status_bar_fix, titleBar, titleBar_Bg;
    private TextView titleBar_title;
    private ImageView pagerHeader;
    private ImageView iv_banner;
    private ImageView iv_more_text;
    private RoundedImageView riv_avatar;
    private TextView tv_name;
    private TextView tv_moments_count;
    private LinearLayout ll_operate;
    private ImageView iv_operate_icon;
    private TextView tv_operate;
    private TextView httpTextView;
    private MultiStateView mMultiStateView;
    private LinearLayout description_layout;
    private ImageView ib_tag_new_add;
    private boolean showMore = false;
    /**
     * Number of description lines shown while collapsed (3), used both for the arrow check and for
     * the collapse height.
     */
    private int maxDescripLine = VIDEO_CONTENT_DESC_MAX_LINE;
    /**
     * Flips on each description_layout click and picks the direction of the height animation.
     */
    boolean isExpand = false;
    private LinearLayout ll_operate_view;
    private TextView tv_follow;
    /**
     * Index 0 is the "new" fragment and index 1 the "hot" one; pager positions, the adapter and
     * the scroll container all read this list by position.
     */
    public List<HeaderViewPagerFragment> fragments = new ArrayList<>();
    private String tagName;
    /**
     * Starts true and holds until the attention request answers, so the banner may paint the
     * followed style before the real state arrives.
     */
    private boolean isAttention = true;//是否关注
    private TagInfoBean tagInfoBean;

    /**
     * Sets the TAG string used by the log calls below.
     */
    public void setTag() {
        TAG = this.getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);

        mContext = this;

        tagName = getIntent().getStringExtra("tagName");
        // A missing or empty name shows a "not found" toast and finishes without building any
        // views or sending requests.
        if (TextUtils.isEmpty(tagName)) {
            ToastUtil.showToast("资源未找到");
            finish();
        } else {
            LogUtil.e("tagName-->>", tagName);
            // initData must run before initView, because initView builds the adapter from
            // fragments and calls fragments.get(0).
            initData(tagName);
            initView(tagName);
            // The attention request and the banner request run independently, so they may finish
            // in either order; each one repaints the button from isAttention when it completes.
            updataAttentionState();
            initBanner(tagName);
        }
    }

    /**
     * Each fragment gets its own Bundle carrying the tag name under "tagName".
     */
    private void initData(String name) {
        CompetitionNewFragment competitionNewFragment = CompetitionNewFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("tagName", name);
        competitionNewFragment.setArguments(bundle);
        fragments.add(competitionNewFragment);
        CompetitionHotFragment competitionHotFragment = CompetitionHotFragment.newInstance();
        Bundle mBundle = new Bundle();
        mBundle.putString("tagName", name);
        competitionHotFragment.setArguments(mBundle);
        fragments.add(competitionHotFragment);
    }

    /**
     * On success, parses the JSON into a TagInfoBean, fills the header and switches to the content
     * view. On failure, shows the message and the error view, whose retry button calls back here
     * through refreshData.
     */
    private void initBanner(String name) {
        DaoUtil.getInstance().tagDao.getTagInfo(name, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {

                tagInfoBean = JSON.parseObject(content, TagInfoBean.class);
                updataTagBanner(tagInfoBean);
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.showToast(msg);
                mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        });
    }

    /**
     * Asks with the current user id. A missing "isattention" key reads as false through
     * optBoolean, and both a parse error and a request failure also fall back to not followed.
     */
    private void updataAttentionState() {
        DaoUtil.getInstance().tagDao.isAttenTag(MainApplication.getInstance().getUsId(), tagName, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                LogUtil.e("Attention-->", content);
                try {
                    boolean attention = new JSONObject(content).optBoolean("isattention");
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
            }
        });
    }

    /**
     * A null bean skips everything; otherwise the banner and cover are read without null checks,
     * so both must be present.
     */
    private void updataTagBanner(TagInfoBean tagInfoBean) {
        if (tagInfoBean != null) {
            BannerBean banner = tagInfoBean.getBanner();
            String path = banner.getPath();

            // Image URLs are the fixed CDN prefix, then the stored path, then the "!thumb.common"
            // suffix.
            Picasso.with(mContext).load("http://cdn.example" + path + "!thumb.common").into(iv_banner);
            Picasso.with(mContext).load("http://cdn.example" + tagInfoBean.getCover().getPath() + "!thumb.common").into(riv_avatar);
            tv_name.setText(tagInfoBean.getName());
            LogUtil.e("tag description-->>",tagInfoBean.getDepict());
            LogUtil.e("avatar url-->>","http://cdn.example" + tagInfoBean.getCover().getPath() + "!thumb.common");
            // A view count of 42 becomes "42次浏览".
            tv_moments_count.setText(String.valueOf(tagInfoBean.getViewCount()) + "次浏览");

            //更多文字
            httpTextView.post(new Runnable() {
                @Override
                public void run() {
                    iv_more_text.setVisibility(httpTextView.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
                }
            });

            //关注状态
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
            httpTextView.setText(getClickableHtml(tagInfoBean.getDepict()));
            // LinkMovementMethod is needed for the ClickableSpans to receive taps.
            httpTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    /**
     * Parses the HTML, copies it into a mutable builder and replaces each URLSpan in setUpUrl over
     * the same range with the same flags. Spans whose href matches none of the three prefixes stay
     * plain URLSpans.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // getSpans returns an array, so removing and adding spans inside the loop does not disturb
        // the iteration.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            int start = clickableHtmlBuilder.getSpanStart(span);
            int end = clickableHtmlBuilder.getSpanEnd(span);
            int flag = clickableHtmlBuilder.getSpanFlags(span);
            String url = span.getURL();
            setUpUrl(clickableHtmlBuilder, span, start, end, flag, url);
        }
        return clickableHtmlBuilder;
    }

    /**
     * 为 标签 @ 地址 http 设置点击样式
     *
     * @param clickableHtmlBuilder
     * @param span
     * @param start
     * @param end
     * @param flag
     * @param url
     */
    private void setUpUrl(SpannableStringBuilder clickableHtmlBuilder, URLSpan span, int start, int end, int flag, String url) {
        LogUtil.e("test  url-->>", url);
        if (url.startsWith("@")) {
            String s = url.substring(1, url.length());
            //跳转至用户信息界面
            CustomClickableSpan clickableSpan = new CustomClickableSpan(AT_USER, s);
            // The old URLSpan is removed first so that only the custom click handler fires on this
            // range.
            clickableHtmlBuilder.removeSpan(span);
            clickableHtmlBuilder.setSpan(clickableSpan, start, end, flag);
        } else if (url.startsWith("#")) {
            String s = url.substring(1, url.length());
            //跳转至标签页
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
     * Inner (non-static) class so that onClick can use mContext and startActivity of the activity.
     */
    class CustomClickableSpan extends ClickableSpan {
        String text;
        int type;

        public CustomClickableSpan(int type, String text) {
            this.text = text;
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {// 设置文字颜色
            // Draws links in common_blue with no underline.
            int color = getResources().getColor(R.color.common_blue);//这边设置颜色
            ds.setColor(color);// 设置字体颜色

            ds.setUnderlineText(false);// 去除下划线
        }

        @Override
        public void onClick(View widget) {
            // 在这里处理点击事件

            Intent intent = null;
            // The type is fixed when the span is built; setUpUrl only creates the three handled
            // types, so intent is set before startActivity.
            switch (type) {
                case NORMAL_URL:
                    intent = new Intent(mContext, WebPageActivity.class);
                    intent.putExtra("link",  text);
                    break;
                case AT_USER:
                    intent = new Intent(mContext, NewUserInfoActivity.class);
                    // The "@" text must be a decimal integer, or Integer.parseInt throws
                    // NumberFormatException.
                    intent.putExtra("userId", Integer.parseInt(text));
                    break;
                case DANCE_TAG:
                    intent = new Intent(mContext, TagActivity.class);
                    intent.putExtra("tagName", text);
                    break;
            }
            startActivity(intent);
        }
    }

    private void dealTopic(String content, HttpTextView textView) {
        SpannableString spannableString = null;
        try {
            spannableString = SpanUtils.getTopicSpan(Color.BLUE, content, true, new SpanUtils.SpanClickListener<String>() {
                @Override
                public void onSpanClick(String userId) {
                }
            }, new String(content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setUrlText(spannableString.subSequence(0, spannableString.length()));
    }

    /**
     * Binds the views, wires the retry buttons, shows the loading state until initBanner answers,
     * and connects the pager, tabs and scroll header.
     */
    private void initView(String tagName) {
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        // The error and empty views both reset to loading and reload only the tag info.
        mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                        refreshData();
                    }
                });
        mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                        refreshData();
                    }
                });
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        description_layout = (LinearLayout) findViewById(R.id.description_layout);
        ib_tag_new_add = (ImageView) findViewById(R.id.iv_tag_new_add);
        // iv_banner and pagerHeader are the same view: one receives the banner image, the other
        // the parallax offset.
        iv_banner = (ImageView) findViewById(R.id.pagerHeader);
        iv_more_text = (ImageView) findViewById(R.id.iv_more_text);
        riv_avatar = (RoundedImageView) findViewById(R.id.riv_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_moments_count = (TextView) findViewById(R.id.tv_moments_count);
        ll_operate = (LinearLayout) findViewById(R.id.ll_operate_view);
        iv_operate_icon = (ImageView) findViewById(R.id.iv_operate_icon);
        tv_operate = (TextView) findViewById(R.id.tv_operate);
        httpTextView = (TextView) findViewById(R.id.ht_desc);
        ib_tag_new_add.setOnClickListener(this);
        ll_operate.setOnClickListener(this);
        riv_avatar.setOnClickListener(this);
        description_layout.setOnClickListener(this);
        scrollableLayout = (HeaderViewPager) findViewById(R.id.scrollableLayout);

        titleBar = findViewById(R.id.titleBar);
        titleBar_Bg = titleBar.findViewById(R.id.bg);
        status_bar_fix = titleBar.findViewById(R.id.status_bar_fix);
        // Width -1 is MATCH_PARENT and height is the status bar height, so the title bar content
        // sits below the status bar.
        status_bar_fix.setLayoutParams(new LinearLayout.LayoutParams(-1, Utils.getStatusHeight(this)));
        titleBar_title = (TextView) titleBar.findViewById(R.id.title);
        titleBar_title.setText(tagName);

        pagerHeader = (ImageView) findViewById(R.id.pagerHeader);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTextColor(getResources().getColor(R.color.common_text_label));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        ContentAdapter adapter = new ContentAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);

        // HeaderViewPager scrolls the current container's list; it starts on page 0 and is swapped
        // on every page change so the header follows the visible list.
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
                // The header moves at half the scroll speed; currentY 201 gives 100 through
                // integer division.
                pagerHeader.setTranslationY(currentY / 2);

                float scale = (float) currentY / maxY;
            }
        });
        viewPager.setCurrentItem(0);
    }

    /**
     * Reloads only the tag info, not the attention state.
     */
    private void refreshData() {
        initBanner(tagName);
    }


    /**
     * The page count comes from fragments (two). titles has two entries and is indexed by the same
     * position.
     */
    private class ContentAdapter extends FragmentPagerAdapter {
        public String[] titles = {"榜单", "最新"};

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

    /**
     * Counts as followed only when the response field "mes" equals "OK"; any other value, a parse
     * error or a failure leaves the tag shown as not followed.
     */
    private void followTag() {
        DaoUtil.getInstance().usersDao.followTags(tagName, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                try {
                    String mes = new JSONObject(content).optString("mes");
                    if ("OK".equals(mes)) {
                        isAttention = true;
                    } else {
                        isAttention = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isAttention = false;
                }
                LogUtil.e(TAG, "followTagState " + content);
                updataTagAttentionState(isAttention);

            }

            @Override
            public void onFailure(int statusCode, String msg) {
                isAttention = false;
                updataTagAttentionState(isAttention);
            }
        });
    }

    /**
     * Mirror of followTag: only "mes" equal to "OK" unfollows, and every other outcome keeps the
     * tag shown as followed.
     */
    private void removeTag() {
        DaoUtil.getInstance().usersDao.removeTags(tagName, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                try {
                    String mes = new JSONObject(content).optString("mes");
                    if ("OK".equals(mes)) {
                        isAttention = false;
                    } else {
                        isAttention = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isAttention = true;
                }
                LogUtil.e(TAG, "removeTagState " + content);
                updataTagAttentionState(isAttention);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                isAttention = true;
                updataTagAttentionState(isAttention);
            }
        });
    }

    /**
     * Posts the change onto the UI thread so it works whichever thread the Dao callback runs on;
     * the parameter shadows the field.
     */
    private void updataTagAttentionState(final boolean isAttention) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view.
        switch (v.getId()) {
            case R.id.ll_operate_view:
                // A followed tag is unfollowed, and an unfollowed tag is followed.
                if (isAttention) {
                    removeTag();
                } else {
                    followTag();
                }
                break;
            case R.id.description_layout:
                isExpand = !isExpand;
                // Stops any running height animation so that startValue is the height currently on
                // screen.
                httpTextView.clearAnimation();
                final int startValue = httpTextView.getHeight();
                // i is the height change. With line height 40, 6 lines and a current height of
                // 120, expanding gives 240-120=120; collapsing from 240 gives 3*40-240=-120.
                final int i = isExpand ? (httpTextView.getLineHeight() * httpTextView.getLineCount() - startValue) : (httpTextView.getLineHeight() * maxDescripLine - startValue);

                RotateAnimation rotateAnimation;
                int animaDuration = 350;
                // The arrow turns 0→180 when expanding and back when collapsing; fillAfter keeps
                // the final angle after the animation ends.
                if (isExpand) {
                    rotateAnimation = new RotateAnimation(0, 180,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(animaDuration);
                    rotateAnimation.setFillAfter(true);
                    iv_more_text.startAnimation(rotateAnimation);
                } else {
                    rotateAnimation = new RotateAnimation(180, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(animaDuration);
                    rotateAnimation.setFillAfter(true);
                    iv_more_text.startAnimation(rotateAnimation);
                }
                // Sets an explicit height on each frame, startValue + i*t with t going from 0 to
                // 1, so the text view grows or shrinks smoothly.
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        httpTextView.setHeight((int) (startValue + i * interpolatedTime));
                    }
                };
                animation.setDuration(animaDuration);
                httpTextView.startAnimation(animation);

                break;
            case R.id.iv_more_text:
                // Switches the line limit between maxDescripLine and Integer.MAX_VALUE, which
                // removes the limit.
                if (mState == SPREAD_STATE) {//正在展开
                    httpTextView.setMaxLines(maxDescripLine);
                    httpTextView.requestLayout();
                    mState = SHRINK_UP_STATE;
                } else if (mState == SHRINK_UP_STATE) {//收缩中,展开
                    httpTextView.setMaxLines(Integer.MAX_VALUE);
                    httpTextView.requestLayout();
                    mState = SPREAD_STATE;
                }
                break;
            case R.id.iv_tag_new_add:
                // When logged in, clears the shared selection list before opening the album with
                // this tag as the label; otherwise opens login.
                if (MainApplication.getInstance().isLogined()) {
                    MainApplication.getInstance().getSelectList().clear();
                    startActivity(new Intent(mContext, AlbumActivity.class)
                            .putExtra("isHome", true)
                            .putExtra("selectType", 0).putExtra("label", tagName));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
        }
    }
}
