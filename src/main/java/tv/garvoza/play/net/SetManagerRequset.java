/*
 * Sends a member-control change for a user in a live session, then removes that user from the
 * private-chat blacklist when the server reports success. start saves the parsed id in a field for
 * onFinish to read after the reply arrives.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.reflex.privatechat.PrivateChat;

public class SetManagerRequset extends BaseHttp<Map<Long, Integer>> {

    @Override
    public String getPath() {
        return "/member/api/control_members";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, Map<Long, Integer> data) {
        // blackSet.remove receives the long id boxed as a Long, so it matches Long entries in the
        // set.
        Set<Long> blackSet = PrivateChat.getBlackSet();
        if (blackSet != null && responseBean.isSuccess()) {
            blackSet.remove(ids);
        }
    }

    /**
     * Written by start and read by onFinish. If the id string is not a number, it keeps its
     * previous value, 0 on a new instance.
     */
    long ids;

    public void start(String id, String scid) {
        try {
            ids = Long.parseLong(id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        // The original string is sent even when parsing it into a long failed.
        map.put("controlids", id);
        map.put("scid", scid);
        startRequest(map);
    }
}
