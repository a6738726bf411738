/*
 * Settings screen whose buttons open sub-screens, check for and download app updates, and log the
 * user out. onResume shows the account row and the logout button only while MainApplication
 * reports a logged-in user. The update path runs in order: checkUpdate compares the installed
 * version code with the server's, showHasUpdate builds a confirmation dialog, and downloadUpdate
 * fetches the APK and hands it to the installer. Logging out goes through the chat SDK first, and
 * local state is cleared only in its success callback.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.VersionBean;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.AppUtil;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.FolderUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.StringUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.MessageDialog;
import cn.selvoto.widget.WarningMessageDialog;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.base.EasemobHXSDKHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

public class SettingsActivity extends BaseActivity {
    private RelativeLayout rl_account_settings;
    private Button btn_logined;
    private int serverCode = 0;
    /**
     * Installed version code, read again at the start of every check.
     */
    private int versionCode = 0;
    /**
     * Text describing the new version, rebuilt by showHasUpdate and appended to the dialog
     * message.
     */
    private String updateContent = "";
    /**
     * When true, showHasUpdate picks the forced-update warning dialog instead of the optional one.
     */
    private boolean isNecessary = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        btn_logined = (Button) findViewById(R.id.btn_logined);
        rl_account_settings = (RelativeLayout) findViewById(R.id.rl_account_settings);
    }

    /**
     * Runs on every return to this screen, so a login or logout made in another screen is
     * reflected here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MainApplication.getInstance().isLogined()) {
            rl_account_settings.setVisibility(View.VISIBLE);
            btn_logined.setVisibility(View.VISIBLE);
        } else {
            rl_account_settings.setVisibility(View.GONE);
            btn_logined.setVisibility(View.GONE);
        }
    }

    public void acountSettings(View view) {
        startActivity(new Intent(SettingsActivity.this, AcountSettingsActivity.class));
    }

    public void privacySettings(View view) {

    }

    public void pushSettings(View view) {
        startActivity(new Intent(SettingsActivity.this, PushSettingsActivity.class));
    }

    public void feedback(View view) {
        startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
    }

    public void about(View view) {
        startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
    }

    /**
     * Button handler that shows the progress dialog; the check's callbacks later dismiss it.
     */
    public void checkUpdate(View view) {
        dialogUtil.showProgressDialog("正在检查更新...");
        checkUpdate();
    }

    /**
     * The progress dialog stays up when a newer version is found. Every other outcome (already up
     * to date, unparsable reply, failed request) dismisses it and shows a toast.
     */
    public void checkUpdate() {
        versionCode = AppUtil.getVersionCode(MainApplication.getInstance());
        DaoUtil.getInstance().updataDao.getVersionInfo(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                VersionBean versionBean = JSON.parseObject(content, VersionBean.class);
                if (versionBean != null) {
                    // 判断版本，低于服务器版本需要更新
                    if (versionCode < versionBean.getVersionCode()) {
                        showHasUpdate(versionBean);
                        LogUtil.e(versionBean.toString());

                    }else{
                        ToastUtil.showToast("已经是最新版本");
                        dialogUtil.dismissProgressDialog();
                    }
                } else {
                    dialogUtil.dismissProgressDialog();
                    ToastUtil.showToast("检查更新失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.e("statusCode: " + statusCode + " msg：" + msg);
                dialogUtil.dismissProgressDialog();
                ToastUtil.showToast("检查更新失败");
            }
        });
    }

    public void showHasUpdate(final VersionBean versionBean) {

        // Fills a fixed template with the version name, the download size formatted by StringUtil
        // from targetSize, and the update log, with blank lines between them.
        updateContent = String.format("\n\n%s %s\n%s %s\n\n%s\n%s\n", "最新版本:", versionBean.getVersionName(),
                "新版本大小:", StringUtil.getFileSizeDescription("" + versionBean.getTargetSize()),
                "更新内容:", versionBean.getUpdateLog());
        // The warning dialog offers only an OK action, which closes it and starts the download.
        if (isNecessary) {
            dialogUtil.showWarningMessageDialog("检测到重要更新，您必须更新才可以继续使用！" + updateContent, new WarningMessageDialog.WarningMessageCallBack() {
                @Override
                public void onOkClick() {
                    dialogUtil.closeWarningMessageDialog();
                    downloadUpdate(versionBean);
                }
            });
        } else {
            dialogUtil.showMessageDialog("检测到更新，是否更新？" + updateContent, new MessageDialog.MessageCallBack() {
                @Override
                public void onOkClick() {
                    downloadUpdate(versionBean);
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
    }

    public void downloadUpdate(final VersionBean versionBean) {
        // The APK is named after the last path component of the version name. For example, version
        // name "2.1" becomes "2.1.apk" in the folder from FolderUtil.getImageAdFolder().
        String savePath = FolderUtil.getImageAdFolder().getAbsolutePath()
                + File.separator + new File(String.valueOf(versionBean.getVersionName())).getName() + ".apk";
        HttpUtils mHttpUtils = new HttpUtils();
        mHttpUtils.download(versionBean.getUrl(), savePath, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {

                // A non-null result file is passed to the Umeng installer. The progress dialog is
                // dismissed in both branches.
                if (responseInfo.result != null) {

                    UmengUpdateAgent.startInstall(MainApplication.getInstance(),
                            responseInfo.result);

                    dialogUtil.dismissProgressDialog();
                } else {
                    dialogUtil.dismissProgressDialog();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The percentage uses integer arithmetic with the multiplication first. For
                // example, 512 of 2048 bytes gives 51200 / 2048 = 25%, where current / total first
                // would give 0.
                dialogUtil.showProgressDialog("下载中" + 100 * current / total + "%");
            }

            @Override
            public void onStart() {
                dialogUtil.showProgressDialog("开始下载");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast("下载失败");
                LogUtil.e("statusCode: downloadUpdate: " + error.getMessage() + " msg：" + msg);
                dialogUtil.dismissProgressDialog();

            }
        });
    }

    /**
     * 退出登录
     *
     * @param view
     */
    public void logOut(View view) {
        // The progress dialog is dismissed in both SDK callbacks below.
        dialogUtil.showProgressDialog("正在退出登录,请稍后...");
        EasemobHXSDKHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // runOnUiThread makes the dialog and activity work run on the UI thread, whatever
                // thread the SDK calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogUtil.dismissProgressDialog();
                        // Local login state is cleared first. Then a UserEvent is posted on the
                        // default EventBus, this screen is finished and MainActivity is started.
                        MainApplication.getInstance().logOut();
                        EventBus.getDefault().post(new UserEvent());
                        finish();
                        startActivity(new Intent(SettingsActivity.this, MainActivity.class));
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                // On error the local login state is kept and the user stays on this screen with a
                // toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogUtil.dismissProgressDialog();
                        ToastUtil.toast(SettingsActivity.this, "退出登录失败！");
                    }
                });
            }
        });
    }


    @Override
    public void setTag() {
        TAG = SettingsActivity.class.getSimpleName();
    }


}
