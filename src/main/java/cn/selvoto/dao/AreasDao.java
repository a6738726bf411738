/*
 * Fetches the city list with one GET to /areas that carries no token, and delivers the response to
 * the caller's DaoResult.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BaseDao;

import com.lidroid.xutils.http.client.HttpRequest;

public class AreasDao extends BaseDao {
    private static final String PATH = "/areas";

    public AreasDao() {
        super();
    }

    /**
     * 获取城市
     */
    public void getAreas(DaoResult daoResult) {
        result(HttpRequest.HttpMethod.GET, null, null, null, PATH, daoResult);
    }
}
