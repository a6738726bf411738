/*
 * Submits user feedback as one POST to /feedback with content and contact in the body; no token is
 * sent, so it works when logged out.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BaseDao;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交反馈接口
 * POST/feedback
 * <p>
 * content反馈内容
 * contact联系人信息
 */
public class FeedBackDao extends BaseDao {
    private static final String PATH_FEEDBACK = "/feedback";

    public FeedBackDao() {
        super();
    }

    public void submintInfo(String content, String contact, DaoResult daoResult) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("content", content);
        requestParams.put("contact", contact);
        result(HttpRequest.HttpMethod.POST, null, null, requestParams, PATH_FEEDBACK, daoResult);
    }
}
