/*
 * Lists article rows in a ListView and supports paging. setData replaces the contents and addData
 * appends a further page. Whenever getView binds the last row, it asks the registered CallBack for
 * the next page, and the caller is expected to reply with addData. Each row shows the title, the
 * first cover image and a line with the provider name and publish time.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.InformationBean;
import cn.selvoto.utils.DateUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class InformationAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list, which the adapter then
     * shares and changes in place.
     */
    private List<InformationBean.ArticlesBean> mList = new ArrayList<>();

    /**
     * The host implements this to fetch the next page when the list reaches its end.
     */
    public interface CallBack{
        void onLoadNextData();
    }
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public InformationAdapter(Context context, List<InformationBean.ArticlesBean> list) {
        this.context = context;
        this.mList = list;
    }

    /**
     * The caller's list is cleared and then refilled, so the argument must be a different object
     * than mList, or clear empties it before the copy. A null mList turns the call into a no-op.
     */
    public void setData(List<InformationBean.ArticlesBean> list) {
        if (mList != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a further page after the existing rows and redraws.
     */
    public void addData(List<InformationBean.ArticlesBean> list) {
        if (mList != null) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InformationBean.ArticlesBean articlesBean = (InformationBean.ArticlesBean) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_information, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_information_tvTitle);
            holder.tvContent = (TextView) convertView.findViewById(R.id.item_information_tvContent);
            holder.rivCover = (RoundedImageView) convertView.findViewById(R.id.item_information_rivCover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Request the next page when the last item is shown
        if (1 >= mList.size() - position) {
            // With 10 rows, position 9 gives 10 - 9 = 1 and triggers a load, while position 8
            // gives 2 and does not. The trigger fires on every bind of the last row, and a
            // callback must be set before that row is first shown, since callBack is used without
            // a null check.
            callBack.onLoadNextData();
        }
        // The title is trimmed before display, so getTitle must not return null.
        holder.tvTitle.setText(articlesBean.getTitle().trim()+"");
        // A null cover list leaves the image view as it is, while an empty list shows the fixed
        // placeholder drawable.
        if (articlesBean.getCovers() != null){
            if (articlesBean.getCovers().size() > 0){
                Picasso.with(context).load(articlesBean.getCovers().get(0).getUrl()).into(holder.rivCover);
            }else {
                Picasso.with(context).load(R.drawable.mine_header_black_bg).into(holder.rivCover);
            }
        }
        holder.tvContent.setText(articlesBean.getProviderName() + "    " + DateUtil.timeToStringAgo(articlesBean.getPublishTimestamp()));
        return convertView;
    }

    /**
     * Caches the three row views in each inflated row's tag.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        RoundedImageView rivCover;
    }
}
