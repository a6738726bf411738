/*
 * Sends synchronous POST requests through one shared OkHttp client, either as a URL-encoded form
 * or as a multipart form carrying local files. Both post overloads build a RequestBody and hand it
 * to execute, which blocks until the response arrives. For multipart calls with a listener, the
 * body is wrapped in ProgressRequestBody. While OkHttp writes the body, it reports the total size
 * and then a running byte count; onFinish follows once a response exists.
 */
package tv.garvoza.base.network;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 直播接口的 POST 请求（okhttp3）：普通参数用表单提交，带文件时用 multipart 提交并回调上传进度。
 * 同步执行，调用者负责关闭返回的 Response。
 */
public class SimpleNetRequest {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static SimpleNetRequest instance;
    /**
     * One client serves every request, so connections and thread pools are shared. Connects time
     * out after 15 s, and reads and writes after 30 s each.
     */
    private final OkHttpClient client;

    private SimpleNetRequest() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot build two clients.
     */
    public static synchronized SimpleNetRequest getInstance() {
        if (instance == null) {
            instance = new SimpleNetRequest();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * application/x-www-form-urlencoded 表单提交，null 值按空串发送
     */
    public Response post(String url, Map<String, String> params) throws IOException {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return execute(url, builder.build());
    }

    /**
     * multipart/form-data 提交，files 为 字段名 -> 本地文件路径
     */
    public Response post(String url, Map<String, String> params, Map<String, String> files,
                         final OnProgressChangedListener listener) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        for (Map.Entry<String, String> entry : files.entrySet()) {
            // Each map value is a path. The file's contents are read when the body is written
            // during execute, not here.
            File file = new File(entry.getValue());
            builder.addFormDataPart(entry.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        RequestBody body = builder.build();
        // Without a listener the plain multipart body is sent and no callbacks fire.
        if (listener != null) {
            body = new ProgressRequestBody(body, listener);
        }
        Response response = execute(url, body);
        // onFinish is reached only when execute returns; if it throws, the IOException propagates
        // and the listener gets no onFinish. success follows isSuccessful, which means an HTTP
        // code from 200 to 299.
        if (listener != null) {
            listener.onFinish(response.isSuccessful());
        }
        return response;
    }

    /**
     * Shared by both post overloads. execute runs the call on the calling thread, so these methods
     * must not run on the Android main thread.
     */
    private Response execute(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        return client.newCall(request).execute();
    }

    /**
     * 统计已写出的字节数并回调进度
     */
    private static class ProgressRequestBody extends RequestBody {
        /**
         * The delegate's type and length are forwarded, so the headers match what the unwrapped
         * body would send.
         */
        private final RequestBody body;
        private final OnProgressChangedListener listener;

        ProgressRequestBody(RequestBody body, OnProgressChangedListener listener) {
            this.body = body;
            this.listener = listener;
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
            // The length is reported first; it is -1 when the delegate cannot compute it.
            listener.onTotalSize(contentLength());
            // ForwardingSink sees each chunk on its way to the real sink, so written is the
            // cumulative count. For example, three 8192-byte writes report 8192, 16384, then
            // 24576.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onProgressChanged(written);
                }
            });
            body.writeTo(counting);
            // counting is a buffer over the forwarding sink. Without this flush its last bytes
            // would stay there, never reaching the real sink or the progress count.
            counting.flush();
        }
    }
}
