// Replaces xUtils 2's HttpUtils: asynchronous HTTP requests and file downloads on okhttp3, callbacks on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpUtils {

    /** 所有实例共用连接池；重试由HttpHandler自己做 */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .retryOnConnectionFailure(false)
            .build();

    private int connectTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;
    private int retryCount = 3;
    private int threadPoolSize = 3;
    /**
     * Each HttpUtils here owns its own pool of daemon threads, which start creates on the first
     * request. xUtils 2 runs the requests of all instances on one shared static executor.
     */
    private ThreadPoolExecutor executor;

    public HttpUtils() {
    }

    /**
     * 不保存任何响应缓存，所以过期时间不起作用
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        // The argument is ignored. xUtils 2 keeps GET response text in a memory cache for this
        // long.
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public synchronized HttpUtils configRequestThreadPoolSize(int size) {
        if (size > 0 && size != threadPoolSize) {
            threadPoolSize = size;
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
        return this;
    }

    public HttpHandler<String> send(HttpMethod method, String url, RequestParams params,
                                    RequestCallBack<String> callBack) {
        return start(new HttpHandler<String>(client(), method.name(), url, params, retryCount,
                null, false, false, callBack));
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, false, callBack);
    }

    /**
     * @param autoResume 目标文件已存在时从其末尾续传
     * @param autoRename 按响应头Content-Disposition中的文件名重命名
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(client(), "GET", url, null, retryCount,
                target, autoResume, autoRename, callBack));
    }

    private OkHttpClient client() {
        return BASE_CLIENT.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(soTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(soTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    private synchronized <T> HttpHandler<T> start(HttpHandler<T> handler) {
        if (executor == null) {
            executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 10, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "HttpUtils");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            executor.allowCoreThreadTimeOut(true);
        }
        executor.execute(handler);
        return handler;
    }
}
