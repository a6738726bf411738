/*
 * Keeps a list of video downloads backed by the database and drives each one through the xUtils
 * HttpUtils downloader. The constructor registers a converter so each bean's HttpHandler.State is
 * stored as an integer column, then loads the stored VideoBean rows. Starting or resuming a
 * download attaches a fresh HttpHandler to the bean and wraps the caller's callback in
 * ManagerCallBack. On every event that wrapper copies the handler's state, and progress where
 * reported, onto the bean and saves it before forwarding. Stop, remove and backup act on the same
 * in-memory list and write the beans back. A separate method downloads an ad image and records its
 * id in preferences.
 */
package cn.selvoto.download;

import android.content.Context;
import android.database.Cursor;

import cn.selvoto.bean.VideoBean;
import cn.selvoto.utils.DBUtil;
import cn.selvoto.utils.FolderUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.ToastUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    /**
     * Used as the thread pool size of each HttpUtils created by addNewDownload and resumeDownload;
     * changing it affects only downloads started later.
     */
    private int maxDownloadThread = 3;
    private boolean autoResume = true;
    private boolean autoRename = true;
    /**
     * Read once when the manager is built; each new download gets a file in this folder.
     */
    private String savePath = FolderUtil.getVideoDowloadFolder().getAbsolutePath();
    /**
     * Shared by all methods; index arguments elsewhere are positions in this list, and a bad index
     * throws IndexOutOfBoundsException.
     */
    private List<VideoBean> downloadInfoList;
    private Context mContext;
    public DownloadManager(Context mContext) {
        // Registered before the database read below so stored State columns can be turned back
        // into enum values.
        ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpHandlerStateConverter());
        this.mContext = mContext;
        downloadInfoList = DBUtil.getInstance().getDatasFromDb(VideoBean.class, null);
        // A null result from the database is replaced by an empty list, so later calls need no
        // null checks.
        if (downloadInfoList == null) {
            downloadInfoList = new ArrayList<VideoBean>();
        }
    }
    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    public VideoBean getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }
    /**
     * Linear scan comparing download URLs; a duplicate is judged by URL only, not by save path.
     */
    public boolean isVideoHasDownload(String downloadUrl){
        boolean hasDownload = false;
        for (VideoBean videoBean : downloadInfoList) {
            if (videoBean.getDownloadUrl().equals(downloadUrl)) {
                hasDownload = true;
                break;
            }
        }
        return hasDownload;
    }
    public void addNewDownload(final VideoBean videoBean,RequestCallBack<File> callBack) {
        // A URL already in the list is rejected with a toast and nothing is started.
        if (isVideoHasDownload(videoBean.getDownloadUrl())){
            ToastUtil.toast(mContext.getApplicationContext(),"该视频已在下载列表中");
            return;
        }
        ToastUtil.toast(mContext.getApplicationContext(),"已添加到下载列表");
        // The file name is the current millisecond time with no extension, e.g. savePath +
        // "/1234567890123", so additions made in different milliseconds get different files.
        String target = savePath + File.separator+System.currentTimeMillis();
        videoBean.setAutoRename(autoResume);
        videoBean.setAutoResume(autoRename);
        videoBean.setVideoSavePath(target);
        HttpUtils http = new HttpUtils();
        http.configRequestThreadPoolSize(maxDownloadThread);
        LogUtil.d("========DownloadManager===========","==============================="+ videoBean.getDownloadUrl()+"-------------------"+target);
        // The handler starts the transfer here, but the bean gets its handler only on the next
        // line, which is why every ManagerCallBack method checks for a null handler.
        HttpHandler<File> handler = http.download(videoBean.getDownloadUrl(), target, autoResume, autoRename, new ManagerCallBack(videoBean, callBack));
        videoBean.setHandler(handler);
        videoBean.setState(handler.getState());
        // The bean is added to the list and saved only after its download has been started.
        downloadInfoList.add(videoBean);
        DBUtil.getInstance().saveBindingId(VideoBean.class,videoBean);
    }
    public void resumeDownload(int index, RequestCallBack<File> callBack) {
            VideoBean downloadInfo = downloadInfoList.get(index);
            resumeDownload(downloadInfo, callBack);
    }

    /**
     * Reuses the bean's stored path and flags so a resumed download writes to the file it started
     * with; the bean is already in the list, so it is only saved, not added.
     */
    public void resumeDownload(final VideoBean videoBean, RequestCallBack<File> callBack) {
        HttpUtils http = new HttpUtils();
        http.configRequestThreadPoolSize(maxDownloadThread);
        HttpHandler<File> handler = http.download(videoBean.getDownloadUrl(), videoBean.getVideoSavePath(), videoBean.isAutoResume(), videoBean.isAutoRename(), new ManagerCallBack(videoBean, callBack));
        videoBean.setHandler(handler);
        videoBean.setState(handler.getState());
        DBUtil.getInstance().saveOrUpdate(videoBean);
    }


    public void removeDownload(int index) {
        VideoBean videoBean = downloadInfoList.get(index);
        removeDownload(videoBean);
    }

    /**
     * Cancels a running handler first, then drops the bean from both the list and the database;
     * the downloaded file is not deleted here.
     */
    public void removeDownload(VideoBean videoBean) {
        HttpHandler<File> handler = videoBean.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        downloadInfoList.remove(videoBean);
        DBUtil.getInstance().delete(videoBean);
    }

    public void stopDownload(int index) {
        VideoBean videoBean = downloadInfoList.get(index);
        stopDownload(videoBean);
    }

    public void stopDownload(VideoBean downloadInfo) {
        HttpHandler<File> handler = downloadInfo.getHandler();
        // With an active handler, cancel() is called and ManagerCallBack.onCancelled can record
        // the resulting state.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        } else {
            // When the handler is null or already cancelled, the state is set to CANCELLED
            // directly so the saved row still shows a stopped download.
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        }
        DBUtil.getInstance().saveOrUpdate(downloadInfo);
    }

    /**
     * Same per-bean rule as stopDownload, but all beans are saved in one batch after the loop.
     */
    public void stopAllDownload() {
        for (VideoBean downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null && !handler.isCancelled()) {
                handler.cancel();
            } else {
                downloadInfo.setState(HttpHandler.State.CANCELLED);
            }
        }
        DBUtil.getInstance().saveOrUpdateAll(downloadInfoList);
    }

    /**
     * Copies each live handler's current state onto its bean and saves the whole list; beans
     * without a handler keep whatever state they already have.
     */
    public void backupDownloadInfoList() {
        for (VideoBean downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
        }
        DBUtil.getInstance().saveOrUpdateAll(downloadInfoList);
    }

    /**
     * Wraps the caller's callback so that each event first refreshes the bean from its handler and
     * writes it to the database, then forwards to baseCallBack. A null baseCallBack is allowed, in
     * which case only the bean is updated.
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private VideoBean videoBean;
        private RequestCallBack<File> baseCallBack;
        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }
        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }
        private ManagerCallBack(VideoBean videoBean, RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
            this.videoBean = videoBean;
        }
        @Override
        public Object getUserTag() {
            // User tags are kept on the wrapped callback, not on this wrapper.
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }
        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack == null) return;
            baseCallBack.setUserTag(userTag);
        }
        @Override
        public void onStart() {
            HttpHandler<File> handler = videoBean.getHandler();
            if (handler != null) {
                videoBean.setState(handler.getState());
            }
            DBUtil.getInstance().saveOrUpdate(videoBean);
            if (baseCallBack != null)
                baseCallBack.onStart();
        }
        @Override
        public void onCancelled() {
            HttpHandler<File> handler = videoBean.getHandler();
            if (handler != null) {
                videoBean.setState(handler.getState());
            }
            DBUtil.getInstance().saveOrUpdate(videoBean);
            if (baseCallBack != null)
                baseCallBack.onCancelled();
        }
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            HttpHandler<File> handler = videoBean.getHandler();
            if (handler != null) {
                videoBean.setState(handler.getState());
            }
            // Total length and current bytes are stored on every progress event, so the database
            // holds the last reported progress.
            videoBean.setVideoLength(total);
            videoBean.setProgress(current);
            DBUtil.getInstance().saveOrUpdate(videoBean);
            if (baseCallBack != null)
                baseCallBack.onLoading(total, current, isUploading);
        }
        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            HttpHandler<File> handler = videoBean.getHandler();
            if (handler != null) {
                videoBean.setState(handler.getState());
            }
            DBUtil.getInstance().saveOrUpdate(videoBean);
            if (baseCallBack != null)
                baseCallBack.onSuccess(responseInfo);
        }
        @Override
        public void onFailure(HttpException error, String msg) {
            HttpHandler<File> handler = videoBean.getHandler();
            if (handler != null) {
                videoBean.setState(handler.getState());
            }
            DBUtil.getInstance().saveOrUpdate(videoBean);
            if (baseCallBack != null)
                baseCallBack.onFailure(error, msg);
        }
    }
    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    public void setMaxDownloadThread(int maxDownloadThread) {
        this.maxDownloadThread = maxDownloadThread;
    }

        /**
     * 下载图片
     * @param path 下载的文件路径
     * @param savePath 保存的全路径
     */
    public void downloadImage(final String ad_id, final String path, final String savePath) {
        // Unlike video downloads, this one is not tracked in the list or the database, and the
        // savePath parameter, not the field, names the target file.
        HttpUtils httpUtils = new HttpUtils();
        //参数一 下载的路径，参数二 保存的文件路径（如果是sd卡，必须要加入读取sd卡的权限），参数三 下载成功或失败的回调
        httpUtils.download(path, savePath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // ad_id is stored only after the image has been saved, so the preference never
                // names an ad whose download has not succeeded.
                PreferenceUtil.getInstance(mContext).setString("ad_id", ad_id);
                LogUtil.e("下载成功"+path);
                File file=new File(savePath);
                boolean isexist=file.exists();
                LogUtil.e("文件是否存在: "+isexist+"文件路径 ："+file.getAbsolutePath());

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure nothing is recorded, so the previous ad_id stays in preferences.
                LogUtil.e("下载失败");
            }

            @Override
            public void onStart() {
                super.onStart();
                LogUtil.e("开始下载。。。");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                LogUtil.e("获取数据成功，开始下载-->>" + current + " / " + total);
                super.onLoading(total, current, isUploading);
            }
        });
    }
    /**
     * Lets the database layer store HttpHandler.State as an INTEGER column, writing it with
     * value() and reading an int column back with State.valueOf(int).
     */
    private class HttpHandlerStateConverter implements ColumnConverter<HttpHandler.State> {

        @Override
        public HttpHandler.State getFieldValue(Cursor cursor, int index) {
            return HttpHandler.State.valueOf(cursor.getInt(index));
        }

        @Override
        public HttpHandler.State getFieldValue(String fieldStringValue) {
            if (fieldStringValue == null) return null;
            // A null string gives null; otherwise the string is resolved as an enum constant name
            // by the standard enum valueOf.
            return HttpHandler.State.valueOf(fieldStringValue);
        }

        @Override
        public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
            return fieldValue.value();
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.INTEGER;
        }
    }
}
