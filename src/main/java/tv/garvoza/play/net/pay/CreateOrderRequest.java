/*
 * Creates a top-up order on the pay host for a member, a pay type and a product, then parses the
 * reply into an OrderBean response.
 */
package tv.garvoza.play.net.pay;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.OrderBean;

/**
 * 创建充值订单，返回交给支付 SDK 的订单信息与签名
 */
public abstract class CreateOrderRequest extends BaseHttp<OrderBean> {

    @Override
    public String getPath() {
        return "";
    }

    /**
     * This override builds the whole pay-host address without getPath, which is why getPath
     * returns an empty string.
     */
    @Override
    public String getRequestUrl() {
        return String.format("%s%s", BASE_PROTOCOL, "pay.giftshop.example/inpour/api/create_inpour_order");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<OrderBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(long memberid, String paytype, int productid, String updateip) {
        Map<String, String> map = new HashMap<>();
        map.put("memberid", String.valueOf(memberid));
        map.put("paytype", paytype);
        map.put("productid", String.valueOf(productid));
        map.put("updateip", updateip);
        // Each request gets a fresh paytime in epoch milliseconds, next to the numeric member and
        // product ids sent as strings.
        map.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(map);
    }
}
