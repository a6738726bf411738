/*
 * Asks for the newest version details with a GET to /version/new, carrying the current token but
 * no parameters; the reply goes straight to the given callback.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;

import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 版本接口
 */
public class UpdataDao extends BaseDao {

    private static final String UPDATA_PATH = "/version/new";


    public UpdataDao() {
        super();

    }

    /**
     * 获取版本号
     *
     * @param responseHandler
     */
    public void getVersionInfo(DaoResult responseHandler) {
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance()
                .getToken(), null, null, UPDATA_PATH, responseHandler);
    }
}
