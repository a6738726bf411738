/*
 * Abstract request for the third-party live ads of one stream. It sends only scid and parses the
 * reply into a responseBean of AdVideoBean.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.AdVideoBean;

/**
 * 第三方广告
 */

public abstract class AdVideoRequest extends BaseHttp<AdVideoBean> {

    private static final String TAG = "AdVideoRequest";

    @Override
    public String getPath() {
        return "/adv/api/get_live_tp_adv";
    }

    @Override
    public void onRequestResult(String result) {
        // The TypeToken keeps ResponseBean's type argument at runtime. Without it, Gson would fill
        // data with a generic map instead of an AdVideoBean.
        Type type = new TypeToken<ResponseBean<AdVideoBean>>(){}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        startRequest(params);
    }
}
