/*
 * A base RecyclerView adapter that keeps data items in a synchronized list and lays out rows in
 * this order: an optional header at position 0, then the items, then at most one trailing row.
 * That trailing row is either a loading footer, whose binding fires the load-more listener, or a
 * no-more row. getItemCount, getItemViewType and getItem all apply the same header offset, so they
 * must change together. Subclasses supply only the creation and binding of item ViewHolders. The
 * list mutators do not notify the RecyclerView, so callers must call a notify method afterwards.
 */
package tv.garvoza.base.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import tv.garvoza.library.R;

public abstract class BaseAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    //每条数据的集合
    protected  List<M> items = Collections.synchronizedList(new ArrayList<M>());
    //RecyclerView
    protected RecyclerView recyclerView;
    //每个条目点击事件
    protected OnItemClickListener onItemClickListener;
    //是否可以加载更多
    private boolean canLoading = true;
    //添加头部view
    private View headerView;
    //加载更多的监听器
    private OnLoadMoreListener loadMoreListener;
    //控制显示没有更多的条目,当条目大于此值时才显示无更多
    private int mShowNoMoreMinimumCount;
    //是否显示 无更多普通文本提示
    private boolean mShowNoMore = false;

    private enum ITEM_TYPE {
        ITEM_TYPE_HEADER,//头部view
        ITEM_TYPE_ITEM,//每个条目Item
        ITEM_TYPE_FOOT,//正在加载更多Item
        ITEM_TYPE_NO_MORE//无更多Item
    }



    public void add(M object) {
        items.add(object);
    }

    public void add(int index, M object) {
        items.add(index, object);
    }

    public void addAll(Collection<? extends M> collection) {
        if (collection != null) {
            items.addAll(collection);
        }
    }

    public void addAll(M... items) {
        addAll(Arrays.asList(items));
    }

    public void clear() {
        items.clear();
    }

    public void remove(int position) {
        items.remove(position);
    }

    public void remove(M obj) {
        items.remove(obj);
    }

    public void set(int position, M m) {
        items.set(position, m);
    }

    public List<M> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        // Example: 5 items, a header and canLoading true give 7 rows, with the header at 0, items
        // at 1 to 5 and the loading footer at 6. setCanLoading never leaves canLoading and
        // mShowNoMore both true, so at most one trailing row is counted.
        int size = size();
        if (headerView != null) {
            size++;
        }
        if (canLoading) {
            size++;
        }
        if(mShowNoMore){
            size++;
        }


        return size;
    }

    public M getItem(int position) {
        // Takes an adapter position and removes the header offset. It returns null for the header,
        // footer or no-more row and for any out-of-range position.
        if (headerView != null) {
            --position;
        }
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types are the ITEM_TYPE ordinals, so reordering the enum changes the ints that
        // getItemViewType returns.
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            //如果是头部Item,则new HeadViewHolder
            holder = new HeadViewHolder(headerView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_FOOT.ordinal()) {
            //如果是正在加载更多Item，则显示正在加载更多
            holder = new FooterViewHolder(View.inflate(parent.getContext(), R.layout.foot_loading,null));
        }else if (viewType == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()){
            //如果是无更多Item，则显示无更多
            holder = new FooterViewHolder(View.inflate(parent.getContext(), R.layout.foot_no_more,null));
        }else {
            //普通条目Item,调用抽象方法由子类定制各自的ViewHolder
            holder = onCreateItemViewHolder(parent);
        }
        return holder;

    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent);
    /**
     * Receives the raw adapter position, which counts the header slot; call getItem(position) to
     * get the matching item.
     */
    public abstract void onBindItemViewHolder(VH holder, int position);


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onLoadMore runs each time the footer row is bound, so it can fire again whenever the
        // footer is rebound.
        if (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_FOOT.ordinal()) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }else if (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()){
            //无更多Item
        }else if (ITEM_TYPE.ITEM_TYPE_ITEM.ordinal() == getItemViewType(position)) {

            // The unchecked cast relies on onCreateItemViewHolder having built every holder of the
            // ITEM type.
            VH vh = (VH) holder;
            onBindItemViewHolder(vh, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        }else if((headerView != null && canLoading && position == items.size() + 1) || (headerView == null && canLoading && position == items.size())){
            return ITEM_TYPE.ITEM_TYPE_FOOT.ordinal();
        }else if( (headerView != null && mShowNoMore && position == items.size() + 1) || (headerView == null && mShowNoMore && position == items.size()) ){
            return ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal();
        }
        return  ITEM_TYPE.ITEM_TYPE_ITEM.ordinal();
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder{
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    protected void onItemClick(RecyclerView.ViewHolder holder, View view) {
        if (recyclerView != null && onItemClickListener != null) {
            // Reports the holder's current adapter position, which includes the header slot and
            // may be RecyclerView.NO_POSITION if the holder is detached.
            onItemClickListener.onItemClick(view, recyclerView.getChildAdapterPosition(holder.itemView));
        }
    }

    /**
     * This also stores the RecyclerView; onItemClick does nothing until this method has been
     * called.
     */
    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener itemClick) {
        this.recyclerView = recyclerView;
        this.onItemClickListener = itemClick;
    }

    //条目长按监听器
    protected OnItemClickListener onItemLongClickListener;

    protected void onItemLongClick(RecyclerView.ViewHolder holder, View view) {
        if (recyclerView != null && onItemLongClickListener != null) {
            onItemLongClickListener.onItemClick(view, recyclerView.getChildAdapterPosition(holder.itemView));
        }
    }

    public void setItemOnLongClickListener(RecyclerView recyclerView, OnItemClickListener itemClick){
        // Shares the recyclerView field with setOnItemClickListener, so whichever of the two is
        // called last decides which RecyclerView positions are read from.
        this.recyclerView = recyclerView;
        this.onItemLongClickListener = itemClick;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setShowNoMoreMinimumCount(int minimumCount){
        this.mShowNoMoreMinimumCount = minimumCount;
    }


    public void setCanLoading(boolean canLoading) {
        this.canLoading = canLoading;
        // Example: with a minimum of 10 and 12 items, setCanLoading(false) shows the no-more row,
        // while with 8 items it shows no trailing row. Passing true always hides the no-more row.
        if(size() > mShowNoMoreMinimumCount)
        this.mShowNoMore = !canLoading;
        else this.mShowNoMore = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public boolean isNoMoreItem(int position){
        return getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal();
    }

}
