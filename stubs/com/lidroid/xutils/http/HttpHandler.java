// Replaces xUtils 2's HttpHandler: runs one request (text or file download) on okhttp3 and reports to its RequestCallBack on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Unlike xUtils 2's HttpHandler, which runs itself as a background task, this is a plain Runnable
 * whose run() blocks on call.execute(), so its creator must run it off the main thread.
 */
public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return FAILURE;
        }
    }

    /** 进度回调的最小间隔（毫秒） */
    private static final long RATE = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    private final String method;
    private final String url;
    private final RequestParams params;
    private final int retryCount;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile Call call;
    private long lastUpdate;

    /**
     * @param target 下载保存路径；为null时结果是响应文本
     */
    public HttpHandler(OkHttpClient client, String method, String url, RequestParams params, int retryCount,
                       String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        this.client = client;
        this.method = method;
        this.url = url;
        this.params = params;
        this.retryCount = retryCount;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        state = State.CANCELLED;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onCancelled();
            }
        });
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        setState(State.STARTED);
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        IOException error = null;
        // 与xUtils一样，只有GET在网络错误时重试，超时不重试
        for (int i = 0; i <= retryCount && !cancelled; i++) {
            try {
                Request request = buildRequest();
                call = client.newCall(request);
                if (cancelled) {
                    return;
                }
                Response response = call.execute();
                try {
                    handleResponse(response);
                } finally {
                    response.close();
                }
                return;
            } catch (IOException e) {
                error = e;
                if (!"GET".equals(method) || e instanceof InterruptedIOException) {
                    break;
                }
            }
        }
        if (!cancelled && error != null) {
            fail(new HttpException(error), error.getMessage());
        }
    }

    private Request buildRequest() throws IOException {
        Request request = (params == null ? new RequestParams(null) : params).buildRequest(method, url);
        if (target != null && autoResume) {
            File file = new File(target);
            if (file.isFile() && file.length() > 0) {
                request = request.newBuilder().header("Range", "bytes=" + file.length() + "-").build();
            }
        } else if (request.body() != null) {
            request = request.newBuilder().method(method, new ProgressBody(request.body())).build();
        }
        return request;
    }

    @SuppressWarnings("unchecked")
    private void handleResponse(Response response) throws IOException {
        int code = response.code();
        // xUtils 2 reports a 416 as a failure with code 416; here, with autoResume on, it counts
        // as success and hands back the target file unchanged.
        if (target != null && code == 416 && autoResume) {
            // 文件已下载完整
            success((T) new File(target), code);
            return;
        }
        if (code >= 300) {
            String body = response.body() == null ? "" : response.body().string();
            fail(new HttpException(code, response.message()), body);
            return;
        }
        if (target == null) {
            String body = response.body() == null ? "" : response.body().string();
            success((T) body, code);
            return;
        }
        File file = new File(target);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        boolean append = code == 206;
        long current = append ? file.length() : 0;
        long length = response.body().contentLength();
        long total = length < 0 ? -1 : current + length;
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[8192];
            int len;
            progress(total, current, false, true);
            while ((len = in.read(buffer)) != -1) {
                if (cancelled) {
                    return;
                }
                out.write(buffer, 0, len);
                current += len;
                progress(total, current, false, false);
            }
            out.flush();
            progress(total, current, false, true);
        } finally {
            out.close();
            in.close();
        }
        if (autoRename) {
            String name = fileNameOf(response.header("Content-Disposition"));
            if (name != null) {
                File renamed = new File(file.getParentFile(), name);
                if (file.renameTo(renamed)) {
                    file = renamed;
                }
            }
        }
        success((T) file, code);
    }

    private static String fileNameOf(String disposition) {
        if (disposition == null) {
            return null;
        }
        Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
        return m.find() ? new File(m.group(1).trim()).getName() : null;
    }

    private void progress(final long total, final long current, final boolean isUploading, boolean force) {
        long now = System.currentTimeMillis();
        // Progress is capped at one update per RATE (1000 ms), whatever rate the callback asks
        // for, unlike xUtils 2, which reads the interval from RequestCallBack.
        if (!force && now - lastUpdate < RATE) {
            return;
        }
        lastUpdate = now;
        setState(State.LOADING);
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }

    private void success(final T result, final int code) {
        setState(State.SUCCESS);
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result, code));
            }
        });
    }

    private void fail(final HttpException error, final String msg) {
        setState(State.FAILURE);
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private void setState(State newState) {
        if (!cancelled) {
            state = newState;
        }
    }

    /** 取消后不再回调（onCancelled除外） */
    private void post(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    runnable.run();
                }
            }
        });
    }

    /** 上传时报告进度的请求体 */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;

        ProgressBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    progress(total, written, true, written == total);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
