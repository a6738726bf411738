/*
 * Dialog that shows a JavaScript-enabled web page for a set number of seconds, then fades it out
 * and tears it down. loadH5 builds the WebView, starts loading and installs the dismiss listener;
 * it must run before showDialog, because onCreate adds that WebView to the layout. showDialog
 * shows the dialog, waits 300 ms, plays a 300 ms pop-in, then after showTime seconds runs the
 * fade-out, which dismisses the dialog. The PersonalGradeListener gets open when the page finishes
 * loading and finish on dismiss, and close from the page bridge starts the same fade-out early.
 */
package tv.garvoza.play.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import tv.garvoza.base.listener.AnimatorListener;
import tv.garvoza.play.R;
import tv.garvoza.play.util.js.CustomChromeClient;
import tv.garvoza.play.util.js.WebListener;
import tv.garvoza.play.util.js.YXLiveObject;

public class PersonalGradeDialog extends Dialog implements WebListener {
    private WebView webview;
    private Context context;
    private String url;
    /**
     * Display time in seconds from loadH5; it is converted to milliseconds when the close is
     * scheduled.
     */
    private int sec;
    /**
     * Non-null only while a fade-out runs; it is the guard that keeps a second close request from
     * restarting the fade.
     */
    private AlphaAnimation alphaAnimation;
    private PersonalGradeListener listener;
    /**
     * Bound to the looper of the thread that creates the dialog; it carries the delayed show and
     * close steps, so the dismiss listener can cancel them.
     */
    private Handler handler = new Handler();

    public PersonalGradeDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public PersonalGradeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_personal_grade);
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent_layout);
        parent.addView(webview);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        webview.setLayoutParams(params);
    }

    public void loadH5(String url, int showTime) {
        sec = showTime;
        this.url = url;
        // Each call makes a fresh WebView with the dialog's context and replaces any previous
        // reference.
        webview = new WebView(context);
        init();
        setListener();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        webview.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Cached content is used when present, and the network only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The chrome client gets the bridge name and class, and a YXLiveObject is given this
        // dialog as its WebListener, which is how close can be reached from the page.
        webview.setWebChromeClient(new CustomChromeClient("YXLiveObject", YXLiveObject.class, context));
        YXLiveObject yxLiveObject = new YXLiveObject();
        yxLiveObject.setWebListener(this);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // open fires on every finished page load, which may happen before or after the
                // dialog is shown.
                if (listener != null) {
                    listener.open();
                }
            }
        });
        webview.loadUrl(url);
    }

    private void showAnim() {
        webview.clearAnimation();
        // Scale runs from 0 to 1 with an overshoot, so the page briefly grows past full size
        // before settling; alpha runs alongside it without overshoot.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(webview, "scaleX", 0f, 1f);
        scaleX.setInterpolator(new OvershootInterpolator());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(webview, "scaleY", 0f, 1f);
        scaleY.setInterpolator(new OvershootInterpolator());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(webview, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                webview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.start();
        // The delay counts from the start of the pop-in: 300 ms of animation plus the display
        // time, so showTime 5 gives 5300 ms and the page stays fully shown for 5 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeAnim();
            }
        }, 300 + sec * 1000);
    }

    /**
     * 关闭动画
     */
    private void closeAnim() {
        // Both the timer and close() can reach here; while a fade is running, the guard turns the
        // second call into a no-op.
        if (alphaAnimation == null) {
            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(300);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The guard is cleared before dismiss, so a later fade can start again.
                    alphaAnimation = null;
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            webview.startAnimation(alphaAnimation);
        }
    }

    private void setListener() {
        // Pending showAnim or closeAnim callbacks are removed so they cannot run on a dismissed
        // dialog. The WebView is removed, stopped and destroyed here, and the reference dropped.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (webview != null) {
                    if (webview.getParent() != null) {
                        ((ViewGroup) webview.getParent()).removeView(webview);
                    }
                    webview.stopLoading();
                    webview.destroy();
                    webview = null;
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (listener != null) {
                    listener.finish();
                }
            }
        });
    }

    public void showDialog() {
        show();
        // On the first show onCreate has already added the WebView. This branch covers later
        // shows, where loadH5 has created a new WebView with no parent.
        if (webview != null && webview.getParent() == null) {
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent_layout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            parent.addView(webview, params);
        }
        // The pop-in starts 300 ms after show, so the whole sequence from showDialog to the start
        // of the fade-out takes 600 ms plus the display time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAnim();
            }
        }, 300);
    }

    /**
     * 停止加载网页
     */
    public void stopWebViewLoading() {
        // After dismiss the WebView is already destroyed and the reference is null, so this only
        // acts before dismiss.
        if (webview != null) {
            webview.stopLoading();
            webview.destroy();
        }
    }

    public void setPersonalGradeListener(PersonalGradeListener listener) {
        this.listener = listener;
    }

    @Override
    public void close() {
        // WebListener callback that runs the same guarded fade-out as the timer; the pending timer
        // is then cleared by the dismiss listener.
        closeAnim();
    }

    public interface PersonalGradeListener {
        void finish();

        void open();
    }
}
