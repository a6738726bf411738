/*
 * Declares one no-argument callback, so any paging state stays with the implementer.
 */
package tv.garvoza.base.recycler;

/**
 * 列表滑到"加载更多"条目时回调
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
