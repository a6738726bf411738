/*
 * Dialog that edits a friction value with a 0..100 seek bar and, on confirm, passes the new value
 * to its parent fragment. The starting value travels in the arguments Bundle, so it survives
 * re-creation of the fragment.
 */
package cn.selvoto.widget.scrollable;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.SeekBar;

/**
 * 设置ScrollableLayout摩擦系数的对话框；确定后通过ConfigurationFragmentCallbacks回传给父Fragment
 */
public class ScrollableDialog extends DialogFragment {
    private static final String ARG_FRICTION = "arg.Friction";
    /**
     * 滑块刻度：0..100 对应摩擦系数 0..MAX_FRICTION
     */
    private static final float MAX_FRICTION = 0.1f;

    public static ScrollableDialog newInstance(float friction) {
        Bundle args = new Bundle();
        args.putFloat(ARG_FRICTION, friction);
        ScrollableDialog dialog = new ScrollableDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, the bar starts at 0.
        float friction = getArguments() == null ? 0f : getArguments().getFloat(ARG_FRICTION);
        final SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(100);
        // Scales friction onto the bar, for example 0.05 / 0.1 * 100 = 50.
        seekBar.setProgress(Math.round(friction / MAX_FRICTION * 100));
        return new AlertDialog.Builder(getContext())
                .setTitle("滑动摩擦系数")
                .setView(seekBar)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a parent fragment that implements the callbacks is told; when shown
                        // from an activity's manager there is no parent, so the choice is dropped.
                        // Progress 50 maps back to 50 * 0.1 / 100 = 0.05.
                        if (getParentFragment() instanceof ConfigurationFragmentCallbacks) {
                            ((ConfigurationFragmentCallbacks) getParentFragment())
                                    .onFrictionChanged(seekBar.getProgress() * MAX_FRICTION / 100);
                        }
                    }
                })
                .create();
    }
}
