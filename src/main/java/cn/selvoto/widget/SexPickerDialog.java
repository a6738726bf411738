/*
 * Bottom sheet on the shared three-row picker layout that labels two rows male and female and
 * hides the third. The constructor sets the labels and listeners, and show stores the callback.
 * onClick dismisses and then routes row one to onNanClick and row two to onNvClick; cancel only
 * closes.
 */
package cn.selvoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selvoto.R;

/**
 * 选择性别：男或女
 */
public class SexPickerDialog extends Dialog implements View.OnClickListener {
    private SexPickerCallBack callBack;

    public SexPickerDialog(Context context) {
        super(context, R.style.DialogBottomTheme);
        setContentView(R.layout.dialog_picker);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_item1)).setText("男");
        ((TextView) findViewById(R.id.tv_item2)).setText("女");
        // The third row is hidden and left without a listener.
        findViewById(R.id.tv_item3).setVisibility(View.GONE);
        findViewById(R.id.tv_item1).setOnClickListener(this);
        findViewById(R.id.tv_item2).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void show(SexPickerCallBack callBack) {
        this.callBack = callBack;
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Dismissed for every tap, so cancel needs no branch of its own.
        dismiss();
        if (v.getId() == R.id.tv_item1) {
            callBack.onNanClick();
        } else if (v.getId() == R.id.tv_item2) {
            callBack.onNvClick();
        }
    }

    /**
     * Declared order is female then male, the reverse of the rows; onClick maps by row id, not by
     * declaration order.
     */
    public interface SexPickerCallBack {
        /**
         * 女
         */
        void onNvClick();

        /**
         * 男
         */
        void onNanClick();
    }
}
