// Replaces xUtils 2's RequestCallBack: HttpUtils calls these on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    protected Object userTag;

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    public void onStart() {
    }

    public void onCancelled() {
    }

    /**
     * 上传或下载进度；total未知时为-1
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /**
     * @param error HTTP状态码在getExceptionCode()中（网络异常时为0）
     * @param msg   服务器返回的内容，网络异常时为异常信息
     */
    public abstract void onFailure(HttpException error, String msg);
}
