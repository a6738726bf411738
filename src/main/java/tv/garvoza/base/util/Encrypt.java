package tv.garvoza.base.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 直播接口参数编码。原实现在 native 库里；这里是与本地替代服务端约定的纯 Java 编码：
 * get375（_secdata 字段）与 get563（礼物接口的 payparams 字段）都是把原文按 UTF-8 编码后做
 * Base64（NO_WRAP，标准字母表，带 = 填充）。服务端 Base64 解码即得 "k=v&k=v..." 原文。
 */
public class Encrypt {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * _secdata：设备、版本与会员信息串
     */
    public String get375(String source) {
        return encode(source);
    }

    /**
     * payparams：按键排序后的非空参数串
     */
    public String get563(String source) {
        return encode(source);
    }

    private static String encode(String source) {
        if (source == null) {
            return "";
        }
        return Base64.encodeToString(source.getBytes(UTF8), Base64.NO_WRAP);
    }
}
