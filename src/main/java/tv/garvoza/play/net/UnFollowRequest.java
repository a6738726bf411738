/*
 * Cancels following a member. The local private-chat relation is first marked as not-following,
 * then the server request is sent. The reply is parsed into an Integer result.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.reflex.privatechat.PrivateChat;
import tv.garvoza.play.reflex.privatechat.bean.MsgTypeUtil;

public abstract class UnFollowRequest extends BaseHttp<Integer> {
    @Override
    public String getPath() {
        return "/member/api/cancle_follow";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Integer>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
    }

    public void start(Long id) {
        // The local state changes before the request is sent and is not reverted here if the
        // request fails.
        PrivateChat.updateAttentionAndTmprelation(id, MsgTypeUtil.RELATION_NOATTENTON);
        Map<String, String> map = new HashMap<>();
        // String.valueOf on a null Long sends the text "null".
        map.put("friendid", String.valueOf(id));
        startRequest(map);
    }
}
