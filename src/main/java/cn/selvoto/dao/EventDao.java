/*
 * Creates, lists and fetches activities through /activities. publishEvent and getMyEvent need a
 * login: with an empty token they call onFailure(401, message from the app's HTTP code table) at
 * once and send nothing. The three list methods all go through getEventForPage and differ only in
 * the search mode and whether coordinates are sent. Hot, nearby and single-event reads still
 * attach the token but go ahead without it.
 */
package cn.selvoto.dao;

import android.text.TextUtils;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.EventBean;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动列表
 * <p>
 * GET/activities?search=[byhot|bylocation|byself]
 * <p>
 * 针对于bylocation,需要带参数latitude,longitude 以便定位查找
 * <p>
 * 活动信息
 * GET/activities/{id}
 * <p>
 * 创建活动
 * POST/activities
 * <p>
 * title活动主题, address活动地址, images活动图片, content活动内容, contact活动联系人信息
 *
 */
public class EventDao extends BaseDao {
    private static final String PATH_EVENT = "/activities";
    private static final String SEARCH_BYHOT = "byhot";
    private static final String SEARCH_BYLOCATION = "bylocation";
    private static final String SEARCH_BYSELF = "byself";

    public EventDao() {
        super();
    }

    /**
     * 创建活动
     *
     * @param eventBean
     * @param daoResult
     */
    public void publishEvent(EventBean eventBean, DaoResult daoResult) {
        String error;
        // The token is checked before the body is built, so eventBean is not read when the user is
        // logged out.
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken())) {
            error = MainApplication.getInstance().getHttpCodesMsg().get(401);
            daoResult.onFailure(401, error);
        } else {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("title", eventBean.getTitle());
            requestParams.put("startTime", eventBean.getStartTime());
            requestParams.put("endTime", eventBean.getEndTime());
            requestParams.put("address", eventBean.getAddress());
            requestParams.put("latitude", eventBean.getLatitude());
            requestParams.put("longitude", eventBean.getLongitude());
            requestParams.put("content", eventBean.getContent());
            requestParams.put("contact", eventBean.getContact());
            // images is sent as whatever object getImages returns; BaseDao.result decides how it
            // is encoded.
            requestParams.put("images", eventBean.getImages());
            result(HttpRequest.HttpMethod.POST, MainApplication.getInstance().getToken(), null, requestParams, PATH_EVENT, daoResult);
        }
    }

    /**
     * 分页获取活动
     *
     * @param latitude 纬度，为 null 时不传
     * @param longitude 经度，为 null 时不传
     * @param search   查询方式
     * @param cursor   游标
     * @param pageNum  页码
     * @param daoResult
     */
    private void getEventForPage(String latitude, String longitude, String search, String cursor, int pageNum, DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("search", search);
        // Coordinates are added only when non-null, which is how the hot and own-event lookups
        // leave them out.
        if (latitude != null) {
            urlParams.put("latitude", latitude);
        }
        if (longitude != null) {
            urlParams.put("longitude", longitude);
        }
        // cursor is put even when null, unlike the coordinates.
        urlParams.put("cursor", cursor);
        urlParams.put("page", pageNum);
        // The page size is fixed at 30 for every list mode.
        urlParams.put("limit", 30);
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH_EVENT, daoResult);
    }

    public void getMyEvent(String cursor, int pageNum, DaoResult daoResult) {
        String error;
        if (TextUtils.isEmpty(MainApplication.getInstance().getToken())) {
            error = MainApplication.getInstance().getHttpCodesMsg().get(401);
            daoResult.onFailure(401, error);
        } else {
            // The nulls drop the coordinates; byself selects the user's own activities, which is
            // why the token is checked first.
            getEventForPage(null, null, SEARCH_BYSELF, cursor, pageNum, daoResult);
        }
    }

    public void getHotEvent(String cursor, int pageNum, DaoResult daoResult) {
        getEventForPage(null, null, SEARCH_BYHOT, cursor, pageNum, daoResult);
    }

    public void getNearByEvent(double latitude, double longitude, String cursor, int pageNum, DaoResult daoResult) {
        // Concatenation turns the doubles into decimal strings, so 31.23 becomes "31.23"; a very
        // small value such as 0.00001 is written as "1.0E-5".
        getEventForPage("" + latitude, ""+longitude, SEARCH_BYLOCATION, cursor, pageNum, daoResult);
    }

    /**
     * 指定活动信息
     *
     * @param eventId
     * @param daoResult
     */
    public void getEventInfo(int eventId, DaoResult daoResult) {
        // The id is appended as a path segment, so eventId 12 requests /activities/12.
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(), null, null, PATH_EVENT + "/" + eventId, daoResult);
    }
}
