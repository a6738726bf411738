package tv.garvoza.play.bean;

/**
 * 送出免费礼物后的剩余数量（SendFreeGiftRequest 的返回）。
 * 目前没有调用方读取其中的字段。
 */
public class FreeCountBean {
}
