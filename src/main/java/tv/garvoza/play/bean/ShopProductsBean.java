package tv.garvoza.play.bean;

/**
 * 主播的微博商品（ShopProductRequest 的返回）。
 * 目前没有调用方读取其中的字段。
 */
public class ShopProductsBean {
}
