/*
 * Posts a comment to a live session. The reply is parsed with the inherited gson into a response
 * whose data type is Void, so only the response's own fields carry information.
 */
package tv.garvoza.play.net;

import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

public abstract class SendCommentRequest extends BaseHttp<Void> {

    @Override
    public String getPath() {
        return "/live/api_event/send_comment";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Void>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(String id, String msg) {
        // An ArrayMap holds the two parameters, scid and comment text.
        Map<String, String> params = new ArrayMap<>();
        params.put("scid", id);
        params.put("comment", msg);
        startRequest(params);
    }
}
