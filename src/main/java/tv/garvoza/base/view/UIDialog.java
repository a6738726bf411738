/*
 * Base class for a two-button confirmation dialog whose layout is built in code: a centered title,
 * a thin rule, then "取消" and "确定" side by side. Subclasses supply what each button does through
 * the two abstract methods; neither button dismisses the dialog by itself. The package-level dp
 * helper also sizes UIActionSheet.
 */
package tv.garvoza.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题 + "取消"/"确定" 两个按钮，点击交给子类的 setCancleClickListener / setOKClickListener。
 * 视图用代码构建，标题在 show() 之后用 setTitle 设置。
 */
public abstract class UIDialog extends Dialog {
    private final TextView titleView;

    public UIDialog(Context context, int theme) {
        super(context, theme);
        int pad = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 8));
        root.setBackground(background);
        // White background with 8 dp rounded corners and a minimum width of 270 dp.
        root.setMinimumWidth(dp(context, 270));

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER);
        // The title gets 16 dp of side padding and 32 dp above and below.
        titleView.setPadding(pad, pad * 2, pad, pad * 2);
        root.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        // The rule is 1 pixel tall, not 1 dp, so it stays a hairline at any density.
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, "取消", Color.parseColor("#666666"));
        TextView ok = button(context, "确定", Color.parseColor("#FF5A5F"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCancleClickListener();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOKClickListener();
            }
        });
        // Width 0 with weight 1 splits the row's remaining width equally between the two buttons,
        // after the 1-pixel divider.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView button(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    static int dp(Context context, float dp) {
        // Same rounding as UIUtils.dip2px; for example, 16 dp at density 2.0 gives 32 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Overrides Dialog.setTitle so the text lands in titleView instead of a window title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * "确定"被点击
     */
    public abstract void setOKClickListener();

    /**
     * "取消"被点击
     */
    public abstract void setCancleClickListener();
}
