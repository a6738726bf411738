/*
 * Collects an event submission (title, details, contact, location, start and end time) plus the
 * pictures and videos held in the application-wide selection list, and publishes it. The grid
 * adapter draws that shared list: tapping a photo opens an editor whose output replaces the photo,
 * and tapping a video or the cell past the list opens the album. Publishing uploads each selected
 * item on its own, first fetching a signature and then sending the file. Every finished attempt,
 * whether it succeeded or failed, increments a counter and posts an ActivityEvent. The main-thread
 * handler sends the event once the counter reaches the list size, and the isPublish flag blocks a
 * second submission until then.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.SelectFilesGridAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.EventBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MediaBean;
import cn.selvoto.bean.SignatureBean;
import cn.selvoto.camera.ActionResult;
import cn.selvoto.camera.TuEditMultiple;
import cn.selvoto.event.ActivityEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.DensityUtil;
import cn.selvoto.utils.FileUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.view.NoScrollGridView;
import cn.selvoto.widget.DatePickerDialog;
import cn.selvoto.widget.MessageDialog;

import com.alibaba.fastjson.JSON;
import com.easemob.video.util.ImageCache;
import com.easemob.video.util.ImageResizer;
import com.easemob.video.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lasque.tusdk.core.TuSdkResult;

public class PublishEventActivity extends BaseActivity {

    private EditText et_title;
    private EditText et_content;
    private EditText et_contact;
    private TextView tv_address;
    private TextView tv_starttime;
    private TextView tv_endtime;
    public NoScrollGridView gv_files;
    private SelectFilesGridAdapter selectFilesGridAdapter;
    private ImageResizer mImageResizer;
    // 保存已经上传成功的媒体文件对象
    private List<FileBean> publishMediaCache = new ArrayList<FileBean>();
    // 当天的日期，yyyy-MM-dd格式
    private String toDay = DateUtil.format(new Date(), "yyyy-MM-dd");
    // 活动
    private EventBean eventBean = new EventBean();
    // 保存上传的个数
    private int publishCount = 0;
    // 正在发布
    private boolean isPublish = false;

    @Override
    public void setTag() {
        TAG = PublishEventActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_event);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        et_contact = (EditText) findViewById(R.id.et_contact);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        gv_files = (NoScrollGridView) findViewById(R.id.gv_files);

        // Thumbnail loader for the grid: images are requested at 81dp, converted to pixels for
        // this screen. They go into a memory cache sized by a 0.25 setting, and the cache is
        // attached through the fragment manager.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
        cacheParams.setMemCacheSizePercent(0.25f);
        int defaultWidth = DensityUtil.dp2px(this, 81);
        mImageResizer = new ImageResizer(this, defaultWidth);
        mImageResizer.addImageCache(getSupportFragmentManager(), cacheParams);

        // initView needs mImageResizer already built, because the grid adapter receives it.
        initView();
        // Registration lets onEventMainThread receive the ActivityEvent posted after each upload
        // attempt; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * 返回
     *
     * @param v
     */
    @Override
    public void back(View v) {
        back();
    }

    /**
     * Asks for confirmation first. OK clears the shared selection list, so the next form starts
     * with no files, then closes; Cancel leaves the form untouched.
     */
    public void back() {
        dialogUtil.showMessageDialog("确定取消投稿活动吗？", new MessageDialog.MessageCallBack() {
            @Override
            public void onOkClick() {
                MainApplication.getInstance().getSelectList().clear();
                PublishEventActivity.this.finish();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key goes through the same confirmation dialog as the on-screen back
        // button.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    /**
     * 修改位置
     *
     * @param v
     */
    public void changePosition(View v) {
        // Request code 2 matches the branch in onActivityResult that reads the location extras.
        startActivityForResult(new Intent(this, PositionActivity.class).putExtra("flag", true), 2);
    }

    /**
     * 选择起始时间
     *
     * @param v
     */
    public void selectStartTime(View v) {
        // A start time of 0 means none has been chosen yet, so the picker opens on today;
        // otherwise it opens on the date already chosen.
        String defaultDate = DateUtil.format(new Date(eventBean.getStartTime()), "yyyy-MM-dd");
        if (eventBean.getStartTime() == 0) {
            defaultDate = toDay;
        }
        dialogUtil.showDatePickerDialog(defaultDate, toDay, toDay, true, new DatePickerDialog.DatePickerCallBack() {
            @Override
            public void onFinish(int year, int month, int day, int hour, int minutes) {
                // Zero-pads each field below 10 to build "yyyy-MM-dd HH:mm". For example, month 3,
                // day 7, hour 9 and minutes 5 give "-03-07 09:05" after the year, which is then
                // parsed back with the same pattern.
                String selectDateStr = year + "-" + (month > 9 ? "" + month : "0" + month) +
                        "-" + (day > 9 ? "" + day : "0" + day)
                        + " " + (hour > 9 ? "" + hour : "0" + hour) +
                        ":" + (minutes > 9 ? "" + minutes : "0" + minutes);
                Date selectDate = DateUtil.strToDate(selectDateStr, "yyyy-MM-dd HH:mm");
                // Stored as epoch milliseconds; toPublish treats 0 as unset and measures the
                // duration from this value.
                eventBean.setStartTime(selectDate.getTime());
                tv_starttime.setText(selectDateStr);
            }
        });
    }

    /**
     * 选择结束时间
     *
     * @param v
     */
    public void selectEndTime(View v) {
        // Same defaulting as the start picker, using the end time.
        String defaultDate = DateUtil.format(new Date(eventBean.getEndTime()), "yyyy-MM-dd");
        if (eventBean.getEndTime() == 0) {
            defaultDate = toDay;
        }
        dialogUtil.showDatePickerDialog(defaultDate, toDay, toDay, true, new DatePickerDialog.DatePickerCallBack() {
            @Override
            public void onFinish(int year, int month, int day, int hour, int minutes) {
                String selectDateStr = year + "-" + (month > 9 ? "" + month : "0" + month) +
                        "-" + (day > 9 ? "" + day : "0" + day)
                        + " " + (hour > 9 ? "" + hour : "0" + hour) +
                        ":" + (minutes > 9 ? "" + minutes : "0" + minutes);
                Date selectDate = DateUtil.strToDate(selectDateStr, "yyyy-MM-dd HH:mm");
                // The end time is kept apart from the start time; the one-hour minimum is checked
                // only in toPublish.
                eventBean.setEndTime(selectDate.getTime());
                tv_endtime.setText(selectDateStr);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid on return, since the album screen or the editor may have changed the
        // shared selection list.
        if (selectFilesGridAdapter != null) {
            selectFilesGridAdapter.notifyDataSetChanged();
        }
        // Resumes thumbnail loading that a fling or an item click may have paused.
        mImageResizer.setExitTasksEarly(false);
        mImageResizer.setPauseWork(false);
        selectFilesGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, upload completions still arriving are no longer delivered to this activity.
        EventBus.getDefault().unregister(this);
        mImageResizer.closeCache();
        mImageResizer.clearCache();
    }

    /**
     * 获取返回结果的公共方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are read, and request code 2 is the position picker. The stored
        // address joins city and address with "·": city "C" and address "A" give "C·A", while the
        // label shows only "A".
        if (RESULT_OK == resultCode) {
            if (requestCode == 2) {
                String cityName = data.getExtras().getString("cityName");
                String addressFull = data.getExtras().getString("addressFull");
                String address = data.getExtras().getString("address");
                double latitude = data.getExtras().getDouble("latitude");
                double longitude = data.getExtras().getDouble("longitude");
                eventBean.setAddress(cityName + "·" + address);
                eventBean.setLatitude(latitude);
                eventBean.setLongitude(longitude);
                tv_address.setText(address);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        // Uses the cached own location as the default. When there is none, the event address stays
        // unset and the label keeps its layout text.
        if (DaoUtil.getInstance().getMyLocation() != null) {
            tv_address.setText(DaoUtil.getInstance().getMyLocation().getAddress());
            eventBean.setAddress(DaoUtil.getInstance().getMyLocation().getAddress());
            eventBean.setLatitude(DaoUtil.getInstance().getMyLocation().getLatitude());
            eventBean.setLongitude(DaoUtil.getInstance().getMyLocation().getLongitude());
        }
        // The adapter wraps the shared selection list itself, so edits made here and in the album
        // appear after notifyDataSetChanged.
        selectFilesGridAdapter = new SelectFilesGridAdapter(MainApplication.getInstance().getSelectList(), this, mImageResizer);
        gv_files.setAdapter(selectFilesGridAdapter);

        gv_files.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pause fetcher to ensure smoother scrolling when flinging
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // Before Honeycomb pause image loading on scroll to help with performance
                    if (!Utils.hasHoneycomb()) {
                        mImageResizer.setPauseWork(true);
                    }
                } else {
                    // Any state other than a fling resumes loading.
                    mImageResizer.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        gv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loading stays paused until onResume or the next non-fling scroll state.
                mImageResizer.setPauseWork(true);
            }
        });

        selectFilesGridAdapter.setCallBack(new SelectFilesGridAdapter.CallBack() {
            @Override
            public void itemClick(int position) {
                // A position inside the list is a selected item. Any position at or past the list
                // size opens the album with selectType 1, while a tapped video opens it with
                // selectType 0.
                if (position < MainApplication.getInstance().getSelectList().size()) {
                    final MediaBean mediaBean = MainApplication.getInstance().getSelectList().get(position);
                    if (mediaBean.isVideo()) {
                        startActivity(new Intent(PublishEventActivity.this, AlbumActivity.class)
                                .putExtra("isHome", false)
                                .putExtra("selectType", 0));
                    } else {
                        // Decodes the full image file into a bitmap and hands it to the editor
                        // through TuSdkResult.image.
                        TuSdkResult result = new TuSdkResult();
                        Bitmap bitmap = BitmapFactory.decodeFile(mediaBean.getFilePath());
                        result.image = bitmap;
                        new TuEditMultiple().showEditMultiple(PublishEventActivity.this, result, new ActionResult() {
                            @Override
                            public void onFinish(TuSdkResult result) {
                                // Builds a fresh MediaBean from the editor's saved image info, so
                                // the replacement points at the edited file rather than the
                                // original.
                                MediaBean mediaBean = new MediaBean();
                                mediaBean.setVideo(false);
                                mediaBean.setId(result.imageSqlInfo.id);
                                mediaBean.setTitle(result.imageSqlInfo.name);
                                mediaBean.setFilePath(result.imageSqlInfo.path);
                                mediaBean.setSize(result.imageSqlInfo.length);
                                mediaBean.setLastModified(result.imageSqlInfo.createDate.getTimeInMillis());


                                // The edited image takes the place of the tapped one.
                                MainApplication.getInstance().getSelectList().set(position, mediaBean);

                                // The grid shows the edited image; the form stays open.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted through runOnUiThread so the adapter is notified
                                        // on the main thread, whichever thread delivers onFinish.
                                        selectFilesGridAdapter.notifyDataSetChanged();
                                    }
                                });

                            }
                        });
                    }
                } else {
                    startActivity(new Intent(PublishEventActivity.this, AlbumActivity.class)
                            .putExtra("isHome", false)
                            .putExtra("selectType", 1));
                }
            }

            @Override
            public void itemDelete(int position) {
                // Removing by position shifts every later item down by one, and the grid is
                // redrawn to match.
                MainApplication.getInstance().getSelectList().remove(position);
                selectFilesGridAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 发布
     *
     * @param v
     */
    public void toPublish(View v) {
        // Checks run in order and the first failure only shows a toast. Ending before the start
        // gives a negative difference, which also fails the one-hour check: a start at 10:00 and
        // an end at 10:59 is 3,540,000 ms, below 3,600,000, so it is rejected.
        if (!isPublish) {
            if (TextUtils.isEmpty(et_title.getText().toString())) {
                ToastUtil.toast(this, "活动标题不能为空");
            } else if (TextUtils.isEmpty(et_content.getText().toString())) {
                ToastUtil.toast(this, "活动详情不能为空");
            } else if (TextUtils.isEmpty(et_contact.getText().toString())) {
                ToastUtil.toast(this, "联系方式不能为空");
            } else if (eventBean.getStartTime() == 0 || eventBean.getEndTime() == 0) {
                ToastUtil.toast(this, "请选择正确的活动时间");
            } else if (eventBean.getEndTime() - eventBean.getStartTime() < 60 * 60 * 1000) {
                ToastUtil.toast(this, "活动时间不能少于1小时");
            } else {
                if (MainApplication.getInstance().getSelectList().size() == 0) {
                    ToastUtil.toast(this, "请至少选择一张活动图片");
                } else {
                    dialogUtil.showProgressDialog("正在提交投稿...");

                    // Clears the results of any earlier attempt before starting. isPublish is set
                    // before the uploads so repeated taps are ignored until a success or failure
                    // clears it.
                    publishMediaCache.clear();
                    publishCount = 0;
                    isPublish = true;
                    // One upload per selected item. publishMediaCache fills in the order in which
                    // uploads report success, not in selection order.
                    for (MediaBean mediaBean : MainApplication.getInstance().getSelectList()) {
                        uploadMedia(mediaBean);
                    }
                }
            }
        }
    }

    public void onEventMainThread(ActivityEvent event) {
        // Each upload reports once, so only the report that brings the count to the list size
        // acts. With three items, the first two events do nothing and the third proceeds. If every
        // upload failed, nothing is sent; if some failed, the event is sent with only the files
        // that succeeded.
        if (publishCount == MainApplication.getInstance().getSelectList().size()) {
            if (publishMediaCache.size() == 0) {
                dialogUtil.dismissProgressDialog();
                ToastUtil.toast(this, "提交失败，请稍后重试");
                isPublish = false;
            } else {
                // Text fields are read now, when the last upload reports, not when publish was
                // tapped.
                eventBean.setTitle(et_title.getText().toString());
                eventBean.setContent(et_content.getText().toString());
                eventBean.setContact(et_contact.getText().toString());
                eventBean.setImages(publishMediaCache);
                // Success closes the form; failure keeps it open with isPublish cleared so the
                // user can submit again.
                DaoUtil.getInstance().eventDao.publishEvent(eventBean, new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        dialogUtil.dismissProgressDialog();
                        isPublish = false;
                        ToastUtil.toast(PublishEventActivity.this, "提交成功，审核通过之后将自动展示");
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        dialogUtil.dismissProgressDialog();
                        isPublish = false;
                        ToastUtil.toast(PublishEventActivity.this, "提交失败，请稍后重试");
                    }
                });
            }
        }
    }

    public void uploadMedia(final MediaBean mediaBean) {
        String uploadType;
        // Videos are uploaded as they are. Images are compressed first, and the shared list
        // entry's path is replaced with the compressed file, so the upload and any failure toast
        // both use that path.
        if (mediaBean.isVideo()) {
            uploadType = "VIDEO";
        } else {
            uploadType = "IMAGE";
            File imgFile = FileUtil.compressImage(mediaBean.getFilePath());
            mediaBean.setFilePath(imgFile.getAbsolutePath());
        }
        // Two steps: a signature for the upload type, then the file upload using that signature.
        // Each of the three outcome branches increments publishCount and posts one event.
        DaoUtil.getInstance().upyunDao.getUploadSignature(uploadType, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                final SignatureBean signatureBean = JSON.parseObject(content, SignatureBean.class);
                DaoUtil.getInstance().fileDao.uoload(signatureBean, mediaBean.getFilePath(), new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        // The count is raised before posting so the handler sees it when comparing
                        // against the list size.
                        publishCount++;
                        FileBean fileBean = JSON.parseObject(content, FileBean.class);
                        publishMediaCache.add(fileBean);
                        EventBus.getDefault().post(new ActivityEvent());
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        publishCount++;
                        ToastUtil.toast(PublishEventActivity.this, mediaBean.getFilePath() + "上传失败");
                        EventBus.getDefault().post(new ActivityEvent());
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                publishCount++;
                ToastUtil.toast(PublishEventActivity.this, mediaBean.getFilePath() + "获取签名失败");
                EventBus.getDefault().post(new ActivityEvent());
            }
        });
    }
}
