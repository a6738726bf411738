/*
 * Represents a moment queued for publishing. It is saved as a row of selvoto_moment_task through
 * xUtils, while its media live in their own table and reach the task only through the in-memory
 * mediaBeans list. A task starts in status 0 and moves through uploading to published or failed.
 * Because cover and mediaBeans are Transient, both are null on a task read back from the database
 * until the caller fills them, for example from media rows whose taskId equals this id.
 */
package cn.selvoto.bean;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import java.util.List;

/**
 * 待发布的动态，存入本地库，媒体另存为 MomentTaskMediaBean。
 * status：0 排队，1 上传中，2 已发布，3 失败；发布成功后任务从库中删除。
 */
@Table(name = "selvoto_moment_task")
public class MomentTaskBean {
    /**
     * Named id and not marked NoAutoIncrement, so xUtils treats it as the auto-incremented primary
     * key.
     */
    private int id;
    private String content;
    private String labels;
    private String address;
    private double latitude;
    private double longitude;
    /**
     * Starts at 0, the queued state, because int fields default to zero.
     */
    private int status;
    private boolean synchToWeibo;
    private boolean synchToWeixin;
    /**
     * Stamped in milliseconds when the object is constructed, so a new task gets a creation time
     * without calling the setter.
     */
    private long createTime = System.currentTimeMillis();
    /**
     * Not stored in the table, so it is lost when the task is reloaded.
     */
    @Transient
    private FileBean cover;
    /**
     * Kept only in memory; the rows themselves link back to the task through their taskId.
     */
    @Transient
    private List<MomentTaskMediaBean> mediaBeans;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSynchToWeibo() {
        return synchToWeibo;
    }

    public void setSynchToWeibo(boolean synchToWeibo) {
        this.synchToWeibo = synchToWeibo;
    }

    public boolean isSynchToWeixin() {
        return synchToWeixin;
    }

    public void setSynchToWeixin(boolean synchToWeixin) {
        this.synchToWeixin = synchToWeixin;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public FileBean getCover() {
        return cover;
    }

    public void setCover(FileBean cover) {
        this.cover = cover;
    }

    public List<MomentTaskMediaBean> getMediaBeans() {
        return mediaBeans;
    }

    public void setMediaBeans(List<MomentTaskMediaBean> mediaBeans) {
        this.mediaBeans = mediaBeans;
    }
}
