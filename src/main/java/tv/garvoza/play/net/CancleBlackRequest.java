/*
 * Abstract request that removes one member from the blacklist and keeps the in-memory black set in
 * step with the server. start records the member id, and onRequestResult removes that id from
 * PrivateChat's set once the reply reports success.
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
 * 取消拉黑
 * 参数：
 * anchorid 主播ID（为空时不传）
 * scid  直播ID（为空时不传）
 * blackid  被取消拉黑会员ID 这里是一个
 *
 *
 */
public abstract class CancleBlackRequest extends BaseHttp<Map<Long, Integer>> {

     //保存一个id，接口成功时候从黑名单集合中移除
     long ids;

    @Override
    public String getPath() {
        return "/member/api/cancle_black";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        Set<Long> blackSet = PrivateChat.getBlackSet();
        if (blackSet!=null && responseBean != null && responseBean.isSuccess()) {
            blackSet.remove(ids);
        }

    }

    public void start(Long ids, String anchormemberid, String scid) {
        // Assigning to the long field unboxes ids, so a null argument throws NullPointerException
        // before any request starts.
        this.ids = ids;
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(anchormemberid))
            map.put("anchorid", anchormemberid);
        if (!TextUtils.isEmpty(scid))
            map.put("scid", scid);

        map.put("blackid", String.valueOf(ids));
        startRequest(map);
    }
}
