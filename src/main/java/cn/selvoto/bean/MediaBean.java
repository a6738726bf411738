/*
 * Describes one picture or video picked from the gallery: its id, title, file and thumbnail paths,
 * size, modification time, play length and a flag that tells video from image.
 */
package cn.selvoto.bean;

/**
 * 相册中选中的图片或视频。lastModified 取自 MediaStore（秒），duration 为毫秒。
 */
public class MediaBean {
    private long id;
    private String title;
    private String filePath;
    private String thumbnailPath;
    private long size;
    /**
     * Seconds, unlike System.currentTimeMillis; multiply by 1000 before comparing, so 1600 becomes
     * 1600000.
     */
    private long lastModified;
    /**
     * Milliseconds held in an int, so 90500 is 90.5 seconds, and the int range caps it at about
     * 24.8 days.
     */
    private int duration;
    /**
     * False marks an image, and duration then keeps its default of 0 unless it is set.
     */
    private boolean video;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
