package tv.garvoza.base.network;

/**
 * 上传/下载进度回调
 */
public interface OnProgressChangedListener {
    /**
     * 总字节数，未知时为 -1
     */
    void onTotalSize(long size);

    /**
     * 已传输的字节数
     */
    void onProgressChanged(long fractionSize);

    /**
     * 传输结束
     */
    void onFinish(boolean success);
}
