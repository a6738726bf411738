// Stand-in for TuSDK's ImageSqlInfo: where a saved image is, and save(), which writes a picture
// unchanged as a JPEG in the app's pictures folder.
package org.lasque.tusdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class ImageSqlInfo {
    public long id;
    public String name;
    public String path;
    public long length;
    public Calendar createDate;

    public static ImageSqlInfo save(Context context, Bitmap image) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        ImageSqlInfo info = new ImageSqlInfo();
        info.createDate = Calendar.getInstance();
        info.id = info.createDate.getTimeInMillis();
        File file = new File(dir, "lsq_" + info.id + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            image.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            out.close();
        }
        info.name = file.getName();
        info.path = file.getPath();
        info.length = file.length();
        return info;
    }
}
