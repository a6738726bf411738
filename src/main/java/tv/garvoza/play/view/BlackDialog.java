/*
 * Shows the blacklisted notice from its layout, and the OK button dismisses it.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import tv.garvoza.play.R;

/**
 * 被主播拉黑（踢出）时的提示，点“知道了”关闭。
 */
public class BlackDialog extends Dialog {

    public BlackDialog(Context context) {
        super(context);
    }

    public BlackDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_live_black_dialog);
        // Touching outside the window also closes it, so the holder cannot rely on the OK button
        // being the only way the notice goes away.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.live_black_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
