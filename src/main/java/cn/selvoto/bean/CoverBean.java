/*
 * Holds one image path; Serializable so that a DanceBean holding it can be serialized too.
 */
package cn.selvoto.bean;

import java.io.Serializable;

/**
 * 分块或标签的封面，经 Intent 传递。
 */
public class CoverBean implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
