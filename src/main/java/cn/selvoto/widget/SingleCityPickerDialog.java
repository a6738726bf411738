/*
 * Bottom sheet with one wheel of city names. show installs a new adapter for the given array and
 * resets the wheel to the first entry. Tapping finish passes the wheel's current index to the
 * callback and then cancels the dialog; the cancel button just closes it.
 */
package cn.selvoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.selvoto.R;
import cn.selvoto.widget.citypicker.wheel.widget.WheelView;
import cn.selvoto.widget.citypicker.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 单列城市选择（滚轮），回调所选城市的下标
 */
public class SingleCityPickerDialog extends Dialog implements View.OnClickListener {
    private SingleCityPickerCallBack callBack;
    private WheelView wv_city;
    /**
     * Kept so that show can build the wheel adapter.
     */
    private Context context;

    public SingleCityPickerDialog(Context context) {
        super(context, R.style.DialogBottomTheme);
        this.context = context;
        setContentView(R.layout.dialog_single_city_picker);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wv_city = (WheelView) findViewById(R.id.wv_city);
        // Five rows tall; WheelView sizes its height as this count times the item height.
        wv_city.setVisibleItems(5);
        findViewById(R.id.rl_finish).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void show(String[] cities, SingleCityPickerCallBack callBack) {
        this.callBack = callBack;
        // A new adapter on each show makes the wheel drop its cached item views and scroll offset.
        wv_city.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        // Reset to index 0 for each new list; setCurrentItem clamps the index and does nothing
        // when the list is empty.
        wv_city.setCurrentItem(0);
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_finish) {
            // The index points into the cities array last passed to show; picking the third name
            // yields 2.
            callBack.onFinish(wv_city.getCurrentItem());
        }
        // cancel rather than dismiss, so any cancel listener on the dialog also runs; this happens
        // for both finish and cancel.
        cancel();
    }

    public interface SingleCityPickerCallBack {
        void onFinish(int index);
    }
}
