// Stand-in for TuSDK's TuSdkResult: the image a TuSDK camera or editor gives back.
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import java.io.File;

public class TuSdkResult {
    public Bitmap image;
    public File imageFile;
    public ImageSqlInfo imageSqlInfo;
}
