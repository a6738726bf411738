// Stand-in for TuSDK's multi-edit component. The editor is a renderer not rebuilt here: the image
// comes back unchanged, saved as a file (or as it was saved before), on the main thread.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.ImageSqlInfo;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;
import java.io.IOException;

public class TuEditMultipleComponent extends TuSdkComponent {

    private final Activity activity;
    private final TuSdkComponentDelegate delegate;
    private Bitmap image;
    private ImageSqlInfo imageSqlInfo;
    private File tempFile;

    public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public void setAutoDismissWhenCompleted(boolean autoDismiss) {
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setImageSqlInfo(ImageSqlInfo imageSqlInfo) {
        this.imageSqlInfo = imageSqlInfo;
    }

    public void setTempFilePath(File tempFile) {
        this.tempFile = tempFile;
    }

    @Override
    public void showComponent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TuSdkResult result = new TuSdkResult();
                result.image = image;
                result.imageFile = tempFile;
                result.imageSqlInfo = imageSqlInfo;
                Error error = null;
                if (result.imageSqlInfo == null) {
                    try {
                        result.imageSqlInfo = ImageSqlInfo.save(activity, image);
                    } catch (IOException e) {
                        error = new Error(e.getMessage());
                    }
                }
                // The delegate is called even when saving failed, and then imageSqlInfo is still
                // null. The lastFragment it gets is new and never attached, so its
                // dismissActivityWithAnim finishes no activity.
                delegate.onComponentFinished(result, error, new TuFragment());
            }
        });
    }
}
