/*
 * Builds one marquee item view per tag banner entry for the marquee library, putting the entry's
 * name on the topic line and its user count followed by " >" on the second line.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.TagBannerBean;

import com.gongwen.marqueen.MarqueeFactory;

public class ComplexViewMF extends MarqueeFactory<RelativeLayout, TagBannerBean.EntitiesBean> {
    private LayoutInflater inflater;
    public ComplexViewMF(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    protected RelativeLayout generateMarqueeItemView(TagBannerBean.EntitiesBean data) {
        RelativeLayout mView = null;
        // A fresh view is inflated for each entry with no parent, so nothing is reused between
        // items.
        mView = (RelativeLayout) inflater.inflate(R.layout.v_marqueeview, null);
        TextView mText = (TextView) mView.findViewById(R.id.frag_findnew_tvTopic);
        TextView mHotValue = (TextView) mView.findViewById(R.id.frag_findnew_tvHotValue);
        mText.setText(data.getName());
        mHotValue.setText(data.getUserCount()+" >");
        return mView;
    }
}
