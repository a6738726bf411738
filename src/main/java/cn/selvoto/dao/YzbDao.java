/*
 * Wraps the app's live-streaming HTTP calls, and each call hands its result to the caller's
 * DaoResult rather than returning it. Calls to the app's own server go through BaseDao.result with
 * a relative path and, in most cases, the user token from MainApplication. The third-party calls
 * go through resultYzb with an absolute URL and a signed POST. Those signed calls share one
 * pattern: a ten-digit seconds timestamp, a fixed app id, and an MD5 sign over a string built from
 * some parameters plus that timestamp. createLinkString is a standalone helper that builds a
 * sorted query string.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.utils.LogUtil;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.util.MD5;

/**
 * 概述：易直播相关接口
 */
public class YzbDao extends BaseDao{
    private static final String PATH = "/valvivio/getUserList";//直播人基本信息
    private static final String PATH_MENU_LIST = "/yizhibo/get/menuList/123";//直播分组列表
    /**
     * The menu id is appended to this prefix with no separator added, so menuId "7" makes the path
     * end in "userList/7".
     */
    private static final String PATH_USER_LIST_BY_ID = "/valvivio/get/userList/";//直播人列表

    /**
     *获取直播人信息列表
     * @param page 页码
     * @param limit 每页数量
     * @param daoResult
     */
    public void getLiveUserInfo(int page,int limit,DaoResult daoResult){
        Map<String,Object> urlPar = new HashMap<>();
        urlPar.put("page",page);
        urlPar.put("limit",limit);
        // No token is sent here, unlike the other BaseDao calls; page and limit go as URL query
        // parameters.
        result(HttpRequest.HttpMethod.GET,null,urlPar,null,PATH,daoResult);
    }
    /**
     *获取直播人列表分组数据
     * @param daoResult
     */
    public void getMenuList(DaoResult daoResult){
        // The group id is fixed inside PATH_MENU_LIST, so this call takes nothing but the
        // callback.
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(),null,null,PATH_MENU_LIST, daoResult);
    }

    /**
     *根据直播分组数据获取获取对应的直播人列表数据
     * @param menuId
     * @param daoResult
     */
    public void getUserListByMenuId(String menuId,DaoResult daoResult){
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(),null,null,PATH_USER_LIST_BY_ID+menuId, daoResult);
    }
    /**
     * 易直播 直播房间信息
     * @param daoResult
     */
    public void getList(int page,int limit,DaoResult daoResult){
        Map<String,Object> urlPar = new HashMap<>();
        urlPar.put("page",page);
        urlPar.put("limit",limit);
        result(HttpRequest.HttpMethod.GET, MainApplication.getInstance().getToken(),urlPar,null,"/valvivio/getList", daoResult);
    }
    /**
     * 获取我关注的易直播号
     * @param daoResult
     */
    public void getFollows(int page,int limit,DaoResult daoResult){
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // The millisecond clock has 13 digits, so keeping the first 10 gives whole seconds, e.g.
        // 1234567890123 becomes "1234567890".
        String currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);//当前时间戳（秒）
        requestParams.put("uid", MainApplication.getInstance().getUsId());//用户ID
        requestParams.put("time", currentTime);
        requestParams.put("sdkid", "YOUR_SDK_ID");//app编号
        requestParams.put("page", page);//页码
        requestParams.put("limit", limit);//每页数量
        StringBuilder builder= new StringBuilder();
        // The sign input is page and uid in that order, then the fixed constant and the timestamp;
        // limit and sdkid are sent but are not part of the sign input.
        builder.append("page=").append(page).append("&uid=").append(MainApplication.getInstance().getUsId()).append("&YOUR_SIGN_SALT").append(currentTime);
        String sign=MD5.MD5Encode(builder.toString());
        requestParams.put("sign", sign);//签名串
        // resultYzb takes a full URL rather than a path relative to the app's server, and sends
        // requestParams with the POST.
        resultYzb(HttpRequest.HttpMethod.POST, requestParams,"http://api.open.garvoza.tv/openapi/member/get_follows", daoResult);
    }
    /**
     *易直播：用户收藏的直播号直播信息
     * @param daoResult
     * @param memberid 易直播号
     */
    public void getMemberLive(long memberid, DaoResult daoResult) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        String curTime=String.valueOf(System.currentTimeMillis()).substring(0, 10);
        requestParams.put("memberid", memberid);//易直播号
        requestParams.put("time", curTime);//时间
        requestParams.put("sdkid", "YOUR_SDK_ID");//app编号
        StringBuilder builder= new StringBuilder();
        // Here the sign covers only the constant and the timestamp, not memberid.
        builder.append("YOUR_SIGN_SALT").append(curTime);
        String sign=MD5.MD5Encode(builder.toString());
        requestParams.put("sign", sign);//签名串
        resultYzb(HttpRequest.HttpMethod.POST, requestParams,"http://api.open.garvoza.tv/openapi/live/get_member_live", daoResult);
    }
    /**
     *易直播：获取易直播号最新的已录制视频id
     * @param memberids 易直播号，多个用“,”分隔
     * @param daoResult
     */
    public void getMembersLive(String memberids, DaoResult daoResult) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        String curTime=String.valueOf(System.currentTimeMillis()).substring(0, 10);
        requestParams.put("memberids", memberids);
        requestParams.put("time", curTime);
        requestParams.put("sdkid", "YOUR_SDK_ID");
        StringBuilder builder= new StringBuilder();
        // sdkid is written literally into the sign input, so it must match the sdkid put into the
        // map above; memberids goes in as given, commas included.
        builder.append("memberids="+memberids+"&sdkid=YOUR_SDK_ID").append("&YOUR_SIGN_SALT").append(curTime);
        String sign=MD5.MD5Encode(builder.toString());
        requestParams.put("sign", sign);
        resultYzb(HttpRequest.HttpMethod.POST, requestParams,"http://api.open.garvoza.tv/openapi/live/get_members_latest_video", daoResult);
    }

    /**
     * Joins params as key=value pairs in ascending key order separated by "&", with no trailing
     * separator; e.g. {b=2, a=1} gives "a=1&b=2", and an empty map gives an empty string. Values
     * are not URL-encoded, and the result is logged before it is returned.
     */
    public static String createLinkString(Map<String,String> params){
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);//升序排序
        String prestr = "";
        for (int i=0;i<keys.size();i++){
            String key=keys.get(i);
            String value = params.get(key);
            // The last key gets no "&", which is why an index loop is used instead of a for-each.
            if (i==keys.size()-1){
                prestr = prestr+key + "=" + value;
            }else {
                prestr = prestr+key + "=" + value+"&";
            }
        }
        LogUtil.e("preStr",prestr);
        return prestr;
    }

}
