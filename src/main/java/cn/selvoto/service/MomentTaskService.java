/*
 * Runs a background Android service that turns stored or newly posted moment tasks into published
 * moments. EventBus handlers and start commands feed tasks to createTask, which queues a
 * MomentTask on a three-thread pool; startTask then uploads each media item through a signature
 * from upyunDao, with images compressed first and videos preceded by a cover upload. When every
 * item is uploaded, publishMoment sends the moment, deletes the stored task, and optionally shares
 * it to Weibo or WeChat Moments. Status changes are saved through DaoUtil and posted as
 * PublishMomentNotifyEvent. The taskOpreate map holds cancel marks, and queuedTaskIds keeps tasks
 * from being queued twice.
 */
package cn.selvoto.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selvoto.R;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentTaskBean;
import cn.selvoto.bean.MomentTaskMediaBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.SignatureBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.event.NetWorkEvent;
import cn.selvoto.event.PublishMomentCancelEvent;
import cn.selvoto.event.PublishMomentNewEvent;
import cn.selvoto.event.PublishMomentNotifyEvent;
import cn.selvoto.event.PublishMomentRetryEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.FileUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.NetUtil;
import cn.selvoto.utils.PreferenceUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MomentTaskService  extends Service implements PlatformActionListener {

    private static final String TAG = MomentTaskService.class.getSimpleName();
    /**
     * Replaced by a fresh pool in createTask once shut down, so runnables submitted earlier may
     * belong to an older pool.
     */
    private ExecutorService taskService;
    /**
     * Maps a task id to an operation code; only 4 (cancel) is ever put, and the new and retry
     * handlers remove it again.
     */
    private Map<Integer, Integer> taskOpreate;
    /**
     * Ids handed to the pool. Added in createTask and removed only when a task's status changes to
     * 3, so init queues a task again only after it has failed.
     */
    private Set<Integer> queuedTaskIds;

    public MomentTaskService() {
        // At most three MomentTask runnables run startTask at once; further submissions wait in
        // the pool's queue.
        taskService = Executors.newFixedThreadPool(3);
        taskOpreate = new ConcurrentHashMap<Integer, Integer>();
        // Concurrent-backed so main-thread event handlers and pool threads can both read and
        // change it.
        queuedTaskIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // EventBus throws when the same subscriber registers twice; the catch logs that, so
        // repeated start commands still reach init.
        if (!EventBus.getDefault().hasSubscriberForEvent(this.getClass()))
            try {
                EventBus.getDefault().register((this));
            } catch (Exception e) {
                LogUtil.e("MomentTaskService", e.getMessage());
                e.printStackTrace();
            }
        // Every start command reloads the stored tasks that are not yet finished and queues those
        // not already queued by this service.
        init();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing unless a user is logged in, and a null list from the store is treated as empty.
     * Failed tasks (status 3) are no longer in queuedTaskIds, so each call here retries them.
     */
    private void init() {
        if (MainApplication.getInstance().isLogined()) {
            List<MomentTaskBean> momentTaskBeans = DaoUtil.getInstance().getMomentTasks();
            LogUtil.d(TAG, "******************读取需要发布的动态**momentTaskBean**set mediaBeans before******" + JSON.toJSONString(momentTaskBeans));
            if (momentTaskBeans != null) {
                for (final MomentTaskBean momentTaskBean : momentTaskBeans) {
                    LogUtil.d(TAG, "**********开始发布动态**********");
                    // 2: finished
                    if (2 != momentTaskBean.getStatus() && !queuedTaskIds.contains(momentTaskBean.getId()))
                        createTask(momentTaskBean);
                }
            }
        }
    }


    /**
     * A network type of -1 is taken as no connection. shutdown refuses new work but lets runnables
     * already submitted finish; when the network returns, init queues unfinished tasks again and
     * createTask builds a new pool.
     */
    public void onEventMainThread(NetWorkEvent event) {
        if (NetUtil.getNetType(this) == -1) {
            taskService.shutdown();
            LogUtil.d(TAG, "************网络中断*******发布失败**********");
        } else {
            LogUtil.d(TAG, "************网络恢复*******继续发布**********");
            init();
        }
    }


    /**
     * Clears any earlier cancel mark for this id and saves the task before queuing it, so a later
     * init can find it after a restart.
     */
    public void onEventMainThread(PublishMomentNewEvent event) {
        LogUtil.d(TAG, "*******************收到新的，需要发布的动态**********");
        if (taskOpreate.get(event.getMomentTaskBean().getId()) != null) {
            taskOpreate.remove(event.getMomentTaskBean().getId());
        }
        DaoUtil.getInstance().saveMomentTaskToDB(event.getMomentTaskBean());
        createTask(event.getMomentTaskBean());
    }

    /**
     * Same as the new-task handler but does not save the task again; it does not check
     * queuedTaskIds either.
     */
    public void onEventMainThread(PublishMomentRetryEvent event) {
        LogUtil.d(TAG, "*******************收到需要重新发布的动态**********");
        if (taskOpreate.get(event.getMomentTaskBean().getId()) != null) {
            taskOpreate.remove(event.getMomentTaskBean().getId());
        }
        createTask(event.getMomentTaskBean());
    }

    /**
     * The mark is read only at the start of startTask, so it stops tasks that have not yet begun
     * running; the bean's status as sent in the event is saved.
     */
    public void onEventMainThread(PublishMomentCancelEvent event) {
        LogUtil.d(TAG, "*******************用户取消发布的动态**********");
        // 4: cancelled
        taskOpreate.put(event.getMomentTaskBean().getId(), 4);
        DaoUtil.getInstance().updateMomentTaskStatus(event.getMomentTaskBean());
    }

    /**
     * 创建线程
     */
    public void createTask(MomentTaskBean momentTaskBean) {
        // Without a network the task is marked failed (3) and not queued. A task whose media list
        // is null gets no status change and is never queued. Text-only tasks therefore need a
        // non-null list.
        LogUtil.d(TAG, "************创建Task***************");
        if (NetUtil.getNetType(this) == -1) {
            changeTaskStatus(momentTaskBean, 3);
            LogUtil.d(TAG, "************没有网络***************");
        } else {
            if (taskService.isShutdown()) taskService = Executors.newFixedThreadPool(3);
            if (momentTaskBean.getMediaBeans() != null) {
                changeTaskStatus(momentTaskBean, 0);
                LogUtil.d(TAG, "************创建Task成功***************");
                queuedTaskIds.add(momentTaskBean.getId());
                taskService.execute(new MomentTask(momentTaskBean));
            }
        }
    }

    /**
     * Carries one task bean onto a pool thread, where it runs startTask.
     */
    class MomentTask implements Runnable {
        private MomentTaskBean momentTaskBean;

        public MomentTask(MomentTaskBean momentTaskBean) {
            this.momentTaskBean = momentTaskBean;
        }

        @Override
        public void run() {
            startTask(momentTaskBean);
        }
    }


    /**
     * Each change is saved and posted with a null moment for listeners. Status 3 also drops the id
     * from queuedTaskIds, which lets init or a network return queue it again.
     */
    public void changeTaskStatus(MomentTaskBean momentTaskBean, int status) {
        momentTaskBean.setStatus(status);
        if (3 == status) queuedTaskIds.remove(momentTaskBean.getId());
        DaoUtil.getInstance().updateMomentTaskStatus(momentTaskBean);
        EventBus.getDefault().post(new PublishMomentNotifyEvent(momentTaskBean, null, status));
    }

    /**
     * Saves a media item's status only; unlike changeTaskStatus it posts no event.
     */
    public void changeTaskMediaStatus(MomentTaskMediaBean mediaBean, int status) {
        mediaBean.setStatus(status);
        DaoUtil.getInstance().updateMomentTaskMediaStatus(mediaBean);
    }


    /**
     * Skips tasks marked 4, otherwise sets the task to 1 and dispatches each media item in list
     * order. Items already at 2 are not sent again; they only post the current status. For
     * example, statuses [2, 0, 3] post once for the first item and upload the other two.
     */
    public void startTask(MomentTaskBean momentTaskBean) {
        LogUtil.d(TAG, "************startTask***************");
        Integer opreate = taskOpreate.get(momentTaskBean.getId());
        if (opreate == null || 4 != opreate) {
            changeTaskStatus(momentTaskBean, 1);
            List<MomentTaskMediaBean> mediaBeans = momentTaskBean.getMediaBeans();
            for (MomentTaskMediaBean mediaBean : mediaBeans) {
                // Once a failure callback has set the task to 3, the items after it are not
                // started.
                if (3 != momentTaskBean.getStatus() && 2 != mediaBean.getStatus()) {
                    // A video first uploads its chosen cover, which then uploads the video.
                    if (mediaBean.isVideo()) uploadImg(mediaBean, momentTaskBean);
                    else uploadMedia(mediaBean, momentTaskBean);
                    LogUtil.e("*********分发上传********");
                } else {
                    EventBus.getDefault().post(new PublishMomentNotifyEvent(momentTaskBean, null, momentTaskBean.getStatus()));
                }
            }
        }
    }


    /**
     * An item counts as uploaded only with status 2 and a non-zero file id; anything else is
     * uploaded again.
     */
    public void uploadImg(final MomentTaskMediaBean mediaBean, final MomentTaskBean momentTaskBean) {
        // Unlike uploadMedia, this uploads the item's cover image (the "coverPath" preference when
        // the task was made), stores the result as the task cover, and then uploads the item itself.
        if (mediaBean == null || (2 == mediaBean.getStatus() && mediaBean.getFileId() != 0)) {
            return;
        }
        final String uploadType = "IMAGE";
        // The compressed copy is a separate file; it is deleted only after its upload succeeds.
        final String path = FileUtil.compressImage(mediaBean.getCoverPath()).getAbsolutePath();
        LogUtil.d("pancover", path);
        DaoUtil.getInstance().upyunDao.getUploadSignature(uploadType, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                final SignatureBean signatureBean = JSON.parseObject(content, SignatureBean.class);
                DaoUtil.getInstance().fileDao.uoload(signatureBean, new File(path).getAbsolutePath(), new BaseDao.DaoLoadingResult() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("", "upload video cover url-->>: " + mediaBean.getFilePath());
                        FileBean fileBean = JSON.parseObject(content, FileBean.class);
                        // The uploaded cover is kept on the task bean, so publishMoment sends it
                        // as the moment's cover.
                        momentTaskBean.setCover(fileBean);
                        FileUtil.deleteFile(path);
                        uploadMedia(mediaBean, momentTaskBean);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // A cover failure fails both the item and the whole task, and the video
                        // itself is never uploaded.
                        changeTaskMediaStatus(mediaBean, 3);
                        changeTaskStatus(momentTaskBean, 3);
                        LogUtil.d(TAG, "************上传失败************mediaBean***" + JSON.toJSONString(mediaBean));
                    }

                    @Override
                    public void onLoading(long count, long current, boolean loading) {
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                changeTaskMediaStatus(mediaBean, 3);
                changeTaskStatus(momentTaskBean, 3);
                LogUtil.d(TAG, "************获取签名失败************mediaBean***" + JSON.toJSONString(mediaBean));
            }
        });
    }

    /**
     * Uses the same skip rule as uploadImg. Images are compressed and filePath is replaced by the
     * compressed copy, so the saved media record then points at that copy; videos are uploaded as
     * they are.
     */
    public void uploadMedia(final MomentTaskMediaBean mediaBean, final MomentTaskBean momentTaskBean) {
        LogUtil.e(TAG, "************uploadMedia************mediaBean***" + JSON.toJSONString(mediaBean));
        if (mediaBean == null || (2 == mediaBean.getStatus() && mediaBean.getFileId() != 0)) {
            return;
        }
        String uploadType;
        if (mediaBean.isVideo()) {
            uploadType = "VIDEO";

        } else {
            uploadType = "IMAGE";
            File imgFile = FileUtil.compressImage(mediaBean.getFilePath());
            mediaBean.setFilePath(imgFile.getAbsolutePath());
            Log.e("upload image url--->>", imgFile.getAbsolutePath());
        }
        // Set to 1 before the signature request, so isAllUpload treats this item as unfinished
        // while it waits.
        changeTaskMediaStatus(mediaBean, 1);
        DaoUtil.getInstance().upyunDao.getUploadSignature(uploadType, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                changeTaskMediaStatus(mediaBean, 1);
                final SignatureBean signatureBean = JSON.parseObject(content, SignatureBean.class);
                DaoUtil.getInstance().fileDao.uoload(signatureBean, mediaBean.getFilePath(), new BaseDao.DaoLoadingResult() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("", "upload video cover url-->>: " + mediaBean.getFilePath());
                        FileBean fileBean = JSON.parseObject(content, FileBean.class);
                        // The returned file id is what publishMoment later sends for this item;
                        // together with status 2 it marks the item as done for retries.
                        mediaBean.setFileId(fileBean.getId());
                        mediaBean.setStatus(2);
                        DaoUtil.getInstance().updateMomentTaskMediaStatus(mediaBean);
                        if (!mediaBean.isVideo()) {
                            Log.e("upload cover url-->>", "upload cover url-->>" + mediaBean.getFilePath());
                            // Only the compressed image copy is deleted; video files are left in
                            // place.
                            FileUtil.deleteFile(mediaBean.getFilePath());
                        }
                        // Each item finishes in its own callback, so every success checks the
                        // whole task, and whichever finishes last triggers publishing.
                        if (isAllUpload(momentTaskBean)) {
                            publishMoment(momentTaskBean);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        changeTaskMediaStatus(mediaBean, 3);
                        changeTaskStatus(momentTaskBean, 3);
                        LogUtil.d(TAG, "************上传失败************mediaBean***" + JSON.toJSONString(mediaBean));
                    }

                    @Override
                    public void onLoading(long count, long current, boolean loading) {
                        // Every progress callback sets the task back to 1, saves it, and posts the
                        // byte counts for progress display.
                        momentTaskBean.setStatus(1);
                        DaoUtil.getInstance().updateMomentTaskStatus(momentTaskBean);
                        EventBus.getDefault().post(new PublishMomentNotifyEvent(momentTaskBean, null, 1, count, current, loading));
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                changeTaskMediaStatus(mediaBean, 3);
                changeTaskStatus(momentTaskBean, 3);
                LogUtil.d(TAG, "************获取签名失败************mediaBean***" + JSON.toJSONString(mediaBean));
            }
        });
    }

    /**
     * A failed task never counts as uploaded. Otherwise the result is true unless an item is at 1
     * or 3: [2, 2, 1] gives false and [2, 2, 2] gives true. An empty list gives true.
     */
    private boolean isAllUpload(MomentTaskBean momentTaskBean) {
        boolean isFinish = false;
        if (3 == momentTaskBean.getStatus()) {
            return isFinish;
        }
        isFinish = true;
        List<MomentTaskMediaBean> mediaBeans = momentTaskBean.getMediaBeans();
        for (MomentTaskMediaBean mediaBean : mediaBeans) {
            // 3: failed, 1: uploading
            if (3 == mediaBean.getStatus() || 1 == mediaBean.getStatus()) {
                isFinish = false;
                break;
            }
        }
        LogUtil.d(TAG, "************isAllUpload**************" + isFinish);
        return isFinish;
    }

    public void publishMoment(final MomentTaskBean momentTaskBean) {
        // Publishing proceeds only while the task is at 1, so a task already set to 3 by another
        // item's failure is not sent.
        if (1 != momentTaskBean.getStatus()) {
            return;
        }
        LogUtil.d(TAG, "************publishMoment************momentTaskBean***" + JSON.toJSONString(momentTaskBean));
        MomentsBean momentsBean = new MomentsBean();
        momentsBean.setDescription(momentTaskBean.getContent());
        // 0: text only, 1: image, 2: video
        int type = 0;
        // Type comes from the item count: one video gives 2, one image gives 1, two or more items
        // give 1 even if they include a video, and none gives 0.
        if (momentTaskBean.getMediaBeans().size() == 1) {
            if (momentTaskBean.getMediaBeans().get(0).isVideo()) {
                type = 2;
            } else {
                type = 1;
            }
        }
        if (momentTaskBean.getMediaBeans().size() > 1) {
            type = 1;
        }
        momentsBean.setType(type);
        momentsBean.setCover(momentTaskBean.getCover());
        if (momentsBean.getTags() == null && momentTaskBean.getLabels() != null) {
            List<TagBean> tags = new ArrayList<TagBean>();
            // Labels are stored as JSON array text; for example ["a","b"] becomes two TagBeans
            // named a and b.
            JSONArray labelArray = JSON.parseArray(momentTaskBean.getLabels());
            for (int i = 0; i < labelArray.size(); i++) {
                String label = labelArray.getString(i);
                TagBean tagBean = new TagBean();
                tagBean.setName(label);
                tags.add(tagBean);
            }
            momentsBean.setTags(tags);
        }
        momentsBean.setAddress(momentTaskBean.getAddress());
        momentsBean.setLatitude(momentTaskBean.getLatitude());
        momentsBean.setLongitude(momentTaskBean.getLongitude());
        List<MomentTaskMediaBean> mediaBeans = momentTaskBean.getMediaBeans();
        List<CatalogBean> momentCatalogs = new ArrayList<CatalogBean>();
        CatalogBean catalogBean = new CatalogBean();
        catalogBean.setName("默认目录");
        List<CatalogContentBean> momentContents = new ArrayList<CatalogContentBean>();
        // All items go into one catalog in list order, each carrying only its uploaded file id.
        for (MomentTaskMediaBean taskMediaBean : mediaBeans) {
            CatalogContentBean contentBean = new CatalogContentBean();
            FileBean fileBean = new FileBean();
            fileBean.setId(taskMediaBean.getFileId());
            contentBean.setFile(fileBean);
            momentContents.add(contentBean);
        }
        catalogBean.setMomentContents(momentContents);
        momentCatalogs.add(catalogBean);
        momentsBean.setMomentCatalogs(momentCatalogs);
        LogUtil.d(TAG, "**********正在发布动态**********");
        DaoUtil.getInstance().momentsDao.publishMoment(momentsBean, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                LogUtil.d(TAG, "**********发布成功**********");
                // On success the stored task is deleted and status 2 is posted with the moment
                // parsed from the server reply, which is what the sharing step reads.
                DaoUtil.getInstance().deleteMomentTask(momentTaskBean);
                MomentsBean momentsBean = JSON.parseObject(content, MomentsBean.class);
                EventBus.getDefault().post(new PublishMomentNotifyEvent(momentTaskBean, momentsBean, 2));
                matchToOther(momentTaskBean, momentsBean);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // After a publish failure, retries skip items already at 2 with a file id and only
                // send the moment again.
                changeTaskStatus(momentTaskBean, 3);
                LogUtil.d(TAG, "**********发布失败**********");
            }
        });
    }


    /**
     * Shares the published moment as text with a link to it. For video moments the first catalog
     * content's id is added to the link. Preview images come from the moment's cover, or else from
     * the first content's video thumbnail or image path, with "!thumb.common" appended.
     */
    private void matchToOther(final MomentTaskBean momentTaskBean, final MomentsBean momentsBean) {
        LogUtil.d(TAG, "*********同步**********");

        String title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
        String titleUrl = "http://www.share-site.example/share/s.html?moment=" + momentsBean.getId();
        if (2 == momentsBean.getType()) {
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            if (catalogBeans != null && catalogBeans.size() > 0 && catalogBeans.get(0).getMomentContents() != null && catalogBeans.get(0).getMomentContents().size() > 0) {
                titleUrl = titleUrl + "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
            }
        }
        // The footer is a string resource formatted with the site address.
        String shareFooter = String.format(getResources().getString(R.string.share_footer), "http://share-site.example");

        // Weibo gets one text holding title, link and footer, while WeChat Moments gets a webpage
        // share with the link kept separate.
        if (momentTaskBean.isSynchToWeibo()) {//同步微博
            SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
            weibo.setText(title + titleUrl + shareFooter);
            if (momentsBean.getCover() != null) {
                weibo.setImageUrl("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
            } else {
                List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                        FileBean fileBean = catalogContentBeans.get(0).getFile();
                        if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                            weibo.setImageUrl("http://media-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                        } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                            weibo.setImageUrl("http://media-space.example" + fileBean.getPath() + "!thumb.common");
                        }
                    }
                }
            }
            Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
            platform.setPlatformActionListener(this); // 设置分享事件回调
            platform.share(weibo);
        }
        if (momentTaskBean.isSynchToWeixin()) {//同步微信朋友圈
            WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
            wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
            wechatMoments.setTitle(title + shareFooter);
            wechatMoments.setUrl(titleUrl);
            if (momentsBean.getCover() != null) {
                wechatMoments.setImageUrl("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
            } else {
                List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                        FileBean fileBean = catalogContentBeans.get(0).getFile();
                        if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                            wechatMoments.setImageUrl("http://media-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                        } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                            wechatMoments.setImageUrl("http://media-space.example" + fileBean.getPath() + "!thumb.common");
                        }
                    }
                } else {
                    Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    wechatMoments.setImageData(imageData);
                }
            }
            Platform platform = ShareSDK.getPlatform(this, WechatMoments.NAME);
            platform.setPlatformActionListener(this); // 设置分享事件回调
            platform.share(wechatMoments);
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering stops event delivery; runnables already in the pool may still finish after
        // shutdown.
        EventBus.getDefault().unregister(this);
        taskService.shutdown();
        super.onDestroy();
    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtil.d(TAG, "*******************同步成功**********");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
