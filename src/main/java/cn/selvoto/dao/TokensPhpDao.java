/*
 * Offers the same login variants as TokensDao, but on the BasePhpDao base. Every variant ends in
 * one POST with no token: the query map holds goto=Login and client=android, and the body holds
 * zone, grant type, username and password. Each public login method only fixes the grant type
 * before calling logIn.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BasePhpDao;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录
 */
public class TokensPhpDao extends BasePhpDao {

    private static final String PATH = "";

    /**
     * Password login sends grant type username here, whereas TokensDao sends password for the same
     * call; the other grant type strings match.
     */
    private static final String GRANTTYPE_PASS = "username";

    private static final String GRANTTYPE_CODE = "code";

    private static final String GRANTTYPE_PHONE = "phone";

    private static final String GRANTTYPE_WEIXIN = "open_wx";

    private static final String GRANTTYPE_QQ = "open_qq";

    private static final String GRANTTYPE_WEIBO = "open_weibo";

    public TokensPhpDao() {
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
        Map<String, Object> params = new HashMap<String, Object>();
        // Unlike TokensDao, zone travels in the body instead of the query, and the push client id
        // is not sent.
        params.put("goto", "Login");
        params.put("client", "android");
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("zone", "86");
        requestParams.put("grantType", grantType);
        requestParams.put("username", phone);
        requestParams.put("password", codePssword);
        result(HttpRequest.HttpMethod.POST, null, params, requestParams,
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
        // The caller's username goes under the username key, with grant type username as well.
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
        // As in TokensDao, the social variants put the open id in username and the union id in
        // password.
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


}
