/*
 * Abstract request for the share information of one stream. start sends scid, and the reply is
 * parsed with a fresh Gson into a ShareBean response; an empty body yields a null responseBean.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.ShareBean;

public abstract class GetShareInfoRequest extends BaseHttp<ShareBean> {
	
	@Override
	public String getPath() {
		return "/live/api/get_shareinfo";
	}
	
	@Override
	public void onRequestResult(String result) {
		Type type = (new TypeToken<ResponseBean<ShareBean>>() {
		}).getType();
		responseBean = (ResponseBean<ShareBean>) new Gson().fromJson(result, type);
	}
	
	public void start(String scid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("scid", scid);
		startRequest(map);
	}
	
}
