/*
 * Opens the app's dialogs for one page. Most methods build a fresh dialog on every call and hand
 * it its content and callback, so nothing carries over between calls. Only the progress dialog and
 * the warning dialog are kept in fields. The progress dialog is kept so later calls can update its
 * text or dismiss it, and the warning dialog so closeWarningMessageDialog can reach it. Results
 * come back through each dialog's own callback interface, not as return values.
 */
package cn.selvoto.utils;

import android.app.ProgressDialog;
import android.content.Context;

import cn.selvoto.widget.DatePickerDialog;
import cn.selvoto.widget.HotShareDialog;
import cn.selvoto.widget.MessageDialog;
import cn.selvoto.widget.NearByUserPickerDialog;
import cn.selvoto.widget.OperatePickerDialog;
import cn.selvoto.widget.PicturePickerDialog;
import cn.selvoto.widget.SexPickerDialog;
import cn.selvoto.widget.ShareDialog;
import cn.selvoto.widget.SingleCityPickerDialog;
import cn.selvoto.widget.WarningMessageDialog;

/**
 * 对话框工具类：每个页面持有一个实例，由它打开应用的各种对话框。
 * 每个对话框都用同一个 Context 创建，再由 show(...) 带上内容和回调显示，与 DatePickerDialog 相同。
 */
public class DialogUtil {

    /**
     * Dialogs need a window token, so this should be an Activity context rather than the
     * application context.
     */
    private Context context;
    /** 加载中提示框，重复调用 showProgressDialog 只更新其文字 */
    private ProgressDialog progressDialog;
    /** 强制更新提示框，由 closeWarningMessageDialog 关闭 */
    private WarningMessageDialog warningMessageDialog;

    public DialogUtil(Context context) {
        this.context = context;
    }

    /**
     * 显示加载中提示框。已显示时只替换文字，所以下载进度等可以反复调用。
     */
    public void showProgressDialog(String msg) {
        // Created on first use and reused afterwards, so repeated calls update one dialog instead
        // of stacking new ones.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            // This only blocks outside touches; whether the back key can cancel the dialog is left
            // at its default.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        // Skipping show when the dialog is already visible means a text update does not show the
        // window again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭加载中提示框，未显示时什么也不做
     */
    public void dismissProgressDialog() {
        // The null check covers a call made before showProgressDialog ever ran; the dialog object
        // stays in the field for reuse after it is dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 确认框：确定和取消分别回调 onOkClick、onCancelClick
     */
    public void showMessageDialog(String msg, MessageDialog.MessageCallBack callBack) {
        new MessageDialog(context).show(msg, callBack);
    }

    /**
     * 不能取消的警告框（如强制更新），调用方在回调里用 closeWarningMessageDialog 关闭
     */
    public void showWarningMessageDialog(String msg, WarningMessageDialog.WarningMessageCallBack callBack) {
        // Each call replaces the field, so closeWarningMessageDialog reaches only the most
        // recently shown warning dialog.
        warningMessageDialog = new WarningMessageDialog(context);
        warningMessageDialog.show(msg, callBack);
    }

    /**
     * Dismisses the stored warning dialog and clears the field, so a second call does nothing.
     */
    public void closeWarningMessageDialog() {
        if (warningMessageDialog != null) {
            warningMessageDialog.dismiss();
            warningMessageDialog = null;
        }
    }

    /**
     * 分享框：微信、朋友圈、QQ、QQ空间、微博
     */
    public void showShareDialog(ShareDialog.ShareCallBack callBack) {
        new ShareDialog(context).show(callBack);
    }

    /**
     * 热门页的分享框，isCollected 决定收藏项的状态
     */
    public void showHotDialog(HotShareDialog.ShareCallBack callBack, boolean isCollected) {
        new HotShareDialog(context).show(callBack, isCollected);
    }

    /**
     * 动态的更多操作框
     *
     * @param isCollected    是否已收藏
     * @param isSelf         是否自己的动态
     * @param isHot          是否已上热门
     * @param isAdmin        当前用户是否管理员
     * @param attentionState 与作者的关注状态，-1 为不显示关注项
     * @param canDownload    是否显示下载项
     */
    public void showOperatePickerDialog(boolean isCollected, boolean isSelf, boolean isHot, boolean isAdmin,
                                        int attentionState, boolean canDownload,
                                        OperatePickerDialog.OperatePickerCallBack callBack) {
        // All flags are passed straight through; the dialog itself decides which items to show
        // from them.
        new OperatePickerDialog(context).show(isCollected, isSelf, isHot, isAdmin, attentionState, canDownload, callBack);
    }

    /**
     * 拍照或从相册选择
     */
    public void showPicturePickerDialog(PicturePickerDialog.PicturePickerCallBack callBack) {
        new PicturePickerDialog(context).show(callBack);
    }

    public void showSexPickerDialog(SexPickerDialog.SexPickerCallBack callBack) {
        new SexPickerDialog(context).show(callBack);
    }

    /**
     * 单列选择框，回调所选的下标
     */
    public void showSingleCityPickerDialog(String[] items, SingleCityPickerDialog.SingleCityPickerCallBack callBack) {
        // The index sent to the callback refers to a position in this items array.
        new SingleCityPickerDialog(context).show(items, callBack);
    }

    /**
     * 附近的人筛选框
     */
    public void showNearByUserPickerDialog(NearByUserPickerDialog.NearByUserPickerCallBack callBack) {
        new NearByUserPickerDialog(context).show(callBack);
    }

    /**
     * 日期选择框，日期都是 "yyyy-MM-dd"，不合格式的（如 null）不生效
     *
     * @param defaultDate   打开时选中的日期
     * @param minDate       最早可选的日期
     * @param maxDate       最晚可选的日期
     * @param hasSelectTime 是否还选择时、分
     */
    public void showDatePickerDialog(String defaultDate, String minDate, String maxDate, boolean hasSelectTime,
                                     DatePickerDialog.DatePickerCallBack callBack) {
        // A new picker on every call, so limits from an earlier call never carry over.
        DatePickerDialog dialog = new DatePickerDialog(context);
        // All setters run before show(callBack), so the picker opens with these settings already
        // applied.
        dialog.setHasSelectTime(hasSelectTime);
        dialog.setMinDate(minDate);
        dialog.setMaxDate(maxDate);
        dialog.setDefaultDate(defaultDate);
        dialog.show(callBack);
    }
}
