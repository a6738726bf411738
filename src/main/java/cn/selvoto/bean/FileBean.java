/*
 * Describes a server file and is mapped to the table selvoto_file through xUtils DbUtils
 * annotations. The id is used as the primary key as given. videoInfo and imageInfo are stored as
 * foreign columns that point to those objects by their id. NewsPictureInfoGridAdapter reads
 * imageInfo's width and height to size its rows.
 */
package cn.selvoto.bean;

import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 服务器上的文件（图片或视频）。type 为 "IMAGE" 或 "VIDEO"，path 为 CDN 路径。
 * 头像与封面随用户存入本地库，视频与图片信息以 id 关联。
 */
@Table(name = "selvoto_file")
public class FileBean {
    /**
     * NoAutoIncrement makes the database keep the id set on the object instead of generating one,
     * so saving the same id again refers to the same row.
     */
    @NoAutoIncrement
    private int id;
    private String path;
    private String type;
    private long size;
    /**
     * Each Foreign annotation names the column in this table and the id field on the linked object
     * that the column refers to.
     */
    @Foreign(column = "videoInfo", foreign = "id")
    private VideoInfo videoInfo;
    @Foreign(column = "imageInfo", foreign = "id")
    private ImageInfo imageInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }
}
