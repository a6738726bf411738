/*
 * Registers the device's push client id with the server in one POST to a fixed path, sent with the
 * current token.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送事件
 *
 */
public class PushEventDao extends BaseDao {
    private static final String PATH = "/getui";

    public PushEventDao() {
        super();
    }

    /**
     * 绑定推送的 clientId
     */
    public void updateClientId(DaoResult daoResult) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // The id is read from MainApplication at call time, so whatever value it holds at that
        // moment is what gets bound.
        requestParams.put("clientId", MainApplication.getInstance()
                .getClientId());
        result(HttpRequest.HttpMethod.POST, MainApplication.getInstance()
                .getToken(), null, requestParams, PATH, daoResult);
    }


}
