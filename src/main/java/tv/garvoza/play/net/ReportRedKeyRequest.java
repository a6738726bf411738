/*
 * Sends a red packet's secret key and scid to the server. The raw response is only logged; it is
 * not parsed, and the finish callback does nothing.
 */
package tv.garvoza.play.net;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.BaseHttp;

public class ReportRedKeyRequest extends BaseHttp<String> {

    @Override
    public String getPath() {
        return "/live/api/sent_red_packet_money";
    }

    @Override
    public void onRequestResult(String result) {
        Log.e("Tag","---" + result);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, String data) {
    }

    public void start(String secretkey, String scid){
        Map<String, String> map = new HashMap<>();
        map.put("secretkey",secretkey);
        map.put("scid",scid);
        startRequest(map);
    }
}
