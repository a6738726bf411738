/*
 * Requests the chat server configuration from a fixed URL and parses the reply into a response
 * holding a string-to-string map. Subclasses read responseBean only after processResult has filled
 * it.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;

/**
 * 获取聊天服务器配置：host（"主机:端口"）、read_timeout（心跳秒数）、sdkcode。
 * ChatService 在后台线程里调用，所以请求与 onRequestFinish 都在调用线程上执行（不经 Handler）。
 */
public abstract class GetLiveRoomConfig extends BaseHttpRequest {

    protected ResponseBean<Map<String, String>> responseBean;

    @Override
    public String getRequestUrl() {
        return BASE_PROTOCOL + BASE_DOMAIN + "/live/api/get_room_config";
    }

    @Override
    public void processResult(String result) {
        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise hide from Gson.
        Type type = new TypeToken<ResponseBean<Map<String, String>>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
    }

    public void start() {
        startRequestForChildThread(new HashMap<String, String>(), null, null);
    }
}
