/*
 * Turns epoch-second timestamps into display labels: relative "time ago" text, elapsed-live or
 * scheduled text, and clock-style durations for either seconds since a start or a millisecond
 * length.
 */
package tv.garvoza.play.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * @param time 秒数
     */
    public static String getHowAgo(long time) {
        // time and the current time are both in seconds. A future time gets a fixed label; under
        // 180 s gives a "just now" label; under 3600 s gives whole minutes, so 600 s shows 10;
        // under 86400 s gives hours; under 259200 s gives days; older times show the date as MM-dd
        // HH:mm in the default locale.
        long reduce = System.currentTimeMillis() / 1000 - time;
        if (reduce < 0) {
            return "火星时间";
        } else if (reduce < 60 * 3) {
            return "刚刚";
        } else if (reduce < 60 * 60) {
            return reduce / 60 + "分钟前";
        } else if (reduce < 60 * 60 * 24) {
            return reduce / (60 * 60) + "小时前";
        } else if (reduce < 60 * 60 * 24 * 3) {
            return reduce / (60 * 60 * 24) + "天前";
        } else {
            SimpleDateFormat dateFormatData = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            return dateFormatData.format(new Date(1000 * time));
        }
    }

    /**
     * Same steps as above, but the caller supplies the current time in seconds instead of reading
     * the clock.
     */
    public static String getHowAgo(long time, long SystemTime) {
        long reduce = SystemTime - time;
        if (reduce < 0) {
            return "火星时间";
        } else if (reduce < 60 * 3) {
            return "刚刚";
        } else if (reduce < 60 * 60) {
            return reduce / 60 + "分钟前";
        } else if (reduce < 60 * 60 * 24) {
            return reduce / (60 * 60) + "小时前";
        } else if (reduce < 60 * 60 * 24 * 3) {
            return reduce / (60 * 60 * 24) + "天前";
        } else {
            SimpleDateFormat dateFormatData = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            return dateFormatData.format(new Date(time * 1000));
        }
    }

    /**
     * A time at or before now with a non-empty scid counts as already live: exactly now gives the
     * bare label, under an hour adds minutes, under a day adds hours, and a day or more shows only
     * the date. A future time or an empty scid gets a prefixed scheduled date. scid must not be
     * null.
     */
    public static String TimeStamp2Date(long timestampString, String scid) {
        if (timestampString <= System.currentTimeMillis() / 1000 && !scid.isEmpty()) {
            long reduce = System.currentTimeMillis() / 1000 - timestampString;
            if (reduce <= 0) {
                return "已直播";
            } else if (reduce < 60 * 60) {
                return "已直播" + reduce / 60 + "分钟";
            } else if (reduce < 60 * 60 * 24) {
                return "已直播" + reduce / (60 * 60) + "小时";
            } else {
                SimpleDateFormat dateFormatData = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                return dateFormatData.format(new Date(1000 * timestampString));
            }
        } else {
            SimpleDateFormat dateFormatData = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            return "预播时间：" + dateFormatData.format(new Date(1000 * timestampString));
        }

    }

    /**
     * created_at is in epoch seconds; 0 or a future start gives "--:--". An elapsed 3725 s gives
     * 01:02:05, under an hour drops the hours field, and 100 hours or more prints the hours
     * without padding.
     */
    public static String formatDuration(long created_at) {
        if (created_at == 0) {
            return "--:--";
        }
        long duration = System.currentTimeMillis() / 1000 - created_at;
        long hours = duration / 3600;
        long minutes = (duration % 3600) / 60;
        long seconds = duration % 60;
        if (duration < 0) {
            return "--:--";
        }

        if (hours >= 100) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * time is in milliseconds, and 0.5 s is subtracted before truncating: 1499 ms becomes 0.999
     * and shows 00:00, while 61499 ms becomes 60.999, so 60 s shows 01:00.
     */
    public static String generateTime(long time) {
        if (time == 0) {
            return "--:--";
        }
        int totalSeconds = (int) (time / 1000.0 - 0.5);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

}
