/*
 * Renders a ranked strip of UserBean avatars. The first three positions get a rank badge and a
 * coloured border, and later positions get a level badge from CelebrityUtil and no border.
 * changeUserBean keeps the list sorted and caps it at 15 entries, and getUserAt reads it; both
 * hold the adapter's lock. The caller must notify the RecyclerView after a change. Each view
 * holder stores its context in the adapter field that binding and setBorder use for size
 * conversion.
 */
package tv.garvoza.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.util.CelebrityUtil;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {
    /**
     * Kept in ComparatorUser order by changeUserBean, so position 0 holds the highest score.
     */
    private List<UserBean> list = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;
    protected RecyclerView recyclerView;
    /**
     * Set by each UserViewHolder constructor. Holders are created before any bind, so the value is
     * already there when onBindViewHolder and setBorder call dip2px.
     */
    private Context context;
    /**
     * Scratch field reused by every bind. It only carries the badge's layout params between the
     * get and set calls.
     */
    private RelativeLayout.LayoutParams relativeLayout;

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.item_user, null);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        // getUserAt returns null past the end of the list, in which case nothing is rebound.
        UserBean bean = getUserAt(position);
        if (bean != null) {
            String url = bean.getAvatar();
            // Every branch resets the badge size, image and border, because the holder may have
            // been bound earlier at a different rank.
            switch (position) {
                case 0:
                    relativeLayout = (RelativeLayout.LayoutParams) holder.celebrity_vip.getLayoutParams();
                    relativeLayout.height = UIUtils.dip2px(context, 12.0F);
                    relativeLayout.width = UIUtils.dip2px(context, 12.0F);
                    holder.celebrity_vip.setLayoutParams(relativeLayout);
                    holder.celebrity_vip.setImageResource(R.drawable.icon_room_rank_1);
                    setBorder(holder.headerIV, url, "#FFCA00");
                    break;
                case 1:
                    relativeLayout = (RelativeLayout.LayoutParams) holder.celebrity_vip.getLayoutParams();
                    relativeLayout.height = UIUtils.dip2px(context, 12.0F);
                    relativeLayout.width = UIUtils.dip2px(context, 12.0F);
                    holder.celebrity_vip.setLayoutParams(relativeLayout);
                    holder.celebrity_vip.setImageResource(R.drawable.icon_room_rank_2);
                    setBorder(holder.headerIV, url, "#D5D5D5");
                    break;
                case 2:
                    relativeLayout = (RelativeLayout.LayoutParams) holder.celebrity_vip.getLayoutParams();
                    relativeLayout.height = UIUtils.dip2px(context, 12.0F);
                    relativeLayout.width = UIUtils.dip2px(context, 12.0F);
                    holder.celebrity_vip.setLayoutParams(relativeLayout);
                    holder.celebrity_vip.setImageResource(R.drawable.icon_room_rank_3);
                    setBorder(holder.headerIV, url, "#FF9E25");
                    break;
                default:
                    relativeLayout = (RelativeLayout.LayoutParams) holder.celebrity_vip.getLayoutParams();
                    relativeLayout.height = UIUtils.dip2px(context, 12.0F);
                    relativeLayout.width = UIUtils.dip2px(context, 12.0F);
                    holder.celebrity_vip.setLayoutParams(relativeLayout);
                    // A null colour removes a border left over from a top-three binding of this
                    // recycled holder.
                    setBorder(holder.headerIV, url, null);
                    CelebrityUtil.setCelebrityHeadlevel(holder.celebrity_vip, bean.getLevel());
                    break;
            }
        }
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView headerIV;
        ImageView celebrity_vip;

        public UserViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            headerIV = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            celebrity_vip = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            headerIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(view, recyclerView.getChildAdapterPosition(itemView));
                }
            });
        }
    }

    /**
     * The border changes only when the hierarchy already has rounding params, but the image URI is
     * set in either case. A colour string that Color.parseColor cannot parse throws
     * IllegalArgumentException.
     */
    public void setBorder(SimpleDraweeView draweeView, String path, String color) {
        RoundingParams roundingParams = draweeView.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            if (color == null) {
                roundingParams.setBorderWidth(0);
            } else {
                roundingParams.setBorder(Color.parseColor(color), UIUtils.dip2px(context, 1.0F));
            }
            draweeView.getHierarchy().setRoundingParams(roundingParams);
        }
        draweeView.setImageURI(path);
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    /**
     * Returns the live list, so changes made through it bypass the lock and the 15-entry cap.
     */
    public List<UserBean> getList() {
        return list;
    }

    /**
     * Drops the first entry with the same member id. For type 1 it then re-adds the bean and
     * re-sorts, so type 1 updates or inserts and any other type removes. Each call adds at most
     * one entry, so one removal at index 15 keeps the size at 15 or fewer. For example, 15 users
     * plus a new one makes 16, and the lowest-ranked one is dropped.
     */
    public void changeUserBean(UserBean bean, long memberID, int type) {
        synchronized (this) {
            synchronized (this) {
                if (bean == null) return;
                for (int i = 0; i < list.size(); ++i) {
                    if (bean.getMemberid() == list.get(i).getMemberid()) {
                        list.remove(i);
                        break;
                    }
                }
                if (type == 1) {
                    list.add(bean);
                    Collections.sort(list, new ComparatorUser());
                }
                if (list.size() > 15) {
                    list.remove(15);
                }
            }
        }
    }
    public UserBean getUserAt(int index) {
        synchronized (this) {
            synchronized (this) {
                if (index >= list.size()) {
                    return null;
                }
                return list.get(index);
            }
        }
    }
   public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        this.recyclerView = recyclerView;
        this.onItemClickListener = onItemClickListener;
    }
    // Sorts by score descending, then by level descending
    public class ComparatorUser implements Comparator<UserBean> {
        /**
         * Example: lhs score 5 and rhs score 8 give scoreDiff 3, so 1 is returned and lhs sorts
         * after rhs. Equal scores fall back to level the same way, and only equal score and equal
         * level return 0.
         */
        @Override
        public int compare(UserBean lhs, UserBean rhs) {
            int i;
            double scoreDiff = rhs.getScore() - lhs.getScore();
            if (scoreDiff == 0) {
                if ((i = (rhs.getLevel() - lhs.getLevel())) == 0) return 0;
                return i > 0 ? 1 : -1;
            }

            return scoreDiff > 0 ? 1 : -1;
        }
    }
}
