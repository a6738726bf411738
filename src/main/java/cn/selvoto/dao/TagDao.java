/*
 * Sends tag lookups by GET with no token and no body. Tag details and the recommended list share
 * one path and differ only in the get query value. The follow check uses a separate path.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BaseDao;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 标签接口
 */
public class TagDao extends BaseDao {

    private static final String PATH = "/tags";

    private static final String ATTEN_TAG = "/user_tags";

    public TagDao() {
        super();
    }

    /**
     * 标签详情
     *
     * @param tagName
     */
    public void getTagInfo(String tagName, DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<String, Object>();
        // Only this get value separates the request from getTagList, which uses the same path; it
        // is sent exactly as written.
        urlParams.put("get", "detil");
        urlParams.put("tagname", tagName);
        result(HttpRequest.HttpMethod.GET, null, urlParams, null, PATH,
                daoResult);
    }

    /**
     * 推荐标签查询
     *
     * @param daoResult
     */
    public void getTagList(DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("get", "recommendTagList");
        result(HttpRequest.HttpMethod.GET, null, urlParams, null, PATH,
                daoResult);
    }

    /**
     * 判断是否是关注的tag
     *
     * @param userId
     * @param tagname
     * @param daoResult
     */
    public void isAttenTag(long userId, String tagname,
                           DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("user", userId);
        urlParams.put("tag", tagname);
        // The result value selects the follow check, with the user id and tag name sent alongside
        // as query values.
        urlParams.put("result", "isattention");
        result(HttpRequest.HttpMethod.GET, null, urlParams, null, ATTEN_TAG, daoResult);
    }


}
