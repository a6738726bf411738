package tv.garvoza.play.bean;

/**
 * 购买课程的订单结果（PurchaseCourseRequest 的返回）。
 * 目前没有调用方读取其中的字段。
 */
public class PurchaseCourseResult {
}
