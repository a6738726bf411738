/*
 * Bottom sheet that reuses the three-row picker layout, relabelled as the all, male-only and
 * female-only filter. The constructor sets the labels and wires the three rows and cancel to
 * onClick. show stores the callback and displays the sheet. onClick dismisses and then calls the
 * callback for the tapped row, while cancel only dismisses.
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
 * 附近的人筛选：全部、只看男生、只看女生
 */
public class NearByUserPickerDialog extends Dialog implements View.OnClickListener {
    private NearByUserPickerCallBack callBack;

    public NearByUserPickerDialog(Context context) {
        super(context, R.style.DialogBottomTheme);
        setContentView(R.layout.dialog_picker);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width and content height at the bottom, like the other picker sheets.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_item1)).setText("全部");
        ((TextView) findViewById(R.id.tv_item2)).setText("只看男生");
        ((TextView) findViewById(R.id.tv_item3)).setText("只看女生");
        // Relabelling leaves the row ids unchanged, so onClick still maps tv_item1 to tv_item3 to
        // the matching callback.
        findViewById(R.id.tv_item1).setOnClickListener(this);
        findViewById(R.id.tv_item2).setOnClickListener(this);
        findViewById(R.id.tv_item3).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void show(NearByUserPickerCallBack callBack) {
        this.callBack = callBack;
        super.show();
    }

    @Override
    public void onClick(View v) {
        // dismiss runs before the id check, so the cancel button, which matches no branch, just
        // closes the sheet.
        dismiss();
        if (v.getId() == R.id.tv_item1) {
            callBack.onItem1Click();
        } else if (v.getId() == R.id.tv_item2) {
            callBack.onItem2Click();
        } else if (v.getId() == R.id.tv_item3) {
            callBack.onItem3Click();
        }
    }

    /**
     * The method names follow the row order in the layout; the doc comments give the label each
     * row carries.
     */
    public interface NearByUserPickerCallBack {
        /**
         * 全部
         */
        void onItem1Click();

        /**
         * 只看男生
         */
        void onItem2Click();

        /**
         * 只看女生
         */
        void onItem3Click();
    }
}
