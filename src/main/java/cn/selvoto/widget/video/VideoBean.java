/*
 * Holds one video URL; it is Serializable so it can travel as an Intent extra.
 */
package cn.selvoto.widget.video;

import java.io.Serializable;

/**
 * 列表内播放的视频，全屏播放时随Intent传递
 */
public class VideoBean implements Serializable {
    private String url;

    public VideoBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
