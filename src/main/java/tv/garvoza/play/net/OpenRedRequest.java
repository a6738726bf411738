/*
 * Opens a red packet or ticket by posting nine caller-supplied fields plus a client timestamp to a
 * pay host, then parses the reply into an OpenRedBean response.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.OpenRedBean;

/**
 * 拆红包/礼券。红包由 memberid（发红包的人）、scid 与 timestamp 确定；
 * sharedoc 非空时同时分享到微博。
 */
public abstract class OpenRedRequest extends BaseHttp<OpenRedBean> {

    /**
     * Returns an empty string because getRequestUrl below builds the whole address by itself and
     * never reads this path.
     */
    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s", BASE_PROTOCOL, "pay.service.example/gift/api/open_red_packet");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<OpenRedBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(String updateip, String memberid, String scid, String giftid, String sendmemberid,
                      String timestamp, String anchorid, String sharedoc, String iscom) {
        Map<String, String> map = new HashMap<>();
        map.put("updateip", updateip);
        map.put("memberid", memberid);
        map.put("scid", scid);
        map.put("giftid", giftid);
        map.put("sendmemberid", sendmemberid);
        map.put("timestamp", timestamp);
        map.put("anchorid", anchorid);
        map.put("sharedoc", sharedoc);
        map.put("iscom", iscom);
        // paytime is the epoch time in milliseconds at the moment start runs, added after the
        // caller's fields.
        map.put("paytime", String.valueOf(System.currentTimeMillis()));
        // Goes through startRequestForGift, the same entry the pay and red packet requests use,
        // instead of plain startRequest.
        startRequestForGift(map);
    }
}
