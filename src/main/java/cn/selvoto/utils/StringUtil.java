package cn.selvoto.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public final class StringUtil {

    /**
     * 正则验证，空串不通过
     */
    public static boolean regExCompile(String str, String reg) {
        return !TextUtils.isEmpty(str) && Pattern.compile(reg).matcher(str).matches();
    }

    /**
     * 计数显示：一万以上显示为 x.x万
     */
    public static String analyseCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return new DecimalFormat("0.0").format(count / 10000.0) + "万";
    }

    /**
     * 浏览数显示：一千以上显示为 x.xk，一万以上显示为 x.x万
     */
    public static String analyseCounts(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 10000) {
            return new DecimalFormat("0.0").format(count / 1000.0) + "k";
        }
        return analyseCount(count);
    }

    /**
     * 文件大小显示，size 为字节数
     */
    public static String analyseSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "K";
        }
        if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "M";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    /**
     * 文件大小显示，size 为字节数的字符串
     */
    public static String getFileSizeDescription(String size) {
        try {
            return analyseSize(Long.parseLong(size.trim()));
        } catch (Exception e) {
            return size;
        }
    }

    /**
     * 文件地址：url 为空时用 path；以 "!" 开头的后缀（如 "!thumb.common"）接在 url 后
     */
    public static String getRealUrl(String url, String path) {
        if (TextUtils.isEmpty(url)) {
            return path;
        }
        if (path != null && path.startsWith("!")) {
            return url + path;
        }
        return url;
    }
}
