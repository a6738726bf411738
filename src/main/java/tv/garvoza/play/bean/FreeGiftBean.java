package tv.garvoza.play.bean;

/**
 * 会员的免费礼物数量（GetFreeGiftRequest 的返回）。
 * 目前没有调用方读取其中的字段。
 */
public class FreeGiftBean {
}
