/*
 * A centered grey 12sp TextView that shows the payment notice string; both constructors apply the
 * same fixed setup.
 */
package tv.garvoza.play.view.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import tv.garvoza.play.R;

/**
 * 充值列表底部的说明文字
 */
public class PayMsgInfoView extends TextView {

    public PayMsgInfoView(Context context) {
        super(context);
        init();
    }

    public PayMsgInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(12);
        setTextColor(0xFF999999);
        setText(R.string.live_pay_msg_info);
    }
}
