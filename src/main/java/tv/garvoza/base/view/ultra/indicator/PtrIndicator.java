package tv.garvoza.base.view.ultra.indicator;

/**
 * 下拉位置指示器，沿用 ultra-ptr（in.srain.cube.views.ptr）的实现；
 * tv.garvoza.base.view.ultra.PtrFrameLayout 使用此类型，PtrUIHandler 收到的即为它。
 */
public class PtrIndicator extends in.srain.cube.views.ptr.indicator.PtrIndicator {
}
