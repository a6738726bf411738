/*
 * Adapter base that keeps its own list of items and an optional header view. When a header exists,
 * adapter positions are shifted by one, and subclasses see only data indexes. setDatas replaces
 * the contents and addDatas appends; both copy the elements into the internal list and redraw
 * everything.
 */
package cn.selvoto.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类，可带一个头部 View。子类在 onCreate 中创建列表项的 Holder，
 * 在 onBind 中按数据下标（不含头部）绑定数据。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    /**
     * Elements are copied in, so later changes to the caller's list do not appear here.
     */
    private List<T> mDatas = new ArrayList<T>();
    private View mHeaderView;

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports one row inserted at 0, so the rows already shown move down by one.
        notifyItemInserted(0);
    }

    /**
     * 替换全部数据
     */
    public void setDatas(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加一页数据
     */
    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while a header view is set.
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header is not inflated; the one stored view is wrapped in a plain Holder.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header carries no data, so binding skips it.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // 数据下标去掉头部
        int pos = mHeaderView == null ? position : position - 1;
        // Example: with a header, adapter position 3 binds mDatas index 2.
        onBind(viewHolder, pos, mDatas.get(pos));
    }

    /**
     * 数据条数，有头部时加一
     */
    @Override
    public int getItemCount() {
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, final int viewType);

    /**
     * RealPosition is the data index, already adjusted for the header.
     */
    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, T data);

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
