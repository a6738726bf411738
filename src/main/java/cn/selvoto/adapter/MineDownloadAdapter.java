/*
 * Lists the downloads held by the DownloadManager on MainActivity's static instance, one row per
 * VideoBean, showing cover, title, size and a status line. A tap pauses an active download,
 * resumes a cancelled or failed one, or plays the saved file; a long press confirms and deletes
 * both the file and the entry. Each row's Holder is handed to its download's callback as a
 * WeakReference user tag, so DownloadRequestCallBack events can redraw that row's views. getCount
 * returns 0 while the activity or manager is missing, but getItem and getView expect both to
 * exist.
 */
package cn.selvoto.adapter;

import android.content.Context;
import android.content.Intent;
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
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.VideoPlayerActivity;
import cn.selvoto.bean.VideoBean;
import cn.selvoto.download.DownloadManager;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.FileUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.widget.MessageDialog;

import com.daimajia.swipe.SwipeLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

public class MineDownloadAdapter extends BaseAdapter {
    private Context context;

    public MineDownloadAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Falls back to 0 so the list can be attached before MainActivity or its manager is ready.
        MainActivity instance = MainActivity.getInstance();
        if(instance != null && instance.downloadManager != null){
            return instance.downloadManager.getDownloadInfoListCount();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return MainActivity.getInstance().downloadManager.getDownloadInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        final MainActivity instance = MainActivity.getInstance();
        final DownloadManager downloadManager = instance.downloadManager;

        // The bean is fetched before the new-or-recycled branch so both paths bind the item at
        // this position.
        final VideoBean videoBean = downloadManager.getDownloadInfo(position);

        if(view == null){
            // refreshData is called only after the views are looked up, since it writes straight
            // into them.
            holder = new Holder(videoBean);
            view = LayoutInflater.from(context).inflate(R.layout.item_mine_download, null);
            holder.rl_item = (RelativeLayout) view
                    .findViewById(R.id.rl_item);
            holder.iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_size = (TextView) view.findViewById(R.id.tv_size);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            // 将Holder存在view中
            view.setTag(holder);
            holder.refreshData();
        }else{
            holder = (Holder) view.getTag();
            // 更新Holder
            holder.update(videoBean);
        }
        // Replaced on every bind, capturing this position's bean.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpHandler.State state = videoBean.getState();
                // Active states stop the download; CANCELLED and FAILURE resume with a new
                // DownloadRequestCallBack and redraw the list; SUCCESS and any other state play
                // the saved file.
                switch (state) {
                    case WAITING:
                    case STARTED:
                    case LOADING:
                        //暂停
                        MainActivity.getInstance().downloadManager.stopDownload(videoBean);
                        break;
                    case CANCELLED:
                    case FAILURE:
                        //继续下载
                        MainActivity.getInstance().downloadManager.resumeDownload(videoBean, new DownloadRequestCallBack());
                        MineDownloadAdapter.this.notifyDataSetChanged();
                        break;
                    default:
                        //开启视频播放
                        context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("videoUrl",videoBean.getVideoSavePath()));
                        break;
                }
            }
        });
        holder.rl_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //弹框删除
                new DialogUtil(context).showMessageDialog("确定删除吗?",
                        new MessageDialog.MessageCallBack() {

                            // The file is deleted before the entry is removed from the manager;
                            // the list is then redrawn so getCount shrinks, and a UserEvent is
                            // posted on the default EventBus.
                            @Override
                            public void onOkClick() {
                                //删除本地文件
                                FileUtil.deleteFile(videoBean.getVideoSavePath());
                                //删除下载信息list
                                MainActivity.getInstance().downloadManager.removeDownload(videoBean);

                                MineDownloadAdapter.this.notifyDataSetChanged();
                                EventBus.getDefault().post(new UserEvent());

                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
        // Only downloads that have a handler get a row link; when the handler's callback is a
        // ManagerCallBack with no base callback, a DownloadRequestCallBack is attached to it
        // first.
        HttpHandler<File> handler = videoBean.getHandler();
        if(handler != null){
            RequestCallBack<File> callBack = handler.getRequestCallBack();
            if(callBack instanceof DownloadManager.ManagerCallBack){
                DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                if(managerCallBack.getBaseCallBack() == null){
                    managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
                }
            }
            // The weak reference lets a holder whose view is gone be collected; event handlers
            // then find null and skip the redraw.
            callBack.setUserTag(new WeakReference<Holder>(holder));

        }
        return view;
    }

    /**
     * 创建ViewHolder
     */
    class Holder{
        RelativeLayout rl_item;
        ImageView iv_cover;
        TextView tv_title;
        TextView tv_size;
        TextView tv_status;
        SwipeLayout swipeLayout;
        Button delete;
        private VideoBean videoBean;

        public Holder(VideoBean videoBean){
            this.videoBean = videoBean;
        }

        public void update(VideoBean videoBean){
            this.videoBean = videoBean;
            refreshData();
        }

        public void refreshData() {
            // A null bean leaves the views as they were.
            if(videoBean != null){
                // An empty cover URL shows the default drawable, so a recycled row never keeps an
                // old cover.
                if(!TextUtils.isEmpty(videoBean.getCoverUrl())){
                    Picasso.with(context).load(videoBean.getCoverUrl()).into(iv_cover);
                } else{
                    iv_cover.setImageResource(R.drawable.default_image);
                }
                tv_title.setText(videoBean.getVideoTitle());
                tv_size.setText(StringUtil.analyseSize(videoBean.getVideoLength()));

                // States not listed here leave the status text unchanged.
                HttpHandler.State state = videoBean.getState();
                switch (state) {
                    case WAITING:
                        tv_status.setText("等待下载，点击暂停");
                        break;
                    case STARTED:
                        tv_status.setText("开始下载，点击暂停");
                        break;
                    case LOADING:
                        long videoLength = videoBean.getVideoLength();
                        long currentLength = videoBean.getProgress();
                        // Multiplying before dividing keeps integer precision: 500 of 2000 bytes
                        // gives 500*100/2000 = 25, shown as "25%".
                        int progress = (int) (currentLength * 100/ videoLength);
                        tv_status.setText(progress+"%");
                        break;
                    case CANCELLED:
                        tv_status.setText("已暂停，点击继续");
                        break;
                    case SUCCESS:
                        tv_status.setText("下载完成");
                        break;
                    case FAILURE:
                        tv_status.setText("下载失败，点击重试");
                        break;

                }
            }
        }
    }
    /**
     * Each download event only redraws the Holder named by userTag; a null tag or a collected
     * holder makes it do nothing.
     */
    private class DownloadRequestCallBack extends RequestCallBack<File> {

        private void refreshListItem() {
            if (userTag == null)
                return;
            // The tag is cast without a check, so any user tag set on this callback must be a
            // WeakReference to a Holder.
            WeakReference<Holder> tag = (WeakReference<Holder>)userTag;
            Holder holder = tag.get();
            if (holder != null) {
                holder.refreshData();
            }
        }

        @Override
        public void onStart() {
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }

    }
}
