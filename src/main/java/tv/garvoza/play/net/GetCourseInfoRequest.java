/*
 * Abstract request that looks up course details for a stream and buyer on the finance host. The
 * reply is parsed into a LiveBean response.
 */
package tv.garvoza.play.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

public abstract class GetCourseInfoRequest extends BaseHttp<LiveBean> {
	
	private static final String TAG = "GetCourseInfoRequest";
	
	@Override
	public String getRequestUrl() {
		String tempBase = null;
		if (BASE_PROTOCOL.contains("test")) {
			tempBase = "http://test.";
		} else if (BASE_PROTOCOL.contains("dev")) {
			tempBase = "http://dev.";
		} else {
			tempBase = "https://";
		}
		return String.format("%s%s%s", tempBase, BASE_FINANCE, getPath());
	}
	
	@Override
	public String getPath() {
		return "/finance/course/query_via_scid";
	}
	
	@Override
	public void onRequestResult(String result) {
		// The raw reply is written to the debug log on every response.
		Log.d(TAG, result);
		Type type = new TypeToken<ResponseBean<LiveBean>>() {
		}.getType();
		responseBean = gson.fromJson(result, type);
	}
	
	public void start(String scid, String buyer_id) {
		HashMap<String, String> params = new HashMap<>();
		params.put("scid", scid);
		params.put("buyer_id", buyer_id);
		startRequest(params);
	}
	
}
