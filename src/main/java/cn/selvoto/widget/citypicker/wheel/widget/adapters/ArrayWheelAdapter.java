/*
 * Supplies wheel rows from an array, one centered single-line TextView per index, and reuses a
 * passed-in TextView when there is one. Indexes outside the array produce a blank row from
 * getEmptyItem, and null elements show as empty text. Observers are kept in a DataSetObservable,
 * which register and unregister hand them to.
 */
package cn.selvoto.widget.citypicker.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组数据的滚轮适配器：每项显示为一行文字
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final Context context;
    private final T[] items;
    private final DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Any index below 0, or at or past items.length (for example 5 for a five-item array),
        // yields a blank row instead of throwing.
        if (index < 0 || index >= items.length) {
            return getEmptyItem(convertView, parent);
        }
        // Only a TextView can be recycled, since text is set on it; any other convertView is
        // ignored and a new view is built.
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        T item = items[index];
        view.setText(item == null ? "" : item.toString());
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        view.setText("");
        return view;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1); // not setSingleLine: a detached item would scroll its centred text out of view
        view.setTextColor(0xFF333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return view;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as zero items.
        return items == null ? 0 : items.length;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
