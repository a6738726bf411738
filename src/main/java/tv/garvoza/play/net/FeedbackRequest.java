/*
 * Sends user feedback and reports through one endpoint, told apart by a type code. start sends
 * general feedback with type 0, reportMember uses type 3 and reportVideo uses type 4. Each fills
 * did with the related id or an empty string, and replies are parsed into a String response.
 */
package tv.garvoza.play.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * 发起问题反馈请求
 */
public class FeedbackRequest extends BaseHttp<String> {
	
	@Override
	public String getPath() {
		return "/widget/api/feedback";
	}
	
	@Override
	public void onRequestResult(String result) {
        Type type = (new TypeToken<ResponseBean<String>>() {
        }).getType();
        responseBean = (ResponseBean<String>) new Gson().fromJson(result, type);
		// A null parse, such as from an empty body, is replaced by a bean with result 0, so later
		// reads of responseBean find an object rather than null.
		if (responseBean == null) {
			responseBean = new ResponseBean<String>();
			responseBean.setResult(0);
		}
	}
	
	@Override
	public void onFinish(boolean b, String s, String s2) {
	}
	
	/**
	 *
	 * @param content 反馈内容
	 * @param contact 联系方式
	 */
	public void start(String content, String contact) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", content);
        map.put("contact", contact);
		map.put("type", "0");
        map.put("did", "");
		startRequest(map);
	}

	/**
	 * 视频的举报
	 */
	public void reportVideo(long member, String scid, String reason) {
        // With scid abc, member 42 and reason spam, the content becomes
        // 我要举报视频：abc;会员ID：42;原因:spam. A null or empty reason drops the reason part.
        String message = TextUtils.isEmpty(reason) ? "" : ";原因:" + reason;
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", "我要举报视频：" + scid + ";会员ID：" + member + message);
        map.put("contact", "");
        map.put("type", "4");
        map.put("did", scid);
        startRequest(map);
	}

    /**
     * 会员的举报
     */
    public void reportMember(long member) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", "我要举报的会员ID：" + member);
        map.put("contact", "");
        map.put("type", "3");
        map.put("did", String.valueOf(member));
        startRequest(map);
    }
}
