/*
 * Shows a caller-supplied list of TicketBean entries, rendering each as a name plus either a
 * remaining-count label or a selection mark, and reports row taps to a listener. The list is held
 * by reference, so callers change the data and selection flags in it and then notify the adapter.
 * Taps are resolved to adapter positions through the RecyclerView given to setOnItemClickListener,
 * which must be called before any row can be tapped.
 */
package tv.garvoza.play.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.TicketBean;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {
    private Context context;
    private List<TicketBean> list;
    protected OnItemClickListener onItemClickListener;
    protected RecyclerView recyclerView;

    public TicketAdapter(Context context, List<TicketBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TicketViewHolder holder = new TicketViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_ticket, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getDesc().getName());
        // The text is set for every row but is made visible below only when sendmax is 0.
        holder.tv_last.setText(String.format("%s%s", "剩余", list.get(position).getSendmax()));
        // A ticket with sendmax 0 is greyed out, with its count label shown and no selection mark,
        // whatever its selected flag says. Otherwise the name is red when selected and dark grey
        // when not.
        if (list.get(position).getSendmax() == 0) {
            holder.tv_name.setTextColor(0xff999999);
            holder.tv_last.setVisibility(View.VISIBLE);
            holder.iv_selected.setVisibility(View.GONE);
        } else {
            holder.tv_last.setVisibility(View.GONE);
            if (list.get(position).isSelected()) {
                holder.tv_name.setTextColor(0xFFFF5859);
                holder.iv_selected.setVisibility(View.VISIBLE);
            } else {
                holder.tv_name.setTextColor(0xFF333333);
                holder.iv_selected.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both values are read in every row's click handler, so a tap before this call reads null
     * fields.
     */
    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        this.recyclerView = recyclerView;
        this.onItemClickListener = onItemClickListener;
    }

    class TicketViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_last;
        private ImageView iv_selected;
        private RelativeLayout layour_item;

        public TicketViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_last = (TextView) itemView.findViewById(R.id.tv_last);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            layour_item = (RelativeLayout) itemView.findViewById(R.id.layour_item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up at click time, so it follows rows that moved after
                    // binding. RecyclerView returns NO_POSITION (-1) for a view that is no longer
                    // in the adapter.
                    onItemClickListener.onItemClick(view, recyclerView.getChildAdapterPosition(itemView));
                }
            });
        }
    }
}
