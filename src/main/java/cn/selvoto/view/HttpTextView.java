package cn.selvoto.view;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.selvoto.activity.WebPageActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 可点击网址的TextView：文字中的http/https链接可点击，点在链接外时事件交给父布局
 */
public class HttpTextView extends TextView {
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    private OnClickListener onClickListener;

    public HttpTextView(Context context) {
        super(context);
    }

    public HttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HttpTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 链接点击回调；不设置时打开内置网页
     */
    public void setOnClickLisintener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * 设置文字，并把其中的网址变为可点击的链接（保留文字原有的样式）
     */
    public void setUrlText(CharSequence text) {
        if (text == null) {
            setText("");
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = URL_PATTERN.matcher(text);
        while (matcher.find()) {
            builder.setSpan(new UrlSpan(matcher.group()), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = findSpan(event);
        if (span != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                span.onClick(this);
            }
            return true;
        }
        return (isClickable() || isLongClickable()) && super.onTouchEvent(event);
    }

    private ClickableSpan findSpan(MotionEvent event) {
        if (!(getText() instanceof Spanned) || getLayout() == null) {
            return null;
        }
        Layout layout = getLayout();
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    private class UrlSpan extends ClickableSpan {
        private final String url;

        UrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (onClickListener != null) {
                onClickListener.onClick(url);
            } else {
                Context context = getContext();
                Intent intent = new Intent(context, WebPageActivity.class).putExtra("link", url);
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getLinkTextColors() != null ? getLinkTextColors().getDefaultColor() : 0xFF3F8EE8);
            ds.setUnderlineText(false);
        }
    }

    /**
     * 链接点击回调
     */
    public interface OnClickListener {
        void onClick(String url);
    }
}
