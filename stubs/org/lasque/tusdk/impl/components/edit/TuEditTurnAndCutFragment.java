// Stand-in for TuSDK's rotate-and-crop editor, a renderer not rebuilt here: once presented, it
// hands the image back unchanged, saved as a file (or as it was saved before), with no preview.
package org.lasque.tusdk.impl.components.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.ImageSqlInfo;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.File;
import java.io.IOException;

public class TuEditTurnAndCutFragment extends TuFragment {

    private TuEditTurnAndCutFragmentDelegate delegate;
    private Bitmap image;
    private ImageSqlInfo imageSqlInfo;
    private File tempFile;

    public void setDelegate(TuEditTurnAndCutFragmentDelegate delegate) {
        this.delegate = delegate;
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

    public boolean isShowResultPreview() {
        return false;
    }

    @Override
    public void present(final Activity activity) {
        // Without a delegate nothing is posted, so presenting before setDelegate gives no result
        // at all.
        if (delegate == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TuSdkResult result = new TuSdkResult();
                result.image = image;
                result.imageFile = tempFile;
                result.imageSqlInfo = imageSqlInfo;
                if (result.imageSqlInfo == null) {
                    try {
                        result.imageSqlInfo = ImageSqlInfo.save(activity, image);
                    } catch (IOException e) {
                        // When the save fails, only onComponentError runs, and neither edited
                        // callback is called.
                        delegate.onComponentError(TuEditTurnAndCutFragment.this, result, new Error(e.getMessage()));
                        return;
                    }
                }
                if (!delegate.onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment.this, result)) {
                    delegate.onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment.this, result);
                }
            }
        });
    }

    public interface TuEditTurnAndCutFragmentDelegate {
        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);

        boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result);

        void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result);
    }
}
