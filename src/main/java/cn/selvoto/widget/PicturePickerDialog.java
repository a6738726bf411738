/*
 * Bottom sheet that reuses the three-row picker layout with the third row hidden, offering camera
 * or album. show stores the callback and displays the sheet. onClick dismisses, then calls
 * onPhotoClick for row one or onAlbumClick for row two, and cancel only dismisses.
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
 * 选择图片来源：拍照或相册
 */
public class PicturePickerDialog extends Dialog implements View.OnClickListener {
    private PicturePickerCallBack callBack;

    public PicturePickerDialog(Context context) {
        super(context, R.style.DialogBottomTheme);
        setContentView(R.layout.dialog_picker);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width and content height, pinned to the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_item1)).setText("拍照");
        ((TextView) findViewById(R.id.tv_item2)).setText("从相册选择");
        // The unused third row is hidden and gets no listener, which leaves two choices.
        findViewById(R.id.tv_item3).setVisibility(View.GONE);
        findViewById(R.id.tv_item1).setOnClickListener(this);
        findViewById(R.id.tv_item2).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void show(PicturePickerCallBack callBack) {
        this.callBack = callBack;
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Every tap dismisses first, including cancel, which matches no branch.
        dismiss();
        if (v.getId() == R.id.tv_item1) {
            callBack.onPhotoClick();
        } else if (v.getId() == R.id.tv_item2) {
            callBack.onAlbumClick();
        }
    }

    /**
     * One call per row tap; cancel makes none.
     */
    public interface PicturePickerCallBack {
        void onPhotoClick();

        void onAlbumClick();
    }
}
