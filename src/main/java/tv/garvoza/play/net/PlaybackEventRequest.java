/*
 * Fetches playback events for a room from a given time offset and parses them into a paged
 * ResponseDataBean of PlaybackEventBean.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.PlaybackEventBean;

/**
 * 回放中从 time（毫秒，相对开播）起 5 秒内的事件
 */
public abstract class PlaybackEventRequest extends BaseHttp<ResponseDataBean<PlaybackEventBean>> {

    @Override
    public String getPath() {
        return "/live/api/get_live_playback_events";
    }

    @Override
    public String getRequestUrl() {
        // Joins the protocol, the playback host constant and getPath, so this request goes to the
        // playback host and not the default domain.
        return String.format("%s%s%s", BASE_PROTOCOL, BASE_PLAYBACK, getPath());
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<PlaybackEventBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(String scid, long time) {
        Map<String, String> map = new HashMap<>();
        map.put("scid", scid);
        // time is sent as the decimal string of the long value; for example, 65000 becomes
        // "65000".
        map.put("time", String.valueOf(time));
        startRequest(map);
    }
}
