/*
 * Posts a status text with an access token to a public microblog update endpoint. The reply is
 * only logged, and the finish callback does nothing.
 */
package tv.garvoza.play.net;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.BaseHttp;

public class ShareWBRequest extends BaseHttp<String> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // A full external address is returned here, so the path from getPath plays no part in it.
        return "https://api.weibo.com/2/statuses/update.json";
    }

    @Override
    public void onRequestResult(String result) {
        Log.e("tag","---" + result);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, String data) {
    }

    public void start(String access_token, String status){
        Map<String, String> map = new HashMap<>();
        map.put("access_token",access_token);
        map.put("status",status);
        startRequest(map);
    }
}
