/*
 * Requests and checks phone verification codes. Every call goes to the same /codes path and sends
 * no token. Requesting a code is a POST with the phone in the body, while checking one is a GET
 * with the phone and code as URL parameters.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BaseDao;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CodesDao extends BaseDao {
    private static final String PATH = "/codes";

    public CodesDao() {
        super();
    }

    /**
     * 获取验证码
     *
     * @param daoResult
     */
    public void getCode(String phone, String usage, DaoResult daoResult) {
        Map<String, Object> requestParams = new HashMap<>();
        // The zone is always fixed here; callers cannot pass another country code.
        requestParams.put("zone", "86");
        requestParams.put("phone", phone);
        requestParams.put("usage", usage);
        result(HttpRequest.HttpMethod.POST, null, null, requestParams, PATH, daoResult);
    }

    /**
     * 获取注册验证码
     *
     * @param phone
     * @param daoResult
     */
    public void getCodeToRegister(String phone, DaoResult daoResult) {
        // Only the usage string differs between the register and reset-password wrappers.
        getCode(phone, "register", daoResult);
    }

    /**
     * 获取重置密码码
     *
     * @param phone
     * @param daoResult
     */
    public void getCodeToResetPass(String phone, DaoResult daoResult) {
        getCode(phone, "resetPass", daoResult);
    }

    /**
     * 检测验证码是否正确
     * 使用验证码的时候，使用该方法验证。
     * zone为国家区号中国大陆为86
     * phone为手机号，code为验证码
     */
    public void checkCode(String phone, String code, DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("zone", "86");
        urlParams.put("phone", phone);
        urlParams.put("code", code);
        result(HttpRequest.HttpMethod.GET, null, urlParams, null, PATH, daoResult);
    }
}
