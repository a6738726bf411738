/*
 * Holds a single image path string.
 */
package cn.selvoto.bean;

/**
 * 标签的横幅图片。
 */
public class BannerBean {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
