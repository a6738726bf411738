/*
 * Abstract request for a member's live stream info. start sends the numeric member id as a decimal
 * string, and the reply is parsed into a LiveBean response.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * 获取直播信息
 */
public abstract class GetLiveInfo extends BaseHttp<LiveBean> {
    
    @Override
    public String getPath() {
        return "/live/api/get_member_new_live";
    }
    
    @Override
    public void onRequestResult(String result) {
        Type type = (new TypeToken<ResponseBean<LiveBean>>() {
        }).getType();
        // A new Gson is built for each reply here instead of using the inherited gson, and an
        // empty body leaves responseBean null.
        responseBean = (ResponseBean<LiveBean>) new Gson().fromJson(result, type);
    }
    
    public void start(long memberid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberid", String.valueOf(memberid));
        startRequest(map);
    }
}
