/*
 * Wraps the advertising and home-page configuration endpoints as calls to BaseDao.result. Each
 * call passes a fixed path and the caller's DaoResult, and none sends a token. The three headline
 * and banner methods share one grouped-ad path and differ only in the type URL parameter.
 * operation is the only POST and records an ad click.
 */
package cn.selvoto.dao;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class AdDao extends BaseDao {
    private static final String PATH = "/images/1";

    private static final String MAIN_ADS_INFO = "/advertisements";

    private static final String AD_TOUTIAO = "/advertisements/getAdvertisementByGroup";

    private static final String OPERATION = "/operation";


    public void getAdInfo(DaoResult daoResult) {
        result(HttpRequest.HttpMethod.GET, null, null, null, PATH, daoResult);
    }

    /**
     * Main 获取活动
     *
     * @param daoResult
     */
    public void getMainAdsInfo(DaoResult daoResult) {
        result(HttpRequest.HttpMethod.GET, null, null, null, MAIN_ADS_INFO, daoResult);
    }

    //获取首页表现形式
    public void getMainTableShowType(DaoResult daoResult) {
        result(HttpRequest.HttpMethod.GET, null, null, null, "/version/mainTableShowType", daoResult);
    }

    //获取首页广告页的周榜投稿规则更改
    public void getBenZhouBangDanTouGao(DaoResult daoResult) {
        result(HttpRequest.HttpMethod.GET, null, null, null, "/version/benZhouBangDanTouGao", daoResult);
    }

    /**
     * 点击广告上报数据接口
     */
    public void operation(String adId, DaoResult daoResult) {
        // Every body field is sent as a string: the user id and ad id through string
        // concatenation, and the click time as System.currentTimeMillis() in decimal.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("user", MainApplication.getInstance().getUsId()+"");
        paramsMap.put("type", "ad");
        paramsMap.put("object", adId+"");
        paramsMap.put("date", System.currentTimeMillis()+"");

        result(HttpRequest.HttpMethod.POST, null, null, paramsMap, OPERATION, daoResult);
    }

    //广为头条
    public void getTouTiao(DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("type", "up");
        // Passed in the third argument, the URL-parameter slot, so type=up goes in the query and
        // not in the body.
        result(HttpRequest.HttpMethod.GET, null, urlParams, null, AD_TOUTIAO, daoResult);
    }

    //广为头条2
    public void getTouTiao2(DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        // Same endpoint as getTouTiao; only type differs (list here, down in getWanNengBanner).
        urlParams.put("type", "list");
        result(HttpRequest.HttpMethod.GET, null, urlParams, null, AD_TOUTIAO, daoResult);
    }

    //广为万能banner
    public void getWanNengBanner(DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("type", "down");
        result(HttpRequest.HttpMethod.GET, null, urlParams, null, AD_TOUTIAO, daoResult);
    }

}
