package tv.garvoza.play.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.R;

/**
 * Label button showing how many new chat messages have arrived; the count builds up through add()
 * and is shown by notifyDataChanged().
 */
public class MoreMessageButton extends TextView {

    private int num;

    public MoreMessageButton(Context context) {
        super(context);
        init(context);
    }

    public MoreMessageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoreMessageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context) {
        setTextSize(13);
        int padding = UIUtils.dip2px(context, 10);
        int paddingV = UIUtils.dip2px(context, 5);
        setBackgroundResource(R.drawable.btn_message_more);
        setPadding(padding, paddingV, padding, paddingV);
    }
    
    /**
     * Only counts; the label is not updated until notifyDataChanged() runs.
     */
    public void add() {
        num++;
    }

    public void clear() {
        num = 0;
        setVisibility(GONE);
    }
    
    /**
     * Only ever makes the button visible. A zero count leaves visibility unchanged, so clear() is
     * what hides it. Counts above 99 show the fixed 99+ label.
     */
    public void notifyDataChanged() {
        if (num > 0) {
            setVisibility(VISIBLE);
        }
        if (num > 99) {
            setText("99+条新消息");
        } else {
            setText(String.format(Locale.CHINA, "%d条新消息", num));
        }
    }
}
