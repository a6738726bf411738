/*
 * Creates a monthly-package course order on the same finance host as a single-course purchase. The
 * only difference is the package-creation path. start sends buyer, seller, package type and course
 * id. The reply is parsed into a PurchaseMonthCourseResult.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.PurchaseMonthCourseResult;

/**
 * 购买包月课程
 */

public abstract class PurchaseMonthCourseRequest extends BaseHttp<PurchaseMonthCourseResult>{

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
        return "/finance/order/pkg_create";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<PurchaseMonthCourseResult>>() {
        }.getType();
        responseBean = new Gson().fromJson(result,type);
    }

    public void start(String buyer_id,String seller_id,String course_pkg_type,String course_id){
        Map<String,String> params=new HashMap<>();
        params.put("buyer_id",buyer_id);
        params.put("seller_id",seller_id);
        params.put("course_pkg_type",course_pkg_type);
        params.put("course_id",course_id);
        startRequest(params);
    }
}
