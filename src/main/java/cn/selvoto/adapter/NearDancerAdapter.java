/*
 * Shows nearby users in a RecyclerView, each with a nickname, the distance from the device's
 * stored location, an avatar and a certified badge, and opens the user's profile when the avatar
 * is tapped. The list starts out null, showing no rows, and is replaced as a whole by setDataList,
 * which redraws every row. Distance is computed at bind time from the location saved through
 * DaoUtil.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MyLocationBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DaoUtil;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class NearDancerAdapter extends RecyclerView.Adapter<NearDancerAdapter.DanceViewHolder> {

    private Context mContext;
    private List<UserBean> dataList;

    public NearDancerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The reference is kept rather than copied, and notifyDataSetChanged rebinds every visible
     * row.
     */
    public void setDataList(List<UserBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public DanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view.
        View inflate = View.inflate(mContext, R.layout.item_near_daner, null);
        return new DanceViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(DanceViewHolder holder, int position) {
        if (dataList != null && dataList.size() > 0) {
            final UserBean userBean = dataList.get(position);
            holder.tv_userName.setText(userBean.getNick());

            // Read again on every bind, so rows bound after the stored location changes use the
            // new position.
            MyLocationBean myLocation = DaoUtil.getInstance().getMyLocation();
            if (userBean.getUserLocation() != null && myLocation != null) {
                LatLng p1 = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                LatLng p2 = new LatLng(userBean.getUserLocation().getLatitude(), userBean.getUserLocation().getLongitude());
                // The result is treated as metres: it is divided by 1000 for the km label.
                float distance = AMapUtils.calculateLineDistance(p1, p2);
                String distanceText = "";
                // Worked examples: 1500 gives "1.50km" through the ".00" pattern, 999.6 gives
                // "1000m", and exactly 1000 still takes the metre branch as "1000m".
                if (distance > 1000) {
                    DecimalFormat df = new DecimalFormat(".00");
                    distanceText = df.format(distance / 1000) + "km";
                } else {
                    distanceText = Math.round(distance) + "m";
                }
                holder.tv_distance.setText(distanceText);
            } else {
                // Cleared when either location is missing, so a recycled row does not keep another
                // user's distance.
                holder.tv_distance.setText("");
            }

            FileBean avatar = userBean.getAvatar();
            // Without an avatar, any pending load is cancelled and the image cleared, so the
            // previous user's picture cannot appear on this row.
            if (avatar != null) {
                Picasso.with(mContext).load("http://media-space.example" + avatar.getPath() + "!thumb.common").into(holder.riv_avatar);
            } else {
                Picasso.with(mContext).cancelRequest(holder.riv_avatar);
                holder.riv_avatar.setImageDrawable(null);
            }


            holder.riv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile of the user captured at bind time, passing their id as
                    // "userId".
                    mContext.startActivity(new Intent(mContext, NewUserInfoActivity.class).putExtra("userId", userBean.getId()));
                }
            });

            if (userBean != null) {
                // Only a value of 1 shows the certified badge. Any other value hides it, which
                // also resets recycled rows.
                if (userBean.getV() == 1) {
                    holder.iv_certified.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_certified.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Looks up the four row views once when the holder is created, so binding only sets their
     * contents.
     */
    public class DanceViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_userName;
        private final TextView tv_distance;
        private final RoundedImageView riv_avatar;
        private final ImageView iv_certified;

        public DanceViewHolder(View itemView) {
            super(itemView);
            tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            riv_avatar = (RoundedImageView) itemView.findViewById(R.id.riv_avatar);
            iv_certified = (ImageView) itemView.findViewById(R.id.iv_certified);
        }
    }
}
