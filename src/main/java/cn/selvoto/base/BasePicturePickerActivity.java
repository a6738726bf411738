/*
 * Base for pages that crop pictures. Activity results are passed to CropHelper, which calls back
 * through the CropHandler methods the subclass implements, and the cached crop file named by
 * getCropParams is deleted when the page is destroyed.
 */
package cn.selvoto.base;

import android.app.Activity;
import android.content.Intent;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;

/**
 * 选图页基类：子类用 CropHelper 拍照或从相册选图并裁剪，结果在这里交给 CropHelper，
 * 再回调子类的 onPhotoCropped / onCropCancel / onCropFailed。裁剪参数由子类的 getCropParams 给出。
 */
public abstract class BasePicturePickerActivity extends BaseActivity implements CropHandler {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first; CropHelper then checks the request code itself, so results that belong
        // to other requests go through here as well.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // 删除裁剪留下的缓存文件
        if (getCropParams() != null) {
            // The cache file is removed before super.onDestroy; a subclass returning null from
            // getCropParams skips the deletion.
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }
        super.onDestroy();
    }
}
