/*
 * Fetches member info by id: the raw JSON reply is kept for getJsonElement and parsed into the
 * inherited responseBean as a ResponseBean of MemberBean. The long overload runs on a new thread,
 * may sleep first, and adds containlive=1; the String overload sends only the id from the calling
 * thread.
 */
package cn.selvoto.yzb;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

public abstract class MemberInfoRequest extends BaseHttp<MemberBean> {
    private String result;

    @Override
    public String getPath() {
        return "/member/api/get_member_info";
    }

    @Override
    public void onRequestResult(String jsonElement) {
        result = jsonElement;
        // The anonymous subclass captures the generic type so Gson can build a
        // ResponseBean<MemberBean>.
        Type objectType = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(jsonElement, objectType);
    }

    public String getJsonElement() {
        return result;
    }

    public void start(final long memberId, final int sleep) {
        new Thread() {
            public void run() {
                // A sleep of zero or less skips the delay; an interrupt is only printed and the
                // request still goes out.
                if (sleep > 0)
                    try {
                        sleep(sleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                Map<String, String> map = new HashMap<>();
                map.put("memberid", String.valueOf(memberId));
                map.put("containlive", "1");
                startRequest(map);
            }
        }.start();
    }

    public void start(String memberId) {
        Map<String, String> map = new HashMap<>();
        map.put("memberid", memberId);
        startRequest(map);

    }
}
