/*
 * Copies image bytes from a local file path, a bundled asset or a URL into the caller's stream,
 * and returns an expiry time in milliseconds, or -1 on cancel or error. getInstance hands out one
 * shared instance and sets the bearer token used by later network requests. Cancellation and loss
 * of the target container are checked before and during the copy.
 */
package cn.selvoto.utils;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.download.Downloader;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class MyDownloader extends Downloader {
    private static MyDownloader instance;
    private String token;

    /**
     * Each call overwrites the shared instance's token, so the latest call's token, even null,
     * applies to every later download.
     */
    public static MyDownloader getInstance(String token)
    {
        if (instance == null) {
            instance = new MyDownloader();
        }
        instance.token = token;
        return instance;
    }

    @Override
    public long downloadToStream(String uri, OutputStream stream, BitmapUtils.BitmapLoadTask<?> task) {
        if (task == null || task.isCancelled() || task.getTargetContainer() == null) {
            return -1;
        }
        long result = -1;

        long fileLen = 0;
        long current = 0;

        URLConnection urlConnection = null;
        BufferedInputStream bis = null;
        byte[] buffer = new byte[4096];
        int len;

        try {
            if (uri.startsWith("/")) {
                FileInputStream fileInputStream = new FileInputStream(uri);
                fileLen = fileInputStream.available();
                bis = new BufferedInputStream(fileInputStream);
                result = System.currentTimeMillis() + getDefaultExpiry();
            } else if (uri.startsWith("assets/")) {
                // substring(7) removes the seven-character "assets/" prefix, so "assets/img/a.png"
                // opens "img/a.png" from the app assets.
                InputStream fileInputStream = getContext().getAssets().open(uri.substring(7, uri.length()));
                fileLen = fileInputStream.available();
                bis = new BufferedInputStream(fileInputStream);
                // Asset content cannot change at runtime, so it gets an expiry that never passes.
                result = Long.MAX_VALUE;
            } else {
                urlConnection = new URL(uri).openConnection();
                urlConnection.setConnectTimeout(getDefaultConnectTimeout());
                urlConnection.setReadTimeout(getDefaultReadTimeout());
                if(token != null)
                    urlConnection.addRequestProperty("Authorization","Bearer " + token);
                bis = new BufferedInputStream(urlConnection.getInputStream());

                result = urlConnection.getExpiration();
                // getExpiration gives 0 when no Expires header is sent, so that case and any past
                // date become now plus the default expiry.
                result = result < System.currentTimeMillis() ? System.currentTimeMillis() + getDefaultExpiry() : result;
                fileLen = urlConnection.getContentLength();
            }

            if (task.isCancelled() || task.getTargetContainer() == null) {
                return -1;
            }

            BufferedOutputStream bos = new BufferedOutputStream(stream);
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
                current += len;

                if (task.isCancelled() || task.getTargetContainer() == null) {
                    return -1;
                }
                task.updateProgress(fileLen, current);
            }
            bos.flush();

        } catch (Throwable e) {
            result = -1;
            LogUtils.e(e.getMessage(), e);
        } finally {
            // Only the input is closed; the output stream belongs to the caller and is flushed but
            // left open.
            IOUtils.closeQuietly(bis);
        }

        return result;
    }

}
