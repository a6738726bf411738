// Stand-in for the Easemob 2.x SDK's DateUtils: formats a duration.
package com.easemob.util;

import java.util.Locale;

public class DateUtils {
    /** A duration in milliseconds as minutes:seconds, e.g. 75000 gives "01:15". */
    public static String toTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
