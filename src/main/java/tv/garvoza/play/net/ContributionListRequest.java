/*
 * Abstract request for one anchor's contribution ranking, fetched one page at a time. The reply is
 * parsed into a paged ResponseDataBean of RecommendExpertBean.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.RecommendExpertBean;

/**
 * 点击贡献榜-单个主播的贡献榜
 * 
 */
public abstract class ContributionListRequest extends BaseHttp<ResponseDataBean<RecommendExpertBean>> {
	@Override
    public String getPath() {
        return "/member/api/get_watch_members";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = (new TypeToken<ResponseBean<ResponseDataBean<RecommendExpertBean>>>(){}).getType();
        responseBean = (ResponseBean<ResponseDataBean<RecommendExpertBean>>) gson.fromJson(result, type);
    }

	/**
	 * 发起贡献榜-单个主播的贡献榜请求
	 */
	public ContributionListRequest start(String memberid, int page, String type, String scid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberid", memberid);
		params.put("page", String.valueOf(page));
		params.put("type", type);
		params.put("scid", scid);
		// The page size is fixed at 50 entries, and page is sent as its decimal string.
		params.put("limit", "50");// 每页条数
		startRequest(params);
		// Returning this lets the caller keep a reference from the same expression that starts the
		// request.
		return this;
	}

}
