/*
 * Asks the server for node addresses for one playback URL and parses the reply into a string-array
 * response.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * 获取播放地址的就近节点 ip（NGB），按优先顺序
 */
public abstract class NewGetNgbRequest extends BaseHttp<String[]> {

    @Override
    public String getPath() {
        return "/live/api/get_ngb";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String[]>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(String url) {
        Map<String, String> map = new HashMap<>();
        // The playback URL is passed unchanged as the url parameter.
        map.put("url", url);
        startRequest(map);
    }
}
