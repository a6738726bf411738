/*
 * Builds notification requests against one path and passes each, with the current session token
 * and the caller's DaoResult callback, to the inherited result call. Reading uses GET with query
 * values only. Marking as read uses PUT with both a query flag and a body. Deleting uses DELETE
 * with a body only.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知的所有接口
 */
public class NotificationDao extends BaseDao {

    private static final String PATH = "/notifications/n";

    public NotificationDao() {
        super();
    }

    /**
     * TODO 获取没读的推送数量 limit设置大小
     */
    public void getNotificationForPage(DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("cursor", "");
        urlParams.put("page", 1);
        // With page 1 and an empty cursor, a limit of Integer.MAX_VALUE (2147483647) asks for
        // every unread item (read 0) in one page instead of a fixed-size slice.
        urlParams.put("limit", Integer.MAX_VALUE);
        urlParams.put("read", 0);
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance()
                .getToken(), urlParams, null, PATH, daoResult);
    }

    /**
     * TODO(获取通知列表)
     */
    public void getNotificationForPage(String cursor, long lastUid, int page,
                                       Integer read, DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("cursor", cursor);
        urlParams.put("page", page);
        urlParams.put("limit", 30);
        // A null read leaves the key out, so the list is not filtered by read state. Any other
        // value is sent as given, next to the fixed page size of 30.
        if (read != null) {
            urlParams.put("read", read);
        }
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance()
                .getToken(), urlParams, null, PATH, daoResult);
    }

    /**
     * TODO(标记通知为读过)
     */
    public void markReadNotification(JSONArray ids, DaoResult daoResult) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // Marking as read and deleting both send the id array under the same "notifications" body
        // key. Only the "operation" query value sets this PUT apart.
        requestParams.put("notifications", ids);
        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("operation", "read");
        result(HttpRequest.HttpMethod.PUT, MainApplication.getInstance()
                .getToken(), urlParams, requestParams, PATH, daoResult);
    }

    /**
     * TODO(删除通知)
     */
    public void deleteNotification(JSONArray ids, DaoResult daoResult) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("notifications", ids);
        result(HttpRequest.HttpMethod.DELETE, MainApplication.getInstance()
                .getToken(), null, requestParams, PATH, daoResult);
    }


}
