/*
 * Requests the storefront products of one member. start sends the member id, and the reply is
 * parsed with the inherited gson into a ShopProductsBean.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.ShopProductsBean;

/**
 * 获取微博橱窗商品
 */

public abstract class ShopProductRequest extends BaseHttp<ShopProductsBean> {
    private static final String TAG = "ShopProductRequest";

    @Override
    public String getPath() {
        return "/shop/api/get_weibo_product";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ShopProductsBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(long memberId) {
        Map params = new HashMap<String, String>();
        // The long id is sent as its decimal text.
        params.put("memberid", memberId + "");
        startRequest(params);
    }
}
