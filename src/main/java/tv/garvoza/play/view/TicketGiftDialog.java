/*
 * Shows a ticket giveaway from a RedGiftBean and lets the user claim it with one request. The
 * caller shows the dialog, whose onCreate finds the views, then calls setBean and
 * setScidAndAnchorid, and may call setDismiss to arm a timed close. A tap on the start view marks
 * it selected and sends OpenRedRequest. The answer hides the start view, marks the bean opened,
 * writes the result, and on success posts wallet and follow events on EventBus. The start view's
 * selected state is shared with the handler, so a timed close that fires while a claim is running
 * does nothing.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.OpenRedBean;
import tv.garvoza.play.bean.RedGiftBean;
import tv.garvoza.play.net.OpenRedRequest;
import tv.garvoza.play.util.RedAnimController;

/**
 * 门票红包：显示发送人，点“抢”领取（OpenRedRequest），显示领到的门票数。与 GiftDialog 一样，
 * 8 秒内未点开自动关闭，关闭时回调 dismissLiseter。
 */
public abstract class TicketGiftDialog extends Dialog implements View.OnClickListener {
    /**
     * Code of the delayed close message. dismiss removes every handler message, so a queued one
     * never reaches a closed dialog.
     */
    private static final int HANDLER_MSG_DISMISS = 0x100;
    private Context context;
    private SimpleDraweeView iv_head;
    private TextView tv_nick;
    private TextView tv_hint;
    private TextView tv_result;
    private View start;
    private RedGiftBean bean;
    private String scid;
    private long anchorid;
    private RedAnimController redAnimController = new RedAnimController();
    /**
     * The handler is bound to the looper of the thread that builds the dialog. A close skipped
     * because a claim was running is not queued again, so the dialog then stays open until it is
     * closed by hand.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 正在领取时不自动关闭
            if (msg.what == HANDLER_MSG_DISMISS && !start.isSelected() && isShowing()) {
                dismiss();
            }
            return true;
        }
    });

    public TicketGiftDialog(Context context) {
        super(context);
        // Kept for the toast shown when a claim fails.
        this.context = context;
    }

    public TicketGiftDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show and fills the view fields that setBean and the request
        // answer use.
        setContentView(R.layout.view_ticket_gift_dialog);
        iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_result = (TextView) findViewById(R.id.tv_result);
        start = findViewById(R.id.start);
        start.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    /** 须在 show 之后调用 */
    public void setBean(RedGiftBean bean) {
        this.bean = bean;
        tv_nick.setText(bean.getNickname());
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            iv_head.setImageURI(Uri.parse(bean.getAvatar()));
        }
        // For example, a count of 3 gives "发了3张门票".
        tv_hint.setText(String.format(Locale.CHINA, "发了%d张门票", bean.getCount()));
        if (bean.isOpen()) {
            // An opened bean hides the start view, so no second claim can be sent for it.
            start.setVisibility(View.GONE);
            tv_result.setText("已经领过了");
        }
    }

    public void setScidAndAnchorid(String scid, long anchorid) {
        // Both values are read only when the claim request is built; anchorid also names whom the
        // follow event targets. If this is never called they stay null and 0.
        this.scid = scid;
        this.anchorid = anchorid;
    }

    public void setDismiss() {
        // Each call queues another close message; dismiss clears them all.
        handler.sendEmptyMessageDelayed(HANDLER_MSG_DISMISS, 8000);//隔8秒,自动关闭
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start) {
            // Not clickable from here on, so a second tap cannot send a second request; the answer
            // hides the view instead of enabling it again.
            v.setClickable(false);
            // Selected means a claim is running, which the timed close checks.
            v.setSelected(true);
            redAnimController.startAnim(v);
            openTicket();
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    private void openTicket() {
        // The arguments are sent as strings in this order: last login ip, own member id, scid,
        // gift id, sender member id, timestamp, anchor id, an empty string, and iscom. Each number
        // becomes a string through + "".
        new OpenRedRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, OpenRedBean data) {
                // An answer that comes after the dialog closed is dropped, and the bean then stays
                // unopened.
                if (!isShowing()) {
                    return;
                }
                redAnimController.stopAnim();
                start.setSelected(false);
                start.setVisibility(View.GONE);
                // Marked opened on failure too, so setBean with this same bean later shows the
                // already-claimed text.
                bean.setOpen(true);
                if (isSuccess && data != null) {
                    if (data.getWalletinfo() != null) {
                        OpenRedBean.RedInfo redInfo = data.getWalletinfo();
                        // The third argument of the wallet event is always 0 here.
                        EventBus.getDefault().post(new EventBusWalletBean(redInfo.getDiamond(), redInfo.getGoldcoin(), 0));
                    }
                    // balance is the number of tickets won: 2 gives "抢到2张门票", and 0 or less means
                    // none were left. Only a win posts the follow event for the anchor, with focus
                    // 1.
                    if (data.getBalance() > 0) {
                        tv_result.setText(String.format(Locale.CHINA, "抢到%d张门票", data.getBalance()));
                        FollowEventBean followBean = new FollowEventBean();
                        followBean.setMember(anchorid);
                        followBean.setFocus(1);
                        EventBus.getDefault().post(followBean);
                    } else {
                        tv_result.setText("门票被抢光了");
                    }
                } else {
                    // A failure clears the result text and shows the server's message as a toast.
                    tv_result.setText("");
                    UIToast.show(context, msg);
                }
            }
        }.start(MemberBean.getInstance().getLastloginip() + "", MemberBean.getInstance().getMemberid() + "", scid,
                bean.getGiftid() + "", bean.getMemberid() + "", bean.getTimestamp() + "", anchorid + "", "",
                bean.getIscom() + "");
    }

    /**
     * Called on every close: the close button, a timed close, or a touch outside, because
     * cancelling a Dialog dismisses it.
     */
    public abstract void dismissLiseter();

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss and drops any queued close, so a timer can never close a later
        // showing.
        handler.removeCallbacksAndMessages(null);
        redAnimController.stopAnim();
        dismissLiseter();
    }
}
