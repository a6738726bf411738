/*
 * Plays the one video whose URL arrives in the starting intent, full screen, in the player view.
 * onCreate builds a one-entry VDVideoListInfo and initVideo wires the listeners, opens the list
 * and plays its first entry. The activity lifecycle calls are passed on to the player, and key
 * presses go to the player first. If the URL is empty, a toast is shown and the activity finishes
 * without creating the player, which leaves mVDVideoView null. The ad, completion and type-switch
 * callbacks do nothing, while playlist taps play the entry at the tapped position.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.utils.ToastUtil;

import com.sina.sinavideo.coreplayer.util.LogS;
import com.sina.sinavideo.sdk.VDVideoExtListeners;
import com.sina.sinavideo.sdk.VDVideoView;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.sina.sinavideo.sdk.widgets.playlist.VDVideoPlayListView;

public class VideoPlayerActivity extends BaseActivity implements VDVideoExtListeners.OnVDVideoInsertADListener, VDVideoExtListeners.OnVDVideoFrameADListener, VDVideoExtListeners.OnVDVideoPlaylistListener, VDVideoExtListeners.OnVDVideoCompletionListener,
        VDVideoExtListeners.OnVDPlayerTypeSwitchListener {

    private VDVideoView mVDVideoView;
    /**
     * Holds the single entry added in onCreate; initVideo also sets its ad fields before it is
     * opened.
     */
    private VDVideoListInfo infoList = new VDVideoListInfo();

    @Override
    public void setTag() {
        TAG = VideoPlayerActivity.class.getSimpleName();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sdvideo_player);
        // The starting intent must carry extras.
        String videoUrl = getIntent().getExtras().getString("videoUrl");
        if (TextUtils.isEmpty(videoUrl)){
            ToastUtil.toast(VideoPlayerActivity.this, "无法播放");
            finish();
        }else {
            VDVideoInfo info = new VDVideoInfo();
            info.mIsDownloaded = true;
            info.mPlayUrl = videoUrl;
            infoList.addVideoInfo(info);
            mVDVideoView = (VDVideoView) findViewById(R.id.vd_video_player);
            // The player is given its own parent view as its container.
            mVDVideoView.setVDVideoViewContainer((ViewGroup) mVDVideoView.getParent());
            mVDVideoView.setIsFullScreen(true);
            initVideo();
        }

    }

    private void initVideo() {
        infoList.mInsertADType = 0;
        infoList.mIsSetInsertADTime = false;
        mVDVideoView.setFrameADListener(this);
        mVDVideoView.setInsertADListener(this);
        mVDVideoView.setPlaylistListener(this);
        // 获取播放列表
        VDVideoPlayListView listView = (VDVideoPlayListView) findViewById(R.id.play_list_view);
        // The play list view is wired only when the layout contains it.
        if (null != listView) {
            listView.onVideoList(infoList);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The tapped position is used directly as the index into infoList.
                    mVDVideoView.play(position);
                }
            });
        }
        // The list is opened first, then its first entry (index 0, the only one added) is played.
        mVDVideoView.open(this, infoList);
        mVDVideoView.play(0);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player gets the key first; only when it returns false does the activity's default
        // handling run.
        boolean isTV = mVDVideoView.onVDKeyDown(keyCode, event);
        if (!isTV) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public void onResume() {
        super.onResume();
        mVDVideoView.onResume();
    }

    public void onPause() {
        super.onPause();
        mVDVideoView.onPause();
    }

    public void onStop() {
        super.onStop();
        mVDVideoView.onStop();
    }

    public void onDestroy() {
        // the player is never created when the activity finishes early for a missing URL
        if (mVDVideoView != null) {
            // The player is released before the base class is destroyed.
            mVDVideoView.release(false);
        }
        super.onDestroy();
    }

    @Override
    public void OnVDVideoPlayerTypeSwitch(VDVideoInfo info, int arg1) {
    }

    @Override
    public void onVDVideoCompletion(VDVideoInfo info, int arg1) {
    }

    @Override
    public void onFrameADPrepared(VDVideoInfo info) {
    }

    @Override
    public void onInsertADClick(VDVideoInfo info) {
    }

    @Override
    public void onInsertADStepOutClick(VDVideoInfo info) {
    }

    @Override
    public void onPlaylistClick(VDVideoInfo info, int arg1) {
        // A null info is only logged; the entry at arg1 is still played.
        if (null == info) {
            LogS.e(TAG, "info is null");
        }
        mVDVideoView.play(arg1);
    }
}
