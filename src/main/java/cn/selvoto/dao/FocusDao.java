/*
 * Fetches focus items from /focuses in several query shapes. Each sends the token when there is
 * one but never checks it. The overloads differ only in which URL parameters they set, and
 * getByUserSelect uses a separate path with a smaller limit. Every method except getByUserSelect
 * logs the section id before sending.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.utils.LogUtil;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取焦点速食接口
 * GET/focuses
 */
public class FocusDao extends BaseDao {
    private static final String PATH = "/focuses";
    private static final String PATH_BYUSERSELECT = "/focuses/getByUserSelect";


    public FocusDao() {
        super();
    }

    public void getFocuses(int section, DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("section", section);
        // Page size is 30, with no page parameter.
        urlParams.put("limit", 30);
        LogUtil.e("sectionId :", section + "");
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH, daoResult);
    }

    public void getFocuses(String client, int section, DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("section", section);
        // This variant sends the client value and no limit.
        urlParams.put("client", client);
        LogUtil.e("sectionId :", section + "");
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH, daoResult);
    }

    public void getFocuses(int section, int page, DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("section", section);
        // Adds an explicit page to the 30-item limit, for example section 3, page 2, limit 30.
        urlParams.put("page", page);
        urlParams.put("limit", 30);
        LogUtil.e("sectionId :", section + "");
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH, daoResult);
    }

    public void getSelectFocuses(int section, int limit, DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("section", section);
        urlParams.put("limit", limit);
        // The caller chooses the limit, but the page is always 1.
        urlParams.put("page", 1);
        LogUtil.e("sectionId :", section + "");
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH, daoResult);
    }

    public void getByUserSelect(int section, String type, DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("section", section);
        urlParams.put("type", type);
        // The limit is fixed at 10 here, not 30, and no page is sent.
        urlParams.put("limit", 10);
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH_BYUSERSELECT, daoResult);
    }

}
