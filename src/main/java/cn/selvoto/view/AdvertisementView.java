package cn.selvoto.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.selvoto.bean.AdvertisementItemBean;

import com.squareup.picasso.Picasso;

/**
 * 广告弹框中的一页：显示一条广告的图片
 */
public class AdvertisementView extends ImageView {

    public AdvertisementView(Context context) {
        this(context, null);
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * 设置广告数据并加载图片；图片为相对路径时加上图片服务器地址
     */
    public void setEntity(AdvertisementItemBean entity) {
        if (entity == null || TextUtils.isEmpty(entity.getImage())) {
            setImageDrawable(null);
            return;
        }
        String image = entity.getImage();
        String url = image.startsWith("http") ? image : "http://media-space.example" + image;
        Picasso.with(getContext()).load(url).into(this);
    }
}
