/*
 * Formats counts for display, switching to units of ten thousand from 10000 upward.
 */
package tv.garvoza.base.util;

import java.util.Locale;

/**
 * 数字显示
 */
public class NumberUtil {

    /**
     * 小于一万原样显示；否则以"万"为单位保留一位小数，如 12345 -> "1.2万"、30000 -> "3万"
     */
    public static String formatLikeNum(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Locale.CHINA fixes '.' as the decimal separator, so the ".0" check works. Rounding can
        // carry: 99999 gives "10.0", then "10万".
        String text = String.format(Locale.CHINA, "%.1f", num / 10000.0);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "万";
    }
}
