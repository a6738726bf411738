/*
 * Fills a ListView with event rows showing the first image as cover, the time range, title,
 * address and a viewer count. getView reuses rows through a Holder kept in the view tag and binds
 * the EventBean at the given position each time.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.EventBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.utils.DateUtil;

import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class HotEventAdapter extends BaseAdapter {

    class Holder {

        private ImageView iv_cover;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_address;
        private TextView tv_look_count;
    }

    /**
     * Must not be null, since getCount and getView call it without a check.
     */
    private List<EventBean> dataList;
    private Context context;

    public HotEventAdapter(List<EventBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not follow an event when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;

        // Views are looked up only when a row is first inflated. Later binds read them from the
        // tag.
        if(convertView == null){

            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_event, null);
            holder = new Holder();
            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_look_count = (TextView) convertView.findViewById(R.id.tv_look_count);

            convertView.setTag(holder);

        } else{

            holder = (Holder) convertView.getTag();
        }

        EventBean eventBean = dataList.get(position);

        // Only the first image is used as cover. Without images, the pending load is cancelled and
        // the image cleared so a recycled row does not keep the previous event's cover.
        if (eventBean.getImages() != null && eventBean.getImages().size() > 0) {
            Picasso.with(context).load("http://media-space.example"+eventBean.getImages().get(0).getPath()+"!thumb.common").into(holder.iv_cover);
        } else {
            Picasso.with(context).cancelRequest(holder.iv_cover);
            holder.iv_cover.setImageDrawable(null);
        }

        // Start and end times are epoch milliseconds, turned into Date objects only for
        // formatting.
        Date dateFrom = new Date(eventBean.getStartTime());
        Date dateEnd = new Date(eventBean.getEndTime());
        String dateText = DateUtil.format(dateFrom, "yyyy-MM-dd HH:mm") + " - " + DateUtil.format(dateEnd, "yyyy-MM-dd HH:mm");
        // The calendar dates of both ends are compared. When they match, the end shows
        // time only, as "yyyy-MM-dd 09:00-17:00". Otherwise both ends are full and joined by " -
        // ".
        if(DateUtil.format(dateFrom, "yyyy-MM-dd").equals(DateUtil.format(dateEnd, "yyyy-MM-dd"))){
            dateText = DateUtil.format(dateFrom, "yyyy-MM-dd HH:mm") + "-" + DateUtil.format(dateEnd, "HH:mm");
        }

        holder.tv_time.setText(dateText);
        holder.tv_title.setText(eventBean.getTitle());
        holder.tv_address.setText(eventBean.getAddress());
        // The count is joined straight to the "人查看" suffix with no space, so 12 gives "12人查看".
        holder.tv_look_count.setText(eventBean.getViewingCount() + "人查看");

        return convertView;
    }
}
