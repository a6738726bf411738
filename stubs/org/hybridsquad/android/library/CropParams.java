// Replaces hybridsquad PhotoCropper's CropParams (not served): where the cropped image goes, and the crop's ratio and size.
package org.hybridsquad.android.library;

import android.net.Uri;

/**
 * 裁剪参数。uri 总是同一个缓存文件，所以每次 new 出来的 CropParams 指向同一处。
 */
public class CropParams {

    public static final String CROP_TYPE = "image/*";
    public static final String OUTPUT_FORMAT = "JPEG";
    public static final int DEFAULT_ASPECT = 1;
    public static final int DEFAULT_OUTPUT = 300;

    public Uri uri;
    public String type;
    public String outputFormat;
    public String crop;
    public boolean scale;
    public boolean returnData;
    public boolean noFaceDetection;
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;

    public CropParams() {
        uri = CropHelper.buildUri();
        type = CROP_TYPE;
        outputFormat = OUTPUT_FORMAT;
        crop = "true";
        scale = true;
        returnData = false;
        noFaceDetection = true;
        aspectX = DEFAULT_ASPECT;
        aspectY = DEFAULT_ASPECT;
        outputX = DEFAULT_OUTPUT;
        outputY = DEFAULT_OUTPUT;
    }
}
