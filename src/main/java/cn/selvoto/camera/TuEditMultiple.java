/*
 * Runs a multi-tool image editor, either after the user picks a photo in the SDK's album picker
 * (show) or directly on an existing result (showEditMultiple). Both entry points create
 * componentHelper before calling openEditMultiple, because that method uses
 * componentHelper.activity() when there is no previous fragment. openEditMultiple builds a
 * completion delegate, creates the editor, copies the image data onto it and shows it.
 */
package cn.selvoto.camera;

import android.app.Activity;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class TuEditMultiple extends ComponentBase{

    /**
     * Set only by showEditMultiple; the editor's delegate reports back only when it is non-null.
     */
    private ActionResult actionResult;

    /* 显示组件 */
    @Override
    public void show(Activity activity) {
        if(activity == null){
            return;
        }
        componentHelper = new TuSdkHelperComponent(activity);

        // 调用SDK内置的相册组件
        TuSdkGeeV1.albumCommponent(activity, new TuSdkComponent.TuSdkComponentDelegate() {
            @Override
            public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
                // The album's fragment is passed on, so the editor is created from that fragment
                // rather than from the activity.
                openEditMultiple(tuSdkResult, error, tuFragment);
            }
        }).showComponent();
    }

    /* 显示组件 */
    public void showEditMultiple(Activity activity, TuSdkResult result, ActionResult actionResult) {
        if(activity == null){
            return;
        }
        this.actionResult = actionResult;
        componentHelper = new TuSdkHelperComponent(activity);
        // There is no album step here, so error and fragment are null and the editor is created
        // from componentHelper's activity.
        openEditMultiple(result, null, null);
    }

    public void openEditMultiple(TuSdkResult result, Error error, TuFragment lastFragment){
        // A failed or empty pick is ignored: nothing is shown and no callback fires.
        if (result != null && error == null) {

            //  设置回调委托
            TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate() {
                @Override
                public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                    TLog.d("=====================onEditMultipleComponentReaded: %s | %s", result, error);

                    if(actionResult != null) {
                        // The editor's screen is dismissed first, then the caller receives the
                        // result.
                        lastFragment.dismissActivityWithAnim();

                        actionResult.onFinish(result);
                    }

                }
            };

            // 初始化组件控制器
            TuEditMultipleComponent component;
            // A null fragment means the editor is opened from the activity; otherwise it is opened
            // from the fragment that came before it.
            if(lastFragment == null) {
                component = TuSdkGeeV1.editMultipleCommponent (componentHelper.activity(), delegate);
            }else{
                component = TuSdkGeeV1.editMultipleCommponent(lastFragment, delegate);
            }

            // 编辑完成后自动关闭当前页面
            component.setAutoDismissWhenCompleted(true);

            // 设置需要编辑的图片
            component.setImage(result.image);

            // 设置 Sql 图片数据
            if (result.imageSqlInfo != null) {
                component.setImageSqlInfo(result.imageSqlInfo);
            }

            // 保存选择的临时文件
            if (result.imageFile != null) {
                component.setTempFilePath(result.imageFile);
            }

            // 显示组件
            component.showComponent();

        }
    }

}
