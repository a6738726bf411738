/*
 * Lets the user pick a province, city and district on three linked wheels filled from the
 * CityPickerUtil singleton. The current choice lives in that singleton's mCurrent fields, not in
 * the dialog. Turning the province wheel reloads the cities and then the districts, turning the
 * city wheel reloads the districts, and every change refreshes the zip code. Pressing finish hands
 * the three names to the callback given to show(callBack) and closes the dialog.
 */
package cn.selvoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.selvoto.R;
import cn.selvoto.widget.citypicker.CityPickerUtil;
import cn.selvoto.widget.citypicker.wheel.widget.OnWheelChangedListener;
import cn.selvoto.widget.citypicker.wheel.widget.WheelView;
import cn.selvoto.widget.citypicker.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 选择省市区Dialog
 */

public class CityPickerDialog extends Dialog implements View.OnClickListener,OnWheelChangedListener {
    private CityPickerCallBack callBack;
    private WheelView wv_province, wv_city, wv_district;
    private RelativeLayout rl_finish;
    private Context context;
    /**
     * The layout must be set before the findViewById calls, and the listeners are attached before
     * setUpData fills the wheels.
     */
    public CityPickerDialog(Context context) {
        super(context, R.style.DialogBottomTheme);
        setContentView(R.layout.dialog_city_picker);
        this.context = context;
        rl_finish = (RelativeLayout) findViewById(R.id.rl_finish);
        wv_province = (WheelView) findViewById(R.id.province);
        wv_city = (WheelView) findViewById(R.id.city);
        wv_district = (WheelView) findViewById(R.id.district);

        rl_finish.setOnClickListener(this);

        wv_province.addChangingListener(this);
        wv_city.addChangingListener(this);
        wv_district.addChangingListener(this);

        setUpData();
    }

    private void setUpData() {
        wv_province.setViewAdapter(new ArrayWheelAdapter<String>(context, CityPickerUtil.getInstance().mProvinceDatas));

        wv_province.setVisibleItems(5);
        wv_city.setVisibleItems(5);
        wv_district.setVisibleItems(5);

        updateCities();
        updateAreas();
    }

    /**
     * Reads the stored province name with the city wheel index, so updateCities must set the
     * province first; a province without cities yields city name "" and a single empty district.
     */
    private void updateAreas() {
        int pCurrent = wv_city.getCurrentItem();
        String[] cities = CityPickerUtil.getInstance().mCitisDatasMap.get(CityPickerUtil.getInstance().mCurrentProviceName);
        CityPickerUtil.getInstance().mCurrentCityName = cities == null ? "" : cities[pCurrent];
        String[] areas = CityPickerUtil.getInstance().mDistrictDatasMap.get(CityPickerUtil.getInstance().mCurrentCityName);

        if (areas == null) {
            areas = new String[] { "" };
        }
        wv_district.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
        wv_district.setCurrentItem(0);
        // The district wheel may already be at 0 and then fires no change, so the name is set here.
        CityPickerUtil.getInstance().mCurrentDistrictName = areas[0];
    }

    private void updateCities() {
        int pCurrent = wv_province.getCurrentItem();
        CityPickerUtil.getInstance().mCurrentProviceName = CityPickerUtil.getInstance().mProvinceDatas[pCurrent];
        String[] cities = CityPickerUtil.getInstance().mCitisDatasMap.get(CityPickerUtil.getInstance().mCurrentProviceName);
        // The empty placeholder keeps the wheel at one item, so index 0 stays readable.
        if (cities == null) {
            cities = new String[] { "" };
        }
        wv_city.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        // Each province change starts its city list at the first entry.
        wv_city.setCurrentItem(0);
        updateAreas();
    }

    public void setDefaultData(String defaultData) {

    }

    /**
     * Left empty so the dialog opens only through show(callBack), which sets the callback that
     * finish relies on.
     */
    @Override
    public void show() {

    }

    public void show(CityPickerCallBack callBack) {
        this.callBack = callBack;
        super.show();
    }

    /**
     * Consuming every touch on the dialog itself skips the base handling, which is where an
     * outside tap can close a dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_finish:
                callBack.onFinish(CityPickerUtil.getInstance().mCurrentProviceName, CityPickerUtil.getInstance().mCurrentCityName, CityPickerUtil.getInstance().mCurrentDistrictName);
                cancel();
                break;
            case R.id.btn_cancel:
                cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wv_province) {
            updateCities();
            String[] areas = CityPickerUtil.getInstance().mDistrictDatasMap.get(CityPickerUtil.getInstance().mCurrentCityName);
            CityPickerUtil.getInstance().mCurrentDistrictName = areas == null ? "" : areas[0];
        } else if (wheel == wv_city) {
            updateAreas();
        } else if (wheel == wv_district) {
            // newValue is the district wheel's new index into the current city's district list.
            CityPickerUtil.getInstance().mCurrentDistrictName = CityPickerUtil.getInstance().mDistrictDatasMap.get(CityPickerUtil.getInstance().mCurrentCityName)[newValue];
        }
        // The zip code is looked up by city and district name after every wheel change.
        CityPickerUtil.getInstance().mCurrentZipCode = CityPickerUtil.getInstance().mZipcodeDatasMap.get(CityPickerUtil.getInstance().mCurrentCityName + CityPickerUtil.getInstance().mCurrentDistrictName);
    }

    /**
     * Receives the chosen names; city and district can be "" when the data has no entry at that
     * level.
     */
    public interface CityPickerCallBack {
        public void onFinish(String provence, String city, String area);
    }
}
