/*
 * Static date helpers built on SimpleDateFormat and Calendar in the default time zone. They cover
 * formatting and strict parsing with a caller's pattern, comparison and age, and text for
 * durations and elapsed time. Each call creates its own SimpleDateFormat, so no formatter is
 * shared between threads. The relative-time method falls back to format for times three days old
 * or more.
 */
package cn.selvoto.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期、时间工具类。时间戳和时长都以毫秒计。
 */
public final class DateUtil {

    /**
     * Unit constants in milliseconds, used by every duration method below: HOUR is 3600000 and DAY
     * is 86400000.
     */
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private DateUtil() {
        throw new AssertionError();
    }

    /**
     * 按 pattern 格式化日期
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 按 pattern 严格解析，格式不符或为空时返回 null
     */
    public static Date strToDate(String str, String pattern) {
        if (str == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Strict mode rejects out-of-range fields, such as month 13, instead of rolling them into
        // the next year.
        format.setLenient(false);
        try {
            // DateFormat.parse reads from the start of the text and need not use all of it, so
            // trailing characters after a match do not cause a failure.
            return format.parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 同 strToDate，结果放进 Calendar，解析失败时返回 null
     */
    public static Calendar strToCalendar(String str, String pattern) {
        Date date = strToDate(str, pattern);
        if (date == null) {
            return null;
        }
        // Calendar.getInstance uses the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * 是否符合 pattern 的日期，如 "2017-02-30" 不是 "yyyy-MM-dd" 的日期
     */
    public static boolean isDate(String str, String pattern) {
        return strToDate(str, pattern) != null;
    }

    /**
     * date1 早于 date2 返回 -1，相同返回 0，晚于返回 1
     */
    public static int compare(Date date1, Date date2) {
        // A null argument throws NullPointerException here.
        long diff = date1.getTime() - date2.getTime();
        return diff < 0 ? -1 : (diff == 0 ? 0 : 1);
    }

    /**
     * 周岁：今年还没过生日的少一岁，未出生为 0
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // Example: born on day 15 of month 5, and today is day 10 of month 5 twenty-four years
        // later. The month difference is 0 and 10 is less than 15, so the result is 23.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (month < 0 || (month == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday in the future gives a negative count, which is clamped to 0.
        return age < 0 ? 0 : age;
    }

    /**
     * 两个时间戳之间的时长，"HH:mm:ss"，如 3725000 毫秒为 "01:02:05"
     */
    public static String getDuration(long startTime, long endTime) {
        // Reversed arguments give zero rather than a negative time.
        long duration = Math.max(0, endTime - startTime);
        // Hours do not wrap at 24, so 90000000 ms gives "25:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d",
                duration / HOUR, duration % HOUR / MINUTE, duration % MINUTE / SECOND);
    }

    /**
     * 播放时长，"mm:ss"，满一小时为 "H:mm:ss"，如 65000 毫秒为 "01:05"
     */
    public static String timeToPlayTime(long time) {
        long t = Math.max(0, time);
        long hours = t / HOUR;
        // Example: 3725000 ms has hours equal to 1, so it shows "1:02:05" with no leading zero on
        // the hour.
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, t % HOUR / MINUTE, t % MINUTE / SECOND);
        }
        return String.format(Locale.CHINA, "%02d:%02d", t / MINUTE, t % MINUTE / SECOND);
    }

    /**
     * type 为 1 时用中文显示，如 65000 毫秒为 "1分05秒"，不满一分钟为 "45秒"；其他 type 同 timeToPlayTime(time)
     */
    public static String timeToPlayTime(long time, int type) {
        if (type != 1) {
            return timeToPlayTime(time);
        }
        long t = Math.max(0, time);
        long minutes = t / MINUTE;
        long seconds = t % MINUTE / SECOND;
        // Under a minute, seconds are not padded: 5000 ms gives "5秒".
        if (minutes == 0) {
            return seconds + "秒";
        }
        // Hours are not split out, so 3725000 ms gives "62分05秒".
        return String.format(Locale.CHINA, "%d分%02d秒", minutes, seconds);
    }

    /**
     * 距今多久，三天以前的显示为 "yyyy-MM-dd"
     */
    public static String timeToStringAgo(long time) {
        return timeToStringAgo(time, "yyyy-MM-dd");
    }

    /**
     * 距今多久：不满一分钟（含将来的时间）为 "刚刚"，再依次为 "N分钟前"、"N小时前"、"N天前"，
     * 三天以前的按 pattern 显示日期
     */
    public static String timeToStringAgo(long time, String pattern) {
        // Negative when time is in the future, and the first branch turns that into "刚刚".
        long reduce = System.currentTimeMillis() - time;
        if (reduce < MINUTE) {
            return "刚刚";
        } else if (reduce < HOUR) {
            // Division truncates: 119000 ms gives "1分钟前".
            return reduce / MINUTE + "分钟前";
        } else if (reduce < DAY) {
            return reduce / HOUR + "小时前";
        } else if (reduce < 3 * DAY) {
            // The count here can only be 1 or 2, since three days or more go to the date format.
            return reduce / DAY + "天前";
        }
        // The date is shown in the default time zone.
        return format(new Date(time), pattern);
    }
}
