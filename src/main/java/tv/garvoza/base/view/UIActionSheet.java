/*
 * Builds a dialog anchored to the bottom of the screen that lists text options, with an optional
 * cancel row set apart below them. The Builder collects the labels, the cancel text, a row height
 * in dp and a listener. create builds the rows in code, wires each option to the listener with its
 * index, and makes the window transparent, full width and pinned to the bottom. Choosing an option
 * does not dismiss the dialog; the listener receives the dialog so it can dismiss it.
 */
package tv.garvoza.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项列表：若干选项 + 取消。视图用代码构建。
 */
public class UIActionSheet {

    public interface OnItemClickListener {
        /**
         * position 为选项下标（从 0 起），取消按钮不回调
         */
        void onItemClick(Dialog dialog, View v, int position);
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to no options, so calling create without setItems gives only the cancel row, if
         * one is set.
         */
        private String[] items = new String[0];
        /**
         * Null means no cancel row is added.
         */
        private String cancel;
        /**
         * 50 dp unless changed; it is converted to pixels once per create.
         */
        private int itemHeight = 50;
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(String... items) {
            this.items = items;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        /**
         * 每项高度，单位 dp
         */
        public Builder setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.parseColor("#F2F2F2"));
            // Uses UIDialog's dp helper, which is reachable because both classes share a package.
            int height = UIDialog.dp(context, itemHeight);
            for (int i = 0; i < items.length; i++) {
                // Copied into a final local so that each click handler keeps its own index; for
                // example, the third row always reports 2.
                final int position = i;
                TextView item = item(items[i], Color.parseColor("#333333"));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so a listener set after create
                        // still takes effect.
                        if (listener != null) {
                            listener.onItemClick(dialog, v, position);
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
                // A 1-pixel bottom margin lets the gray root background show between the white
                // rows as a thin line.
                params.bottomMargin = 1;
                root.addView(item, params);
            }
            if (cancel != null) {
                TextView cancelView = item(cancel, Color.parseColor("#999999"));
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses the dialog and never calls the listener.
                        dialog.dismiss();
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
                params.topMargin = UIDialog.dp(context, 6);
                root.addView(cancelView, params);
            }
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // The transparent background removes the default dialog frame, so only the rows
                // show.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private TextView item(String text, int color) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(color);
            view.setTextSize(16);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.WHITE);
            return view;
        }
    }
}
