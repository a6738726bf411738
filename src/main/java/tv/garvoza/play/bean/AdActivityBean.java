package tv.garvoza.play.bean;

/**
 * 直播间活动广告的排行数据（AdActivityRankRequest 的返回）。
 * 目前没有调用方读取其中的字段。
 */
public class AdActivityBean {
}
