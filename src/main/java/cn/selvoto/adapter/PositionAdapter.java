/*
 * Lists PoiItem places in item_position rows, reusing views through a Holder tag. When isNecessary
 * is true, rows map one-to-one onto dataList. When it is false, an extra first row shows only
 * tv_no_address, and every place moves down one row.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvoto.R;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PositionAdapter extends BaseAdapter {

    private Context context;
    private List<PoiItem> dataList;
    /**是否是手动定位("不显示位置"是虚拟*/
    private boolean isNecessary;

    /**
     * dataList must not be null, since getCount reads its size directly.
     */
    public PositionAdapter(boolean isNecessary, List<PoiItem> dataList, Context context) {
        this.isNecessary = isNecessary;
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // For example, 5 places give 5 rows when isNecessary is true and 6 rows when it is false,
        // because of the added first row.
        return isNecessary ? dataList.size() : (dataList.size() + 1);
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(this.context).inflate(R.layout.item_position, null);
            holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            holder.tv_address_full = (TextView) view.findViewById(R.id.tv_address_full);
            holder.ll_position_item = (LinearLayout) view.findViewById(R.id.ll_position_item);
            holder.tv_no_address = (TextView) view.findViewById(R.id.tv_no_address);
            view.setTag(holder);
        } else holder = (Holder) view.getTag();

        // In this mode the row index is the list index, and the full address line is always shown.
        if (this.isNecessary/**手动定位*/) {
            PoiItem poiItem = dataList.get(position);
            holder.tv_address.setText(poiItem.getTitle());
            // The full address is the city, area name and snippet joined with no separators.
            holder.tv_address_full.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
            holder.tv_address_full.setVisibility(View.VISIBLE);
        } else {
            // Row 0 hides the place layout and shows only the no-address text.
            if (position == 0/**不显示*/) {
                holder.ll_position_item.setVisibility(View.GONE);
                holder.tv_no_address.setVisibility(View.VISIBLE);
            } else {
                // Both visibilities are set again because this view may have been used for row 0
                // before.
                holder.ll_position_item.setVisibility(View.VISIBLE);
                holder.tv_no_address.setVisibility(View.GONE);
                // The index is shifted down by one to skip the extra row, so for example row 3
                // shows dataList item 2.
                PoiItem poiItem = dataList.get(position - 1);
                holder.tv_address.setText(poiItem.getTitle());
                holder.tv_address_full.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
            }
        }
        return view;
    }

    class Holder {
        TextView tv_address;
        TextView tv_address_full;
        LinearLayout ll_position_item;
        TextView tv_no_address;
    }
}
