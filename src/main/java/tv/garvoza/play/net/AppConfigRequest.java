/*
 * Fetches the application config with an empty parameter map. Only when the parsed reply reports
 * success does it store the data through APPConfigBean.save. Because the finish callback is empty,
 * that save is the only lasting effect.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * 获取应用配置接口
 * 
 */
public class AppConfigRequest extends BaseHttp<APPConfigBean> {
	
	@Override
	public String getPath() {
		return "/common/api/config";
	}
	
	@Override
	public void onRequestResult(String result) {
		Type type = new TypeToken<ResponseBean<APPConfigBean>>() {}.getType();
		responseBean = (ResponseBean<APPConfigBean>) gson.fromJson(result, type);
		// The null check covers an empty body, for which Gson returns null.
		if (responseBean != null && responseBean.isSuccess()) {
			APPConfigBean.save(responseBean.getData());
		}
	}
	
	@Override
	public void onFinish(boolean b, String s, APPConfigBean appConfigBean) {
	
	}
	
	public void start() {
		startRequest(new HashMap<String, String>());
	}
	
}
