package tv.garvoza.base.listener;

/**
 * 视图可见性变化回调，visibility 为 View.VISIBLE / INVISIBLE / GONE
 */
public interface OnVisibilityChangedListener {
    void onVisibilityChanged(int visibility);
}
