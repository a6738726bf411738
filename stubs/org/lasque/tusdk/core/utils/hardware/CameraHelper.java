// Stand-in for TuSDK's CameraHelper. The camera is a device not rebuilt here, so the stand-in
// supports none: it always shows the alert and answers true.
package org.lasque.tusdk.core.utils.hardware;

import android.app.Activity;
import android.app.AlertDialog;

public class CameraHelper {

    public static boolean showAlertIfNotSupportCamera(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("设备不支持相机")
                .setPositiveButton(android.R.string.ok, null).show();
        return true;
    }
}
