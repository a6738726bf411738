/*
 * Customises the TuSDK camera fragment with its own layout, a lazily bound filter bar and a button
 * that switches to video recording. showCamera configures a TuCameraOption, builds a camera
 * fragment from it, registers this instance as that fragment's delegate and presents it modally.
 * Because of that delegate link, capture callbacks arrive here and hand the result to the
 * ActionResult stored by showCamera, then close the camera screen.
 */
package cn.selvoto.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cn.selvoto.R;
import cn.selvoto.activity.AlbumActivity;
import cn.selvoto.camera.ActionResult;

import java.util.Arrays;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.components.edit.TuNormalFilterView;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.lasque.tusdk.modules.view.widget.filter.GroupFilterItem;

/**
 * 自定义界面案例
 */
public class CameraFragment extends TuCameraFragment implements View.OnClickListener, TuCameraFragment.TuCameraFragmentDelegate {

    /** 组件布局ID */
    public static final int layoutId = R.layout.tu_camera_fragment;

    /** 组件操作回调 */
    private ActionResult actionResult;

    /** 组件助手 */
    public TuSdkHelperComponent componentHelper;

    /** 拍摄按钮 */
    private ImageButton ib_videoButton;

    /**
     * Cached filter bar; it stays null until getFilterBar finds the view by id.
     */
    private TuNormalFilterView mFilterBar;

    public CameraFragment()
    {
        setRootViewLayoutId(layoutId);
    }
    /**
     * 加载视图
     *
     * @param view
     */
    @Override
    protected void loadView(ViewGroup view)
    {
        super.loadView(view);

        // 绑定视图
        getFilterBar();
        // Assumes the layout contains ib_videoButton; a missing view would make the next call
        // throw.
        ib_videoButton = (ImageButton) getViewById(R.id.ib_videoButton);
        ib_videoButton.setOnClickListener(this);
    }

    /**
     * 视图加载完成事件
     *
     * @param view
     */
    @Override
    protected void viewDidLoad(ViewGroup view) {
        super.viewDidLoad(view);
        // Filters are loaded only when the layout has a filter bar and the options enable filters.
        if (getFilterBar() != null && isEnableFilters()) {
            getFilterBar().setDefaultShowState(isShowFilterDefault());
            getFilterBar().loadFilters();
        }
    }

    /** 分组滤镜栏 */
    public TuNormalFilterView getFilterBar() {
        // The lookup, configuration and delegate setup run only once the view is found. If it is
        // missing, null is returned and the next call tries again.
        if (mFilterBar == null) {
            mFilterBar = (TuNormalFilterView) getViewById(R.id.tu_group_filter_bar);
            if (mFilterBar != null) {
                configGroupFilterView(mFilterBar);
                // Color 0 is fully transparent in Android's ARGB format, so the group bar shows
                // whatever lies behind it.
                mFilterBar.getGroupFilterBar().setBackgroundColor(0);
                mFilterBar.setDelegate(mFilterViewDelegate);
            }
        }
        return mFilterBar;
    }

    @Override
    protected void handleFilterButton() {
        // The filter button only toggles the bar's visibility and does nothing when the layout has
        // no filter bar.
        if (getFilterBar() != null) {
            getFilterBar().toggleBarShowState();
        }
    }

    /**
     * 筛镜委托
     *
     */
    private TuNormalFilterView.TuNormalFilterViewDelegate mFilterViewDelegate = new TuNormalFilterView.TuNormalFilterViewDelegate() {
        @Override
        public boolean onTuNormalFilterViewSelected(TuNormalFilterView filterWrap, GroupFilterItem source) {
            // Only items of filter type switch the live filter and return handleSwitchFilter's
            // result. Every other item type is reported as handled with true.
            return (source.type == GroupFilterItem.GroupFilterItemType.TypeFilter) ? handleSwitchFilter(source.getFilterCode()) : true;
        }
    };


    /** 显示拍照 */
    public void showCamera(Activity activity, ActionResult actionResult)
    {
        // 不支持相机直接返回
        if (activity == null) return;
        // The callback is stored before the camera support check, so it is kept even when the
        // camera turns out to be unsupported.
        this.actionResult = actionResult;

        if (CameraHelper.showAlertIfNotSupportCamera(activity)) return;

        TuCameraOption option = new TuCameraOption();

        // 相机视图
        option.setComponentClazz(CameraFragment.class);
        // 相机视图布局
        option.setRootViewLayoutId(getLayoutId());
        // 是否保存到系统相册
        option.setSaveToAlbum(true);
        // 设置保存的相册名称
        option.setSaveToAlbumName("selvoto");
        // 支持滤镜支持
        option.setEnableFilters(true);
        // The cell width and the bar height are both 60 dp, so each filter cell is square.
        option.setGroupFilterCellWidthDP(60);
        option.setFilterBarHeightDP(60);
        option.setFilterTableCellLayoutId(R.layout.tu_camera_base_filter_item_cell);
        String[] filters = {"SkinNature","SkinPink", "SkinJelly", "SkinNoir" ,"SkinRuddy", "SkinPowder", "SkinSugar"};
        // Restricts the filter bar to these seven filter codes, in this order.
        option.setFilterGroup(Arrays.asList(filters));
        option.setAutoSelectGroupDefaultFilter(true);
        // 相机比例
        option.setRatioType(1);
        // 允许长按录制
        option.setEnableLongTouchCapture(true);
        TuCameraFragment fragment = option.fragment();
        // This instance, not the new fragment, receives the capture callbacks, which is why
        // actionResult must be set on the instance that calls showCamera.
        fragment.setDelegate(this);

        // 启动拍摄界面
        componentHelper = new TuSdkHelperComponent(activity);
        // A new helper is created on each call and kept in componentHelper.
        componentHelper.presentModalNavigationActivity(fragment, true);
    }

    /**
     * 相机拍照返回拍摄结果
     *
     * @param fragment 相机视图
     * @param result   拍摄结果
     */
    @SuppressWarnings("unused")
    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
        // 接受图片
        if (actionResult != null)
            actionResult.onFinish(result);
        // The progress hub is dismissed and the camera activity closed whether or not a callback
        // was registered.
        fragment.hubDismissRightNow();
        fragment.dismissActivityWithAnim();

        TLog.d("onTuCameraFragmentCaptured: %s", result);
    }

    /**
     * 相机拍照异步返回拍摄结果
     *
     * @param fragment 相机视图
     * @param result   拍摄结果
     */
    @SuppressWarnings("unused")
    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result) {
        TLog.d("onTuCameraFragmentCapturedAsync: %s", result);
        // Only logs the asynchronous result and returns false.
        return false;
    }

    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {
        // Errors are only logged; actionResult is not told about them.
        TLog.d("onComponentError: fragment - %s, result - %s, error - %s", fragment, result, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // 录制视频
            case R.id.ib_videoButton:
                // The camera screen is closed first; recording then starts through AlbumActivity's
                // shared instance.
                dismissActivityWithAnim();
                AlbumActivity.getInstantce().startVideoRecorder();
                break;
        }
    }
}
