/*
 * Follows one member and parses the reply into a map from member id to an integer status.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * 关注会员，返回 {会员id: 关注状态}
 */
public abstract class ToFollowRequest extends BaseHttp<Map<Long, Integer>> {

    @Override
    public String getPath() {
        return "/member/api/follow";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(long id) {
        Map<String, String> map = new HashMap<>();
        // The member to follow is sent under the key friendid, as the decimal string of the long
        // id.
        map.put("friendid", String.valueOf(id));
        startRequest(map);
    }
}
