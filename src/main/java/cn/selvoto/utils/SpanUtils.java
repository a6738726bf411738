/*
 * Finds #topic# runs in content with a regex and attaches a ClickableSpan to each match. Every
 * span shares the same color, underline choice, listener and data. So a click on any topic reports
 * the same data, not which topic was clicked.
 */
package cn.selvoto.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字中的话题（#话题#）变为可点击的彩色文字
 */
public class SpanUtils {

    /** 话题：两个 # 之间不含 # 和换行的文字 */
    private static final Pattern TOPIC = Pattern.compile("#[^#\\n]+#");

    private SpanUtils() {
        throw new AssertionError();
    }

    /**
     * 点击话题时回调，参数为 getTopicSpan 传入的 data
     */
    public interface SpanClickListener<T> {
        void onSpanClick(T t);
    }

    /**
     * content 里每个 "#话题#" 都显示为 color 颜色，点击时把 data 交给 listener
     *
     * @param underline 话题是否带下划线
     */
    public static <T> SpannableString getTopicSpan(final int color, String content, final boolean underline,
                                                   final SpanClickListener<T> listener, final T data) {
        SpannableString spannable = new SpannableString(content);
        Matcher matcher = TOPIC.matcher(content);
        // Matches do not overlap: "#a#b#" yields only "#a#", because the search resumes after the
        // closing #.
        while (matcher.find()) {
            // Clicks fire only if the TextView uses a movement method such as LinkMovementMethod;
            // otherwise topics are colored but not clickable.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onSpanClick(data);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(underline);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
