/*
 * Creates a course order on the finance host. start packs the buyer, seller, course, stage, count
 * and fee fields into request parameters. The reply is parsed into a PurchaseCourseResult held in
 * the inherited response field.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.PurchaseCourseResult;

/**
 * 购买课程
 */

public abstract class PurchaseCourseRequest extends BaseHttp<PurchaseCourseResult>{

    @Override
    public String getRequestUrl() {
        String str;
        if (BASE_PROTOCOL.contains("test")) {
            str = "http://test.";
        } else if (BASE_PROTOCOL.contains("dev")) {
            str = "http://dev.";
        } else {
            str = "https://";
        }
        return String.format("%s%s%s", str, BASE_FINANCE, getPath());
    }

    @Override
    public String getPath() {
        return "/finance/order/create";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<PurchaseCourseResult>>() {
        }.getType();
        responseBean = new Gson().fromJson(result,type);
    }

    /**
     * Every argument is passed as a string and sent unchanged under its own parameter name, fees
     * included.
     */
    public void start(String buyer_id,String seller_id,String course_id,String course_stage,String total_num,
                      String total_fee,String real_fee,String discount_fee){
        HashMap<String,String> params=new HashMap<>();
        params.put("buyer_id",buyer_id);
        params.put("seller_id",seller_id);
        params.put("course_id",course_id);
        params.put("course_stage",course_stage);
        params.put("total_num",total_num);
        params.put("total_fee",total_fee);
        params.put("real_fee",real_fee);
        params.put("discount_fee",discount_fee);
        startRequest(params);
    }
}
