/*
 * Abstract request for the live ad activity data of one stream. start sends the stream id and ad
 * id, and onRequestResult parses the reply into an AdActivityBean response.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.AdActivityBean;

public abstract class AdActivityRankRequest extends BaseHttp<AdActivityBean> {
    @Override
    public String getPath() {
        return "/adv/api/get_live_adv_data";
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken keeps the full generic type, so Gson builds a nested
        // AdActivityBean rather than a generic map.
        Type type = new TypeToken<ResponseBean<AdActivityBean>>(){}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(String scid, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("ad_id", id);
        startRequest(params);
    }
}
