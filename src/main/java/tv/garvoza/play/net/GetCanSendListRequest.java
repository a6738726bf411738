/*
 * Fetches the ids of gifts that may be sent in a stream and turns them into GiftBean objects from
 * the local gift table. It builds its own full URL instead of using getPath, and it starts through
 * startRequestForGift rather than startRequest. The Context is needed only for the GiftDao lookup.
 */
package tv.garvoza.play.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.db.GiftDao;

public class GetCanSendListRequest extends BaseHttp<List<GiftBean>> {
	private Context context;
	
	public GetCanSendListRequest(Context context) {
		this.context = context;
	}
	
	@Override
	public String getPath() {
		return "";
	}
	
	@Override
	public void onRequestResult(String result) {
		responseBean = new ResponseBean<List<GiftBean>>();
		
		Type type = (new TypeToken<ResponseBean<List<String>>>() {
		}).getType();
		ResponseBean<List<String>> temp = (ResponseBean<List<String>>) gson.fromJson(result, type);
		// With no reply or no data, responseBean gets only a message and its result is never set
		// to 1.
		if (temp == null || temp.getData() == null) {
			responseBean.setMsg("获取列表为空");
		} else {
			Map<Integer, GiftBean> map = GiftDao.getInstance(context).getGifts();
			List<GiftBean> list = new ArrayList<GiftBean>();
			List<String> gifts = temp.getData();
			// Ids keep the server's order, and any id missing from the local map is dropped. So
			// ids [3, 9] with only 3 stored give a one-gift list, and an empty id list still
			// succeeds with an empty list. A non-numeric id makes Integer.valueOf throw
			// NumberFormatException.
			for (String id : gifts) {
				GiftBean gift = map.get(Integer.valueOf(id));
				if (gift != null) {
					list.add(gift);
				}
			}
			responseBean.setResult(1);
			responseBean.setData(list);
		}
	}
	
	@Override
	public void onFinish(boolean b, String s, List<GiftBean> lists) {
	
	}
	
	@Override
	public String getRequestUrl() {
		return String.format("%s%s", BASE_PROTOCOL, "pay.service.example/gift/api/get_gift_custom");
	}
	
	public void start(String scid) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("scid", scid);
		
		startRequestForGift(params);
	}
}
