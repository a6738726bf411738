/*
 * Builds a timestamped .mp4 path inside the video cache folder, with a timestamp precise to the
 * millisecond.
 */
package cn.selvoto.Video;

import cn.selvoto.utils.FolderUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    private static SimpleDateFormat OUTGOING_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss-SSS");

    /**
     * Two calls in the same millisecond get the same timestamp and so the same path.
     */
    public static String newOutgoingFilePath() {
        String date = OUTGOING_DATE_FORMAT.format(new Date());
        return FolderUtil.getVideoCacheFolder() + File.separator + "video_" + date + ".mp4";
    }
}
