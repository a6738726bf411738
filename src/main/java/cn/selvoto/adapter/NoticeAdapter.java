/*
 * Turns a list of NotificationBean into rows of the item_notice layout, reusing each row's child
 * views through a Holder kept in the view tag. A row shows the sender's avatar, nick and
 * certification badge, the time the notice was created, and a cover image and description. The
 * cover and description are chosen by the notice type: 1 and 2 concern a moment, 3 an activity and
 * 4 a follow. Taps on the delete button, the avatar and the row body go to an optional CallBack
 * together with the row position. The callback must be set before rows are bound, because
 * listeners are only attached while it is non-null.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.CommentBean;
import cn.selvoto.bean.EventBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.NotificationBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DateUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private Context context;
    private List<NotificationBean> dataList;
    /**
     * Optional listener; while it is null, getView attaches no click listeners to the rows it
     * binds.
     */
    private CallBack callBack;

    /**
     * Every method receives the adapter position, which is also the index into dataList.
     */
    public interface CallBack {

        void onAvatarClick(int position);

        void onDelete(int position);

        void onItemClick(int position);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits to that list show up once the
     * adapter is refreshed.
     */
    public NoticeAdapter(List<NotificationBean> linkedList, Context context) {
        this.dataList = linkedList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // dataList must not be null here, since its size is read directly.
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        // Views are looked up only when a row is first inflated; recycled rows get their Holder
        // back from the tag.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_notice, null);
            holder = new Holder();
            holder.delete = (Button) view.findViewById(R.id.delete);
            holder.iv_avatar = (RoundedImageView) view.findViewById(R.id.iv_avatar);
            holder.iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            holder.iv_certified = (ImageView) view.findViewById(R.id.iv_certified);
            holder.iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_description = (TextView) view.findViewById(R.id.tv_description);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            view.setTag(holder);
        } else holder = (Holder) view.getTag();

        // Title and description start empty, so any notice type that sets no text still clears
        // text left over from a recycled row.
        NotificationBean bean = dataList.get(position);
        String title = "";
        String description = "";
        UserBean userBean;
        // The sender supplies the default title (their nick), the avatar and the certification
        // badge.
        if ((userBean = bean.getFrom()) != null) {
            title = userBean.getNick();
            /**头像*/
            if (userBean.getAvatar() != null) {
                // The avatar URL is the image host, then the file path, then the "!thumb.avatar"
                // suffix.
                Picasso.with(this.context).load("http://images.example" + userBean.getAvatar().getPath() + "!thumb.avatar").into(holder.iv_avatar);
            } else holder.iv_avatar.setImageResource(R.drawable.default_avatar);
            /**认证*/
            if (userBean.getV() == 1) holder.iv_certified.setVisibility(View.VISIBLE);
            else holder.iv_certified.setVisibility(View.GONE);
        } else {
            // With no sender, the pending avatar load is cancelled first so an earlier row's image
            // cannot arrive later and replace the default.
            Picasso.with(this.context).cancelRequest(holder.iv_avatar);
            holder.iv_avatar.setImageResource(R.drawable.default_avatar);
            holder.iv_certified.setVisibility(View.GONE);
        }

        /**封面*/
        holder.iv_zan.setVisibility(View.GONE);
        holder.tv_description.setVisibility(View.VISIBLE);
        // The cover is reset to the default image, and any earlier load into it is cancelled,
        // before the type-specific branches may start a new load.
        Picasso.with(this.context).cancelRequest(holder.iv_cover);
        holder.iv_cover.setImageResource(R.drawable.default_image);
        MomentsBean momentsBean = bean.getMoment();
        CommentBean commentBean = bean.getMomentComment();
        EventBean eventBean = bean.getActivity();
        // Types 1 and 2 show the cover slot even when the moment is null; in that case it keeps
        // the default image.
        if (1 == bean.getType() || 2 == bean.getType()) {
            holder.iv_cover.setVisibility(View.VISIBLE);
            if (momentsBean != null) {/**点赞，回复评论*/
                // For type 1 the description text is set but hidden, and the iv_zan icon is shown
                // in its place.
                if (1 == bean.getType()) {
                    description = "赞";
                    holder.iv_zan.setVisibility(View.VISIBLE);
                    holder.tv_description.setVisibility(View.GONE);
                } else if (2 == bean.getType() && commentBean != null) description = commentBean.getContent();

                // The cover is chosen in this order: the moment's own cover, otherwise the file
                // from the first content of its first catalog.
                if (momentsBean.getCover() != null)
                    Picasso.with(this.context).load("http://images.example" + momentsBean.getCover().getPath() + "!thumb.common").into(holder.iv_cover);
                else {
                    List<CatalogBean> catalogBeens = momentsBean.getMomentCatalogs();
                    // Moment type 1 uses that file's path, while types 2 and 3 use its video
                    // thumbnail and need getVideoInfo() to be non-null.
                    if (1 == momentsBean.getType()/***说说*/) {
                        if (catalogBeens != null && catalogBeens.size() > 0) {
                            /**说说图片*/
                            List<CatalogContentBean> catalogContentBeens = catalogBeens.get(0).getMomentContents();
                            if (catalogContentBeens != null && catalogContentBeens.size() > 0 && catalogContentBeens.get(0).getFile() != null)
                                Picasso.with(this.context).load("http://images.example" + catalogContentBeens.get(0).getFile().getPath() + "!thumb.common").into(holder.iv_cover);
                        }
                    } else if (2 == momentsBean.getType()/*相册*/ || 3 == momentsBean.getType()/*视频*/) {
                        if (catalogBeens != null && catalogBeens.size() > 0) {
                            /**说说视频*/
                            List<CatalogContentBean> catalogContentBeens = catalogBeens.get(0).getMomentContents();
                            if (catalogContentBeens != null && catalogContentBeens.size() > 0
                                    && catalogContentBeens.get(0).getFile() != null
                                    && catalogContentBeens.get(0).getFile().getVideoInfo() != null)
                                Picasso.with(this.context).load("http://images.example" + catalogContentBeens.get(0).getFile().getVideoInfo().getThumbnail() + "!thumb.common").into(holder.iv_cover);
                        }
                    }
                }
            }
        } else if (3 == bean.getType()/**活动评论回复*/) {
            holder.iv_cover.setVisibility(View.VISIBLE);
            /**活动*/
            if (eventBean != null) {
                // For activity notices the event title replaces the sender's nick as the row
                // title.
                title = eventBean.getTitle();

                // Status 0, 2 and 1 each map to a string resource; any other status leaves the
                // description empty.
                if (eventBean.getStatus() == 0/**审核中*/)
                    description = this.context.getResources().getString(R.string.event_check);
                else if (2 == eventBean.getStatus()/**审核未通过*/)
                    description = this.context.getResources().getString(R.string.event_not_pass);
                else if (1 == eventBean.getStatus()/**展示*/)
                    description = this.context.getResources().getString(R.string.event_showing);

                /**封面*/
                if (eventBean.getImages() != null && eventBean.getImages().size() > 0) {
                    // Only the first image of the event is used as the cover.
                    Picasso.with(this.context).load("http://images.example" + eventBean.getImages().get(0).getPath() + "!thumb.common").into(holder.iv_cover);
                }
            }
        } else if (4 == bean.getType()/**关注*/) {
            // Follow notices have no cover, so the image slot is removed from the layout with
            // GONE.
            description = "关注了你";
            holder.iv_cover.setVisibility(View.GONE);
        }

        holder.tv_title.setText(title);
        holder.tv_description.setText(description);
        // The creation time is formatted by DateUtil.timeToStringAgo.
        holder.tv_time.setText(DateUtil.timeToStringAgo(bean.getCreateTime()));
        // Listeners are rebuilt on every bind so that each one captures the position of the row
        // currently shown, not of a row this view held before.
        if (this.callBack != null) {
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.onDelete(position);
                }
            });
            holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.onAvatarClick(position);
                }
            });
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.onItemClick(position);
                }
            });
        }
        return view;
    }

    /**
     * Caches one row's child views so that findViewById runs only once per inflated row.
     */
    class Holder {
        Button delete;
        RoundedImageView iv_avatar;
        ImageView iv_cover;
        ImageView iv_certified;
        ImageView iv_zan;
        TextView tv_title;
        TextView tv_description;
        TextView tv_time;
        RelativeLayout rl_item;
    }
}
