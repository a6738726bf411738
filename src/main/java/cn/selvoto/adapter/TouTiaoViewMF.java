/*
 * Supplies the marquee library with one view per WanNengBannerBean.EntitiesBean, inflating
 * v_toutiaomf and filling its two text views with the entry's description and title.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.WanNengBannerBean;

import com.gongwen.marqueen.MarqueeFactory;

public class TouTiaoViewMF extends MarqueeFactory<RelativeLayout, WanNengBannerBean.EntitiesBean> {

    private Context context;

    public TouTiaoViewMF(Context mContext) {
        super(mContext);
        this.context = mContext;
    }

    @Override
    protected RelativeLayout generateMarqueeItemView(WanNengBannerBean.EntitiesBean data) {
        // A fresh view is inflated for each entry; none is reused between entries.
        RelativeLayout mView = (RelativeLayout) View.inflate(context, R.layout.v_toutiaomf, null);
        TextView eData = (TextView) mView.findViewById(R.id.v_toutiao_tv);
        eData.setText(data.getDescription());
        TextView eData2 = (TextView) mView.findViewById(R.id.v_toutiao_tvtitle);
        eData2.setText(data.getTitle());
        return mView;
    }
}
