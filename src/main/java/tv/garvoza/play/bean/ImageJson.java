/*
 * Describes an uploaded image by full and thumbnail addresses and pixel size, and turns itself
 * into Gson JSON for storing in a message.
 */
package tv.garvoza.play.bean;

import com.google.gson.Gson;

/**
 * 私信图片消息的内容：上传后的大图、缩略图地址与尺寸，以 JSON 存入消息。
 */
public class ImageJson {
    private String imageUrl;
    private String thumbImageUrl;
    private int width;
    private int height;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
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

    public String toJson() {
        // A new Gson per call; by Gson's defaults null URLs are left out, while unset sizes appear
        // as 0.
        return new Gson().toJson(this);
    }
}
