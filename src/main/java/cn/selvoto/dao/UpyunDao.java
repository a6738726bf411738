/*
 * Requests an upload signature for Upyun storage by file type. getImageSignature and
 * getVideoSignature pass their constant to getUploadSignature. That method checks the token and
 * the type, then sends a GET with the type as a query value.
 */
package cn.selvoto.dao;

import android.text.TextUtils;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 又拍云上传签名
 */
public class UpyunDao extends BaseDao {

    private static final String PATH = "/upyun";
    public static final String FILE_IMAGE = "IMAGE";
    public static final String FILE_VIDEO = "VIDEO";

    public UpyunDao() {
        super();
    }

    /**
     * GET /upyun
     */
    public void getUploadSignature(String fileType, DaoResult daoResult) {
        // The token check runs first, so a missing token reports 401 even when fileType is also
        // empty.
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken())) {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
        } else {
            if (TextUtils.isEmpty(fileType)) {
                // An empty or null type fails with 404 and its mapped message without any request.
                // A non-empty type is sent as given and is not limited to the two constants.
                daoResult.onFailure(404, MainApplication.getInstance().getHttpCodesMsg().get(404));
            } else {
                Map<String, Object> urlParams = new HashMap<String, Object>();
                urlParams.put("type", fileType);
                result(HttpRequest.HttpMethod.GET,
                        MainApplication.getInstance().getToken(), urlParams,
                        null, PATH, daoResult);
            }
        }
    }

    /**
     * GET /upyun
     */
    public void getImageSignature(DaoResult daoResult) {
        getUploadSignature(FILE_IMAGE, daoResult);
    }

    /**
     * GET /upyun
     */
    public void getVideoSignature(DaoResult daoResult) {
        getUploadSignature(FILE_VIDEO, daoResult);
    }
}
