/*
 * Wraps another adapter and lays out header views, then the inner items, then footer views,
 * translating positions in both directions. Each header and footer gets its own view type,
 * computed from its index near Integer.MIN_VALUE, which onCreateViewHolder maps back to the stored
 * view. All other types pass to the inner adapter. An observer registered at construction forwards
 * the inner adapter's change events shifted by the header count.
 */
package cn.selvoto.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给任意 RecyclerView.Adapter 加上头部和尾部 View 的包装适配器。
 * 位置依次是：头部们、内部适配器的列表项、尾部们；内部适配器的数据变化会转发出来。
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 头部的 viewType 从这里往上数，尾部从 TYPE_FOOTER_VIEW 往上数 */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    /**
     * Headers stay apart from footers while there are at most 1000 of them; the inner adapter's
     * view types must stay outside both ranges.
     */
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE + 1000;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private List<View> mHeaderViews = new ArrayList<View>();
    private List<View> mFooterViews = new ArrayList<View>();

    /**
     * Registered on the inner adapter, so its notifications reach the RecyclerView with positions
     * shifted past the headers.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example: with 2 headers, an inner change at 0 is reported at position 2.
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are not translated item by item; a full redraw covers them.
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // From this call on, every change the inner adapter reports flows through mDataObserver.
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        // Redraws everything, since each later position shifts by one.
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    private int getInnerItemCount() {
        return mInnerAdapter.getItemCount();
    }

    public boolean isHeader(int position) {
        // Example: with 2 headers, positions 0 and 1 are headers.
        return getHeaderViewsCount() > 0 && position < getHeaderViewsCount();
    }

    public boolean isFooter(int position) {
        // Example: with 1 header, 5 inner items and 2 footers, positions 6 and 7 are footers.
        return getFooterViewsCount() > 0 && position >= getHeaderViewsCount() + getInnerItemCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + getInnerItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // Position 1 gives type MIN_VALUE + 1, which onCreateViewHolder turns back into header
            // index 1.
            return TYPE_HEADER_VIEW + position;
        }
        if (isFooter(position)) {
            // The footer index is the position minus the headers and inner items: with 1 header
            // and 5 items, position 7 is footer 1.
            return TYPE_FOOTER_VIEW + position - getHeaderViewsCount() - getInnerItemCount();
        }
        // Inner positions start after the headers.
        return mInnerAdapter.getItemViewType(position - getHeaderViewsCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_VIEW && viewType < TYPE_HEADER_VIEW + getHeaderViewsCount()) {
            return new ViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_VIEW));
        }
        if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + getFooterViewsCount()) {
            return new ViewHolder(mFooterViews.get(viewType - TYPE_FOOTER_VIEW));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are bound once when added, so only inner rows are bound here.
        if (!isHeader(position) && !isFooter(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewsCount());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
