/*
 * Uploads a local file with a signed policy to /selvoto-space, and passes downloads straight to
 * BaseDao. The two uoload overloads build the same request and differ only in the callback type,
 * DaoLoadingResult or DaoResult. Both pass it to resultData rather than result. With no token,
 * both report 401 through the callback and send nothing.
 */
package cn.selvoto.dao;

import android.text.TextUtils;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.SignatureBean;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传
 * POST/selvoto-space
 * policy上传policy,signature上传签名, filePath文件路径
 */
public class FileDao extends BaseDao {
    private static final String PATH = "/selvoto-space";

    public FileDao() {
        super();
    }

    public void uoload(SignatureBean signatureBean, String filePath, DaoLoadingResult daoResult) {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken())) {
            String error = MainApplication.getInstance().getHttpCodesMsg().get(401);
            daoResult.onFailure(401, error);
        } else {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("policy", signatureBean.getPolicy());
            requestParams.put("signature", signatureBean.getSignature());
            // The file is given by its path; resultData reads and sends its contents.
            requestParams.put("filePath", filePath);
            resultData(HttpRequest.HttpMethod.POST, MainApplication.getInstance().getToken(), null, requestParams, PATH, daoResult);
        }
    }

    /**
     * Same request as the DaoLoadingResult overload; Java picks this one when the callback is a
     * plain DaoResult.
     */
    public void uoload(SignatureBean signatureBean, String filePath, DaoResult daoResult) {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken())) {
            String error = MainApplication.getInstance().getHttpCodesMsg().get(401);
            daoResult.onFailure(401, error);
        } else {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("policy", signatureBean.getPolicy());
            requestParams.put("signature", signatureBean.getSignature());
            requestParams.put("filePath", filePath);
            resultData(HttpRequest.HttpMethod.POST, MainApplication.getInstance().getToken(), null, requestParams, PATH, daoResult);
        }
    }

    @Override
    public void download(String url, String target, DaoResult daoResult) {
        // Pure pass-through to BaseDao; no token check is applied to downloads.
        super.download(url, target, daoResult);
    }
}
