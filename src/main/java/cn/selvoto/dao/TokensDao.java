/*
 * Logs users in and out against the tokens path. Every login variant forwards to logIn with its
 * own grant type constant. logIn posts grant type, username and password in the body with no
 * token, and adds the push client id and a fixed zone as query values. Logging out needs the
 * stored token and sends a DELETE that names the current user.
 */
package cn.selvoto.dao;

import android.text.TextUtils;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录登出
 */
public class TokensDao extends BaseDao {

    private static final String PATH = "/tokens";

    private static final String GRANTTYPE_PASS = "password";

    private static final String GRANTTYPE_CODE = "code";

    private static final String GRANTTYPE_PHONE = "phone";

    private static final String GRANTTYPE_WEIXIN = "open_wx";

    private static final String GRANTTYPE_QQ = "open_qq";

    private static final String GRANTTYPE_WEIBO = "open_weibo";

    public TokensDao() {
        super();
    }

    /**
     * 登录
     *
     * @param phone
     * @param codePssword
     * @param daoResult
     */
    public void logIn(String phone, String codePssword, String grantType, DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<String, Object>();
        // Each login carries the push client id read from MainApplication at call time, alongside
        // the fixed zone value 86.
        urlParams.put("getui", MainApplication.getInstance().getClientId());
        urlParams.put("zone", "86");
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // The body keys are the same for every grant type. Only grantType changes between
        // variants, and the two credential slots take whatever each variant passes in.
        requestParams.put("grantType", grantType);
        requestParams.put("username", phone);
        requestParams.put("password", codePssword);
        result(HttpRequest.HttpMethod.POST, null, urlParams, requestParams,
                PATH, daoResult);
    }



    /**
     * 手机号登陆
     *
     * @param daoResult
     */
    public void loginByPhone(String phone, String pwd, DaoResult daoResult) {
        logIn(phone, pwd, GRANTTYPE_PHONE, daoResult);
    }

    /**
     * 密码登陆
     *
     * @param daoResult
     */
    public void loginByPass(String username, String pwd, DaoResult daoResult) {
        logIn(username, pwd, GRANTTYPE_PASS, daoResult);
    }

    /**
     * 短信code登录
     *
     * @param daoResult
     */
    public void loginByCode(String phone, String smsCode, DaoResult daoResult) {
        logIn(phone, smsCode, GRANTTYPE_CODE, daoResult);
    }


    /**
     * QQ登录
     *
     * @param openID
     * @param unionID
     * @param daoResult
     */
    public void loginByQQ(String openID, String unionID, DaoResult daoResult) {
        // For the third-party logins the username slot carries the first id and the password slot
        // the union id; for example, QQ sends openID as username and unionID as password.
        logIn(openID, unionID, GRANTTYPE_QQ, daoResult);
    }

    /**
     * 微信登录
     *
     * @param od
     * @param unionID
     * @param daoResult
     */
    public void loginByWeixin(String od, String unionID, DaoResult daoResult) {
        logIn(od, unionID, GRANTTYPE_WEIXIN, daoResult);
    }

    /**
     * 微博登录
     *
     * @param od
     * @param unionID
     * @param daoResult
     */
    public void loginByWeibo(String od, String unionID, DaoResult daoResult) {
        logIn(od, unionID, GRANTTYPE_WEIBO, daoResult);
    }


    /**
     * TODO(用户登出)
     *
     * @param daoResult
     */
    public void logOut(DaoResult daoResult) {
        // Without a token, the callback fails with 401 and its mapped message, and no request is
        // sent.
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken())) {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
        } else {
            Map<String, Object> urlParams = new HashMap<String, Object>();
            urlParams.put("user", MainApplication.getInstance().getUsId());
            result(HttpRequest.HttpMethod.DELETE, MainApplication.getInstance()
                            .getToken(), urlParams, null, PATH,
                    daoResult);
        }
    }

}
