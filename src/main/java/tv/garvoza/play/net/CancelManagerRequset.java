/*
 * Asks the server to remove a member's manager role in a stream, sending controlid and scid. The
 * reply is parsed into a String response, and the finish callback is empty.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * 解除管理员
 *
 */
public class CancelManagerRequset extends BaseHttp<String> {

    @Override
    public String getPath() {
        return "/member/api/cancle_control";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = (new TypeToken<ResponseBean<String>>() {
        }).getType();
        // The cast to a raw ResponseBean drops the type argument, but the TypeToken still makes
        // Gson read data as a String.
        this.responseBean = (ResponseBean) this.gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, String data) {

    }

    public void start(String controlid, String scid) {
        Map<String, String> params = new HashMap();
        params.put("controlid", controlid);
        params.put("scid", scid);
        this.startRequest(params);
    }
}
