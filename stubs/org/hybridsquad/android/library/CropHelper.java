// Replaces hybridsquad PhotoCropper's CropHelper (not served). The system crop activity is a device: the picked or captured image comes back as the cropped result.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照/相册选图后的裁剪流程。结果都写在 CropParams.uri 指向的缓存文件里：
 * 拍照时相机直接写入；从相册选图时把选中的图片复制进去（没有裁剪界面，原图即结果）。
 */
public class CropHelper {

    public static final String TAG = "CropHelper";
    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

    public static Uri buildUri() {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CROP_CACHE_FILE_NAME));
    }

    /** 拍照，照片写到 uri */
    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    /** 从相册选一张图，裁剪结果写到 params.uri */
    public static Intent buildCropFromGalleryIntent(CropParams params) {
        return new Intent(Intent.ACTION_GET_CONTENT, null)
                .setType(params.type)
                .putExtra("crop", params.crop)
                .putExtra("scale", params.scale)
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("return-data", params.returnData)
                .putExtra("outputFormat", params.outputFormat)
                .putExtra("noFaceDetection", params.noFaceDetection)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    /** 删除 uri 指向的缓存文件 */
    public static boolean clearCachedCropFile(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File file = new File(uri.getPath());
        return file.exists() && file.delete();
    }

    /** 在 onActivityResult 里调用；只处理 REQUEST_CROP 和 REQUEST_CAMERA */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null || (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA)) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onCropFailed("Crop failed, result code " + resultCode);
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null || params.uri == null) {
            handler.onCropFailed("CropHandler's params MUST NOT be null!");
            return;
        }
        File out = new File(params.uri.getPath());
        if (requestCode == REQUEST_CROP && data != null && data.getData() != null
                && !params.uri.equals(data.getData())) {
            // 选中的图片作为裁剪结果
            try {
                copy(handler.getContext(), data.getData(), out);
            } catch (Exception e) {
                handler.onCropFailed(e.toString());
                return;
            }
        }
        // A camera result is reported here as the crop result, whereas PhotoCropper's CropHelper
        // sends the captured photo on to a crop activity and reports only when that activity
        // returns.
        if (out.isFile() && out.length() > 0) {
            handler.onPhotoCropped(params.uri);
        } else {
            handler.onCropFailed("No image at " + params.uri);
        }
    }

    private static void copy(Activity context, Uri from, File to) throws Exception {
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = context.getContentResolver().openInputStream(from);
        if (in == null) {
            throw new java.io.FileNotFoundException(from.toString());
        }
        try {
            OutputStream os = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
    }
}
