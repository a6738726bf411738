/*
 * Lets the user pick a video cover from thumbnail file paths passed in the intent extra
 * "thumbList", shown in a horizontal RecyclerView under a square preview. onCreate builds the
 * views first and then fills the data list, which the adapter holds by reference, so
 * notifyDataSetChanged shows the new entries. Taps update mPosition and the preview. next() moves
 * the chosen file to the fixed thumbnail path, adds a video MediaBean to the application's
 * selection list and opens PublishActivity.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.selvoto.R;
import cn.selvoto.Video.VideoConstant;
import cn.selvoto.adapter.VideoCoverSelectAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.MediaBean;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ScreenUtil;
import cn.selvoto.utils.ToastUtil;

import com.google.common.io.Files;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选取视频封面
 */
public class SelectVideoCoverActivity extends BaseActivity implements VideoCoverSelectAdapter.OnItemClickListener{

    private ImageView squareImageView;
    private RecyclerView mRecyclerView;
    private VideoCoverSelectAdapter mAdapter;
    private LinearLayoutManager manager;
    /**
     * Thumbnail file paths. The same list instance is given to the adapter, so it must be changed
     * in place and never replaced.
     */
    private List<String> data = new ArrayList<String>();

    /**
     * Index into data of the chosen cover. It starts at 0, and initThumbData moves it to 1 when
     * there are two or more thumbnails.
     */
    private int mPosition = 0;

    @Override
    public void setTag() {
        TAG = this.getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cover_select);

        initView();
        initThumbData();
    }

    private void initView() {
        squareImageView = (ImageView) findViewById(R.id.video_cover);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAdapter = new VideoCoverSelectAdapter(this, data);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);


        // The preview is made square at full screen width, e.g. 1080 x 1080 on a screen 1080
        // pixels wide.
        int width = ScreenUtil.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = squareImageView.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        squareImageView.requestLayout();

        // clear list
        data.clear();
    }

    private void initThumbData() {
        String[] urlList = getIntent().getStringArrayExtra("thumbList");

        if (urlList == null) {
            return;
        }
        if (urlList.length > 0) {
            LogUtil.e("url--->>" + urlList[0]);
        }

        for (String url : urlList) {
            data.add(url);
        }
        // With two or more paths, the second one (index 1) is preselected and previewed. With a
        // single path, mPosition stays 0 and the preview stays empty until a tap.
        if(data.size()>1){
            mPosition = 1;
            Picasso.with(this).load(new File(data.get(1))).into(squareImageView);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 确定使用选中的图片作为封面并跳转
     * @param view
     */
    public void next(View view) {
        File fileVideo = new File(VideoConstant.VIDEOPATH);
        File thumb = new File(VideoConstant.THUMBPATH);
        // 移动选择的封面到封面路径
        try {
            LogUtil.e("select image url: " +  data.get(mPosition));
            // Guava's move puts the selected thumbnail at THUMBPATH, so its old path in data no
            // longer exists afterwards.
            Files.move(new File(data.get(mPosition)), thumb);
        } catch (IOException e) {
            Toast.makeText(SelectVideoCoverActivity.this, "拷贝失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            // On failure nothing is added to the selection list and this screen stays open.
            return;
        }
        MediaBean mediaBean = new MediaBean();
        mediaBean.setVideo(true);
        mediaBean.setFilePath(fileVideo.getAbsolutePath());
        mediaBean.setThumbnailPath(thumb.getAbsolutePath());
        // The bean records the fixed video path and the new cover path. It is appended, so each
        // successful call adds another entry.
        MainApplication.getInstance().getSelectList().add(mediaBean);
       //finish当前activity
        finish();
        startActivity(new Intent(SelectVideoCoverActivity.this, PublishActivity.class));

    }


    @Override
    public void itemClick(int position) {
        // Only the index and the preview change here; the file itself is moved later in next().
        mPosition = position;
        ToastUtil.showToast("position : " + position);
        Picasso.with(this).load(new File(data.get(position))).into(squareImageView);
    }
}
