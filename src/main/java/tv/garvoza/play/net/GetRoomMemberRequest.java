/*
 * Abstract request for a member's profile as shown in an anchor's live room. It sends both ids as
 * decimal strings and parses the reply into a RoomMemberBean response.
 */
package tv.garvoza.play.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.RoomMemberBean;

public abstract class GetRoomMemberRequest extends BaseHttp<RoomMemberBean> {
	@Override
	public String getPath() {
		return "/member/api/get_member_info_for_live";
	}
	
	@Override
	public void onRequestResult(String result) {
		Type type = (new TypeToken<ResponseBean<RoomMemberBean>>() {
		}).getType();
		// A fresh Gson parses each reply, and an empty body leaves responseBean null.
		responseBean = (ResponseBean<RoomMemberBean>) new Gson().fromJson(result, type);
	}
	
	public void start(long memberID, long anchormemberid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberid", String.valueOf(memberID));
		map.put("anchormemberid", String.valueOf(anchormemberid));
		startRequest(map);
	}
}
