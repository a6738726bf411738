/*
 * Tells the server how to finish a live video's recording. start sends the scid and a save flag.
 * The reply is parsed into a SaveVideoBean held in the inherited response field.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.SaveVideoBean;

/**回放保存
 */

public abstract class SaveVideoRequest extends BaseHttp<SaveVideoBean> {

    @Override
    public String getPath() {
        return "/live/api/finish_live_video";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<SaveVideoBean>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
    }

    /**
     * save is an int and is sent as its decimal string, so the server decides what each value
     * means.
     */
    public void start(String scid, int save) {
        Map<String, String> map = new HashMap<>();
        map.put("scid", scid);
        map.put("save", String.valueOf(save));
        startRequest(map);
    }
}
