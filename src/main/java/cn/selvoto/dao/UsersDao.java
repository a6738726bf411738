/*
 * Builds the request for each user-account call and hands it to the result method inherited from
 * BaseDao. That method receives the HTTP method, an optional token, query parameters, body
 * parameters, a path and the caller's DaoResult callback. Most methods target the users,
 * user_attentions, user_tags or blacklists paths, and append a user id where one account is
 * addressed. Many calls that need a login read the token from MainApplication first. When it is
 * empty they report code 401 with its stored message to the callback and send nothing. The
 * per-platform bind and unbind wrappers funnel into two shared methods keyed by operation or
 * suffix strings, while logOut leaves the chat SDK session and then clears local login state on
 * the main thread.
 */
package cn.selvoto.dao;

import android.net.Uri;
import android.text.TextUtils;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.LocationBean;
import cn.selvoto.bean.OpenUserBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.base.EasemobHXSDKHelper;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no per-request state: each method builds new parameter maps on every call, and the only
 * instance field is mDialogUtil, which only logOut reads.
 */
public class UsersDao extends BaseDao
{
    /**
     * Progress dialog helper used by logOut alone. Nothing in this class assigns it, so a caller
     * must set it before calling logOut, whose first line dereferences it.
     */
    public DialogUtil mDialogUtil;

    /**
     * Base paths. The account-specific methods append "/" and the user id, so userId 7 addresses
     * "/users/7".
     */
    private final static String PATH = "/users";
    private final static String PATH_ATTENTIONS = "/user_attentions";
    private final static String PATH_TAGS = "/user_tags";
    private final static String PATH_BLACKLISTS = "/blacklists";

    /**
     * Values sent as the "operation" query parameter by bind. They also decide which body field
     * bind fills.
     */
    private static final String REBIND_PHONE = "rebind_phone";
    private static final String BIND_QQ = "bind_qq";
    private static final String BIND_WX = "bind_wx";
    private static final String BIND_WEIBO = "bind_weibo";

    /**
     * Values for the "by" query parameter of the third-party register calls.
     */
    private static final String GRANTTYPE_QQ = "open_qq";
    private static final String GRANTTYPE_WEIXIN = "open_wx";
    private static final String GRANTTYPE_WEIBO = "open_weibo";

    /**
     * Path suffixes for unBind. For example, unBindQQ(7, ...) issues a DELETE on "/users/7/qq".
     */
    private static final String UNBIND_QQ = "qq";
    private static final String UNBIND_WEIBO = "weibo";
    private static final String UNBIND_WX = "wx";

    /*******************
     * start 用户基本操作 *
     *******************/
    /**
     * 用户注册
     * @param phone 手机号
     * @param password 密码
     * @param code 验证码
     * @param daoResult
     */
    public void register(String phone, String password, String code, DaoResult daoResult)
    {
        // The verification code travels in the query string, while zone, phone and password go in
        // the body.
        Map<String,Object> urlPar=new HashMap();
        urlPar.put("code",code);

        Map<String,Object> reqPar=new HashMap();
        // The zone is fixed at "86", so this method cannot register a phone under any other zone.
        reqPar.put("zone", "86");
        reqPar.put("phone", phone);
        reqPar.put("password", password);

        // No token is passed, because there is no logged-in account yet.
        result(HttpRequest.HttpMethod.POST, null, urlPar, reqPar, PATH, daoResult);
    }


    /**
     * 用户查询
     * @param key
     */
    public void searchUser(String key, int page, int pageSize, DaoResult daoResult)
    {
        // Nickname search sends "bynick", like set to "1", the key, page and limit, all as query
        // parameters of a GET with no token.
        Map<String, Object> urlPar = new HashMap<>();
        urlPar.put("search","bynick");
        urlPar.put("nick", key);
        urlPar.put("like", "1");
        urlPar.put("page", page);
        urlPar.put("limit", pageSize);
        result(HttpRequest.HttpMethod.GET, null, urlPar, null, PATH, daoResult);

    }

    /**
     * 热门用户查询
     */
    public void searchHotUser(String type, int page, int pageSize, DaoResult daoResult)
    {
        Map<String, Object> urlPar = new HashMap<>();
        // A null or empty type leaves datetype out entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(type))
            urlPar.put("datetype", type);
        urlPar.put("search","popularity");
        urlPar.put("page", page);
        urlPar.put("limit", pageSize);
        result(HttpRequest.HttpMethod.GET, null, urlPar, null, PATH, daoResult);

    }
    /**
     * qq注册
     * @param openId
     * @param accessToken
     */
    public void registerByQQ(String openId, String accessToken, DaoResult daoResult)
    {
        Map<String,Object> urlPar=new HashMap();
        // The third-party id and token are wrapped in a fastjson JSONObject under a
        // platform-specific body key, here userQQ. The WX and Weibo variants below differ only in
        // the grant type and that key.
        urlPar.put("by",GRANTTYPE_QQ);

        Map<String,Object> reqPar=new HashMap();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("openId",openId);
        jsonObject.put("accessToken",accessToken);
        reqPar.put("userQQ",jsonObject);
        result(HttpRequest.HttpMethod.POST, null, urlPar, reqPar, PATH, daoResult);

    }

    /**
     * 微信注册
     * @param openId
     * @param accessToken
     */
    public void registerByWeixin(String openId, String accessToken, DaoResult daoResult)
    {
        Map<String,Object> urlPar=new HashMap();
        urlPar.put("by",GRANTTYPE_WEIXIN);

        Map<String,Object> reqPar=new HashMap();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("openId",openId);
        jsonObject.put("accessToken",accessToken);
        reqPar.put("userWX",jsonObject);
        result(HttpRequest.HttpMethod.POST, null, urlPar, reqPar, PATH, daoResult);

    }

    /**
     * 新浪注册
     * @param openId
     * @param accessToken
     */
    public void registerByWeibo(String openId, String accessToken, DaoResult daoResult)
    {
        Map<String,Object> urlPar=new HashMap();
        urlPar.put("by",GRANTTYPE_WEIBO);

        Map<String,Object> reqPar=new HashMap();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("openId",openId);
        jsonObject.put("accessToken",accessToken);
        reqPar.put("userWeiBo",jsonObject);
        result(HttpRequest.HttpMethod.POST, null, urlPar, reqPar, PATH, daoResult);

    }

    /**
     * 根据手机号修改密码
     */
    public void modifyPass(String phone, String password, String code, DaoResult daoResult)
    {
        // Reset by phone: code, zone and phone all go in the query string and only the new
        // password goes in the body. No token is sent, so this variant can run while logged out.
        Map<String,Object> urlPar=new HashMap();
        urlPar.put("code",code);
        urlPar.put("zone","86");
        urlPar.put("phone",phone);

        Map<String,Object> reqPar=new HashMap();
        reqPar.put("password", password);
        result(HttpRequest.HttpMethod.PUT, null, urlPar, reqPar, PATH, daoResult);
    }

    /**
     * 不根据手机号修改密码
     */
    public void modifyPass(int userId, String oldPass, String newPass, DaoResult daoResult)
    {
        // The old password is sent as a query parameter and the new one in the body. Unlike the
        // phone variant, this one sends the current token and addresses "/users/" plus userId.
        Map<String,Object> urlPar=new HashMap();
        urlPar.put("password",oldPass);

        Map<String,Object> reqPar=new HashMap();
        reqPar.put("password", newPass);
        result(HttpRequest.HttpMethod.PUT, MainApplication.getInstance().getToken(), urlPar, reqPar, PATH + "/" + userId, daoResult);
    }

    /**
     * 获取用户信息
     */
    public void getInfo(int userId, DaoResult daoResult)
    {
        // The token is passed as read, even when empty. Unlike updateInfo, there is no local 401
        // check here.
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), null, null, PATH + "/" + userId, daoResult);
    }


    /**
     * Builds a partial body. Text fields that are null or empty, a birthday of 0 and a null avatar
     * are left out, while gender and danceAge are put with whatever values they hold. For example,
     * a bean with nick "Ann", gender 1 and everything else unset yields a body of nick, gender and
     * danceAge, sent by PUT.
     */
    public void updateInfo(int userId, UserBean userBean, DaoResult daoResult)
    {
        // An empty token means no login. The callback receives 401 with the message mapped to that
        // code, and the method returns before building any request.
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken()))
        {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
            return;
        }

        Map<String,Object> reqPar=new HashMap();
        String nick = userBean.getNick();
        if(!TextUtils.isEmpty(nick)){
            reqPar.put("nick", nick);
        }
        reqPar.put("gender", userBean.getGender());
        // A birthday of 0 counts as unset, so it is not sent.
        if (userBean.getBirthday() != 0){
            reqPar.put("birthday", userBean.getBirthday());
        }
        String description = userBean.getDescription();
        if (!TextUtils.isEmpty(description)){
            reqPar.put("description", description);
        }
        if (!TextUtils.isEmpty(userBean.getSchool())){
            reqPar.put("school", userBean.getSchool());
        }
        if (!TextUtils.isEmpty(userBean.getJob())){
            reqPar.put("job", userBean.getJob());
        }
        reqPar.put("danceAge", userBean.getDanceAge());
        if (!TextUtils.isEmpty(userBean.getInformation())){
            reqPar.put("information", userBean.getInformation());
        }
        if (!TextUtils.isEmpty(userBean.getArea())){
            reqPar.put("area", userBean.getArea());
        }
        if(!TextUtils.isEmpty(userBean.getDance()))
        {
            reqPar.put("dance",userBean.getDance());
        }
        // The avatar object is put as it is whenever it is non-null; it is not checked for
        // emptiness the way the text fields are.
        if(userBean.getAvatar() != null)
        {
            reqPar.put("avatar", userBean.getAvatar());
        }
        result(HttpRequest.HttpMethod.PUT, MainApplication.getInstance().getToken(), null, reqPar, PATH + "/" + userId, daoResult);
    }

    /*******************
     * end 用户基本操作 *
     *******************/


    /*********************
     * start 多方绑定/解除绑定 *
     *********************/
    public void bind(int userId, String phone, String code, String ncode, String pass, OpenUserBean openUserBean, String operation, DaoResult daoResult)
    {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken()))
        {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
            return;
        }
        Map<String,Object> urlPar=new HashMap();
        // The "client" value is always "android", whatever the operation.
        urlPar.put("operation", operation);
        urlPar.put("client", "android");

        Map<String,Object> reqPar=new HashMap();
        // Only the rebind_phone branch reads phone, code, ncode and pass, and the platform
        // branches read only openUserBean. An operation matching none of the constants still sends
        // the PUT, with only the query parameters and an empty body.
        if(REBIND_PHONE.equals(operation))
        {
            urlPar.put("code", code);
            urlPar.put("ncode", ncode);
            reqPar.put("phone", phone);
            // The password is included only when pass is non-empty.
            if (!TextUtils.isEmpty(pass)){
                reqPar.put("password",pass);
            }
        }else if (BIND_QQ.equals(operation))
        {
            reqPar.put("userQQ", openUserBean);
        }
        else if (BIND_WX.equals(operation))
        {
            reqPar.put("userWX", openUserBean);
        }
        else if (BIND_WEIBO.equals(operation))
        {
            reqPar.put("userWeiBo", openUserBean);
        }
        result(HttpRequest.HttpMethod.PUT, MainApplication.getInstance().getToken(), urlPar, reqPar, PATH + "/" + userId, daoResult);
    }
    /**
     * 修改号码
     */
    public void rebindPhone(int userId, String phone, String code, String ncode, String pass, DaoResult daoResult)
    {
        // Passes null for openUserBean because the rebind_phone branch never reads it.
        bind(userId, phone, code, ncode, pass, null, REBIND_PHONE, daoResult);
    }

    /**
     * 绑定qq
     * @param userId
     * @param openUserBean
     */
    public void bindQQ(int userId, OpenUserBean openUserBean, DaoResult daoResult)
    {
        // The nulls fill the phone-related parameters, which the bind_qq branch ignores; the WX
        // and Weibo wrappers follow the same shape.
        bind(userId, null, null, null, null, openUserBean, BIND_QQ, daoResult);
    }

    /**
     * 绑定微信
     * @param userId
     * @param openUserBean
     */
    public void bindWechat(int userId, OpenUserBean openUserBean, DaoResult daoResult)
    {
        bind(userId, null, null, null, null, openUserBean, BIND_WX, daoResult);
    }

    /**
     * 绑定微博
     * @param userId
     * @param openUserBean
     */
    public void bindWeibo(int userId, OpenUserBean openUserBean, DaoResult daoResult)
    {
        bind(userId, null, null, null, null, openUserBean, BIND_WEIBO, daoResult);
    }

    /**
     *多方账号解绑
     */
    public void unBind(int userId, String plat, DaoResult daoResult)
    {
        // The plat value is appended to the path as it is, without encoding, and no local token
        // check runs before the DELETE.
        result(HttpRequest.HttpMethod.DELETE, MainApplication.getInstance().getToken(), null, null, PATH + "/" + userId + "/" + plat, daoResult);
    }

    /**
     * 解绑qq
     * @param userId
     */
    public void unBindQQ(int userId, DaoResult daoResult)
    {
        unBind(userId, UNBIND_QQ, daoResult);
    }

    /**
     * 解绑微信
     * @param userId
     */
    public void unBindWechat(int userId, DaoResult daoResult)
    {
        unBind(userId, UNBIND_WX, daoResult);
    }

    /**
     * 解绑微博
     * @param userId
     */
    public void unBindWeibo(int userId, DaoResult daoResult)
    {
        unBind(userId, UNBIND_WEIBO, daoResult);
    }

    /***********************
     * end 多方绑定/解除绑定 *
     ************************/


    /*******************
     * start 用户信息完善 *
     *******************/

    /**
     * 更新地理位置
     */
    public void updateLoation(int userId, LocationBean locationBean, DaoResult daoResult)
    {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken()))
        {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
            return;
        }

        Map<String,Object> reqPar=new HashMap();
        // A null locationBean still sends the PUT, with an empty body.
        if (locationBean != null)
        {
            reqPar.put("userLocation", locationBean);
        }
        result(HttpRequest.HttpMethod.PUT, MainApplication.getInstance().getToken(), null, reqPar, PATH + "/" +userId, daoResult);
    }

    /**
     * 完善舞种
     */
    public void updateDance(int userId, String dance, DaoResult daoResult)
    {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken()))
        {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
            return;
        }

        Map<String,Object> reqPar=new HashMap();
        // The dance value is put even when null or empty, unlike updateInfo, which skips an empty
        // dance.
        reqPar.put("dance",dance);
        result(HttpRequest.HttpMethod.PUT, MainApplication.getInstance().getToken(), null, reqPar, PATH + "/" + userId, daoResult);
    }

    /**
     * 更新头像
     */
    public void updateAvatar(int userId, FileBean fileBean, DaoResult daoResult)
    {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken()))
        {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
            return;
        }

        Map<String,Object> reqPar=new HashMap();
        // The fileBean is put under "avatar" without a null check. updateCover below does the same
        // under "cover".
        reqPar.put("avatar", fileBean);
        result(HttpRequest.HttpMethod.PUT, MainApplication.getInstance().getToken(), null, reqPar, PATH + "/" + userId, daoResult);
    }

    /**
     * 更新封面
     */
    public void updateCover(int userId, FileBean fileBean, DaoResult daoResult)
    {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken()))
        {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
            return;
        }

        Map<String,Object> reqPar=new HashMap();
        reqPar.put("cover", fileBean);
        result(HttpRequest.HttpMethod.PUT, MainApplication.getInstance().getToken(), null, reqPar, PATH + "/" + userId, daoResult);
    }

    public void getNearByUsers(int page, final int gender,int limit, DaoResult daoResult)
    {
        // Coordinates are read from DaoUtil's stored location at call time, and the result of
        // getMyLocation() is used without a null check.
        Map<String,Object> urlPar=new HashMap();
        urlPar.put("search","bylocation");
        urlPar.put("latitude", DaoUtil.getInstance().getMyLocation().getLatitude());
        urlPar.put("longitude", DaoUtil.getInstance().getMyLocation().getLongitude());
        // A gender of -1 leaves out the gender filter. Any other value, such as 0 or 1, is sent as
        // given.
        if (gender != -1)
            urlPar.put("gender", gender);
        urlPar.put("page", page);
        urlPar.put("limit",limit);

        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlPar, null, PATH, daoResult);
    }
    /*******************
     * end 用户信息完善 *
     *******************/


    /**********************
     * start 用户关系信息 *
     ***********************/

    /**
     * 获取两个用户之间的关联关系
     * 要查看的用户的attention 自由填写的
     */
    public void isAttention(int attentionUserId, DaoResult daoResult)
    {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken()))
        {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
            return;
        }
        Map<String,Object> urlPar=new HashMap();
        urlPar.put("result","isattentions");
        // The current user's id comes from MainApplication, so the caller supplies only the target
        // id.
        urlPar.put("user", MainApplication.getInstance().getUsId());
        urlPar.put("attention",attentionUserId);

        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlPar, null, PATH_ATTENTIONS, daoResult);
    }

    public void getDialogAttentionState(int userId,DaoResult daoResult)
    {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken()))
        {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
            return;
        }

        Map<String,Object> urlPar=new HashMap();
        // Unlike isAttention, no user parameter is sent. The query carries only the result type
        // and the target id.
        urlPar.put("result","attemtionsInfo");
        urlPar.put("attention",userId);

        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlPar, null, PATH_ATTENTIONS, daoResult);

    }

    /**
     * 关注
     * @param attentionUserId
     */
    public void toAttention(int attentionUserId, DaoResult daoResult)
    {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken()))
        {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
            return;
        }
        Map<String,Object> reqPar=new HashMap();
        // The followed user goes in the body under "user". cancelAttention sends the same body
        // with DELETE instead of POST.
        reqPar.put("user",attentionUserId);

        result(HttpRequest.HttpMethod.POST, MainApplication.getInstance().getToken(), null, reqPar, PATH_ATTENTIONS, daoResult);
    }

    /**
     * 取消关注
     * @param attentionUserId
     */
    public void cancelAttention(int attentionUserId, DaoResult daoResult)
    {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken()))
        {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
            return;
        }

        Map<String,Object> reqPar=new HashMap();
        reqPar.put("user",attentionUserId);

        result(HttpRequest.HttpMethod.DELETE, MainApplication.getInstance().getToken(), null, reqPar, PATH_ATTENTIONS, daoResult);
    }

    /**
     * 获取指定用户的关注列表
     * @param userId 为0时，表示用户自己
     */
    public void getAttentions(int userId, String cursor, final int page, DaoResult daoResult)
    {
        Map<String,Object> urlPar=new HashMap();
        // The cursor is added only when it is non-null, but page is sent in every case, so both
        // can appear together.
        if (cursor != null)
        {
            urlPar.put("cursor", cursor);
        }
        urlPar.put("page", page);
        urlPar.put("result", "attentions");
        // A userId of 0 leaves out the user parameter. The page size is fixed at 30 rather than
        // taken from the caller.
        if (userId != 0)
        {
            urlPar.put("user", userId);
        }
        urlPar.put("limit",30);
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlPar, null,PATH_ATTENTIONS, daoResult);
    }

    /**
     * 获取指定用户的粉丝列表
     * @param userId 为0时，表示用户自己
     */
    public void getFans(int userId, String cursor, final int page, DaoResult daoResult)
    {
        Map<String,Object> urlPar=new HashMap();
        if (cursor != null)
        {
            urlPar.put("cursor", cursor);
        }
        urlPar.put("page",page);
        urlPar.put("result", "fans");
        if (userId != 0)
        {
            // Fans are filtered by "attention" rather than "user", the reverse of getAttentions:
            // here the given id is the account being followed.
            urlPar.put("attention", userId);
        }
        urlPar.put("limit", 30);
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlPar, null,PATH_ATTENTIONS, daoResult);
    }

    /*****************
     * start 用户标签 *
     *****************/
    public void getTags(int userId, String cursor, final int page, DaoResult daoResult)
    {
        Map<String,Object> urlPar=new HashMap();
        if (cursor != null)
        {
            urlPar.put("cursor", cursor);
        }
        urlPar.put("page",page);
        // Uses the same cursor, page, user and limit handling as getAttentions, but against
        // user_tags and with no result parameter.
        if (userId != 0)
        {
            urlPar.put("user", userId);
        }
        urlPar.put("limit",30);
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlPar, null,PATH_TAGS, daoResult);
    }

    public void followTags(String tagName, DaoResult daoResult)
    {
        Map<String,Object> reqPar=new HashMap();
        reqPar.put("tag", tagName);
        // The tag name travels in a POST body here, while removeTags puts it in the path.
        result(HttpRequest.HttpMethod.POST, MainApplication.getInstance().getToken(), null, reqPar, PATH_TAGS, daoResult);
    }

    public void removeTags(String tagName, DaoResult daoResult)
    {
        // The tag goes into the path as a URL-encoded query string, not through urlPar. For
        // example, "jazz" gives "/user_tags?tag=jazz".
        result(HttpRequest.HttpMethod.DELETE, MainApplication.getInstance().getToken(), null, null, PATH_TAGS +"?tag="+Uri.encode(tagName), daoResult);
    }

    /***********************
     * end 用户标签 *
     *****************/


    public void toBlackLists(int blackUserId, DaoResult daoResult)
    {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken()))
        {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
            return;
        }
        Map<String,Object> reqPar=new HashMap();
        reqPar.put("black", blackUserId);
        // Blocking and unblocking send the same "black" body and differ only in POST versus
        // DELETE.
        result(HttpRequest.HttpMethod.POST, MainApplication.getInstance().getToken(), null, reqPar, PATH_BLACKLISTS, daoResult);
    }

    public void getBlackLists(String cursor, DaoResult daoResult)
    {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken()))
        {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
            return;
        }
        Map<String,Object> urlPar=new HashMap();
        if (cursor != null)
        {
            urlPar.put("cursor", cursor);
        }
        // The blacklist page size is 10 and no page number is sent, so paging depends on the
        // cursor alone.
        urlPar.put("limit",10);
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlPar, null,PATH_BLACKLISTS, daoResult);
    }

    public void cancelBlackLists(int blackUserId, DaoResult daoResult)
    {
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken()))
        {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));
            return;
        }
        Map<String,Object> reqPar=new HashMap();
        reqPar.put("black", blackUserId);
        result(HttpRequest.HttpMethod.DELETE, MainApplication.getInstance().getToken(), null, reqPar, PATH_BLACKLISTS, daoResult);
    }

    /**
     * 退出登录
     */
    public void logOut()
    {
        // The dialog is shown before the SDK call, and each outcome below dismisses it.
        mDialogUtil.showProgressDialog("正在退出登录,请稍后...");
        // The true argument goes straight to the Easemob helper's logout. Both callbacks post
        // their work to MainApplication's main handler, so the dialog and toast calls run on that
        // handler's thread whichever thread the SDK calls back on.
        EasemobHXSDKHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                MainApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mDialogUtil.dismissProgressDialog();
                        // Local login state is cleared only after the SDK logout succeeds. On
                        // error it is kept, and the user only sees a toast.
                        MainApplication.getInstance().logOut();
                        // The empty UserEvent is posted after local state has been cleared, so any
                        // subscriber that reads MainApplication while handling it sees the
                        // logged-out values.
                        EventBus.getDefault().post(new UserEvent());
                    }
                });
            }

            // Progress reports are ignored; only the final success or error is handled.
            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                MainApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mDialogUtil.dismissProgressDialog();
                        ToastUtil.showToast("退出登录失败！");
                    }
                });
            }
        });
    }

    //设置热门时刻
    public void hotMoment(int moment_id, DaoResult daoResult){

        // These moment controls use a "/version/control" path outside PATH. The moment id is
        // appended, and no query or body is sent, for example "/version/control/hotMoment/12".
        String path = "/version/control/" + "hotMoment/" + moment_id;
        result(HttpRequest.HttpMethod.POST, MainApplication.getInstance().getToken(), null, null, path, daoResult);

    }

    //推荐热门时刻
    public void recomHotMoment(int moment_id, DaoResult daoResult){

        String path = "/version/control/" + "recomHotMoment/" + moment_id;
        result(HttpRequest.HttpMethod.POST, MainApplication.getInstance().getToken(), null, null, path, daoResult);

    }

    //获取用户精选
    public void getByUserSelect(String moment_userSelect, DaoResult daoResult){

        Map<String,Object> urlPar = new HashMap();
        // A null type sends no query parameters, and the path stays the fixed
        // "/users/getByUserSelect".
        if (moment_userSelect != null) {

            urlPar.put("type", moment_userSelect);
        }

        String path = "/users/" + "getByUserSelect";
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlPar, null, path, daoResult);

    }
}
