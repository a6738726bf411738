/*
 * Blacklists a member through the BaseHttp flow. On a successful reply it also adds that member to
 * the private chat module's shared black set, so local state matches the server.
 */
package tv.garvoza.play.net;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.reflex.privatechat.PrivateChat;

/**
 * 拉黑（禁言）
 * 参数：
 * anchorid 主播ID（为空时不传）
 * scid  直播ID（为空时不传）
 * blackid  被拉黑会员ID
 */
public class NoSpeakRequest extends BaseHttp<Map<Long, Integer>> {

    //保存一个id，接口成功时候加入黑名单集合
    long ids;

    @Override
    public String getPath() {
        return "/member/api/black";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        Set<Long> blackSet = PrivateChat.getBlackSet();
        // The set is changed only when it exists, the reply parsed, and isSuccess holds; a failed
        // or malformed reply leaves the set as it was.
        if (blackSet != null && responseBean != null && responseBean.isSuccess()) {
            blackSet.add(ids);
        }
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, Map<Long, Integer> data) {
    }

    public void start(long ids, String anchormemberid, String scid) {
        this.ids = ids;
        Map<String, String> map = new HashMap<>();
        // An empty or null anchor id or scid is left out of the map rather than sent as a blank
        // value, while blackid is always sent.
        if (!TextUtils.isEmpty(anchormemberid))
            map.put("anchorid", anchormemberid);
        if (!TextUtils.isEmpty(scid))
            map.put("scid", scid);
        map.put("blackid", String.valueOf(ids));
        startRequest(map);
    }
}
