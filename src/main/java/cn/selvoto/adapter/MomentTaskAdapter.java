/*
 * Lists locally queued publish tasks, showing each task's status text, its age and a thumbnail of
 * its first media item, and forwards taps on the row, its delete button and its operate button to
 * a CallBack by position. Status 0 shows the operate button as "取消" and status 3 shows it as "重试",
 * while statuses 1 and 2 hide it. Listeners are attached only while a CallBack is set, so
 * setCallBack should come before the list is bound.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.bean.MomentTaskBean;
import cn.selvoto.bean.MomentTaskMediaBean;
import cn.selvoto.utils.DateUtil;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * @desc 作品任务集合对象
 */
public class MomentTaskAdapter extends BaseAdapter {

    /**
     * Must not be null, because getCount calls size on it directly.
     */
    private List<MomentTaskBean> dataList;
    private Context context;
    private CallBack callBack;

    public MomentTaskAdapter(List<MomentTaskBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_moment_task, null);
            holder = new Holder();
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.delete = (Button) convertView.findViewById(R.id.delete);
            holder.btn_operate = (Button) convertView.findViewById(R.id.btn_operate);
            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The status checks below assume the button starts hidden, which is why it is reset to
        // GONE first.
        MomentTaskBean momentTaskBean = dataList.get(position);
        holder.btn_operate.setVisibility(View.GONE);
        // Status mapping: 0 waiting, 1 publishing, 2 published, 3 failed.
        if (momentTaskBean.getStatus() == 1) {
            holder.tv_status.setText("正在发布...");
        }
        if (momentTaskBean.getStatus() == 2) {
            holder.tv_status.setText("发布成功");
        }
        if (momentTaskBean.getStatus() == 3) {
            holder.tv_status.setText("发布失败");
            holder.btn_operate.setVisibility(View.VISIBLE);
            holder.btn_operate.setText("重试");
        }
        if (momentTaskBean.getStatus() == 0) {
            holder.tv_status.setText("等待发布");
            holder.btn_operate.setVisibility(View.VISIBLE);
            holder.btn_operate.setText("取消");
        }
        // The creation time is shown as relative text produced by DateUtil.timeToStringAgo.
        holder.tv_time.setText(DateUtil.timeToStringAgo(momentTaskBean.getCreateTime()));

        List<MomentTaskMediaBean> mediaBeans = momentTaskBean.getMediaBeans();
        // The video badge and cover are reset because a recycled row may still hold the previous
        // task's badge or a pending image load.
        holder.iv_video.setVisibility(View.GONE);
        Picasso.with(context).cancelRequest(holder.iv_cover);
        holder.iv_cover.setImageDrawable(null);
        // Only the first media item is previewed, loaded from local files. A video uses its
        // thumbnail path only if that is non-empty. A picture prefers its thumbnail path and
        // otherwise falls back to the full file path.
        if (mediaBeans != null && mediaBeans.size() > 0) {
            MomentTaskMediaBean momentTaskMediaBean = mediaBeans.get(0);
            if (momentTaskMediaBean.isVideo()) {
                holder.iv_video.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(momentTaskMediaBean.getThumbPath()))
                    Picasso.with(context).load(new File(momentTaskMediaBean.getThumbPath())).into(holder.iv_cover);
            } else if (!TextUtils.isEmpty(momentTaskMediaBean.getThumbPath())) {
                Picasso.with(context).load(new File(momentTaskMediaBean.getThumbPath())).into(holder.iv_cover);
            } else {
                Picasso.with(context).load(new File(momentTaskMediaBean.getFilePath())).into(holder.iv_cover);
            }
        }

        // If no CallBack is set, no new listeners are attached for this bind.
        if (callBack != null) {
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is passed back so the owner can index
                    // into the same list.
                    callBack.onDelete(position);
                }
            });

            holder.btn_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onButtonClick(position);
                }
            });

            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onItem(position);
                }
            });
        }
        return convertView;
    }

    class Holder {
        RelativeLayout rl_item;
        Button delete;
        Button btn_operate;
        ImageView iv_cover;
        ImageView iv_video;
        TextView tv_status;
        TextView tv_time;
    }

    /**
     * Every method receives the row position as an index into the list given to the constructor.
     */
    public interface CallBack {
        void onDelete(int position);
        void onButtonClick(int position);
        void onItem(int position);
    }
}
