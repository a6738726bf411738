/*
 * Shows the device's images and videos from the MediaStore in a grid whose first cell is a camera
 * tile, and records the user's picks in the app-wide selection list held by MainApplication.
 * refresh() rebuilds mediaBeans from the photo and/or video queries chosen by the selectType
 * extra, sorts them newest first and notifies AlbumGridAdapter; onResume calls it on each return.
 * Taps arrive through the adapter's CallBack, which limits picks to PIC_MAX_NUM, forbids mixing
 * images with videos, allows one video and caps its length. ok() either sends a single image
 * through the TuEditMultiple editor or finishes at once, and onActivityResult turns a finished
 * recording into a selected video before opening PublishActivity.
 */
package cn.selvoto.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvoto.R;
import cn.selvoto.Video.RecordResult;
import cn.selvoto.Video.VideoConstant;
import cn.selvoto.adapter.AlbumGridAdapter;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.MediaBean;
import cn.selvoto.camera.ActionResult;
import cn.selvoto.camera.TuEditMultiple;
import cn.selvoto.fragment.CameraFragment;
import cn.selvoto.utils.DensityUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.QupaiSDKUtil;
import cn.selvoto.utils.ToastUtil;

import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.utils.AppGlobalSetting;
import com.easemob.video.util.ImageCache;
import com.easemob.video.util.ImageResizer;
import com.easemob.video.util.Utils;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;

/**
 * 相册Activity
 */
public class AlbumActivity extends TuFragmentActivity {

    /**
     * Built over mediaBeans; its CallBack reports position 0 for the camera tile and position n
     * for mediaBeans.get(n - 1).
     */
    private AlbumGridAdapter albumGridAdapter;
    private GridView albumview;
    /**
     * 最大选择图片数目
     */
    private static final int PIC_MAX_NUM = 9;
    /**
     * Loads grid thumbnails at 85 dp into a memory cache of a quarter of available memory; it is
     * paused on taps and on pre-Honeycomb flings and resumed in onResume and on non-fling scroll
     * states.
     */
    private ImageResizer mImageResizer;
    private String mLabel;
    /**
     * Maps an image id, written as a decimal string, to its thumbnail file path; loadThumbnail
     * fills it before each photo query and refresh clears it, so an image with no thumbnail row
     * gets a null thumbnail path.
     */
    private Map<String, String> thumbnailList = new HashMap<>();
    /**
     * Combined photos and videos shown in the grid, cleared and refilled by every refresh call.
     */
    private List<MediaBean> mediaBeans = new ArrayList<MediaBean>();

    public final static int layoutId = R.layout.activity_album;

    /**
     * Values for the selectType extra: TYPE_ALL loads both kinds, TYPE_IMAGE only photos,
     * TYPE_VIDEO only videos; any other value makes refresh load nothing.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * Static handle to the latest created activity, set in initActivity; the tap callback and the
     * Qupai calls reach the activity through it.
     */
    private static AlbumActivity instantce;
    private QupaiService qupaiService;

    /**
     * Both branches return instantce, so this is null until initActivity has run.
     */
    public static AlbumActivity getInstantce() {
        return instantce == null ? null : instantce;
    }

    private boolean isHome;
    private int selectType;
    private static int openCount = 0;
    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000, compared with the MediaStore DURATION,
     * which is in milliseconds, so a 299999 ms clip is accepted and a 300000 ms clip gets the 300s
     * toast.
     */
    private static final int VIDEO_MAX_TIME = 1000 * 60 * 5;
    private TextView mTvTitle;
    /**
     * When true, the next refresh clears it and rebuilds typeList once; it starts false.
     */
    private boolean mIsFrist = false;
    private PopupWindow mPopupWindow;

    /**
     * Sets the content layout and stores this activity in instantce, which initView later passes
     * to QupaiSDKUtil.
     */
    @Override
    protected void initActivity() {
        super.initActivity();
        this.setRootView(layoutId, 0);
        instantce = this;
    }

    @Override
    protected void initView() {
        super.initView();
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // without a check; isHome decides whether leaving through ok() also opens PublishActivity.
        isHome = getIntent().getExtras().getBoolean("isHome", false);

        selectType = getIntent().getExtras().getInt("selectType", TYPE_ALL);

        albumview = (GridView) findViewById(R.id.albumview);
        // 设置缓存参数
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
        cacheParams.setMemCacheSizePercent(0.25f);
        // The resizer must exist before initMyView runs, since the adapter is built with it.
        mImageResizer = new ImageResizer(this, DensityUtil.dp2px(this, 85));
        mImageResizer.setLoadingImage(R.drawable.default_image);
        mImageResizer.addImageCache(getSupportFragmentManager(), cacheParams);
        initMyView();
        // The label is only forwarded as the "label" extra to PublishActivity when isHome is set.
        mLabel = getIntent().getExtras().getString("label", "");

        //七牌
        QupaiSDKUtil.getInstance().initSetting(instantce);
    }


    public void back(View v) {
        finish();
    }

    /**
     * Wires the adapter, the scroll listener that throttles image loading, and the selection
     * callback that enforces the picking rules.
     */
    private void initMyView() {
        albumGridAdapter = new AlbumGridAdapter(mediaBeans, this, mImageResizer, albumview);
        albumview.setAdapter(albumGridAdapter);

        albumview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // During a fling, loading pauses only on pre-Honeycomb systems; idle and
                // touch-scroll states always resume it.
                if (scrollState == SCROLL_STATE_FLING) {// 手指离开屏幕,惯性滑动
                    if (!Utils.hasHoneycomb()) {// 低版本系统上，手指离开屏幕后暂停后台加载任务
                        mImageResizer.setPauseWork(true);
                    }
                } else {
                    // 如果不是惯性滑动，界面停止了
                    mImageResizer.setPauseWork(false);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        albumview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only pauses loading; selection itself is handled by the adapter's CallBack
                // below.
                mImageResizer.setPauseWork(true);


            }
        });

        albumGridAdapter.setCallBack(new AlbumGridAdapter.CallBack() {

            @Override
            public void itemClick(int position) {
                mImageResizer.setPauseWork(true);
                // The camera tile starts the Qupai recorder; its result returns through
                // onActivityResult.
                if (position == 0) {
                    ToastUtil.toast(AlbumActivity.this, "正在启动相机");
                    AlbumActivity.getInstantce().startVideoRecorder();
                } else {
                    MediaBean mediaBean = mediaBeans.get(position - 1);
                    // 选择影像 不能同时存在
                    if ((hasPicture() && mediaBean.isVideo()) || (hasVideo() && !mediaBean.isVideo())) {
                        ToastUtil.toast(AlbumActivity.this, "图片和视频不能同时选择");
                        return;
                    }
                    // Tapping an already selected item, matched by id, deselects it, even when the
                    // list is full.
                    if (isExit(mediaBean)) {// 被选中了
                        removeSelect(mediaBean, position);
                    } else {// 没有被选中
                        // The count check runs before the length check, so with 9 items selected
                        // any new tap shows the limit toast.
                        if (MainApplication.getInstance().getSelectList().size() < PIC_MAX_NUM) { // 小于最大照片数

                            if (mediaBean.isVideo()) {
                                if (mediaBean.getDuration() < VIDEO_MAX_TIME) {
                                    addSelect(mediaBean, position);
                                } else {
                                    ToastUtil.toast(AlbumActivity.this, "仅支持300s以内的视频");
                                }
                            } else {
                                addSelect(mediaBean, position);
                            }

                        } else {//超过限定最大数目
                            ToastUtil.toast(AlbumActivity.this, "图片最多选择" + PIC_MAX_NUM + "张");
                        }

                    }
                }
            }
        });
    }

    /**
     * Rebuilds the grid data from the MediaStore; photos and videos are merged before sorting so
     * they interleave by modification time.
     */
    public void refresh() {

        mediaBeans.clear();
        thumbnailList.clear();
        if (selectType == TYPE_ALL) {
            loadPhoto();
            loadVideo();
        } else if (TYPE_IMAGE == selectType) {
            loadPhoto();
        } else if (TYPE_VIDEO == selectType) {
            loadVideo();
        }
        // Descending order puts the most recently modified media right after the camera tile.
        sortList(mediaBeans, false);
        albumGridAdapter.notifyDataSetChanged();
        if (mIsFrist) {
            mIsFrist = false;
            getTypeList();
        }
    }

    /**
     * Orders by getLastModified; with asc false, 200 versus 100 returns -1 so the 200 entry comes
     * first, and equal times return 0 so Collections.sort, being stable, keeps the query order.
     */
    public static void sortList(List<MediaBean> list, final boolean asc) {
        Collections.sort(list, new Comparator<MediaBean>() {

            @Override
            public int compare(MediaBean file, MediaBean newFile) {
                int ret = 0;
                if (file.getLastModified() > newFile.getLastModified()) {
                    ret = asc ? 1 : -1;
                } else if (file.getLastModified() == newFile.getLastModified()) {
                    ret = 0;
                } else {
                    ret = asc ? -1 : 1;
                }
                return ret;
            }
        });

    }

    /**
     * Selection membership is decided by id alone, not by object identity or path.
     */
    public boolean isExit(MediaBean mediaBean) {
        boolean hasExit = false;
        for (MediaBean mediaBean2 : MainApplication.getInstance().getSelectList()) {
            if (mediaBean.getId() == mediaBean2.getId()) {
                hasExit = true;
                break;
            }
        }
        return hasExit;
    }

    /**
     * True as soon as any selected entry is a video; hasPicture below is the same scan for
     * non-videos.
     */
    public boolean hasVideo() {
        boolean hasExit = false;
        for (MediaBean mediaBean2 : MainApplication.getInstance().getSelectList()) {
            if (mediaBean2.isVideo()) {
                hasExit = true;
                break;
            }
        }
        return hasExit;
    }

    public boolean hasPicture() {
        boolean hasExit = false;
        for (MediaBean mediaBean2 : MainApplication.getInstance().getSelectList()) {
            if (!mediaBean2.isVideo()) {
                hasExit = true;
                break;
            }
        }
        return hasExit;
    }

    /**
     * Second guard for videos: even below the count limit, a video is refused while another video
     * is already selected.
     */
    public void addSelect(MediaBean mediaBean, int position) {
        if (mediaBean.isVideo() && hasVideo()) {
            ToastUtil.toast(AlbumActivity.this, "一次只能发布一条视频");
        } else {
            MainApplication.getInstance().getSelectList().add(mediaBean);
            // Redraws only the tapped cell so its selected state shows.
            albumGridAdapter.updateItem(position);
        }
    }

    /**
     * Removes every entry whose id matches, then redraws the tapped cell.
     */
    public void removeSelect(MediaBean mediaBean, int position) {
        for (int i = 0; i < MainApplication.getInstance().getSelectList().size(); i++) {
            if (mediaBean.getId() == MainApplication.getInstance().getSelectList().get(i).getId()) {
                MainApplication.getInstance().getSelectList().remove(i);
            }
        }
        albumGridAdapter.updateItem(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        // Lets the resizer resume loading when the screen comes back, also after a tap paused it.
        // Before that, refresh() reloads the list, so returning picks up new media.
        mImageResizer.setExitTasksEarly(false);
        mImageResizer.setPauseWork(false);
        albumGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the thumbnail cache and then clears it, releasing what the resizer holds as the
        // activity goes away; openCount is reset with it.
        mImageResizer.closeCache();
        mImageResizer.clearCache();
        openCount = 0;
    }

    /**
     * Appends JPEG and PNG images to mediaBeans; loadThumbnail runs first so each image can look
     * up its thumbnail path by id.
     */
    public void loadPhoto() {
        loadThumbnail();
        ContentResolver mContentResolver = getContentResolver();
        // 只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

        // A null cursor or an empty result adds nothing; the cursor is still closed below when it
        // is non-null.
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                // The id is read with getInt and widened to long, and the same value keys the
                // thumbnail lookup further down.
                long id = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                String title = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                // 获取该图片的路径
                String url = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long size = (int) mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                // MediaStore DATE_MODIFIED is in seconds since the epoch; here it only feeds the
                // ordering in sortList.
                long lastModified = (int) mCursor
                        .getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                MediaBean mediaBean = new MediaBean();
                mediaBean.setVideo(false);
                mediaBean.setId(id);
                mediaBean.setTitle(title);
                mediaBean.setFilePath(url);
                mediaBean.setSize(size);
                // id + "" builds the same string key that loadThumbnail stored, e.g. id 42 looks
                // up "42".
                mediaBean.setThumbnailPath(thumbnailList.get(id + ""));
                mediaBean.setLastModified(lastModified);
                mediaBeans.add(mediaBean);

            } while (mCursor.moveToNext());
        }
        if (mCursor != null) {
            mCursor.close();
        }
    }

    // 获取缩略图
    private void loadThumbnail() {
        // Reads every thumbnail row; when an image has several thumbnails, the row read last
        // overwrites the earlier ones in the map.
        ContentResolver mContentResolver = getContentResolver();
        String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = mContentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                long imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                thumbnailList.put(imageId + "", imagePath);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Appends every external video with its duration and size; unlike photos, no thumbnail path is
     * set.
     */
    public void loadVideo() {
        ContentResolver mContentResolver = getContentResolver();
        // The display-name ordering is replaced by sortList during refresh.
        Cursor mCursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.VideoColumns.DISPLAY_NAME);

        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                long id = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String title = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String url = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // Duration in milliseconds, checked against VIDEO_MAX_TIME when the video is
                // tapped.
                int duration = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long size = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // The Images column constant names the shared MediaColumns date_modified column,
                // so it resolves on the video cursor too.
                long lastModified = (int) mCursor
                        .getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));

                MediaBean mediaBean = new MediaBean();
                mediaBean.setVideo(true);
                mediaBean.setId(id);
                mediaBean.setTitle(title);
                mediaBean.setFilePath(url);
                mediaBean.setDuration(duration);
                mediaBean.setSize(size);
                mediaBean.setLastModified(lastModified);
                mediaBeans.add(mediaBean);
            } while (mCursor.moveToNext());

        }

        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * Leaves the picker with the current selection; a single image goes through the editor first,
     * any other selection, including an empty one, finishes right away.
     */
    public void ok(View v) {
        if (MainApplication.getInstance().getSelectList().size() <= PIC_MAX_NUM) {
            if (MainApplication.getInstance().getSelectList().size() == 1 && !MainApplication.getInstance().getSelectList().get(0).isVideo()) {
                final MediaBean mediaBean = MainApplication.getInstance().getSelectList().get(0);
                TuSdkResult result = new TuSdkResult();
                // Decodes the full-size file into a bitmap for the editor; BitmapFactory returns
                // null when the file cannot be decoded.
                Bitmap newImg = BitmapFactory.decodeFile(mediaBean.getFilePath());
                result.image = newImg;
                new TuEditMultiple().showEditMultiple(this, result, new ActionResult() {

                    @Override
                    public void onFinish(TuSdkResult result) {
                        final MediaBean mediaBean = new MediaBean();
                        mediaBean.setVideo(false);
                        mediaBean.setId(result.imageSqlInfo.id);
                        mediaBean.setTitle(result.imageSqlInfo.name);
                        mediaBean.setFilePath(result.imageSqlInfo.path);
                        mediaBean.setSize(result.imageSqlInfo.length);
                        mediaBean.setLastModified(result.imageSqlInfo.createDate.getTimeInMillis());

                        // Replaces the one original entry at index 0 with the edited image saved
                        // by the editor.
                        MainApplication.getInstance().getSelectList().remove(0);
                        MainApplication.getInstance().getSelectList().add(mediaBean);

                        // finish and, when entered from home, the PublishActivity launch are posted
                        // to the UI thread from the editor callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                if (isHome) {
                                    startActivity(new Intent(AlbumActivity.this, PublishActivity.class).putExtra("label",
                                            mLabel));
                                }
                            }
                        });
                    }
                });

                // Returning here keeps the activity open while the editor is shown; the editor
                // callback finishes it later.
                return;
            }
            finish();
            // When not entered from home, the caller is left to read the selection list after this
            // activity finishes.
            if (isHome) {
                startActivity(new Intent(this, PublishActivity.class).putExtra("label", mLabel));
            }
        } else {
            // Reached only if the list was filled past the limit outside the tap checks, since
            // those stop at PIC_MAX_NUM.
            ToastUtil.toast(this, "图片最多选择" + PIC_MAX_NUM + "张");
        }
    }

    private void showCamera() {
        // Shows a status message, then waits for the TuSDK filter manager; mFilterManagerDelegate
        // opens the camera once it is ready.
        TuSdk.messageHub().setStatus(this, "正在启动相机...");
        TuSdk.checkFilterManager(mFilterManagerDelegate);
    }

    // TuSDK组件初始化委托
    private FilterManager.FilterManagerDelegate mFilterManagerDelegate = new FilterManager.FilterManagerDelegate() {
        @Override
        public void onFilterManagerInited(FilterManager manager) {
            TuSdk.messageHub().showSuccess(AlbumActivity.this, R.string.lsq_inited);
            // The camera UI is opened on the UI thread because the delegate callback is not
            // guaranteed to arrive there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CameraFragment().showCamera(AlbumActivity.this, new ActionResult() {
                        @Override
                        public void onFinish(TuSdkResult result) {
                            new TuEditMultiple().showEditMultiple(AlbumActivity.this, result, new ActionResult() {

                                @Override
                                public void onFinish(TuSdkResult result) {
                                    final MediaBean mediaBean = new MediaBean();
                                    mediaBean.setVideo(false);
                                    mediaBean.setId(result.imageSqlInfo.id);
                                    mediaBean.setTitle(result.imageSqlInfo.name);
                                    mediaBean.setFilePath(result.imageSqlInfo.path);
                                    mediaBean.setSize(result.imageSqlInfo.length);
                                    mediaBean.setLastModified(result.imageSqlInfo.createDate.getTimeInMillis());

                                    // The edited image is appended without the image/video or
                                    // count checks used for grid taps.
                                    MainApplication.getInstance().getSelectList().add(mediaBean);


                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                            startActivity(new Intent(AlbumActivity.this, PublishActivity.class));
                                        }
                                    });
                                }
                            });
                        }
                    });

                }
            });

        }
    };

    public void startVideoRecorder() {
        // Does nothing if the Qupai service is unavailable, so the camera tile then only shows its
        // toast.
        QupaiService qupaiService = QupaiManager.getQupaiService(instantce);
        if (null != qupaiService) {
            AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());
            // The guide shows on the first recording only: the flag defaults to true and is stored
            // as false right after the record page opens.
            Boolean isGuideShow = sp.getBooleanGlobalItem("isFirst", true);
            // Request code 10001; onActivityResult checks only resultCode, so any RESULT_OK reply
            // is parsed as a RecordResult.
            qupaiService.showRecordPage(instantce, 10001, isGuideShow);
            sp.saveGlobalConfigItem("isFirst", false);
            // 第一次进去展示引导页面之后以后就不会再展示了
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave the selection and screen untouched.
        if (resultCode == RESULT_OK) {
                RecordResult result = new RecordResult(data);
                String videoPath = result.getPath();
                // Every thumbnail path is logged, but only the first is kept, so the result must
                // contain at least one.
                String[] thum = result.getThumbnail();
                for (String s : thum) {
                    LogUtil.e("==========AlbumActivity==========" + s);
                }

                // The recording and its first thumbnail are moved to the fixed paths from
                // VideoConstant, which the selection entry below points at.
                File video = new File(VideoConstant.VIDEOPATH);
                File thumb = new File(VideoConstant.THUMBPATH);

                // On IOException the user sees a toast, and the draft cleanup, media scan and
                // publish steps below are skipped.
                try {
                    Files.move(new File(videoPath), video);
                    Files.move(new File(thum[0]), thumb);
                } catch (IOException e) {
                    Toast.makeText(AlbumActivity.this, "拷贝失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    return;
                }
                //删除草稿
                QupaiService qupaiService = QupaiManager.getQupaiService(instantce);
                // The Qupai draft is deleted only after both moves succeed.
                qupaiService.deleteDraft(getApplicationContext(), data);

                //扫描添加新录制的视频到相册
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(video)));

                refresh();
                mImageResizer.setExitTasksEarly(false);
                albumGridAdapter.notifyDataSetChanged();
                // The new entry carries only the video flag and the two paths; id, duration and
                // size are left unset, and it skips the picking checks.
                MediaBean mediaBean = new MediaBean();
                mediaBean.setVideo(true);
                mediaBean.setFilePath(video.getAbsolutePath());
                mediaBean.setThumbnailPath(thumb.getAbsolutePath());
                MainApplication.getInstance().getSelectList().add(mediaBean);
                finish();

                // Opens PublishActivity without a label, unlike ok() with isHome set.
                startActivity(new Intent(AlbumActivity.this, PublishActivity.class));

        }
    }

    /**
     * Resets the popup entries to the single "全部" item, whose empty path matches the initial
     * mNowPath.
     */
    private void getTypeList() {
        typeList.clear();
        typeList.add(new MyPathModel("全部", ""));
    }


    /**
     * Entries shown in the type popup through mPopuAdapter.
     */
    private List<MyPathModel> typeList = new ArrayList<>();
    private String mNowPath = "";
    /**
     * Lists typeList names, building a fresh TextView for each row instead of reusing convertView;
     * getItem and getItemId carry no data.
     */
    BaseAdapter mPopuAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(AlbumActivity.this);
            textView.setText(typeList.get(position).name);
            return textView;
        }

    };

    /**
     * One popup entry: name is the text shown, path is the value kept with it.
     */
    class MyPathModel {
        public String name;
        public String path;

        public MyPathModel(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }
}
