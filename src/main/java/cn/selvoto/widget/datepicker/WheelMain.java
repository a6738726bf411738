/*
 * Drives five wheels as a date picker with an optional hour and minute, and its getters turn wheel
 * indexes into a year, a 1-based month, a day and a time. Set the year range and the time flag
 * before initDateTimePicker, which builds the numeric adapters and selects the date. A change on
 * the year or month wheel rebuilds the day wheel, so its length follows the month and leap years.
 */
package cn.selvoto.widget.datepicker;

import android.view.View;

import java.util.Calendar;

/**
 * 年、月、日（可选时、分）滚轮的组合：管理年份范围、各月天数和选中的日期时间
 */
public class WheelMain {
    /**
     * 屏幕可用高度，用来确定文字大小
     */
    public int screenHeight;
    /**
     * 滚轮区域高度，用来确定每项高度
     */
    public int viewHeight;

    private final WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
    private boolean hasSelectTime;
    private int startYear = 1900;
    private int endYear = 2100;

    public WheelMain(WheelView wv_year, WheelView wv_month, WheelView wv_day, WheelView wv_hours, WheelView wv_mins) {
        this.wv_year = wv_year;
        this.wv_month = wv_month;
        this.wv_day = wv_day;
        this.wv_hours = wv_hours;
        this.wv_mins = wv_mins;
        wv_year.setLabel("年");
        wv_month.setLabel("月");
        wv_day.setLabel("日");
        wv_hours.setLabel("时");
        wv_mins.setLabel("分");
        OnWheelChangedListener daysUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wv_year.addChangingListener(daysUpdater);
        wv_month.addChangingListener(daysUpdater);
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void setHasSelectTime(boolean hasSelectTime) {
        this.hasSelectTime = hasSelectTime;
    }

    /**
     * 按给定日期初始化滚轮；month从0开始。年份超出范围时取边界年份
     */
    public void initDateTimePicker(int year, int month, int day) {
        // Integer division comes first: a 1920-pixel screen gives 1920 / 100 * 3 = 57, and 0 keeps
        // the default size.
        int textSize = screenHeight > 0 ? screenHeight / 100 * 3 : 0;
        // Five visible rows share the area, for example 1000 / 5 = 200 pixels each.
        int itemHeight = viewHeight > 0 ? viewHeight / 5 : 0;
        for (WheelView wheel : new WheelView[]{wv_year, wv_month, wv_day, wv_hours, wv_mins}) {
            wheel.setTextSize(textSize);
            wheel.setItemHeight(itemHeight);
            wheel.setVisibleItems(5);
        }
        // An end before the start is raised to the start, so start 2000 with end 1990 still gives
        // one year.
        int end = Math.max(startYear, endYear);
        wv_year.setAdapter(new NumericWheelAdapter(startYear, end));
        wv_year.setCurrentItem(year - startYear);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCurrentItem(month);
        // This needs the year and month already set, and it must run before the day is selected so
        // that the day wheel has an adapter.
        updateDays();
        wv_day.setCurrentItem(day - 1);

        // Hour and minute start at the current clock time.
        Calendar now = Calendar.getInstance();
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
        wv_mins.setCurrentItem(now.get(Calendar.MINUTE));
        wv_hours.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
        wv_mins.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
    }

    /**
     * 按选中的年、月更新天数（闰年二月29天），选中的日超出时取当月最后一天
     */
    private void updateDays() {
        // The listeners are attached in the constructor, before any adapter exists, so calls made
        // that early stop here.
        if (wv_year.getAdapter() == null || wv_month.getAdapter() == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The cleared calendar points at the first of the chosen month; wheel indexes match
        // Calendar's 0-based months.
        calendar.set(getSelectYear(), wv_month.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // This is read before the adapter is replaced; moving from index 30 (the 31st) into a
        // 30-day month drops the selection to 29.
        int current = wv_day.getCurrentItem();
        wv_day.setAdapter(new NumericWheelAdapter(1, days));
        if (current >= days) {
            wv_day.setCurrentItem(days - 1);
        }
    }

    public int getSelectYear() {
        // Uses the current startYear, so changing it after initialization shifts the result.
        return startYear + wv_year.getCurrentItem();
    }

    /**
     * 选中的月，从1开始
     */
    public int getSelectMonth() {
        return wv_month.getCurrentItem() + 1;
    }

    public int getSelectDay() {
        return wv_day.getCurrentItem() + 1;
    }

    /**
     * 不选时间时为0
     */
    public int getSelectHour() {
        return hasSelectTime ? wv_hours.getCurrentItem() : 0;
    }

    public int getSelectMinutes() {
        return hasSelectTime ? wv_mins.getCurrentItem() : 0;
    }

    /**
     * 连续整数的滚轮数据
     */
    private static class NumericWheelAdapter implements WheelAdapter {
        private final int min;
        private final int max;

        NumericWheelAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public String getItem(int index) {
            return String.valueOf(min + index);
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public int getMaximumLength() {
            // Length of the longer bound, for example 2 for 1..12 and 4 for 1900..2100.
            return Math.max(String.valueOf(min).length(), String.valueOf(max).length());
        }
    }
}
