package tv.garvoza.play.reflex.privatechat.util;

import com.google.gson.Gson;

import tv.garvoza.base.bean.NetTransationBean;

/**
 * IM 私信内容（JSON）与 NetTransationBean 的转换
 */
public class NetTransationUtil {
    private static final Gson gson = new Gson();

    /** 内容不是合法 JSON 时抛出 JsonSyntaxException */
    public static NetTransationBean toBean(String content) {
        return gson.fromJson(content, NetTransationBean.class);
    }
}
