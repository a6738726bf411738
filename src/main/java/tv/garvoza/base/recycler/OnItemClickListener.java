/*
 * Callback type for a tap on a list row; it receives the tapped view and its position.
 */
package tv.garvoza.base.recycler;

import android.view.View;

/**
 * 列表条目点击，position 为适配器位置（含头部偏移）
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
