/*
 * Abstract request that posts praises for a stream. Its result hook parses nothing, so
 * responseBean is left as it was.
 */
package tv.garvoza.play.net;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.BaseHttp;

public abstract class AddPraiseRequest extends BaseHttp<String> {
	
	@Override
	public String getPath() {
		return "/praise/api/add_praise";
	}
	
	@Override
	public void onRequestResult(String result) {
	}
	
	/**
	 * type and num are sent as decimal strings, num under the key praises. For example, type 1 and
	 * num 5 give type=1 and praises=5.
	 */
	public void start(String scID, int type, int num) {
		Map<String, String> map = new HashMap<>();
		map.put("scid", scID);
		map.put("type", String.valueOf(type));
		map.put("praises", String.valueOf(num));
		startRequest(map);
	}
	
}
