/*
 * Wraps the Intent that a recording screen returns and reads the video path and thumbnail paths
 * from the two extras named by the constants; getThumbnail turns a missing array into an empty
 * one.
 */
package cn.selvoto.Video;

import android.content.Intent;

/**
 * 录制页返回的结果：录好的视频路径和缩略图路径
 */
public class RecordResult {

    /** 视频文件路径（String） */
    public static final String XTRA_PATH = "path";
    /** 缩略图路径（String[]），第一张为封面 */
    public static final String XTRA_THUMBNAIL = "thumbnail";

    private final Intent data;

    public RecordResult(Intent data) {
        this.data = data;
    }

    public String getPath() {
        return data.getStringExtra(XTRA_PATH);
    }

    /**
     * 没有缩略图时为空数组
     */
    public String[] getThumbnail() {
        String[] thumbnail = data.getStringArrayExtra(XTRA_THUMBNAIL);
        return thumbnail == null ? new String[0] : thumbnail;
    }
}
