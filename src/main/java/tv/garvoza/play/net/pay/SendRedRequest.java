/*
 * Sends a red packet through startRequestForGift on the pay host and parses the reply into a
 * GiftBean response. Both entry points build the same base map, and the ticket variant adds two
 * more fields.
 */
package tv.garvoza.play.net.pay;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.GiftBean;

/**
 * 在直播间发红包：type 为 "0" 时按礼物价格扣金币发手气红包，为 "1" 时发 num 张 tickettype 类礼券。
 * 成功后服务器把红包推给房间里的人。
 */
public class SendRedRequest extends BaseHttp<GiftBean> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s", BASE_PROTOCOL, "pay.giftshop.example/gift/api/send_red_packet");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<GiftBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, GiftBean data) {
    }

    public void start(String giftid, String memberid, String scid, String type) {
        startRequestForGift(params(giftid, memberid, scid, type));
    }

    /**
     * Builds the base map, then adds num and tickettype exactly as given before sending.
     */
    public void startForTicket(String giftid, String memberid, String scid, String type, String num, String tickettype) {
        Map<String, String> map = params(giftid, memberid, scid, type);
        map.put("num", num);
        map.put("tickettype", tickettype);
        startRequestForGift(map);
    }

    private Map<String, String> params(String giftid, String memberid, String scid, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("giftid", giftid);
        map.put("memberid", memberid);
        map.put("scid", scid);
        map.put("type", type);
        // The timestamp is taken when the map is built, so each call carries its own paytime in
        // epoch milliseconds.
        map.put("paytime", String.valueOf(System.currentTimeMillis()));
        return map;
    }
}
