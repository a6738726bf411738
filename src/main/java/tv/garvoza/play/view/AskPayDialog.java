/*
 * Shows a dialog telling the user their coins are not enough to buy this course and asking whether
 * to go recharge. Confirming opens the recharge flow through JumpAction and then closes the
 * dialog, while cancelling only closes it. onCreate has to set the layout before initView looks up
 * the views, and setListener needs the buttons that initView has found.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivio.custom.JumpAction;

import tv.garvoza.play.R;

/**
 * 提示用户充值的对话框
 *
 */

public class AskPayDialog extends Dialog {
    private RelativeLayout rootLayout;
    private TextView tvTag1;
    private TextView tvTag2;
    private TextView cancelBtn;
    private TextView okBtn;

    public AskPayDialog(Context context) {
        super(context, R.style.AskBuyDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set first, because every findViewById in initView searches this
        // layout and would return null without it.
        setContentView(R.layout.view_ask_buy);
        initView();
        setListener();
    }



    private void setListener() {
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new JumpAction().gotoRecharge(getContext());
                // The dialog is dismissed after the recharge screen is requested, so it does not
                // stay over the app when the user returns.
                dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_ask_buy_or_charge);
        tvTag1 = (TextView) findViewById(R.id.tv_tag1);
        tvTag2 = (TextView) findViewById(R.id.tv_tag2);
        cancelBtn = (TextView) findViewById(R.id.tv_cancel);
        okBtn = (TextView) findViewById(R.id.tv_ok);
        rootLayout.setVisibility(View.VISIBLE);
        tvTag1.setText("您的金币不够购买此课程");
        tvTag2.setText("确定要去充值吗？");
    }
}
