/*
 * Fetches one page of online members for a live room and parses it into a paged ResponseDataBean
 * of UserBean.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.UserBean;

/**
 * 直播间当前在线的会员（按进房先后），page 从 0 开始
 */
public class OnlineMembersRequest extends BaseHttp<ResponseDataBean<UserBean>> {

    @Override
    public String getPath() {
        return "/live/api/get_online_members";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<UserBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * The body is empty, so the parsed page reaches only a subclass that overrides this method.
     */
    @Override
    public void onFinish(boolean isSuccess, String msg, ResponseDataBean<UserBean> data) {
    }

    public void start(int page, String scid) {
        Map<String, String> map = new HashMap<>();
        // The int page is sent as its decimal string; for example, 3 becomes "3".
        map.put("page", String.valueOf(page));
        map.put("scid", scid);
        startRequest(map);
    }
}
