/*
 * Mutable holder for the latest release: an int version code to compare with the installed one, a
 * display name, a long target size, update notes and a download url, each with a plain getter and
 * setter.
 */
package cn.selvoto.bean;

/**
 * 最新版本。versionCode 大于已安装版本时提示更新。
 */
public class VersionBean {
    private int versionCode;
    private String versionName;
    /**
     * Held as a long, so sizes beyond the int range of about 2.1 billion still fit.
     */
    private long targetSize;
    private String updateLog;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getTargetSize() {
        return targetSize;
    }

    public void setTargetSize(long targetSize) {
        this.targetSize = targetSize;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
