/*
 * A dialog built on BaseDialogView that shows a chat system message. initView inflates the layout
 * and sets up the closing clicks, and setMsg fills in the text. The four animation hooks hand the
 * base class the enter and exit animators and the panel they play on.
 */
package tv.garvoza.play.view.media;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.view.BaseDialogView;

/**
 * 直播间系统消息弹窗：显示消息内容，点“知道了”或弹窗外关闭。
 */
public class MessageDialog extends BaseDialogView {
    private TextView contentTV;

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        // Inflated into this view, so the whole overlay around the panel is the area whose tap
        // closes it.
        LayoutInflater.from(context).inflate(R.layout.view_live_message_dialog, this);
        contentTV = (TextView) findViewById(R.id.live_msg_content);
        // A tap on the overlay outside the panel dismisses it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 面板自身吃掉点击，不传到外层的关闭
        findViewById(R.id.live_msg_panel).setClickable(true);
        findViewById(R.id.live_msg_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * contentTV is set in initView, so this works only after that has run, and msgBean must not be
     * null.
     */
    public void setMsg(MsgBean msgBean) {
        contentTV.setText(msgBean.getContent());
    }

    @Override
    protected Animator getEnterAnim() {
        // Each call loads a new Animator, which plays on the panel only, not on the overlay.
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        return findViewById(R.id.live_msg_panel);
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return findViewById(R.id.live_msg_panel);
    }
}
