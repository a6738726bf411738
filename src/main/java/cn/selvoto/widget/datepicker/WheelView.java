/*
 * Date wheel built on the city picker's scrolling wheel. It keeps a string WheelAdapter and wraps
 * it in an inner view adapter that renders each entry plus a unit label as a centered TextView.
 * Text size and minimum row height are plain fields read each time a row is created, so they apply
 * only to rows made after they are set. A second addChangingListener overload lets date-picker
 * listeners receive this subclass.
 */
package cn.selvoto.widget.datepicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selvoto.widget.citypicker.wheel.widget.adapters.WheelViewAdapter;

/**
 * 日期滚轮：条目文字由WheelAdapter提供，可加单位标签（如"年"）。滚动与绘制沿用城市选择的滚轮。
 */
public class WheelView extends cn.selvoto.widget.citypicker.wheel.widget.WheelView {
    private WheelAdapter adapter;
    private String label = "";
    private int textSize;
    private int itemHeight;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Replaces the base view adapter with a fresh wrapper around the new data.
        setViewAdapter(new TextAdapter());
    }

    /**
     * 条目后的单位，如"年"、"月"
     */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        // Without a data adapter there is nothing to rebuild; the label is read when setAdapter
        // runs.
        if (adapter != null) {
            setViewAdapter(new TextAdapter());
        }
    }

    /**
     * 文字大小（像素），0为默认
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 条目最小高度（像素），0为默认
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        addChangingListener(new cn.selvoto.widget.citypicker.wheel.widget.OnWheelChangedListener() {
            @Override
            public void onChanged(cn.selvoto.widget.citypicker.wheel.widget.WheelView wheel, int oldValue, int newValue) {
                // Forwards with this date WheelView as the wheel argument, so the date-picker
                // listener gets the subclass type.
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }

    private class TextAdapter implements WheelViewAdapter {
        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Always starts from a new blank row, then sets text such as "2024" followed by the
            // label.
            TextView view = (TextView) getEmptyItem(convertView, parent);
            view.setText(adapter.getItem(index) + label);
            return view;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // convertView is not reused; each call builds a new view.
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setMaxLines(1); // not setSingleLine: a detached item would scroll its centred text out of view
            view.setTextColor(0xFF333333);
            // A positive size is in pixels; 0 falls back to 18sp.
            if (textSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            // With 0, the minimum height adds no constraint.
            view.setMinHeight(itemHeight);
            return view;
        }

        @Override
        public int getItemsCount() {
            return adapter.getItemsCount();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}
