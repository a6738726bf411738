/*
 * Uploads one local image as a multipart part and parses the reply as a string response. Byte
 * progress is turned into whole percentages for the abstract sendProgressChanged.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.base.network.OnProgressChangedListener;

/**
 * 上传私信图片（multipart，字段 file），返回图片地址；上传进度以百分比回调 sendProgressChanged。
 */
public abstract class ImageUploadFileRequest extends BaseHttp<String> {

    @Override
    public String getPath() {
        return "/common/api/upload_image";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * 上传进度，0~100
     */
    public abstract void sendProgressChanged(int progress);

    public void start(String localPath) {
        Map<String, String> files = new HashMap<>();
        files.put("file", localPath);
        // No form fields are sent; the files map names the part file and points it at localPath.
        startRequest(new HashMap<String, String>(), files, new OnProgressChangedListener() {
            // Holds the byte total from onTotalSize so that later progress calls can be scaled.
            private long total;

            @Override
            public void onTotalSize(long size) {
                total = size;
            }

            @Override
            public void onProgressChanged(long fractionSize) {
                // Progress is skipped until a positive total is known, which also avoids dividing
                // by zero. For example, 512 of 2048 bytes gives 512*100/2048 = 25.
                if (total > 0) {
                    sendProgressChanged((int) (fractionSize * 100 / total));
                }
            }

            @Override
            public void onFinish(boolean success) {
            }
        });
    }
}
