/*
 * Inflates a layout that holds an icon and a count bubble. The bubble is refreshed from the
 * private chat total each time the view is attached, and each count that is set goes to an
 * optional listener until onDestroy clears it.
 */
package tv.garvoza.play.reflex.privatechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.garvoza.play.R;
import tv.garvoza.play.reflex.privatechat.PrivateChat;

/**
 * 直播间的私信按钮：图标加未读数气泡。显示时从私信模块读取未读总数。
 */
public class LiveChatButton extends FrameLayout {
    private ImageView iconView;
    private TextView tipsView;
    private UnreadMsgChangeListener unReadChangeListener;

    public LiveChatButton(Context context) {
        super(context);
        init(context);
    }

    public LiveChatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveChatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, so the bubble starts hidden whichever constructor the
     * inflater or the code uses.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_live_chat_button, this);
        iconView = (ImageView) findViewById(R.id.live_chat_icon);
        tipsView = (TextView) findViewById(R.id.live_chat_tips);
        tipsView.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a button that is removed and added again shows the current
        // total and not an old one.
        setTipsNumber(PrivateChat.getALLUnReadMsgCount());
    }

    /**
     * 设置未读数：0 及以下隐藏气泡，超过 99 显示 99+
     */
    public void setTipsNumber(int number) {
        if (number <= 0) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setText(number > 99 ? "99+" : String.valueOf(number));
            tipsView.setVisibility(View.VISIBLE);
        }
        if (unReadChangeListener != null) {
            // The listener gets the raw count floored at zero: -3 hides the bubble and reports 0,
            // while 150 shows 99+ but reports 150.
            unReadChangeListener.onChange(Math.max(number, 0));
        }
    }

    public void setUnReadChangeListener(UnreadMsgChangeListener listener) {
        this.unReadChangeListener = listener;
    }

    /** 视频上方是黑色背景时换成带描边的图标 */
    public void setIconForBlackBackground() {
        iconView.setImageResource(R.drawable.btn_live_private_chat_black);
    }

    /** 所在页面销毁时调用，之后不再回调 */
    public void onDestroy() {
        // Only the listener is dropped; the bubble still updates on later calls.
        unReadChangeListener = null;
    }

    public interface UnreadMsgChangeListener {
        void onChange(int allNumber);
    }
}
