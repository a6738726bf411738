/*
 * Maps the discover-page recommendation response: a list of images, each holding a list of avatars
 * with a path, plus two label texts. Reading the first avatar path takes
 * getImages().get(0).getAvatars().get(0).getPath(). Gson leaves any level absent from the JSON as
 * null, so each step needs a check.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 发现页推荐（Gson）：images 的头像，wdbs 比赛标签文字，gfhd 官方活动标签文字。
 */
public class MyTjBean {
    private List<ImagesBean> images;
    private String wdbs;
    private String gfhd;

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public String getWdbs() {
        return wdbs;
    }

    public void setWdbs(String wdbs) {
        this.wdbs = wdbs;
    }

    public String getGfhd() {
        return gfhd;
    }

    public void setGfhd(String gfhd) {
        this.gfhd = gfhd;
    }

    public static class ImagesBean {
        private List<AvatarsBean> avatars;

        public List<AvatarsBean> getAvatars() {
            return avatars;
        }

        public void setAvatars(List<AvatarsBean> avatars) {
            this.avatars = avatars;
        }

        public static class AvatarsBean {
            private String path;

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }
        }
    }
}
