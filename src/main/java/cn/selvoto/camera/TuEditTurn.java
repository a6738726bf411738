/*
 * Opens the SDK's rotate-and-crop editor for an image that has already been chosen, and reports
 * the edited result through an ActionResult. showTuEditTurn sets the filter and temp-file options,
 * builds the editor fragment with this class as its delegate, copies the image data onto it and
 * presents it modally through componentHelper. The SDK then calls the three delegate methods. Only
 * onTuEditTurnAndCutFragmentEdited forwards a result.
 */
package cn.selvoto.camera;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class TuEditTurn extends ComponentBase implements TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {

    private ActionResult actionResult;

    /**
     * Empty: this component opens only through showTuEditTurn, which needs an image result.
     */
    @Override
    public void show(Activity activity) {
    }

    /* 显示组件 */
    public void showTuEditTurn(Activity activity, TuSdkResult result, ActionResult actionResult) {
        if(activity == null){
            return;
        }

        // 构建编辑选项
        TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();
        // 设置保存到相册的相册名称
        option.setSaveToAlbumName("selvoto");

        /**
         * 是否支持显示滤镜持名称
         */
        option.setDisplayFiltersSubtitles(true);

        /**
         * 是否支持滤镜选择
         */
        option.setEnableFilters(true);

        /**
         * 是否支持显示滤镜历史入口
         */
        option.setEnableFiltersHistory(false);

        /**
         * 是否支持已在线的滤镜
         */
        option.setEnableOnlineFilter(false);

        /**
         * 是否自动移除临时文件
         */
        option.setAutoRemoveTemp(true);

        // result is read below without a null check, so callers must pass a non-null result.
        TuEditTurnAndCutFragment fragment = option.fragment();

        //    设置回调委托
        fragment.setDelegate(this);

        //    设置需要编辑的图片
        fragment.setImage(result.image);
        // 设置 Sql 图片数据
        if (result.imageSqlInfo != null) {
            fragment.setImageSqlInfo(result.imageSqlInfo);
        }
        // 保存选择的临时文件
        if (result.imageFile != null) {
            fragment.setTempFilePath(result.imageFile);
        }

        componentHelper = new TuSdkHelperComponent(activity);
        componentHelper.presentModalNavigationActivity(fragment);

        // Stored after the fragment is presented; the delegate reads it only when editing
        // completes.
        this.actionResult = actionResult;
    }

    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {
        // Errors are only logged; the ActionResult is not called, so the caller gets no
        // notification.
        TLog.d("onComponentError: fragment - %s, result - %s, error - %s", fragment, result, error);
    }

    /**
     * @param fragment    涂图编辑视图
     * @param result      图片处理器数据返回对象
     * @return 同步方式已经处理的情况下返回 true
     */
    @Override
    public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        TLog.d("onTuEditTurnAndCutFragmentEditedAsync: %s", result);

        // 本例中直接返回false
        return false;

    }

    /**
     * 图片编辑完成之后结果将在该委托中进行返回
     *
     * @param fragment   控制器实例
     * @param result     图片处理器数据返回对象
     */
    @Override
    public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        if(actionResult != null) {
            // 当 fragment.isShowResultPreview() 返回 false 时不会显示图片预览视图，需要根据情况手动处理结果显示。
            if (!fragment.isShowResultPreview()) {
                fragment.dismissActivityWithAnim();

                actionResult.onFinish(result);
            }
        }

    }
}
