/*
 * Abstract request for the live ads of one stream. start sends only scid, and the reply is parsed
 * into the inherited responseBean holding an AdListBean.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.AdListBean;

/**
 * 获取直播广告
 */

public abstract class AdRequest extends BaseHttp<AdListBean> {

    private static final String TAG = "AdRequest";

    @Override
    public String getPath() {
        return "/adv/api/get_live_adv";
    }

    @Override
    public void onRequestResult(String result) {
        // Gson returns null for an empty body and throws on malformed JSON, so responseBean may be
        // null after a blank reply.
        Type type = new TypeToken<ResponseBean<AdListBean>>(){}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        startRequest(params);
    }
}
