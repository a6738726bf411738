/*
 * Sends a free gift to a user in a live session through the gift shop endpoint. start fills the
 * sender id and last login IP from the MemberBean singleton and adds fixed device type, amount and
 * message values. It then uses the gift-specific request path, and the reply is parsed into a
 * FreeCountBean.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.FreeCountBean;

/**发送免费礼物网络请求
 */

public abstract class SendFreeGiftRequest extends BaseHttp<FreeCountBean> {

    @Override
    public String getPath() {
        // The full address is built in getRequestUrl, so this path is left empty.
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s", BASE_PROTOCOL, "pay.gift-shop.example/gift/api/buy_free_gift");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<FreeCountBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(String toid, String scid, String giftid) {
        Map<String, String> params = new HashMap<>();
        params.put("toid", toid);
        // Concatenating with "" turns any value, including null, into text.
        params.put("fromid", "" + MemberBean.getInstance().getMemberid());
        params.put("giftid", giftid);
        params.put("updateip", "" + MemberBean.getInstance().getLastloginip());
        params.put("scid", scid);
        params.put("devicetype", "1");
        // paytime is the client's clock in milliseconds at the moment start is called.
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        params.put("message", "");
        params.put("amount","1");
        startRequestForGift(params);
    }
}
