/*
 * Logs a member in: sends the mobile number and password to the login path, lets the parent parse
 * the reply as member info, and on a successful reply records that member as logged in.
 */
package cn.selvoto.yzb;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

public abstract class LoginByPhoneRequest extends MemberInfoRequest {

    @Override
    public String getPath() {
        return "/member/api/login";
    }

    @Override
    public void onRequestResult(String jsonElement) {
        super.onRequestResult(jsonElement);
        if (responseBean != null && responseBean.isSuccess()) {
            MemberBean.login(responseBean.getData());
        }
    }

    public void start(String mobile, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("loginname", mobile);
        map.put("password", password);
        startRequest(map);
    }
}
