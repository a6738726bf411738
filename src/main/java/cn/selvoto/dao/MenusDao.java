/*
 * Fetches the menu options with one GET to a fixed /menus path. It sends the token and two empty
 * maps, where the other DAOs here pass null.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取当前平台所有选项
 * GET /menus/{tabId}
 */
public class MenusDao extends BaseDao {

    private static final String PATH = "/menus/6";

    public MenusDao() {
        super();
    }

    public void GetMenusList(DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        Map<String, Object> requestParams = new HashMap<>();

        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, requestParams, PATH, daoResult);
    }
}
