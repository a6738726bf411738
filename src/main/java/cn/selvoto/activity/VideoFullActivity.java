/*
 * Plays one video full screen in landscape from the passed start position and hands back the
 * current position as the result. Closing, switching page type, reaching the end and the back key
 * all go through finishWithPosition, so the caller gets a RESULT_OK position in each case. A
 * missing video extra shows a toast and finishes before the player is looked up.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.video.MediaHelp;
import cn.selvoto.widget.video.VideoBean;
import cn.selvoto.widget.video.VideoSuperPlayer;

/**
 * 列表视频的横屏全屏播放。"video" 为 VideoBean，"position" 为开始位置（毫秒）；
 * 退出时把当前位置放在结果的 "position" 里，列表从该位置继续播放
 */
public class VideoFullActivity extends BaseActivity {

    private VideoSuperPlayer mPlayer;

    @Override
    public void setTag() {
        TAG = VideoFullActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_video_full);
        VideoBean video = (VideoBean) getIntent().getSerializableExtra("video");
        if (video == null) {
            ToastUtil.toast(this, "资源未找到");
            finish();
            return;
        }
        mPlayer = (VideoSuperPlayer) findViewById(R.id.video_player);
        mPlayer.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {
            @Override
            public void onCloseVideo() {
                finishWithPosition();
            }

            @Override
            public void onSwitchPageType() {
                finishWithPosition();
            }

            @Override
            public void onPlayFinish() {
                finishWithPosition();
            }
        });
        // 与列表共用同一个播放器，返回后列表接着播
        mPlayer.loadAndPlay(MediaHelp.getInstance(), video.getUrl(), getIntent().getIntExtra("position", 0), true);
    }

    @Override
    public void onBackPressed() {
        finishWithPosition();
    }

    private void finishWithPosition() {
        // mPlayer is null only when onCreate returned early for a missing video; 0 is then
        // reported.
        int position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
        setResult(RESULT_OK, new Intent().putExtra("position", position));
        finish();
    }
}
