/*
 * Fetches the full gift list with an empty parameter map and parses it into a paged
 * ResponseDataBean of GiftBean. The finish callback is empty, so this class does nothing after
 * parsing.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.GiftBean;

/**
 * 获取全部礼物接口
 * 
 */
public class GetMemberGiftsRequest extends BaseHttp<ResponseDataBean<GiftBean>> {
	
	@Override
	public String getPath() {
		return "/gift/api/get_gift_all";
	}
	
	@Override
	public void onRequestResult(String result) {
		Type type = (new TypeToken<ResponseBean<ResponseDataBean<GiftBean>>>() {
		}).getType();
		// The nested TypeToken lets Gson build GiftBean items inside the paged wrapper.
		responseBean = (ResponseBean<ResponseDataBean<GiftBean>>) new Gson().fromJson(result, type);
	}
	
	@Override
	public void onFinish(boolean isSuccess, String msg, ResponseDataBean<GiftBean> data) {
	}
	
	public void start() {
		Map<String, String> map = new HashMap<String, String>();
		startRequest(map);
	}
}
