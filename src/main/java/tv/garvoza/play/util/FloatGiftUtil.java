/*
 * Supplies bitmaps for a floating gift animation. Frames come from a zip package cached under the
 * MD5 of its URL, or from the gift's cover image when there is no package. The constructor either
 * fills mBitmaps straight from the cache directory, or makes a single slot that an asynchronous
 * cover load writes into; in the second case it also starts a background download that unpacks
 * into that same directory. getPicture picks a random frame on each call. Frames unpacked by the
 * download are not added to this instance; checkFile reads them when a later instance is built for
 * the same URL.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valvivio.custom.ImageLoaderUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tv.garvoza.base.imageloader.ImageLoadingListener;
import tv.garvoza.base.util.FileUtil;
import tv.garvoza.base.util.MD5;
import tv.garvoza.play.bean.GiftBean;

/**
 * 打赏礼物更新策略，如果有礼物包，则与服务器交互获取礼物动画并缓存本地，<br>
 * 如果没有，则使用打赏列表中的礼物的默认图片<br>
 */

public class FloatGiftUtil {
    /**
     * Frames to choose from. A slot may stay null until the cover load succeeds, or when a cached
     * file failed to decode.
     */
    private Bitmap[] mBitmaps;
    private Random mRandom = new Random();
    private Context mContext;
    private GiftBean mBean;
    /**
     * Set once a download starts and never cleared, so each instance downloads at most once.
     */
    private boolean isDown;

    public FloatGiftUtil(Context context, GiftBean bean) {
        this.mContext = context;
        this.mBean = bean;
        if (TextUtils.isEmpty(bean.getFileurl())) {
            mBitmaps = new Bitmap[1];
            getCoverPicture();
        } else {
            checkFile();
        }
    }

    public Bitmap getPicture() {
        if (mBitmaps.length <= 0) {
            return null;
        }
        // Picks uniformly across all frames: with three frames, nextInt(3) yields index 0, 1 or 2.
        // The result can be null for the reasons given at mBitmaps.
        int num = mRandom.nextInt(mBitmaps.length);
        return mBitmaps[num];
    }

    private void checkFile() {
        // This is the same gift/<MD5 of URL> directory that requestFile unpacks into, so a changed
        // URL gets a fresh directory.
        File file = new File(new FileUtil().getCacheDir(mContext), "/gift/" + MD5.MD5Encode(mBean.getFileurl()) + "/");
        if (!file.exists()) {
            mBitmaps = new Bitmap[1];
            getCoverPicture();
            download();
        } else {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory. Both
            // cases, and an empty directory, fall back to the cover plus a new download.
            if (files == null || files.length == 0) {
                mBitmaps = new Bitmap[1];
                getCoverPicture();
                download();
            } else {
                mBitmaps = new Bitmap[files.length];
                for (int i = 0; i < files.length; i++) {
                    // Every file in the directory is treated as a frame, in whatever order
                    // listFiles returns them.
                    Bitmap bitmap = BitmapFactory.decodeFile(files[i].getPath());
                    mBitmaps[i] = bitmap;
                }
            }
        }
    }

    private void getCoverPicture() {
        // The load completes later, so slot 0 is null until onSuccess runs, and it stays null if
        // the load fails.
        new ImageLoaderUtil().loadImage(mContext, mBean.getCover(), null, new ImageLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                mBitmaps[0] = bitmap;
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void download() {
        new Thread() {
            @Override
            public void run() {
                requestFile();
            }
        }.start();
    }

    /**
     * Because the method is synchronized, the isDown check and set are atomic, and concurrent
     * calls on one instance cannot start two downloads.
     */
    private synchronized void requestFile() {
        try {
            if (isDown) return;
            isDown = true;
            File file = new File(new FileUtil().getCacheDir(mContext), "/gift/");
            //已经有同名文件，则删掉，里面的内容作废
            if (file.exists() && file.isDirectory()) {
                file.deleteOnExit();
            }
            if (file.exists() || file.mkdirs()) {
                //此文件夹用于存放图片
                File file1 = new File(file, MD5.MD5Encode(mBean.getFileurl()));
                //已经有同名文件，则删掉，里面的内容作废
                if (file1.exists() && !file1.isDirectory()) {
                    file1.deleteOnExit();
                }
                if (!file1.exists()) {
                    file1.mkdirs();
                }

                File dFile = new File(file1.getPath() + ".zip");
                if (dFile.exists()) {
                    dFile.deleteOnExit();
                }
                FileOutputStream fos = new FileOutputStream(dFile);
                InputStream is = null;
                try {
                    is = request();
                    // Copies the response body in 1 KB chunks. The finally closes both streams
                    // even when reading throws; the IOException then goes to the outer catch, so
                    // nothing is unpacked.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        fos.flush();
                    }
                } finally {
                    fos.close();
                    if (is != null) {
                        is.close();
                    }
                }
                unpackZip(dFile.getPath(), file1);
                //解压后删除下载的文件包
                dFile.deleteOnExit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private InputStream request() throws IOException {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(mBean.getFileurl());
        Request request = builder.build();
        Call call = mOkHttpClient.newCall(request);
        Response response = call.execute();
        // A non-2xx response is closed and turned into an IOException, so requestFile stops before
        // unpacking.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        return response.body().byteStream();
    }

    private boolean unpackZip(String path, File file) {
        InputStream is = null;
        ZipInputStream zis = null;
        try {

            is = new FileInputStream(path);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            // The trailing separator keeps a sibling directory whose name starts with the target's
            // name from passing the startsWith check below.
            String targetDir = file.getCanonicalPath() + File.separator;

            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();

                //跳过解压目标目录之外的条目
                if (!new File(file, filename).getCanonicalPath().startsWith(targetDir)) {
                    zis.closeEntry();
                    continue;
                }

                // Directory entries only create folders. File entries are written in full before
                // closeEntry moves on to the next entry.
                if (ze.isDirectory()) {
                    File fmd = new File(file, filename);
                    fmd.mkdirs();
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(new File(file, filename));

                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
                zis.closeEntry();
            }

            zis.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the ZipInputStream also closes the wrapped FileInputStream, so is is closed
            // directly only when the zip stream was never created.
            try {
                if (zis != null) {
                    zis.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // False means unpacking stopped on an IOException; requestFile does not check the result.
        return false;
    }

}
