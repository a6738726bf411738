/*
 * Represents one media file of a pending moment, stored as a row of selvoto_moment_task_media and
 * tied to its task only by taskId. It records the local file, cover and thumbnail paths, the
 * upload status, and the server file id once uploaded.
 */
package cn.selvoto.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 待发布动态的一个媒体文件，以 taskId 关联任务。
 * status：1 上传中，2 已上传（fileId 为服务器文件 id），3 失败。
 */
@Table(name = "selvoto_moment_task_media")
public class MomentTaskMediaBean {
    /**
     * An int named id without NoAutoIncrement, so xUtils treats it as the auto-incremented key.
     */
    private int id;
    /**
     * Must equal the id of a saved MomentTaskBean; that id comes from the database, so the task
     * has to be saved before its media rows are written.
     */
    private int taskId;
    private String filePath;
    private String coverPath;
    private String thumbPath;
    /**
     * Meaningful only once status is 2; before that it keeps its default of 0.
     */
    private int fileId;
    private int status;

    private boolean isVideo;

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
