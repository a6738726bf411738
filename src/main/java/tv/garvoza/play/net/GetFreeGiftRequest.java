/*
 * Abstract request for how many free gifts of one kind a member holds. It sends memberid and
 * giftid and parses the reply into a FreeGiftBean response.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.FreeGiftBean;

/**
 * 获取免费礼物的个数
 * 
 */
public abstract class GetFreeGiftRequest extends BaseHttp<FreeGiftBean> {

    @Override
    public String getPath() {
        return "/activity/api/get_member_giftnum";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = (new TypeToken<ResponseBean<FreeGiftBean>>() {
        }).getType();
        // The TypeToken keeps FreeGiftBean as the data type. Gson returns null for an empty body,
        // leaving responseBean null.
        responseBean = (ResponseBean<FreeGiftBean>) gson.fromJson(result, type);
    }

    public void start(String memberid, String giftid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberid", memberid);
        params.put("giftid", giftid);
		startRequest(params);
	}
}
