/*
 * Downloads a video from the url extra into a subfolder of the cache directory named by the file
 * extra. The file is named after the MD5 of the url plus ".mp4". A background thread checks that
 * the subfolder stays inside the cache directory, deletes it, recreates it and then starts the
 * download.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import tv.garvoza.base.network.DownloadRequest;
import tv.garvoza.base.network.OnProgressChangedListener;
import tv.garvoza.base.util.FileUtil;
import tv.garvoza.base.util.MD5;

public class DownLoadPlayADServer extends Service {

    private String filename;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Works only through start commands; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A sticky restart can deliver a null intent, which is ignored and not restarted.
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("url");
        filename = intent.getStringExtra("file");
        // An empty url starts no download, but filename is still overwritten.
        if (!TextUtils.isEmpty(url)) {
            downLoadAD(url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 下载广告动画
     *
     * @param url 下载地址
     */
    private void downLoadAD(final String url) {
        new Thread() {
            @Override
            public void run() {
                File cacheDir = new File(new FileUtil().getCacheDir(DownLoadPlayADServer.this), "");
                File itemCacheDir = new File(new FileUtil().getCacheDir(DownLoadPlayADServer.this), filename);
                try {
                    // The path is checked before the delete, so a name such as "../x" that
                    // resolves outside the cache directory deletes nothing.
                    if (!isWithin(cacheDir, itemCacheDir)) {
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Deleting the subfolder first means each download replaces everything stored
                // under that name.
                new FileUtil().deleteFile(itemCacheDir);
                if (itemCacheDir.exists() || itemCacheDir.mkdirs()) {
                    File itemCacheFile = new File(itemCacheDir, MD5.MD5Encode(url) + ".mp4");
                    DownloadRequest downloadRequest = new DownloadRequest() {
                        @Override
                        public String getRequestUrl() {
                            return url;
                        }
                    };
                    downloadRequest.get(null, itemCacheFile, new OnProgressChangedListener() {
                        @Override
                        public void onTotalSize(long l) {
                        }

                        @Override
                        public void onProgressChanged(long l) {
                        }

                        @Override
                        public void onFinish(boolean b) {
                        }
                    });
                }
            }
        }.start();
    }

    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Adding the separator rejects sibling folders. For example, base "/c" matches "/c/ad" but
        // not "/c2"; a path equal to the base also passes.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }
}
