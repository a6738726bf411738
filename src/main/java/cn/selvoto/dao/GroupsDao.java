/*
 * Creates, lists and disbands chat groups under /chat_groups. Each method first checks the stored
 * token. If it is empty, the method calls onFailure with code 401 and the message mapped to 401 in
 * the app's HTTP code table, and makes no request. Otherwise it sends the token with a POST, GET
 * or DELETE.
 */
package cn.selvoto.dao;

import android.text.TextUtils;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.GroupBean;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 建群接口
 * POST/chat_groups
 * <p>
 * name群名称,avatar头像,description描述
 * <p>
 * ====获取群列表接口
 * GET/chat_groups
 * <p>
 * =======解散群
 * DELETE/chat_groups/{groupId}
 */
public class GroupsDao extends BaseDao {
    private static final String PATH = "/chat_groups";

    public GroupsDao() {
        super();
    }

    public void createGroup(GroupBean groupBean, DaoResult daoResult) {
        String error;
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken())) {
            error = MainApplication.getInstance().getHttpCodesMsg().get(401);
            daoResult.onFailure(401, error);
        } else {
            Map<String, Object> requestParams = new HashMap<>();
            // The body carries only these three GroupBean values.
            requestParams.put("name", groupBean.getName());
            requestParams.put("description", groupBean.getDescription());
            requestParams.put("avatar", groupBean.getAvatar());
            result(HttpRequest.HttpMethod.POST, MainApplication.getInstance().getToken(), null, requestParams, PATH, daoResult);
        }
    }

    public void getGroups(DaoResult daoResult) {
        String error;
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken())) {
            error = MainApplication.getInstance().getHttpCodesMsg().get(401);
            daoResult.onFailure(401, error);
        } else {
            // No URL or body parameters are sent; only the token goes with the GET.
            result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), null, null, PATH, daoResult);
        }
    }

    public void dismissGroups(int groupId, DaoResult daoResult) {
        String error;
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken())) {
            error = MainApplication.getInstance().getHttpCodesMsg().get(401);
            daoResult.onFailure(401, error);
        } else {
            // The group id becomes a path segment, so groupId 42 sends DELETE /chat_groups/42.
            result(HttpRequest.HttpMethod.DELETE, MainApplication.getInstance().getToken(), null, null, PATH + "/" + groupId, daoResult);
        }
    }
}
