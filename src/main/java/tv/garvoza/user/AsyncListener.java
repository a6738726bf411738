/*
 * A one-method callback carrying a success flag, a message and a typed result.
 */
package tv.garvoza.user;

/**
 * 异步操作结果回调（在主线程上调用）
 */
public interface AsyncListener<T> {
    void onFinish(boolean result, String msg, T data);
}
