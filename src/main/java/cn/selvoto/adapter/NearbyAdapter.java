/*
 * Binds UserBean entries into list rows, reusing inflated rows through a Holder kept in each
 * view's tag. Each row shows the nickname, an avatar loaded with Picasso or a default image, and
 * the description or a fixed placeholder text. It also shows a gender icon and the dance tags
 * parsed from JSON. When both the user's location and the stored own location exist, the row adds
 * how long ago the user's location was updated and the straight-line distance between the two.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.MyLocationBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DateUtil;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 附近的人数据
 */
public class NearbyAdapter extends BaseAdapter {
    private List<UserBean> dataList;
    private Context context;

    public NearbyAdapter(List<UserBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the UserBean at that position, typed as Object; getItemId is simply the
        // position.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder h = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_nearby, null);
            h = new Holder();
            h.riv_avatar = (RoundedImageView) view.findViewById(R.id.riv_avatar);
            h.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
            h.tv_name = (TextView) view.findViewById(R.id.tv_name);
            h.tv_time = (TextView) view.findViewById(R.id.tv_time);
            h.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            h.tv_dancer = (TextView) view.findViewById(R.id.tv_dancer);
            h.tv_content = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(h);
        } else {
            h = (Holder) view.getTag();
        }
        UserBean bean = dataList.get(position);
        h.tv_name.setText(bean.getNick());
        // The avatar path is joined into the CDN address with a fixed suffix; without an avatar
        // the default drawable is set directly.
        if (null != bean.getAvatar()) {
            Picasso.with(context)
                    .load("http://cdn.example" + bean.getAvatar().getPath() + "!thumb.avatar")
                    .into(h.riv_avatar);
        } else {
            h.riv_avatar.setImageResource(R.drawable.default_avatar);
        }
        if (!TextUtils.isEmpty(bean.getDescription())) {
            h.tv_content.setText(bean.getDescription());
        } else {
            // An empty or null description shows a fixed text, so the content line is never blank.
            h.tv_content.setText("什么都没有");
        }

        // Only gender 0 gets ico_nan; every other value, including unexpected ones, gets ico_nv.
        if (bean.getGender() == 0) {   //默认走男
            h.iv_sex.setImageResource(R.drawable.ico_nan);
        } else {
            h.iv_sex.setImageResource(R.drawable.ico_nv);
        }

        // dance holds a JSON array of strings. It is joined with a trailing space, e.g. ["a","b"]
        // becomes "a b ". If the array is null or empty, tv_dancer is set to empty.
        List<String> listStr = JSON.parseArray(bean.getDance(), String.class);
        if (listStr != null && listStr.size() > 0) {
            String str = "";
            for (String s : listStr) {
                str = str + s + " ";
            }
            h.tv_dancer.setText(str);
        } else {
            h.tv_dancer.setText("");
        }

        String distanceStr = "";
        MyLocationBean myLocationBean = DaoUtil.getInstance().getMyLocation();
        // Both locations are needed. If either is missing, the time and distance are both cleared,
        // since distanceStr is still empty at that point.
        if (bean.getUserLocation() != null && myLocationBean != null) {
            h.tv_time.setText(DateUtil.timeToStringAgo(bean.getUserLocation().getLastUpdate()));

            LatLng myLatLng = new LatLng(myLocationBean.getLatitude(), myLocationBean.getLongitude());
            LatLng userLatLng = new LatLng(bean.getUserLocation().getLatitude(), bean.getUserLocation().getLongitude());
            float distance = AMapUtils.calculateLineDistance(myLatLng, userLatLng);
            // Values above 1000 m are scaled to km before formatting: 2345.6 becomes 2.3456 and
            // shows "2.35km". Exactly 1000 stays in metres and shows "1000m".
            if (distance > 1000) {
                distance = distance / 1000;
                distanceStr = new DecimalFormat(".00").format(distance) + "km";
            } else {
                distanceStr = Math.round(distance) + "m";
            }
            h.tv_distance.setText(distanceStr);
        } else {
            h.tv_time.setText("");
            h.tv_distance.setText(distanceStr);
        }

        return view;
    }

    /**
     * Holds a row's child views, looked up once per inflated row.
     */
    class Holder {
        RoundedImageView riv_avatar;
        ImageView iv_sex;
        TextView tv_name;
        TextView tv_time;
        TextView tv_distance;
        TextView tv_dancer;
        TextView tv_content;
    }

}
