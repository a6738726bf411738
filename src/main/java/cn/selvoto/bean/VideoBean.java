/*
 * Record of one video download that the xUtils database layer maps to its table. The stored
 * columns are the id, source url, title and description, cover url, duration, total length,
 * progress, save path, the resume and rename flags, and the HttpHandler state. The live handler is
 * excluded from the table. The bean holds no logic, so callers update state, progress and handler
 * through the setters.
 */
package cn.selvoto.bean;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;
import java.io.File;

/**
 * 一个视频下载，存入本地库；handler 只在下载进行时存在。
 */
@Table(name = "selvoto_video_download")
public class VideoBean {
    private int id;
    private String downloadUrl;
    private String videoTitle;
    private String videoDescription;
    private String coverUrl;
    private long videoDuration;
    private long videoLength;
    /**
     * Read together with videoLength to tell how far a download has come; both are long, so large
     * files do not overflow.
     */
    private long progress;
    private String videoSavePath;
    private boolean autoResume;
    private boolean autoRename;
    /**
     * The state is saved with the row, so a record read back from the database still shows the
     * last state that was set.
     */
    private HttpHandler.State state;
    @Transient
    private HttpHandler<File> handler;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getVideoSavePath() {
        return videoSavePath;
    }

    public void setVideoSavePath(String videoSavePath) {
        this.videoSavePath = videoSavePath;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }
}
