/*
 * Records the pixel width and height of one image as a row of the selvoto_image_info table in the
 * xUtils local database.
 */
package cn.selvoto.bean;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 图片的宽高。
 */
@Table(name = "selvoto_image_info")
public class ImageInfo {
    /**
     * With NoAutoIncrement the database does not generate the key, so the caller must set id
     * before saving; otherwise the default 0 is used as the key.
     */
    @NoAutoIncrement
    private int id;
    private int width;
    private int height;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
