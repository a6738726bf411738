/*
 * Stateless time helpers that compare dates, format second-based timestamps and split durations in
 * seconds into larger units. Each call builds its own SimpleDateFormat, so calls share nothing.
 */
package tv.garvoza.play.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 按月日时分比较两个日期
     */
    public static int compareDate(Date selectedDate, Date nowDate) {
        // The year is left out, so dates are ordered only within a year. 5 March 14:07 becomes
        // "03051407", which parses as 3051407, and a date in an earlier year can still compare as
        // later.
        SimpleDateFormat df = new SimpleDateFormat("MMddHHmm");
        int selectLong = Integer.parseInt(df.format(selectedDate));
        int nowLong = Integer.parseInt(df.format(nowDate));
        if (selectLong > nowLong) {
            return 1;
        } else if (selectLong == nowLong) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * @param departTime 10位时间戳
     * @param formatStr  日期输出格式
     * @return 时间
     */
    public static String getDate(long departTime, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        // The input is in seconds and Date expects milliseconds, so 1 becomes 1000 ms.
        return sdf.format(new Date(departTime * 1000));
    }

    public static String getHourMinutes(long departTime) {
        // Integer division drops leftover seconds: 3725 gives 1 hour plus 125 seconds, which is 2
        // minutes, so the result is 1小时2分钟.
        String hour = departTime / 3600 + "小时";
        String min = departTime % 3600 / 60 + "分钟";
        return hour + min;
    }

    public static Calendar getCalendar(String dateTime, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, the calendar is returned as is, holding the current time rather than
        // null.
        Calendar cal = Calendar.getInstance();
        if (date != null) {
            cal.setTime(date);
        }
        return cal;
    }

    /**
     * @return int[0]天 int[1]小时
     */
    public static int[] getDayHours(long time) {
        // For example, 90000 seconds is 1 day with 3600 seconds left over, which is 1 hour.
        long days = time / 86400;
        long hours = (time % 86400) / 3600;
        return new int[]{(int) days, (int) hours};
    }
}
