/*
 * Lets the user pick a date, and optionally a time, on five wheels driven by a WheelMain.
 * setDefaultDate keeps a calendar that show(callBack) later uses to position the wheels, falling
 * back to today. setMinDate and setMaxDate change only the year range, which otherwise ends at the
 * current year. Pressing finish passes year, month, day, hour and minute to the callback and
 * closes the dialog.
 */
package cn.selvoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.selvoto.R;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.DensityUtil;
import cn.selvoto.utils.ScreenUtil;
import cn.selvoto.widget.datepicker.WheelMain;
import cn.selvoto.widget.datepicker.WheelView;

import java.util.Calendar;

/**
 * 选择日期Dialog
 */

public class DatePickerDialog extends Dialog implements View.OnClickListener {
    private DatePickerCallBack callBack;
    private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
    private RelativeLayout rl_finish;
    private WheelMain wheelMain;

    private Calendar calendar;

    public DatePickerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_date_picker);
        rl_finish = (RelativeLayout) findViewById(R.id.rl_finish);
        wv_year = (WheelView) findViewById(R.id.year);
        wv_month = (WheelView) findViewById(R.id.month);
        wv_day = (WheelView) findViewById(R.id.day);
        wv_hours = (WheelView) findViewById(R.id.hour);
        wv_mins = (WheelView) findViewById(R.id.min);
        rl_finish.setOnClickListener(this);

        wheelMain = new WheelMain(wv_year, wv_month, wv_day, wv_hours, wv_mins);
        // Integer division runs first, so a 1920 px screen gives 1920 / 5 * 4 = 1536.
        wheelMain.screenHeight = ScreenUtil.getScreenHeight(context) / 5 * 4;
        wheelMain.viewHeight = DensityUtil.dp2px(context, 200);
        wheelMain.setEndYear(Calendar.getInstance().get(Calendar.YEAR));
    }

    public void setHasSelectTime(boolean hasSelectTime) {
        wheelMain.setHasSelectTime(hasSelectTime);
    }

    public void setDefaultDate(String defaultDate) {
        // Strings that do not match yyyy-MM-dd are ignored. Calendar.MONTH is zero-based, so a
        // March date passes month 2.
        if (DateUtil.isDate(defaultDate, "yyyy-MM-dd")) {
            calendar = DateUtil.strToCalendar(defaultDate, "yyyy-MM-dd");
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            wheelMain.initDateTimePicker(year, month, day);
        }
    }

    /**
     * Only the year reaches the picker, as its first year.
     */
    public void setMinDate(String minDate) {
        if (DateUtil.isDate(minDate, "yyyy-MM-dd")) {
            Calendar calendar = DateUtil.strToCalendar(minDate, "yyyy-MM-dd");
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            wheelMain.setStartYear(year);
        }
    }

    public void setMaxDate(String maxDate) {
        if (DateUtil.isDate(maxDate, "yyyy-MM-dd")) {
            Calendar calendar = DateUtil.strToCalendar(maxDate, "yyyy-MM-dd");
            // The end year is two past maxDate's year: a year Y gives Y + 2.
            int year = calendar.get(Calendar.YEAR) + 2;
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            wheelMain.setEndYear(year);
        }
    }

    /**
     * Left empty so the dialog opens only through show(callBack), which sets the callback and
     * positions the wheels.
     */
    @Override
    public void show() {

    }

    public void show(DatePickerCallBack callBack) {
        this.callBack = callBack;
        super.show();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Runs after super.show(), so the wheels are repositioned each time the dialog opens.
        wheelMain.initDateTimePicker(year, month, day);
    }

    /**
     * Consuming touches on the dialog itself skips the base handling, which is where an outside
     * tap can close a dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_finish:
                callBack.onFinish(wheelMain.getSelectYear(), wheelMain.getSelectMonth(), wheelMain.getSelectDay(), wheelMain.getSelectHour(), wheelMain.getSelectMinutes());
                cancel();
                break;
            case R.id.btn_cancel:
                cancel();
                break;
            default:
                break;
        }
    }

    public interface DatePickerCallBack {
        public void onFinish(int year, int month, int day, int hour, int minute);
    }
}
