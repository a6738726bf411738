/*
 * Wraps two requests behind AsyncListener. login hands phone and password to LoginByPhoneRequest
 * and forwards its result unchanged. modifyUserInfo turns an OpenUserBean into form parameters,
 * sends them through BaseHttp to PATH_MODIFY, and parses the reply as ResponseBean<MemberBean>. It
 * may then replace the stored login before forwarding the result. Either listener may be null.
 */
package tv.garvoza.user;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import cn.selvoto.yzb.LoginByPhoneRequest;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * 直播账号同步：登录时用手机号和密码登录直播账号（cn.selvoto.yzb.LoginByPhoneRequest，成功后存为
 * 当前会员），修改资料后把资料同步到直播账号（/member/api/update_member_info）。
 * 须在有 Looper 的线程（主线程）上调用，结果在该线程回调。
 */
public class YZBHelper {
    /**
     * A path, not a full address; BaseHttp's getPath override returns it.
     */
    static final String PATH_MODIFY = "/member/api/update_member_info";

    /**
     * 登录直播账号
     */
    public void login(String phone, String password, final AsyncListener<MemberBean> listener) {
        new LoginByPhoneRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, MemberBean data) {
                if (listener != null) {
                    listener.onFinish(isSuccess, msg, data);
                }
            }
        }.start(phone, password);
    }

    /**
     * 把资料同步到直播账号。成功且返回的是当前登录会员时，更新本地保存的会员资料（保留 accesstoken）。
     */
    public void modifyUserInfo(OpenUserBean user, final AsyncListener<MemberBean> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("xuid", user.getXuid());
        params.put("nickname", user.getNickname());
        // The enum ordinal: MAN is sent as "1".
        params.put("sex", String.valueOf(user.getSex().ordinal()));
        params.put("birthday", String.valueOf(user.getBirthday()));
        params.put("desc", user.getSign());
        params.put("avatar", user.getXavatar());
        params.put("phone", user.getXphone());
        params.put("weiboid", user.getWeiboOpenID());
        new BaseHttp<MemberBean>() {
            @Override
            public String getPath() {
                return PATH_MODIFY;
            }

            @Override
            public void onRequestResult(String result) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                // MemberBean inside the ResponseBean. The result is stored in BaseHttp's
                // responseBean field.
                Type type = new TypeToken<ResponseBean<MemberBean>>() {
                }.getType();
                responseBean = gson.fromJson(result, type);
            }

            @Override
            public void onFinish(boolean isSuccess, String msg, MemberBean data) {
                MemberBean current = MemberBean.getInstance();
                // The stored member is replaced only while logged in and only by a reply for the
                // same member id.
                if (isSuccess && data != null && MemberBean.isLogin()
                        && data.getMemberid() == current.getMemberid()) {
                    // A reply without a token keeps the current member's accesstoken, so the
                    // stored login does not lose it.
                    if (TextUtils.isEmpty(data.getAccesstoken())) {
                        data.setAccesstoken(current.getAccesstoken());
                    }
                    // Stored before the listener is called, so the listener runs after the saved
                    // member has changed.
                    MemberBean.login(data);
                }
                if (listener != null) {
                    listener.onFinish(isSuccess, msg, data);
                }
            }
        }.startRequest(params);
    }
}
