/*
 * Runs on its own thread and reports results only through the handler, so the receiver handles
 * each frame on the handler's thread as it arrives. Frames that cannot be read or saved are
 * skipped, so fewer than thumbnailsCount messages may arrive. No message marks the end of the run.
 * stopExtract sets a volatile flag that the loop checks before each frame and again before
 * posting.
 */
package cn.selvoto.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import cn.selvoto.bean.CoverInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 在后台线程里从本地视频截取帧：在 [startPosition, endPosition]（毫秒）之间等距截取 thumbnailsCount 帧，
 * 缩放成 extractW x extractH 存为 JPEG，每存好一帧就把 CoverInfo(path, time) 以 what=0 发给 handler。
 */
public class ExtractFrameWorkThread extends Thread {

    /** 一帧已保存，obj 为 CoverInfo */
    public static final int MSG_SAVE_SUCCESS = 0;

    private final int extractW;
    private final int extractH;
    private final Handler mHandler;
    private final String videoPath;
    private final String outPutFileDirPath;
    private final long startPosition;
    private final long endPosition;
    private final int thumbnailsCount;
    /**
     * volatile because stopExtract writes it from another thread while run reads it.
     */
    private volatile boolean stop;

    public ExtractFrameWorkThread(int extractW, int extractH, Handler mHandler, String videoPath, String outPutFileDirPath,
                                  long startPosition, long endPosition, int thumbnailsCount) {
        this.extractW = extractW;
        this.extractH = extractH;
        this.mHandler = mHandler;
        this.videoPath = videoPath;
        this.outPutFileDirPath = outPutFileDirPath;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.thumbnailsCount = thumbnailsCount;
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // If the video cannot be opened, the retriever is released and the thread ends without
        // sending anything.
        try {
            retriever.setDataSource(videoPath);
        } catch (RuntimeException e) {
            LogUtil.e("ExtractFrameWorkThread", "setDataSource failed: " + videoPath);
            try {
                retriever.release();
            } catch (IOException ex) {
                LogUtil.e("ExtractFrameWorkThread", "release failed");
            }
            return;
        }
        File dir = new File(outPutFileDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 第一帧在 startPosition，最后一帧在 endPosition
        long interval = thumbnailsCount > 1 ? (endPosition - startPosition) / (thumbnailsCount - 1) : 0;
        // Example: start 0, end 10000 and count 4 give an interval of 3333 and frames at 0, 3333,
        // 6666 and 9999, because integer division rounds down. With count 1 the interval is 0 and
        // the single frame is taken at startPosition.
        for (int i = 0; i < thumbnailsCount && !stop; i++) {
            long time = startPosition + interval * i;
            // getFrameAtTime takes microseconds, hence time * 1000. OPTION_CLOSEST_SYNC returns
            // the nearest sync frame, so the image can come from a nearby moment while the
            // reported time stays the requested one.
            Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                continue;
            }
            // createScaledBitmap can return the same object when the size already matches, which
            // is why the finally block recycles scaled only if it differs from frame.
            Bitmap scaled = Bitmap.createScaledBitmap(frame, extractW, extractH, true);
            // The timestamp plus the index keeps file names apart across runs that write into the
            // same directory.
            File file = new File(dir, "frame_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    scaled.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                } finally {
                    fos.close();
                }
            } catch (IOException e) {
                LogUtil.e("ExtractFrameWorkThread", "save frame failed: " + e.getMessage());
                // continue still runs the finally block, so both bitmaps are recycled before the
                // next frame.
                continue;
            } finally {
                if (scaled != frame) {
                    scaled.recycle();
                }
                frame.recycle();
            }
            // Checked again here so that no frame is posted after stopExtract, even one saved just
            // before the stop.
            if (!stop) {
                CoverInfo info = new CoverInfo();
                info.path = file.getAbsolutePath();
                info.time = time;
                mHandler.obtainMessage(MSG_SAVE_SUCCESS, info).sendToTarget();
            }
        }
        try {
            retriever.release();
        } catch (IOException e) {
            LogUtil.e("ExtractFrameWorkThread", "release failed");
        }
    }

    /**
     * 停止截取，已截取的帧不再发出
     */
    public void stopExtract() {
        stop = true;
    }
}
