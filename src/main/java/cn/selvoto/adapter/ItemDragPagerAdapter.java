/*
 * Shows a dance's child dances in a horizontal RecyclerView, packing two children into each
 * adapter position: position p shows flat entries 2p and 2p + 1. Each bind sizes both images and
 * the four overlay layouts to one cell, loads names and covers, shows overlays for checked
 * entries, and hides the second slot when the list has an odd count. Taps on either image pass the
 * flat index to SelectCallBack, and the owner toggles the flags and refreshes.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.utils.UIUtils;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ItemDragPagerAdapter extends RecyclerView.Adapter<ItemDragPagerAdapter.ViewHolder> {

    /**
     * A flat list of children, read in pairs by onBindViewHolder.
     */
    private List<DanceBean.ChildDance> dataList;
    private Context mContext;

    private int itemW;
    private int itemH;

    public interface SelectCallBack {
        void onCheck(int position);
    }

    private SelectCallBack callBack;

    public void setCallBack(SelectCallBack callBack) {
        this.callBack = callBack;
    }

    public ItemDragPagerAdapter(Context mContext, List<DanceBean.ChildDance> data) {
        this.mContext = mContext;
        this.dataList = data;
        itemW = (MainApplication.getWindowWidth() - UIUtils.dpToPx(115)) / 3;
        // Uses the same cell formula as ItemDragAdapter, so the cells line up with the parent
        // row's cover height.
        itemH = (int) (((MainApplication.getWindowWidth() - UIUtils.dpToPx(115)) / 3) / 1.7f);
    }

    /**
     * Swaps the list reference and redraws; the pair count is derived again from the new size.
     */
    public void setData(List<DanceBean.ChildDance> data) {
        this.dataList = data;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.item_dragpager, null);
        return new ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The same cell width and height are written into all six views, and the params objects
        // are changed in place.
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (RelativeLayout.LayoutParams) holder.imageView1.getLayoutParams();
        layoutParams.width = itemW;
        layoutParams.height = itemH;
        layoutParams = (RelativeLayout.LayoutParams) holder.imageView2.getLayoutParams();
        layoutParams.width = itemW;
        layoutParams.height = itemH;
        layoutParams = (RelativeLayout.LayoutParams) holder.layoutSelect1.getLayoutParams();
        layoutParams.width = itemW;
        layoutParams.height = itemH;
        layoutParams = (RelativeLayout.LayoutParams) holder.layoutSelect2.getLayoutParams();
        layoutParams.width = itemW;
        layoutParams.height = itemH;
        layoutParams = (RelativeLayout.LayoutParams) holder.layoutSelect11.getLayoutParams();
        layoutParams.width = itemW;
        layoutParams.height = itemH;
        layoutParams = (RelativeLayout.LayoutParams) holder.layoutSelect12.getLayoutParams();
        layoutParams.width = itemW;
        layoutParams.height = itemH;
        // The first slot always exists for a valid position, because the item count rounds up.
        holder.text.setText(dataList.get(position * 2).getName());
        Glide.with(mContext).load("http://images.example" + dataList.get(position * 2).getCover().getPath() + "!thumb.avatar").into(holder.imageView1);
        // INVISIBLE hides an unchecked entry's selection overlay while keeping its space.
        holder.layoutSelect1.setVisibility(dataList.get(position * 2).isCheck() ? View.VISIBLE : View.INVISIBLE);
        holder.text.setTextColor(mContext.getResources().getColor(R.color.white));
        holder.text2.setTextColor(mContext.getResources().getColor(R.color.white));

        // Each listener reports a flat child index, 2p or 2p + 1, and callBack must be set before
        // any tap because it is used without a null check.
        holder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onCheck(position * 2);
            }
        });
        holder.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onCheck(position * 2 + 1);
            }
        });

        // With 5 children and position 2, the index 2 * 2 + 1 = 5 reaches the size, so the second
        // slot is hidden and only entry 4 is drawn.
        if (position * 2 + 1 >= dataList.size()) {
            holder.text2.setVisibility(View.INVISIBLE);
            holder.imageView2.setVisibility(View.INVISIBLE);
            holder.layoutSelect2.setVisibility(View.INVISIBLE);
            holder.layoutSelect12.setVisibility(View.INVISIBLE);
        } else {
            holder.text2.setVisibility(View.VISIBLE);
            holder.imageView2.setVisibility(View.VISIBLE);
            // This overlay is shown whenever a second entry exists, while layoutSelect2 follows
            // that entry's check flag.
            holder.layoutSelect12.setVisibility(View.VISIBLE);
            holder.layoutSelect2.setVisibility(dataList.get(position * 2 + 1).isCheck() ? View.VISIBLE : View.INVISIBLE);
            holder.text2.setText(dataList.get(position * 2 + 1).getName());
            Glide.with(mContext).load("http://images.example" + dataList.get(position * 2 + 1).getCover().getPath() + "!thumb.avatar").into(holder.imageView2);
        }
    }

    @Override
    public int getItemCount() {
        // Two entries per item
        return dataList == null ? 0 : dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
    }

    /**
     * Holds both slots of a pair: the texts, images and overlay layouts for the first and the
     * second entry.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private TextView text2;
        private RoundedImageView imageView1;
        private RoundedImageView imageView2;
        private RelativeLayout layoutSelect1;
        private RelativeLayout layoutSelect2;
        private RelativeLayout layoutSelect11;
        private RelativeLayout layoutSelect12;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            imageView1 = (RoundedImageView) itemView.findViewById(R.id.iv1);
            imageView2 = (RoundedImageView) itemView.findViewById(R.id.iv2);
            layoutSelect1 = (RelativeLayout) itemView.findViewById(R.id.item_dragpager_rLayoutSelect1);
            layoutSelect2 = (RelativeLayout) itemView.findViewById(R.id.item_dragpager_rLayoutSelect2);
            layoutSelect11 = (RelativeLayout) itemView.findViewById(R.id.item_dragpager_rLayoutSelect11);
            layoutSelect12 = (RelativeLayout) itemView.findViewById(R.id.item_dragpager_rLayoutSelect21);
        }
    }
}
