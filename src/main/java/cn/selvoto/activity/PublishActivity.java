/*
 * Lets the user compose a post from the media in the app-wide selection list
 * (MainApplication.getSelectList()), with text, up to three labels, an optional location and Weibo
 * or WeChat Moments sync toggles. toPublish packs these into a MomentTaskBean, stores it on
 * MainApplication, posts a PublishMomentNewEvent and closes the screen. A second path in the same
 * class works as a loop: uploadMedia gets a signature, uploads one file and posts a PublishEvent.
 * onEventMainThread then calls publishMoment once every item has uploaded, and shares the result
 * through matchToOther. ShareSDK callbacks pass each platform's result to the handler, which sets
 * the two sync radio buttons on the thread that created the activity.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selvoto.R;
import cn.selvoto.adapter.SelectFilesGridAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MediaBean;
import cn.selvoto.bean.MomentTaskBean;
import cn.selvoto.bean.MomentTaskMediaBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.SignatureBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.camera.ActionResult;
import cn.selvoto.camera.TuEditMultiple;
import cn.selvoto.event.PublishEvent;
import cn.selvoto.event.PublishMomentNewEvent;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DensityUtil;
import cn.selvoto.utils.FileUtil;
import cn.selvoto.utils.KeyBoardUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.FlowLayout;
import cn.selvoto.view.NoScrollGridView;
import cn.selvoto.widget.MessageDialog;

import com.alibaba.fastjson.JSON;
import com.easemob.video.util.ImageCache;
import com.easemob.video.util.ImageResizer;
import com.easemob.video.util.Utils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lasque.tusdk.core.TuSdkResult;

public class PublishActivity extends BaseActivity implements PlatformActionListener {

    /**
     * Used only as the limit shown in the tv_count counter, as in "25/140".
     */
    private static final int MAX_NUM = 140;

    /**
     * Holds the FileBean parsed from each successful upload in uploadMedia, in the order the
     * uploads finish. onEventMainThread turns these entries into the catalog contents of the
     * moment.
     */
    private List<FileBean> publishMediaCache = new ArrayList<>();

    /**
     * Labels chosen for the post. The code that adds to it skips duplicates and stops at three.
     * toPublish serializes it to JSON, and onEventMainThread copies it into tags.
     */
    private List<String> labelSelect = new ArrayList<>();

    /**
     * Filled from labelSelect in onEventMainThread and attached to momentsBean.
     */
    private List<TagBean> tags = new ArrayList<>();

    private RoundedImageView riv_avatar;
    private TextView tv_usernick;
    private EditText et_content;
    private TextView tv_count;
    private TextView tv_address;
    public NoScrollGridView gv_files;
    private RelativeLayout relFile;
    private FlowLayout ll_tags;

    /**
     * Holds the location picked in onActivityResult or reset in initView. onEventMainThread adds
     * the description, type, tags and catalogs before passing it to publishMoment.
     */
    private MomentsBean momentsBean = new MomentsBean();
    private SelectFilesGridAdapter selectFilesGridAdapter;

    /**
     * Only successful uploads increment it. onEventMainThread acts only when it equals the size of
     * the selection list.
     */
    private int publishCount = 0;

    /**
     * toPublish does nothing while this is true. The upload and publish callbacks reset it to
     * false.
     */
    private boolean isPublish = false;

    private RadioButton ib_share_weibo;
    private RadioButton ib_share_weixin;

    /**
     * Counts the cover screens started by onResume. While it is above zero, later resumes start no
     * more cover screens. itemDelete resets it to 0.
     */
    private int num = 0;
    /**
     * arg1 carries the ShareSDK outcome: 1 from onComplete, 2 from onError, 3 from onCancel. obj
     * carries the Platform, whose name selects which radio button to change.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Platform plat = (Platform) msg.obj;
            switch (msg.arg1) {
                case 1: {
                    // 成功
                    if (SinaWeibo.NAME.equals(plat.getName())) {
                        ib_share_weibo.setChecked(true);
                    }
                    if (WechatMoments.NAME.equals(plat.getName())) {
                        ib_share_weixin.setChecked(true);
                    }
                }
                break;
                // Error and cancel take the same branch, so either one leaves the matching sync
                // option unchecked.
                case 2:
                case 3: { // 都做取消处理
                    // 失败和取消
                    if (SinaWeibo.NAME.equals(plat.getName())) {
                        ib_share_weibo.setChecked(false);
                    }
                    if (WechatMoments.NAME.equals(plat.getName())) {
                        ib_share_weixin.setChecked(false);
                    }
                }
                break;
            }
        }
    };

    /**
     * Loads grid thumbnails at 81 dp and is shared with SelectFilesGridAdapter. onDestroy closes
     * and clears its cache.
     */
    private ImageResizer mImageResizer;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_publish);
        // Views are looked up first because initView and initLabelView use them.
        riv_avatar = (RoundedImageView) findViewById(R.id.riv_avatar);
        tv_usernick = (TextView) findViewById(R.id.tv_usernick);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_address = (TextView) findViewById(R.id.tv_address);
        gv_files = (NoScrollGridView) findViewById(R.id.gv_files);
        relFile= (RelativeLayout) findViewById(R.id.relFile);
        ll_tags = (FlowLayout) findViewById(R.id.ll_tags);
        ib_share_weibo = (RadioButton) findViewById(R.id.ib_share_weibo);
        ib_share_weixin = (RadioButton) findViewById(R.id.ib_share_weixin);

        // The resizer must exist before initView, because the adapter created there takes it. The
        // memory cache is set to a 0.25 fraction.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
        cacheParams.setMemCacheSizePercent(0.25f);
        mImageResizer = new ImageResizer(this, DensityUtil.dp2px(this, 81));
        mImageResizer.addImageCache(getSupportFragmentManager(), cacheParams);

        initView();
        initLabelView();

        // Registration lets onEventMainThread receive the PublishEvent that uploadMedia posts.
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the resizer run its load tasks again after the screen comes back.
        mImageResizer.setExitTasksEarly(false);
        // Refreshes the grid because the shared selection list may have changed on another screen,
        // such as the album.
        selectFilesGridAdapter.notifyDataSetChanged();
        // For each video in the selection, starts a CoverActivity with its path under the "label"
        // extra. Two videos give num = 2 and two cover screens. Later resumes then skip this loop
        // until itemDelete sets num back to 0.
        if (num<1){
            for (int i=0;i<MainApplication.getInstance().getSelectList().size();i++){
                MediaBean mediaBean = MainApplication.getInstance().getSelectList().get(i);
                if (mediaBean.isVideo()) {
                    num++;
                    startActivity(new Intent(this, CoverActivity.class).putExtra("label",mediaBean.getFilePath()));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus so no PublishEvent reaches a destroyed activity, then releases
        // the resizer's cache.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mImageResizer.closeCache();
        mImageResizer.clearCache();
    }

    @Override
    public void setTag() {
        // Sets the base class's TAG to this class's simple name.
        TAG = PublishActivity.class.getSimpleName();
    }

    /**
     * Adds a starting label from the optional "label" extra, following the same duplicate and
     * three-label rules as onActivityResult. Tapping the chip removes it from both labelSelect and
     * ll_tags.
     */
    private void initLabelView() {
        String label = "";
        if (getIntent().getExtras() != null) {
            label = getIntent().getExtras().getString("label", "");
        }
        if (!TextUtils.isEmpty(label)) {
            // The final copy lets the click listener remove the same string that was added.
            final String l = label;
            if (!labelSelect.contains(label) && labelSelect.size() < 3) {
                labelSelect.add(label);
                final View newLabel = getLabel(label);
                newLabel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        labelSelect.remove(l);
                        ll_tags.removeView(newLabel);
                    }
                });
                ll_tags.addView(newLabel);
            }
        }
    }


    @Override
    public void back(View v) {
        back();
    }

    /**
     * Asks for confirmation. On OK it empties the shared selection list and finishes. It also
     * blanks "coverPath" so the next toPublish does not reuse this session's video cover.
     */
    public void back(){
        dialogUtil.showMessageDialog("确定取消发布吗？", new MessageDialog.MessageCallBack() {
            @Override
            public void onOkClick() {
                MainApplication.getInstance().getSelectList().clear();
                finish();
                PreferenceUtil.getInstance(PublishActivity.this).setString("coverPath","");
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press opens the same confirmation as the back button. The method returns
        // false for every key and does not call super.onKeyDown.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
               back();
            }
        }
        return false;
    }

    public void changePosition(View v) {
        // Request code 2 marks the location picker's result in onActivityResult.
        startActivityForResult(new Intent(this, PositionActivity.class).putExtra("flag", false), 2);
    }

    public void editLabel(View v) {
        // Blocks opening the label picker once three labels exist. Request code 1 marks its
        // result.
        if (labelSelect.size() >= 3) {
            ToastUtil.toast(this, "标签最多添加三个！");
        } else {
            startActivityForResult(new Intent(this, PublishLabelActivity.class), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled: request 1 adds a label, request 2 sets the location.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                final String label = data.getExtras().getString("label");
                // The duplicate and cap checks run again here. A label already present, or a
                // fourth label, is dropped without a message.
                if (!labelSelect.contains(label) && labelSelect.size() < 3) {
                    labelSelect.add(label);
                    final View newLabel = getLabel(label);
                    newLabel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            labelSelect.remove(label);
                            ll_tags.removeView(newLabel);
                        }
                    });
                    ll_tags.addView(newLabel);
                }
            }
            if (requestCode == 2) {
                String cityName = data.getExtras().getString("cityName");
                String addressFull = data.getExtras().getString("addressFull");
                String address = data.getExtras().getString("address");

                // When the picker returns no city and no full address, the post gets an empty
                // address and coordinates 0,0, and the text shows that no location is displayed.
                if (TextUtils.isEmpty(cityName) && TextUtils.isEmpty(addressFull) && TextUtils.isEmpty(addressFull)) {
                    momentsBean.setAddress("");
                    momentsBean.setLatitude(0.0);
                    momentsBean.setLongitude(0.0);
                    tv_address.setText("不显示位置");
                } else {
                    double latitude = data.getExtras().getDouble("latitude");
                    double longitude = data.getExtras().getDouble("longitude");
                    // Stores the address as city, a middle dot, then the address: city "A" and
                    // address "B" give "A·B". The text view shows only the address part.
                    momentsBean.setAddress(cityName + "·" + address);
                    momentsBean.setLatitude(latitude);
                    momentsBean.setLongitude(longitude);
                    tv_address.setText(address);
                }
            }
        }
        // Passes every result on to the base class after handling it, including results that are
        // not OK.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates one label chip without a parent, so it is not attached yet. Callers add it to
     * ll_tags and set its remove-on-click listener.
     */
    public View getLabel(String text) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_add_label, null);
        TextView label = (TextView) v.findViewById(R.id.tv_label);
        label.setText(text);
        return v;
    }

    private void initView() {
        // setCompoundDrawables uses the bounds exactly as given, so each icon is set to a 15 dp
        // square first.
        Drawable drawable = getResources().getDrawable(R.drawable.ico_mine_label);
        drawable.setBounds(0, 0, UIUtils.dpToPx(15), UIUtils.dpToPx(15));
        ((TextView) findViewById(R.id.tv_label)).setCompoundDrawables(drawable, null, null, null);

        drawable = getResources().getDrawable(R.drawable.icon_publish_tongbu);
        drawable.setBounds(0, 0, UIUtils.dpToPx(15), UIUtils.dpToPx(15));
        ((TextView) findViewById(R.id.tv_publish_tongbu)).setCompoundDrawables(drawable, null, null, null);

        // The avatar URL is the CDN host, then the user's avatar path, then a thumbnail suffix.
        // The nick is shown only when a user bean exists.
        if (MainApplication.getInstance().getUserBean() != null) {
            if (MainApplication.getInstance().getUserBean().getAvatar() != null) {
                Picasso.with(PublishActivity.this).load("http://cdn.example" + MainApplication.getInstance().getUserBean().getAvatar().getPath() + "!thumb.avatar").into(riv_avatar);
            }
            tv_usernick.setText(MainApplication.getInstance().getUserBean().getNick());
        }
        // Whenever a stored location exists, the post still starts with no location and 0,0
        // coordinates. The user must pick one through changePosition.
        if (DaoUtil.getInstance().getMyLocation() != null) {
            momentsBean.setAddress("");
            momentsBean.setLatitude(0);
            momentsBean.setLongitude(0);
            tv_address.setText("不显示位置");
        }

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over MAX_NUM: 25 characters give "25/140".
                tv_count.setText(et_content.getText().length() + "/" + MAX_NUM);
            }
        });

        // The adapter reads the shared selection list itself. Changes to that list show once
        // notifyDataSetChanged runs.
        selectFilesGridAdapter = new SelectFilesGridAdapter(MainApplication.getInstance().getSelectList(), this, mImageResizer);
        gv_files.setAdapter(selectFilesGridAdapter);

        gv_files.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pause fetcher to ensure smoother scrolling when flinging
                if (scrollState == SCROLL_STATE_FLING) {
                    // Before Honeycomb pause image loading on scroll to help with performance
                    if (!Utils.hasHoneycomb()) {
                        // Pausing on fling happens only before Honeycomb. Any other scroll state
                        // lets loading run again.
                        mImageResizer.setPauseWork(true);
                    }
                } else {
                    mImageResizer.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        selectFilesGridAdapter.setCallBack(new SelectFilesGridAdapter.CallBack() {
            @Override
            public void itemClick(final int position) {
                // Positions inside the list are selected media. A position at or past the list
                // size is the extra cell that opens the album to add more items.
                if (position < MainApplication.getInstance().getSelectList().size()) {
                    MediaBean mediaBean = MainApplication.getInstance().getSelectList().get(position);
                    if (mediaBean.isVideo()) {
                        // Videos open in the player. Images go through the editor below.
                        startActivity(new Intent(PublishActivity.this, VideoPlayerActivity.class).putExtra("videoUrl", mediaBean.getFilePath()));
                    } else {
                        TuSdkResult result = new TuSdkResult();
                        // Decodes the whole image file into a bitmap and hands it to the
                        // multi-edit screen as its input.
                        Bitmap bitmap = BitmapFactory.decodeFile(mediaBean.getFilePath());
                        result.image = bitmap;
                        new TuEditMultiple().showEditMultiple(PublishActivity.this, result, new ActionResult() {
                            @Override
                            public void onFinish(TuSdkResult result) {
                                // Builds a new entry from the saved image's id, name, path, length
                                // and creation time, marked as a photo.
                                MediaBean mediaBean = new MediaBean();
                                mediaBean.setVideo(false);
                                mediaBean.setId(result.imageSqlInfo.id);
                                mediaBean.setTitle(result.imageSqlInfo.name);
                                mediaBean.setFilePath(result.imageSqlInfo.path);
                                mediaBean.setSize(result.imageSqlInfo.length);
                                mediaBean.setLastModified(result.imageSqlInfo.createDate.getTimeInMillis());

                                // Drops the edited entry and appends the edited image, then
                                // reopens this screen so it is rebuilt from the changed list.
                                MainApplication.getInstance().getSelectList().remove(position);
                                // The edited image goes to the end of the list: editing position 1
                                // of [a, b, c] gives [a, c, b'].
                                MainApplication.getInstance().getSelectList().add(mediaBean);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        startActivity(new Intent(PublishActivity.this, PublishActivity.class));
                                    }
                                });

                            }
                        });
                    }
                } else {
                    startActivity(new Intent(PublishActivity.this, AlbumActivity.class).putExtra("isHome", false).putExtra("selectType", 0));
                }
            }

            @Override
            public void itemDelete(int position) {
                // Removes the entry and refreshes the grid. Resetting num lets the next onResume
                // start cover screens again for the videos that remain.
                MainApplication.getInstance().getSelectList().remove(position);
                selectFilesGridAdapter.notifyDataSetChanged();
                num = 0;
            }
        });
    }

    public void toPublish(View v) {
        // Hides the keyboard first. An empty selection only shows a toast and leaves the screen
        // open.
        KeyBoardUtil.closeKeybord(et_content, this);
        if (!isPublish) {
            if (MainApplication.getInstance().getSelectList().size() == 0) {
                ToastUtil.toast(this, "请选择要发送内容");
            } else {

                MomentTaskBean momentTaskBean = new MomentTaskBean();
                momentTaskBean.setContent(et_content.getText().toString());
                List<MomentTaskMediaBean> mediaBeans = new ArrayList<>();
                // One "coverPath" value is read once and put on every media entry, images
                // included. Each entry also keeps its file path and video flag.
                String path = PreferenceUtil.getInstance(getApplication()).getString("coverPath");
                for (MediaBean mediaBean : MainApplication.getInstance().getSelectList()) {
                    MomentTaskMediaBean taskMediaBean = new MomentTaskMediaBean();
                    taskMediaBean.setFilePath(mediaBean.getFilePath());
                    taskMediaBean.setIsVideo(mediaBean.isVideo());
                    taskMediaBean.setCoverPath(path);
                    LogUtil.e("video cover-->>:" + 1 + " " + taskMediaBean.getCoverPath());
                    LogUtil.e("FilePath-->>:" + 1 + " " + mediaBean.getFilePath());
                    mediaBeans.add(taskMediaBean);
                }
                momentTaskBean.setMediaBeans(mediaBeans);
                // Labels go into the task as a JSON array string, for example ["a","b"].
                momentTaskBean.setLabels(JSON.toJSONString(labelSelect));
                momentTaskBean.setAddress(momentsBean.getAddress());
                momentTaskBean.setLatitude(momentsBean.getLatitude());
                momentTaskBean.setLongitude(momentsBean.getLongitude());
                momentTaskBean.setSynchToWeibo(ib_share_weibo.isChecked());
                momentTaskBean.setSynchToWeixin(ib_share_weixin.isChecked());
                // This path uploads nothing here. The task is stored on MainApplication and posted
                // to EventBus for whatever subscribes to PublishMomentNewEvent, and then the
                // screen closes.
                MainApplication.setPublishMomentTaskBean(momentTaskBean);
                EventBus.getDefault().post(new PublishMomentNewEvent(momentTaskBean));

                ToastUtil.toast(this, "正在后台发布动态...");
                finish();
                // Blanks the stored cover path after finishing, as the cancel path does.
                PreferenceUtil.getInstance(PublishActivity.this).setString("coverPath","");
            }
        }
    }


    /**
     * Runs on the main thread for each PublishEvent. It acts only once the success count equals
     * the selection size; with three items, only the event after the third success gets past this
     * check. If that point comes with no uploaded files, the publish is reported as failed.
     */
    public void onEventMainThread(PublishEvent event) {
        if (publishCount == MainApplication.getInstance().getSelectList().size()) {
            if (publishMediaCache.size() == 0) {
                dialogUtil.dismissProgressDialog();
                ToastUtil.toast(PublishActivity.this, "发布失败，请稍后重试");
                isPublish = false;
            } else {
                momentsBean.setDescription(et_content.getText().toString());
                // Type 2 is a single video. Type 1 is a single image or any selection of more than
                // one item. Type stays 0 only if the list is empty.
                int type = 0;
                if (MainApplication.getInstance().getSelectList().size() == 1) {
                    if (MainApplication.getInstance().getSelectList().get(0).isVideo()) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                }
                if (MainApplication.getInstance().getSelectList().size() > 1) {
                    type = 1;
                }
                momentsBean.setType(type);
                // Each label becomes a TagBean added to the tags field. The list is attached only
                // when labels exist.
                if (labelSelect.size() > 0) {
                    for (String label : labelSelect) {
                        TagBean tagBean = new TagBean();
                        tagBean.setName(label);
                        tags.add(tagBean);
                    }
                    momentsBean.setTags(tags);
                }
                // Every uploaded file goes into one catalog named by the string below, as one
                // content entry each.
                List<CatalogBean> momentCatalogs = new ArrayList<>();
                CatalogBean catalogBean = new CatalogBean();
                catalogBean.setName("图片目录");

                List<CatalogContentBean> momentContents = new ArrayList<>();
                for (FileBean fileBean : publishMediaCache) {
                    CatalogContentBean catalogContentBean = new CatalogContentBean();
                    catalogContentBean.setFile(fileBean);
                    momentContents.add(catalogContentBean);
                }
                catalogBean.setMomentContents(momentContents);
                momentCatalogs.add(catalogBean);
                momentsBean.setMomentCatalogs(momentCatalogs);

                // On success, the server's reply is parsed into a fresh MomentsBean so the shares
                // in matchToOther get the moment's id, type, cover and catalogs. Then the screen
                // closes. On failure the toast tells the user to try again later.
                DaoUtil.getInstance().momentsDao.publishMoment(momentsBean, new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        dialogUtil.dismissProgressDialog();
                        ToastUtil.toast(PublishActivity.this, "发布成功");
                        isPublish = false;
                        MomentsBean momentsBean = JSON.parseObject(content, MomentsBean.class);
                        matchToOther(momentsBean);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        dialogUtil.dismissProgressDialog();
                        ToastUtil.toast(PublishActivity.this, "发布失败，请稍后重试");
                        isPublish = false;
                    }
                });
            }
        }
    }

    /**
     * Images are compressed first, and the bean's path is replaced with the compressed file.
     * Because the bean is the one in the selection list, that entry now points at the copy. Videos
     * upload from their own path.
     */
    public void uploadMedia(final MediaBean mediaBean) {
        String uploadType;
        if (mediaBean.isVideo()) {
            uploadType = "VIDEO";
        } else {
            uploadType = "IMAGE";
            File imgFile = FileUtil.compressImage(mediaBean.getFilePath());
            mediaBean.setFilePath(imgFile.getAbsolutePath());
        }

        // 通过网络获取签名
        DaoUtil.getInstance().upyunDao.getUploadSignature(uploadType, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // 解析返回的签名
                SignatureBean signatureBean = JSON.parseObject(content, SignatureBean.class);

                // 使用上一步获取的签名上传文件
                DaoUtil.getInstance().fileDao.uoload(signatureBean, mediaBean.getFilePath(), new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        // The count and the cache are updated before the event is posted, so the
                        // handler sees this upload.
                        publishCount++;
                        FileBean fileBean = JSON.parseObject(content, FileBean.class);
                        publishMediaCache.add(fileBean);
                        EventBus.getDefault().post(new PublishEvent());

                        // Deletes the file at the bean's current path once the upload succeeds.
                        // For images that is the compressed copy; for videos it is the selected
                        // file itself.
                        FileUtil.deleteFile(mediaBean.getFilePath());

                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        // A failed upload posts an event without incrementing publishCount. The
                        // count then falls short of the selection size, so the check in
                        // onEventMainThread is not met.
                        isPublish = false;
                        ToastUtil.toast(PublishActivity.this, mediaBean.getFilePath() + "上传失败");
                        EventBus.getDefault().post(new PublishEvent());
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                isPublish = false;
                ToastUtil.toast(PublishActivity.this, mediaBean.getFilePath() + "获取签名失败");
                EventBus.getDefault().post(new PublishEvent());
            }
        });
    }

    /**
     * Builds the share text from the self-share string and the description, and the link from the
     * moment id. Each checked platform gets its own ShareParams and uses this activity as the
     * listener, so results reach the handler.
     */
    private void matchToOther(MomentsBean momentsBean) {
        String title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
        String titleUrl = "http://www.site.example/share/s.html?moment=" + momentsBean.getId();

        // 视频动态
        if (2 == momentsBean.getType()) {
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            // For video moments, the id of the first catalog's first content is added to the link
            // as the content parameter, when that content exists.
            if(catalogBeans != null && catalogBeans.size() > 0 && catalogBeans.get(0).getMomentContents() != null && catalogBeans.get(0).getMomentContents().size() > 0) {
                titleUrl = titleUrl + "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
            }
        }

        // The share_footer resource is a format string that takes the site address.
        String shareFooter = String.format(getResources().getString(R.string.share_footer), "http://site.example");
        if (ib_share_weibo.isChecked()) {
            // 处理微博同步
            SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
            weibo.setText(title + titleUrl + shareFooter);
            // The preview image is the moment cover if present. Otherwise it comes from the first
            // content file: the video thumbnail for VIDEO or the file path for IMAGE, each with
            // the common thumbnail suffix.
            if (momentsBean.getCover() != null) {
                weibo.setImageUrl("http://cdn.example" + momentsBean.getCover().getPath() + "!thumb.common");
            } else {
                List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                        FileBean fileBean = catalogContentBeans.get(0).getFile();
                        if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                            weibo.setImageUrl("http://cdn.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                        } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                            weibo.setImageUrl("http://cdn.example" + fileBean.getPath() + "!thumb.common");
                        }
                    }
                }
            }
            Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
            platform.setPlatformActionListener(this);
            // The share result comes back through onComplete, onError or onCancel and sets the
            // Weibo radio button.
            platform.share(weibo);
        }
        if (ib_share_weixin.isChecked()) {
            // 处理微信同步
            WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
            // 网页分享
            wechatMoments.setShareType(4);
            // WeChat gets the footer in the title and the link as the page URL, while Weibo gets
            // everything in one text.
            wechatMoments.setTitle(title + shareFooter);
            wechatMoments.setUrl(titleUrl);
            if (momentsBean.getCover() != null) {
                wechatMoments.setImageUrl("http://cdn.example" + momentsBean.getCover().getPath() + "!thumb.common");
            } else {
                List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                    if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                        FileBean fileBean = catalogContentBeans.get(0).getFile();
                        if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                            wechatMoments.setImageUrl("http://cdn.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                        } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                            wechatMoments.setImageUrl("http://cdn.example" + fileBean.getPath() + "!thumb.common");
                        }
                    }
                } else {
                    // Only when there are no catalogs does WeChat use the launcher icon as image
                    // data. Weibo has no such fallback.
                    Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    wechatMoments.setImageData(imageData);
                }
            }
            Platform platform = ShareSDK.getPlatform(this, WechatMoments.NAME);
            platform.setPlatformActionListener(this);
            platform.share(wechatMoments);
        }
    }

    // 操作完成后调用此方法
    @Override
    public void onError(Platform palt, int action, Throwable t) {
        // Each callback wraps the platform and action in a Message with an outcome code in arg1.
        // This one uses 2 for an error.
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = palt;
        handler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        // Code 1 marks success, so the handler checks the matching radio button.
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform palt, int action) {
        Message msg = new Message();
        // Code 3 marks a cancel, which the handler treats like an error.
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = palt;
        handler.sendMessage(msg);
    }

    /**
     * Tap state for each sync option, kept apart from the radio buttons. The handler changes the
     * buttons, but only these methods change the flags.
     */
    private boolean mIsCheckWeibo = false;
    private boolean mIsCheckWeixin = false;

    /**
     * A second tap clears the flag and unchecks the button. A first tap sets the flag and starts
     * authorization only if the stored authorization is not valid. The result then reaches the
     * handler through this listener.
     */
    public void matchToWeibo(View v) {
        if (mIsCheckWeibo) {
            mIsCheckWeibo = false;
            ib_share_weibo.setChecked(false);
        } else {
            mIsCheckWeibo = true;
            Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
            platform.SSOSetting(false);
            platform.setPlatformActionListener(this);
            if (!platform.isAuthValid()) {
                platform.authorize();
            }
        }
    }

    /**
     * Works the same way as matchToWeibo, but for WeChat Moments and its own flag and button.
     */
    public void matchToWeixin(View v) {
        if (mIsCheckWeixin) {
            mIsCheckWeixin = false;
            ib_share_weixin.setChecked(false);
        } else {
            mIsCheckWeixin = true;
            Platform platform = ShareSDK.getPlatform(this, WechatMoments.NAME);
            platform.SSOSetting(false);
            platform.setPlatformActionListener(this);
            if (!platform.isAuthValid()) {
                platform.authorize();
            }
        }
    }

}
