/*
 * Lists tags, each with the same label icon, its name and its use count, and asks the host for
 * more data whenever the last row is bound. A tap opens one of three screens, chosen by the tag's
 * type string, and passes the tag name as tagName.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.bean.LabelBean;
import cn.selvoto.view.FlowLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TagAdapter extends BaseAdapter {
    private List<LabelBean> labeList;
    private Context mContext;
    private CallBack mCallBack;
    public void setCallBack(CallBack callBack){
        this.mCallBack=callBack;
    }
    public TagAdapter(Context context, List<LabelBean> labeList) {
        this.mContext = context;
        this.labeList = labeList;
    }
    @Override
    public int getCount() {
        // A null list yields zero rows.
        return labeList==null?0:labeList.size();
    }

    @Override
    public LabelBean getItem(int position) {
        return labeList.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_topic, null);
            holder.ri_tag_cover = (RoundedImageView) convertView.findViewWithTag(R.id.iv_tag_cover);
            holder.tv_tag_title = (TextView) convertView.findViewById(R.id.tv_tag_title);
            holder.tv_userCount = (TextView) convertView.findViewById(R.id.tv_userCount);
            holder.ri_tag_cover = (RoundedImageView) convertView.findViewById(R.id.iv_tag_cover);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        if(labeList!=null&&labeList.size()>0){
            // This fires when the last row is bound: with 20 tags, position 19 gives 20 - 19 = 1.
            // It runs on every bind of that row, so loadMore can be called more than once for the
            // same list size.
            if(labeList.size() - position <= 1){
                //加载更多
                if(mCallBack!=null){
                    mCallBack.loadMore();
                }
            }
            final LabelBean labelBean=labeList.get(position);
            holder.tv_tag_title.setText(labelBean.getName());
            holder.tv_userCount.setText(String.valueOf(labelBean.getUsesCount()));
            // Every tag shows the same bundled icon; no per-tag image is loaded.
            Picasso.with(mContext).load(R.drawable.topic_icon_label).into(holder.ri_tag_cover);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Putting the literal first in each equals call means a null type falls
                    // through to the last branch without an exception.
                    String type=labelBean.getType();

                    // "1" opens AttentionActivity and "2" opens CompetitionsActivity; any other
                    // value, null included, opens TagActivity.
                    if("1".equals(type)){//关注
                        mContext.startActivity(new Intent(mContext, AttentionActivity.class).putExtra("tagName",labelBean.getName()));
                    }else if("2".equals(type)){//赛事
                        mContext.startActivity(new Intent(mContext, CompetitionsActivity.class).putExtra("tagName",labelBean.getName()));
                    }else {//其他类型为话题
                        mContext.startActivity(new Intent(mContext, TagActivity.class).putExtra("tagName",labelBean.getName()));
                    }

                }
            });

        }

        return convertView;
    }


    /**
     * Caches the row's views; only the cover, title and count are assigned in getView.
     */
    class Holder {
        RoundedImageView ri_tag_cover;
        TextView tv_tag_title;
        TextView tv_userCount;
        FlowLayout flowLayout;
    }



    /**
     * The host implements this to fetch the next page when the end of the list is reached.
     */
    public interface CallBack{
        void loadMore();
    }
}
