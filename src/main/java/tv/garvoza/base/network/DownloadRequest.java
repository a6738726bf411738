/*
 * A subclass supplies only the address, and get does the rest. It reports to an optional listener
 * in this order: total size, cumulative progress, then exactly one finish flag. Any failure,
 * including an exception thrown by the listener's own size or progress callbacks, ends in the
 * catch and reports false.
 */
package tv.garvoza.base.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载：GET getRequestUrl()（params 拼为查询参数），写入目标文件并回调进度。
 * 在调用线程上同步执行。
 */
public abstract class DownloadRequest {

    public abstract String getRequestUrl();

    public void get(Map<String, String> params, File file, OnProgressChangedListener listener) {
        boolean success = false;
        Response response = null;
        try {
            HttpUrl url = HttpUrl.parse(getRequestUrl());
            // HttpUrl.parse returns null for a malformed address; throwing here routes that case
            // into the same failure path.
            if (url == null) {
                throw new IOException("bad url: " + getRequestUrl());
            }
            if (params != null) {
                HttpUrl.Builder builder = url.newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                url = builder.build();
            }
            Request request = new Request.Builder().url(url).get().build();
            response = SimpleNetRequest.getInstance().getClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new IOException("server error：" + response.code());
            }
            // OkHttp reports -1 when the length is unknown, and that -1 is passed to onTotalSize
            // as it is.
            long total = response.body().contentLength();
            if (listener != null) {
                listener.onTotalSize(total);
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (listener != null) {
                        // Reports the bytes written so far, not the chunk size; for example, reads
                        // of 8192 and then 1808 bytes report 8192 and then 10000.
                        listener.onProgressChanged(done);
                    }
                }
            } finally {
                out.close();
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            // 失败时不留下不完整的文件
            file.delete();
        } finally {
            // Closing the response releases the connection on both the success and the failure
            // path.
            if (response != null) {
                response.close();
            }
        }
        // Runs after cleanup, so the file is either complete or deleted by the time onFinish
        // receives the flag.
        if (listener != null) {
            listener.onFinish(success);
        }
    }
}
