/*
 * Files a report about a moment as an authenticated POST whose body pairs the moment id with the
 * reason text.
 */
package cn.selvoto.dao;

import android.text.TextUtils;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报的接口
 *
 */
public class ReportsDao extends BaseDao {

    private static final String PATH_REPORTS = "/reports";

    public ReportsDao() {
        super();
    }


    /**
     * 举报
     *
     * @param momentId
     * @param reason
     * @param daoResult
     */
    public void reportMoment(int momentId, String reason, DaoResult daoResult) {
        // With no token, the callback fails at once with code 401 and the message MainApplication
        // maps to 401, and no request is made.
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken())) {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
        } else {
            Map<String, Object> requestParams = new HashMap<String, Object>();
            // The body keys are obj for the moment id and content for the reason.
            requestParams.put("obj", momentId);
            requestParams.put("content", reason);

            result(HttpRequest.HttpMethod.POST, MainApplication.getInstance()
                    .getToken(), null, requestParams, PATH_REPORTS, daoResult);
        }

    }


}
