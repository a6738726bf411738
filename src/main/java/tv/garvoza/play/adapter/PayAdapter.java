/*
 * Feeds a RecyclerView with ProductBean rows, each showing a coin amount, a price and an optional
 * sale note. It can also append one extra row that wraps a view passed to the constructor. That
 * row exists only when the view is non-null: it adds one to the count, takes the last position as
 * its own view type, and is skipped during binding, so only product rows reach
 * onBindItemViewHolder.
 */
package tv.garvoza.play.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import tv.garvoza.base.recycler.BaseAdapter;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.ProductBean;

public class PayAdapter extends BaseAdapter<ProductBean, PayAdapter.PayListViewHolder> {
    @Override
    public ProductBean getItem(int position) {
        return items.get(position);
    }

    /**
     * Footer view. When it is null the adapter shows products only.
     */
    private View infoView;

    public PayAdapter() {
    }

    public PayAdapter(View view) {
        infoView = view;
    }

    /**
     * View types are the enum ordinals, so ITEM_TYPE_MORE is 0 and ITEM_TYPE_ITEM is 1, and
     * reordering the constants changes these values.
     */
    private enum ITEM_TYPE{
        ITEM_TYPE_MORE,//加载更多
        ITEM_TYPE_ITEM,//数据
    }

    @Override
    public int getItemCount() {
        return infoView != null ? size() + 1 : size();
    }

    @Override
    public int getItemViewType(int position) {
        // With three products and a footer the count is 4, and position 3, equal to items.size(),
        // is the footer.
        return infoView != null && position == items.size() ? ITEM_TYPE.ITEM_TYPE_MORE.ordinal() : ITEM_TYPE.ITEM_TYPE_ITEM.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ITEM_TYPE.ITEM_TYPE_MORE.ordinal() ? new FooterViewHolder(infoView) : onCreateItemViewHolder(parent);
    }

    @Override
    public PayListViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_pay_list, null);
        return new PayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is not a PayListViewHolder, so this type check keeps the cast below
        // from failing.
        if (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_ITEM.ordinal())
            onBindItemViewHolder((PayListViewHolder) holder, position);
    }

    @Override
    public void onBindItemViewHolder(PayListViewHolder holder, int position) {
        ProductBean bean = getItem(position);
        // Locale.CHINA fixes number formatting regardless of the device locale.
        holder.mXKB.setText(String.format(Locale.CHINA, "%d 金币", bean.getGoldcoin()));
        holder.mRMB.setText(String.format(Locale.CHINA, "￥%d 元", bean.getPrice()));
        // The tips view is hidden explicitly in the other branch because a recycled holder may
        // still show the previous row's sale note.
        if (bean.getSubsidygoldcoin() > 0) {
            holder.mXKBTips.setText(bean.getSaleinfo());
            holder.mXKBTips.setVisibility(View.VISIBLE);
        } else {
            holder.mXKBTips.setVisibility(View.GONE);
        }
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class PayListViewHolder extends RecyclerView.ViewHolder {
        TextView mRMB, mXKB, mXKBTips;

        public PayListViewHolder(View itemView) {
            super(itemView);
            mRMB = (TextView) itemView.findViewById(R.id.rmb_txt);
            mXKB = (TextView) itemView.findViewById(R.id.xkb_txt);
            mXKBTips = (TextView) itemView.findViewById(R.id.xkb_txt_tips);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(PayListViewHolder.this, view);
                }
            });
        }
    }
}
