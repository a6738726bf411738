/*
 * Shows a web page whose address comes from the launching intent's "link" extra, and lets the user
 * share that page. onCreate sets up the WebView with JavaScript and DOM storage on and caching
 * off, then copies each page title into the header TextView and into mPageTitle. share builds a
 * caption from a string resource plus that title and opens a share dialog. Each platform choice
 * builds its own params around link and sends the result back to this activity's toast callbacks.
 * The lifecycle methods act on the WebView only if onCreate created it, which happens only when
 * link is non-empty.
 */
package cn.selvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selvoto.R;
import cn.selvoto.base.BaseAppCompatActivity;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.ShareDialog;

import java.util.HashMap;

public class WebPageActivity extends BaseAppCompatActivity implements PlatformActionListener {

    private TextView mTvTitle;
    private WebView webView;
    /**
     * Set once in onCreate and reused by every share branch as the shared URL or text.
     */
    private String link;
    /**
     * Stays null until the first onReceivedTitle; share treats null as an empty string.
     */
    private String mPageTitle;

    /**
     * Pending file-chooser callbacks, one for the single-Uri form and one for the array form;
     * uploadImgFromSysPhotos delivers to whichever is set and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mValueCallback;

    private int selectImgMax = 1;
    private int photosType = 0;
    private long exitTime = 0;

    @Override
    public void setTag() {
        TAG = WebPageActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);
        //获取网页链接
        link = getIntent().getExtras().getString("link");
        LogUtil.e("//-----------网页链接地址-----------" + link);
        // With an empty link only a toast is shown and webView stays null, which is why onPause,
        // onResume and onDestroy check it before use.
        if (TextUtils.isEmpty(link)) {
            ToastUtil.toast(this, "资源未找到");
        } else {
            webView = (WebView) findViewById(R.id.webView);
            mTvTitle = (TextView) findViewById(R.id.tv_webpage_title);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE makes every load go to the network, so the page always reflects the
            // current server content.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setUseWideViewPort(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportZoom(true);//设置WebView是否支持缩放，默认为true
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true keeps every followed link inside
                    // this WebView instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    // The title goes both to the header and to mPageTitle, so a later share uses
                    // the page currently shown.
                    mTvTitle.setText(title);
                    mPageTitle = title;
                }
            });
            webView.loadUrl(link);
        }
    }

    /**
     * Takes a View so it fits a click-handler signature; v itself is not read.
     */
    public void share(View v) {

        // For example, resource text "A" and page title "B" give "AB"; before any title arrives
        // the caption is just "A".
        final String title = getResources().getString(R.string.share_moment_self) + (mPageTitle == null ? "" : mPageTitle);
        // The share address fills the placeholder in the footer resource; the result is appended
        // to the title or used as the body text, depending on the platform.
        final String shareFooter = String.format(getResources().getString(R.string.share_footer), "http://share.example");

        dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {
            @Override
            public void onWeixinSelect() {
                // The Wechat and WechatMoments branches share a webpage card with title plus
                // footer as its caption and link as its target.
                Wechat.ShareParams params = new Wechat.ShareParams();
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setTitle(title + shareFooter);
                params.setUrl(link);
                Platform platform = ShareSDK.getPlatform(WebPageActivity.this, Wechat.NAME);
                platform.setPlatformActionListener(WebPageActivity.this);
                platform.share(params);
            }

            @Override
            public void onMomentsSelect() {
                WechatMoments.ShareParams params = new WechatMoments.ShareParams();
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setTitle(title + shareFooter);
                params.setUrl(link);
                Platform platform = ShareSDK.getPlatform(WebPageActivity.this, WechatMoments.NAME);
                platform.setPlatformActionListener(WebPageActivity.this);
                platform.share(params);
            }

            @Override
            public void onWeiboSelect() {
                SinaWeibo.ShareParams params = new SinaWeibo.ShareParams();
                // The SinaWeibo branch sets no URL field, so title, link and footer are joined
                // into a single text body.
                params.setText(title + link + shareFooter);
                Platform platform = ShareSDK.getPlatform(WebPageActivity.this, SinaWeibo.NAME);
                platform.setPlatformActionListener(WebPageActivity.this);
                platform.share(params);
            }

            @Override
            public void onQQSelect() {
                QQ.ShareParams params = new QQ.ShareParams();
                // The QQ and QZone branches put link behind the clickable title and use the footer
                // as the body text.
                params.setTitle(title);
                params.setTitleUrl(link);
                params.setText(shareFooter);
                Platform platform = ShareSDK.getPlatform(WebPageActivity.this, QQ.NAME);
                platform.setPlatformActionListener(WebPageActivity.this);
                platform.share(params);
            }

            @Override
            public void onQQZoneSelect() {
                QZone.ShareParams params = new QZone.ShareParams();
                params.setTitle(title);
                params.setTitleUrl(link);
                params.setText(shareFooter);
                Platform platform = ShareSDK.getPlatform(WebPageActivity.this, QZone.NAME);
                platform.setPlatformActionListener(WebPageActivity.this);
                platform.share(params);
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // Registered as the listener on every platform in share, so each outcome of any share ends
        // in one of these three toasts.
        ToastUtil.toast(this, "分享成功！");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        ToastUtil.toast(this, "分享失败！");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ToastUtil.toast(this, "分享已取消！");
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist from API 11, so the version check guards the call on
        // older systems.
        if (Build.VERSION.SDK_INT >= 11 && webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 11 && webView != null) {
            webView.onResume();
        }
    }

    /**
     * The single-Uri callback always gets an answer, which is the picked Uri or null on cancel or
     * missing data. The array callback is called only when a Uri was picked. In both cases the
     * field is cleared, so one pick completes one request.
     */
    private void uploadImgFromSysPhotos(int resultCode, Intent data) {
        if (mUploadMessage != null) {
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (mValueCallback != null) {
            Uri result[] = new Uri[]{(data == null || resultCode != Activity.RESULT_OK) ? null : data.getData()};
            if (result[0] != null)
                mValueCallback.onReceiveValue(result);
            mValueCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // resumeTimers affects every WebView in the process, so timers keep running for other
            // WebViews after this one is destroyed.
            webView.resumeTimers();
            webView.removeAllViews();
            // Detaching the clients drops the anonymous inner classes that hold this activity
            // before the WebView is destroyed.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * A WebChromeClient that shows only non-empty titles in the given TextView and turns
     * file-chooser requests into a system image picker. The picker is launched through the given
     * activity with request code 1000, so the result arrives in that activity's onActivityResult.
     */
    class MyWebClient extends WebChromeClient {
        private TextView textView;

        private Activity m_Activity;
        private ValueCallback<Uri> mUploadMessage;
        private ValueCallback<Uri[]> mValueCallback;

        private int selectImgMax = 1;
        private int photosType = 0;

        public MyWebClient(TextView tvTitle, Activity Activity) {
            super();
            this.textView = tvTitle;
            this.m_Activity = Activity;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            mValueCallback = filePathCallback;
            // Keeps the count at no less than 1.
            selectImgMax = selectImgMax > 1 ? selectImgMax : 1;
            goToPhotos(selectImgMax);
            // Returning true tells the WebView that this client has taken the request and will
            // answer filePathCallback.
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            selectImgMax = 1;
            goToPhotos(selectImgMax);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (!TextUtils.isEmpty(title)) {
                textView.setText(title);
            }
        }

        private void goToPhotos(int selectImageMax) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            m_Activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1000);
        }
    }
}
