/*
 * Hands page calls to native listeners held in static fields: close goes to the window listener,
 * and shopClose, changeShop and shopBuy go to the shop listener. A call is dropped when its
 * listener is unset, and none of the methods reads the WebView argument.
 */
package tv.garvoza.play.util.js;

import android.webkit.WebView;

import org.json.JSONObject;

import tv.garvoza.play.view.shop.ShopBottomView;

/**
 * 注入网页的 window.YXLiveObject。网页调用的方法都是静态的（由 CustomChromeClient 反射调用，
 * 第一个参数是发起调用的 WebView），监听器也是静态的：任一实例设置后对所有网页生效。
 */
public class YXLiveObject {
    private static WebListener webListener;
    private static ShopBottomView.ShopSwitchListener shopListener;

    /**
     * Replaces the previous listener instead of adding one, and nothing here clears it, so it
     * keeps receiving calls until another set call replaces it.
     */
    public void setWebListener(WebListener listener) {
        webListener = listener;
    }

    public void setShopListener(ShopBottomView.ShopSwitchListener listener) {
        shopListener = listener;
    }

    /** 关闭网页所在的弹窗 */
    public static void close(WebView view) {
        if (webListener != null) {
            webListener.close();
        }
    }

    /** 关闭商店 */
    public static void shopClose(WebView view) {
        if (shopListener != null) {
            shopListener.shopClose();
        }
    }

    /** 切换置顶商品 */
    public static void changeShop(WebView view, JSONObject shopJson) {
        if (shopListener != null) {
            shopListener.changeShop(shopJson);
        }
    }

    /** 购买商品 */
    public static void shopBuy(WebView view, JSONObject shopJson) {
        if (shopListener != null) {
            shopListener.shopBuy(shopJson);
        }
    }
}
