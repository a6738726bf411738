/*
 * Loads the details of one live room by scid and parses the reply into a LiveBean response through
 * the shared BaseHttp flow.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * 进入直播间时获取直播详情（含当前会员对主播的关注、管理、拉黑状态）
 */
public abstract class GetVideoInfoRequest extends BaseHttp<LiveBean> {

    @Override
    public String getPath() {
        return "/live/api/get_live_info";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<LiveBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * The scid is the only parameter. Unlike the pay requests, this class relies on getPath and
     * does not override getRequestUrl.
     */
    public void start(String scid) {
        Map<String, String> map = new HashMap<>();
        map.put("scid", scid);
        startRequest(map);
    }
}
