/*
 * Fetches one section's details by GET with no token or parameters; the id is appended to the
 * path, so id 12 requests /sections/12.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BaseDao;

import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 版块接口
 */
public class SectionsDao extends BaseDao {

    private static final String PATH = "/sections";

    public SectionsDao() {
        super();
    }

    /**
     * 版块详情
     *
     * @param id
     */
    public void getInfo(int id, DaoResult daoResult) {
        result(HttpRequest.HttpMethod.GET, null, null, null, PATH + "/" + id,
                daoResult);
    }


}
