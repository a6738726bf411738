/*
 * Reads and saves the user's dance-type choices under /dance, and sends the current token with
 * every request.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DanceDao extends BaseDao {
    private static final String PATH = "/dance";

    public DanceDao() {
        super();
    }

    public void getDanceType(DaoResult daoResult) {
        // The type filter is appended to the path as a literal query string instead of going
        // through the URL-parameter map.
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), null, null, PATH+"?type=user", daoResult);
    }

    public void getUserSelect(DaoResult daoResult) {
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), null, null, PATH+"/userSelect", daoResult);
    }

    public void postUserSelect(String type, List<Integer> selectDanceId, DaoResult daoResult) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("type", type);
        // The id list goes into the body as a List object; BaseDao.result decides how it is
        // encoded.
        requestParams.put("selectDanceId", selectDanceId);
        result(HttpRequest.HttpMethod.POST, MainApplication.getInstance().getToken(), null, requestParams, PATH+"/userSelect", daoResult);
    }
}
