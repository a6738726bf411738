package tv.garvoza.play.bean;

/**
 * 购买课程包的订单结果（PurchaseMonthCourseRequest 的返回）。
 * 目前没有调用方读取其中的字段。
 */
public class PurchaseMonthCourseResult {
}
