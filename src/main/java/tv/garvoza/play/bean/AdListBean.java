package tv.garvoza.play.bean;

/**
 * 直播间广告列表（AdRequest 的返回）。
 * 目前没有调用方读取其中的字段。
 */
public class AdListBean {
}
