/*
 * Downloads an image through Glide as encoded bytes, writes them into a wdqPhoto folder on
 * external storage, then tells the media scanner about the new file so it shows up in the gallery.
 * savePicture is asynchronous: the write happens in the Glide callback, and any failure there is
 * only printed. The context given to the constructor is used both for loading and for the
 * broadcast.
 */
package cn.selvoto.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;

public class SDFileHelper {

    private Context context;

    public SDFileHelper(Context context) {
        this.context = context;
    }

    /**
     * 保存图片
     */
    public void savePicture(final String fileName, String picUrl) {
        Glide.with(context)
                .load(picUrl)
                .asBitmap()
                .toBytes()
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                        try {
                            // Runs once Glide has decoded the image and re-encoded it to bytes.
                            savaFileToSD(fileName, bytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 将数据保存至SD卡
     */
    public void savaFileToSD(String filename, byte[] filecontent) throws Exception {

        // 如果SD卡不存在或无法使用，则提示用户
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // getCanonicalPath resolves symbolic links in the storage root, so outDir is the
            // resolved path that the toast shows.
            String outDir = Environment.getExternalStorageDirectory().getCanonicalPath() + "/wdqPhoto";
            File lodingFile = new File(outDir);
            if (!lodingFile.exists()) {
                lodingFile.mkdirs();
            }

            // An existing file with the same name is overwritten, since FileOutputStream truncates
            // by default.
            String filePath = outDir + "/" + filename;

            FileOutputStream outputStream;
            outputStream = new FileOutputStream(filePath);// 打开要输出的文件对应的输出流
            try {
                outputStream.write(filecontent);// 将数据写入文件中
            } finally {
                outputStream.close();// 关闭文件输出流
            }

            ToastUtil.showToast("图片已成功保存到" + outDir);

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setData(uri);
            context.sendBroadcast(intent);// 这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！，记得要传你更新的file哦

        } else {
            ToastUtil.showToast("SD卡不存在或者不可读写");
        }
    }
}
