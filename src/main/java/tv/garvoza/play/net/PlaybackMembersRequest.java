/*
 * Fetches one page of members of a live session's playback and drops the broadcaster from the
 * returned list. start stores the LiveBean and sends page, scid and a fixed limit. onRequestResult
 * later reads that stored bean to filter the parsed list, so start must run first on each
 * instance.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.UserBean;

public abstract class PlaybackMembersRequest extends BaseHttp<ResponseDataBean<UserBean>> {

    @SuppressWarnings("FieldCanBeLocal")
    private LiveBean liveBean;

    @Override
    public String getPath() {
        return "/live/api/get_live_playback_members";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", BASE_PROTOCOL, BASE_PLAYBACK, getPath());
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<UserBean>>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
        // A missing body or data section leaves the parsed response as it is, with no filtering.
        if(responseBean != null && responseBean.getData() != null){
            List<UserBean> list = responseBean.getData().getList();
            UserBean bean;
            // Walking from the end lets remove(i) shift only entries already visited, so no
            // element is skipped.
            for (int i = list.size() - 1; i >= 0; i--) {
                bean = list.get(i);
                if(bean.getMemberid() == liveBean.getMemberid())//移除当前直播中用户
                    list.remove(i);
            }
        }
    }

    public void start(LiveBean liveBean, int page) {
        this.liveBean = liveBean;
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("scid", liveBean.getScid());
        map.put("limit", "50");
        startRequest(map);
    }
}
