/*
 * Fetches the top-up product list and balance for a member and a pay type from the pay host, then
 * parses the reply into a ProductLBean response.
 */
package tv.garvoza.play.net.pay;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.ProductLBean;

/**
 * 充值商品列表与当前金币余额（按支付方式）
 */
public abstract class GetPayListRequest extends BaseHttp<ProductLBean> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        // The full pay-host address is built here, so the empty getPath plays no part in it.
        return String.format("%s%s", BASE_PROTOCOL, "pay.giftshop.example/inpour/api/get_product_list");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ProductLBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(long memberid, int paytype, String updateip) {
        Map<String, String> map = new HashMap<>();
        map.put("memberid", String.valueOf(memberid));
        map.put("paytype", String.valueOf(paytype));
        map.put("updateip", updateip);
        // paytime carries the epoch milliseconds at the time of the call, so each request sends a
        // new value.
        map.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(map);
    }
}
