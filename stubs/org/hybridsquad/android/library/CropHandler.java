// Replaces hybridsquad PhotoCropper's CropHandler (not served): the screen that receives the result of the crop flow.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {

    /** 裁剪结果，uri 即 getCropParams().uri */
    void onPhotoCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String message);

    CropParams getCropParams();

    Activity getContext();
}
