/*
 * Row of video metadata stored by the xUtils database layer: id, thumbnail path, duration, width,
 * height and origin. Each column has a plain getter and setter.
 */
package cn.selvoto.bean;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 视频信息。播放地址由 origin 与文件的 path 拼出，thumbnail 为缩略图路径，duration 为毫秒。
 */
@Table(name = "selvoto_video_info")
public class VideoInfo {
    @NoAutoIncrement
    private int id;
    private String thumbnail;
    /**
     * Held as a long, since an int of milliseconds tops out at about 24.8 days.
     */
    private long duration;
    private int width;
    private int height;
    private String origin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
