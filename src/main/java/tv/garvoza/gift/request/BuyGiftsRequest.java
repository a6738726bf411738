/*
 * Builds and sends a buy-gift request whose reply is parsed into a WalletBean. Each of the three
 * start overloads fills a string map with the recipient, sender, gift, updateip and scid values
 * plus fixed and time-derived fields, then hands it to the inherited startRequestForGift.
 * onRequestResult later turns the returned JSON into responseBean. The overloads differ only in
 * the amount they send and in whether a message is included.
 */
package tv.garvoza.gift.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.network.BaseHttp;

public abstract class BuyGiftsRequest extends BaseHttp<WalletBean> {

    @Override
    public String getPath() {
        // The path is empty because the full address comes from getRequestUrl instead.
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s", BASE_PROTOCOL, "pay.giftshop.example/gift/api/buy_gift");
    }

    @Override
    public void onRequestResult(String json) {
        // The anonymous TypeToken subclass keeps the generic ResponseBean<WalletBean> type, so
        // Gson fills the nested data field as a WalletBean rather than as a generic map.
        Type type = new TypeToken<ResponseBean<WalletBean>>() {
        }.getType();
        responseBean = new Gson().fromJson(json, type);
    }

    /**
     * 购买礼物 amount 默认为1
     *
     * @param toid
     * @param fromid
     * @param giftid
     * @param updateip
     * @param scid
     */
    public void start(long toid, long fromid, int giftid, long updateip, String scid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("toid", String.valueOf(toid));
        map.put("fromid", String.valueOf(fromid));
        map.put("giftid", String.valueOf(giftid));
        map.put("updateip", String.valueOf(updateip));
        map.put("scid", scid);
        map.put("devicetype", "1");
        // paytime is the current epoch time in milliseconds at the moment the map is built, so
        // each call sends a different value.
        map.put("paytime", String.valueOf(System.currentTimeMillis()));
        map.put("amount", "1");
        startRequestForGift(map);
    }

    /**
     * 购买礼物
     *
     * @param toid
     * @param fromid
     * @param giftid
     * @param updateip
     * @param scid
     * @param num      购买的数量
     */
    public void start(long toid, long fromid, int giftid, long updateip, String scid, int num) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("toid", String.valueOf(toid));
        map.put("fromid", String.valueOf(fromid));
        map.put("giftid", String.valueOf(giftid));
        map.put("updateip", String.valueOf(updateip));
        map.put("scid", scid);
        map.put("devicetype", "1");
        map.put("paytime", String.valueOf(System.currentTimeMillis()));
        // num is sent exactly as given; nothing here rejects a zero or negative count.
        map.put("amount", String.valueOf(num));
        startRequestForGift(map);
    }

    /**
     * 购买礼物
     *
     * @param toid
     * @param fromid
     * @param giftid
     * @param updateip
     * @param scid
     * @param message  祝福语
     */
    public void start(long toid, long fromid, int giftid, long updateip, String scid, String message) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("toid", String.valueOf(toid));
        map.put("fromid", String.valueOf(fromid));
        map.put("giftid", String.valueOf(giftid));
        map.put("updateip", String.valueOf(updateip));
        map.put("scid", scid);
        map.put("devicetype", "1");
        map.put("paytime", String.valueOf(System.currentTimeMillis()));
        // A null message is sent as an empty string, so the map never holds a null value for this
        // key.
        map.put("message", message == null ? "" : message);
        map.put("amount", "1");
        startRequestForGift(map);
    }
}
