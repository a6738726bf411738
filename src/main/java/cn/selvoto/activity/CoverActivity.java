/*
 * Shows a grid of frames taken from a local video file. The path comes from the "label" extra, and
 * its length sets the range for ExtractFrameWorkThread. The thread writes into OutPutFileDirPath
 * and posts results to MainHandler on the UI thread, which adds each CoverInfo to the adapter.
 * onDestroy stops the work and drops pending messages. It then deletes every file in that
 * directory except the one stored under the "coverPath" preference.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvoto.R;
import cn.selvoto.adapter.CoverAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.bean.CoverInfo;
import cn.selvoto.utils.DeviceUtils;
import cn.selvoto.utils.ExtractFrameWorkThread;
import cn.selvoto.utils.ExtractVideoInfoUtil;
import cn.selvoto.utils.PictureUtils;
import cn.selvoto.utils.PreferenceUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Shows ten frames taken from the video whose path arrives in the "label" extra, in a six-column
 * grid. The frames are written under OutPutFileDirPath, and all but the chosen cover are deleted in
 * onDestroy: the publish screen shows that one and the publish task uploads it.
 */
public class CoverActivity extends BaseActivity {

    /**
     * The same directory is used for frame output and for cleanup, so onDestroy also deletes files
     * left there by earlier runs.
     */
    private final String OutPutFileDirPath = Environment.getExternalStorageDirectory() + "/Extract";
    private RecyclerView mRecyclerView;
    private CoverAdapter videoEditAdapter;
    private ExtractVideoInfoUtil mExtractVideoInfoUtil;
    private TextView tvSubmit;

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a finished
     * activity alive; the handler is built during construction, on the thread that creates the
     * activity.
     */
    private final MainHandler mUIHandler = new MainHandler(this);
    private ExtractFrameWorkThread mExtractFrameWorkThread;
    private String path;
    private ImageView mImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cover);
        // Without extras, path stays null; a missing key yields "", and initData rejects both.
        if (getIntent().getExtras() != null) {
            path = getIntent().getExtras().getString("label", "");
        }
        // initView must come first, because the adapter must exist before frames can arrive.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing, stopping the thread and then removing pending messages means no frame reaches
        // the adapter after destruction.
        if (mExtractVideoInfoUtil != null) mExtractVideoInfoUtil.release();
        if (mExtractFrameWorkThread != null) mExtractFrameWorkThread.stopExtract();
        mUIHandler.removeCallbacksAndMessages(null);
        String cover = PreferenceUtil.getInstance(this).getString("coverPath");
        // listFiles returns null when the directory is missing or unreadable, hence the null check
        // before the loop.
        File[] frames = new File(OutPutFileDirPath).listFiles();
        if (frames != null) for (File frame : frames) if (!frame.getAbsolutePath().equals(cover)) PictureUtils.deleteFile(frame);
    }

    @Override
    public void setTag() {
    }

    private void initView() {
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mImage = (ImageView) findViewById(R.id.mImage);
        // The item width is a sixth of the screen to match the six columns, e.g. 1080 px gives 180
        // px per cell.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        videoEditAdapter = new CoverAdapter(this, DeviceUtils.getScreenWidth(this) / 6, mImage);
        mRecyclerView.setAdapter(videoEditAdapter);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting only closes the screen; the frame cleanup then happens in onDestroy.
                finish();
            }
        });
    }

    private void initData() {
        // An empty path or a file that does not exist shows a "video file does not exist" toast
        // and closes before any extraction starts.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Toast.makeText(this, "视频文件不存在", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mExtractVideoInfoUtil = new ExtractVideoInfoUtil(path);
        // Frames span the whole video, from position 0 to the reported length.
        long startPosition = 0, endPosition =Long.valueOf(mExtractVideoInfoUtil.getVideoLength());
        int thumbnailsCount = 10;
        // Each frame is a quarter of the screen wide (1080 px gives 270 px) and 55 dp tall.
        int extractW = DeviceUtils.getScreenWidth(this) / 4;
        int extractH = DeviceUtils.dip2px(this, 55);
        mExtractFrameWorkThread = new ExtractFrameWorkThread(extractW, extractH, mUIHandler, path, OutPutFileDirPath, startPosition, endPosition, thumbnailsCount);
        mExtractFrameWorkThread.start();
    }

    private static class MainHandler extends Handler {
        private final WeakReference<CoverActivity> mActivity;

        MainHandler(CoverActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

            @Override
            public void handleMessage(Message msg) {
            final CoverActivity activity = mActivity.get();
            // Only messages with what == 0 are handled, and their obj is cast to CoverInfo;
            // anything else, or a collected activity, is ignored.
            if (activity != null && msg.what == 0) {
                if (activity.videoEditAdapter != null) {
                    CoverInfo info = (CoverInfo) msg.obj;
                    activity.videoEditAdapter.addItemVideoInfo(info);
                }
            }
            }

    }

}
