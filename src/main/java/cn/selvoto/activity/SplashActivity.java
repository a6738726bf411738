/*
 * Shows the splash layout for one second, then opens the guide on this version's first start or
 * the main screen otherwise, and finishes. Every onCreate also starts the moment-publishing
 * service and initialises push. The first-start answer is worked out once and carried across
 * recreation in the saved state. The pending jump is removed in onDestroy, so a destroyed splash
 * never opens the next screen.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.service.MomentTaskService;
import cn.selvoto.utils.AppUtil;

import com.igexin.sdk.PushManager;

/**
 * 启动页：启动动态发布服务和推送，按本版本的启动次数决定下一页：
 * 本版本第一次启动进入引导页 GuideActivity，否则进入主页 MainActivity。
 */
public class SplashActivity extends BaseActivity {

    /** 启动页停留时间（毫秒） */
    private static final long SPLASH_DELAY = 1000;
    private static final String FIRST_START = "firstStart";

    private Handler handler = new Handler();
    /** 本版本是否第一次启动 */
    private boolean firstStart;

    private Runnable next = new Runnable() {
        @Override
        public void run() {
            if (firstStart) {
                startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
            finish();
        }
    };

    @Override
    public void setTag() {
        TAG = SplashActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 待发布的动态由服务在后台发布
        startService(new Intent(this, MomentTaskService.class));
        // 推送
        PushManager.getInstance().initialize(getApplicationContext());

        // 启动次数每次启动只计一次，页面重建时沿用已算出的结果
        if (savedInstanceState != null) {
            firstStart = savedInstanceState.getBoolean(FIRST_START);
        } else {
            // The count is kept per version code, and only a count of 1 means first start; for
            // example, a count of 2 goes to MainActivity.
            firstStart = MainApplication.getInstance().getAppStartCount(AppUtil.getVersionCode(this)) == 1;
        }
        // A recreated splash starts a fresh one-second delay, so the total wait can be longer.
        handler.postDelayed(next, SPLASH_DELAY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FIRST_START, firstStart);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
