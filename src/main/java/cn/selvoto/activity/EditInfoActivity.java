/*
 * Lets the signed-in user edit their profile. It copies the application-wide UserBean into a local
 * working copy, binds that copy to the form, and writes each edit back into the copy as the user
 * types or picks from dialogs. Saving sends the copy through the users DAO; on success the
 * accepted fields go back into the application's UserBean and the local database, a UserEvent is
 * posted, and the account's live-streaming record is fetched and pushed to YZBHelper before the
 * screen finishes. Avatar and cover images take a separate path: capture or pick, crop, downscale
 * and recompress on a worker thread, pass the file path to the main-thread handler, then fetch an
 * upload signature, upload the file and register it. The isUpdateAvatar flag is shared state:
 * editAvatar or editCover sets it, and crop sizing, upload messages and the final server call read
 * it later.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.BasePicturePickerActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.SignatureBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.YZBSignBean;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.DBUtil;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.KeyBoardUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.StatusBarUtils;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.widget.DatePickerDialog;
import cn.selvoto.widget.MessageDialog;
import cn.selvoto.widget.PicturePickerDialog;
import cn.selvoto.widget.SexPickerDialog;
import cn.selvoto.widget.SingleCityPickerDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.utils.ImageUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.xutils.x;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.user.AsyncListener;
import tv.garvoza.user.OpenUserBean;
import tv.garvoza.user.YZBHelper;

/**
 * Supplies the crop hooks getCropParams, onPhotoCropped, onCropCancel and onCropFailed to
 * BasePicturePickerActivity. dialogUtil and TAG are not declared here and come from the superclass
 * chain.
 */
public class EditInfoActivity extends BasePicturePickerActivity {

    private RoundedImageView riv_avatar;
    private EditText et_nick;
    private EditText et_dance_age;
    private EditText et_intro_mime;
    private EditText et_school;
    private EditText et_job;

    private TextView tv_description;
    private TextView tv_birthday;
    private TextView tv_sex;
    private TextView tv_address;

    private LinearLayout ll_label;

    /**
     * Working copy of the profile that the form edits. It is a separate object from
     * MainApplication's bean, so text and dialog edits reach the application-wide bean only after
     * save() succeeds.
     */
    private UserBean userBean = new UserBean();
    /**
     * Area names fetched from areasDao and kept for the life of the activity. A non-empty list
     * lets editArea skip the network request.
     */
    private List<String> cityList = new ArrayList<>();

    /**
     * True targets the avatar and false targets the cover. It must be set before the picker opens,
     * because getCropParams, the handler's failure toast and upload() all read it later, after the
     * crop finishes.
     */
    private boolean isUpdateAvatar = true;
    private Context mContext;
    /**
     * Rebuilt on every getCropParams() call, so it always matches the current isUpdateAvatar
     * value.
     */
    CropParams mCropParams;
    /**
     * Created during construction on the main thread with no explicit Looper, so it runs on the
     * main thread's Looper. The crop worker thread can therefore hand results here and have
     * upload() and the toasts run on the UI thread. what 1 carries the compressed file path.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                upload((String) msg.obj);
            } else if (msg.what == 0) {
                ToastUtil.toast(EditInfoActivity.this, isUpdateAvatar ? "头像上传失败" : "封面上传失败");
            }
        }
    };

    private ImageView mIv_head;
    /**
     * Static and set only in onCreate. It lets other code reach this activity and its working
     * copy.
     */
    private static EditInfoActivity instance;
    private RelativeLayout mRlHeader;
    private RelativeLayout mRlTop;
    private ScrollView mScrollView;

    /**
     * Returns the most recently created instance, which is set at the end of onCreate and cleared
     * in its onDestroy.
     */
    public static EditInfoActivity getInstance() {
        return instance;
    }
    /**
     * Returns the working copy itself, not a snapshot. Changes made through it by a holder of
     * getInstance() are what the next save() sends.
     */
    public UserBean getUserBean() {
        return userBean;
    }
    /**
     * Header heights in pixels. The default is 270dp and the stretch limit is 200dp more.
     * mHeaderUpdateH holds the raw finger drag distance, and mDownY holds the touch start y, where
     * 0 means no start has been recorded yet.
     */
    private int mHeaderDefultH = UIUtils.dpToPx(270);
    private int mHeaderMaxH = mHeaderDefultH + UIUtils.dpToPx(200);
    private int mHeaderUpdateH = 0;
    private float mDownY = 0;

    @Override
    public void setTag() {
        TAG = EditInfoActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All views are looked up before initView(), because initListener() inside it attaches
        // watchers to the EditTexts. instance is assigned only after initView has run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        mContext = this;
        mIv_head = (ImageView) findViewById(R.id.iv_headimg);
        mIv_head.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mRlHeader = (RelativeLayout) findViewById(R.id.rl_header);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);

        riv_avatar = (RoundedImageView) findViewById(R.id.riv_avatar);
        et_nick = (EditText) findViewById(R.id.et_nick);
        et_dance_age = (EditText) findViewById(R.id.et_dance_age);
        et_intro_mime = (EditText) findViewById(R.id.et_intro_mime);
        et_school = (EditText) findViewById(R.id.et_school);
        et_job = (EditText) findViewById(R.id.et_job);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_label = (LinearLayout) findViewById(R.id.ll_label);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        // If no application user exists, initView calls finish(), but onCreate still runs to the
        // end and sets instance.
        initView();
        instance = this;

        // 设置标题栏的颜色
        StatusBarUtils.from(this).setTransparentStatusbar(true)
                .setTransparentNavigationbar(false).setActionbarView(mRlTop)
                .setLightStatusBar(false).process();
    }

    @Override
    public void back(View v) {
        // Asks whether to keep the edits. OK calls save(null), and the activity closes later when
        // the live-account update in modifyYZB finishes it. Cancel closes immediately and discards
        // the working copy.
        dialogUtil.showMessageDialog("是否保存修改？", new MessageDialog.MessageCallBack() {
            @Override
            public void onOkClick() {
                save(null);
            }

            @Override
            public void onCancelClick() {
                finish();
                if (et_nick != null) {
                    KeyBoardUtil.closeKeybord(et_nick, EditInfoActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // System back skips the save prompt that back(View) shows. super finishes the activity and
        // the edits are dropped.
        super.onBackPressed();
        if (et_nick != null) {
            KeyBoardUtil.closeKeybord(et_nick, EditInfoActivity.this);
        }
    }

    @Override
    public void onResume() {
        // Re-renders the form from the working copy on every resume, including the first one after
        // onCreate, so values changed through getUserBean() while paused appear again.
        super.onResume();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points here, so a newer instance created before this
        // one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        if (et_nick != null) {
            KeyBoardUtil.closeKeybord(et_nick, EditInfoActivity.this);
        }
    }

    /**
     * Watchers are attached first. If MainApplication has no UserBean, the screen toasts and
     * closes. Otherwise 13 fields are copied one by one into the working copy, so edits never
     * touch the application bean until save succeeds.
     */
    private void initView() {
        initListener();
        if (MainApplication.getInstance().getUserBean()==null) {
        	ToastUtil.toast(this, "用户信息不存在，请尝试重新登录后重试");
        	finish();
        } else {
        	userBean.setAvatars(MainApplication.getInstance().getUserBean().getAvatars());
            userBean.setAvatar(MainApplication.getInstance().getUserBean().getAvatar());
            userBean.setNick(MainApplication.getInstance().getUserBean().getNick());
            userBean.setGender(MainApplication.getInstance().getUserBean().getGender());
            userBean.setDescription(MainApplication.getInstance().getUserBean().getDescription());
            userBean.setBirthday(MainApplication.getInstance().getUserBean().getBirthday());
            userBean.setArea(MainApplication.getInstance().getUserBean().getArea());
            userBean.setDance(MainApplication.getInstance().getUserBean().getDance());
            userBean.setCover(MainApplication.getInstance().getUserBean().getCover());
            userBean.setInformation(MainApplication.getInstance().getUserBean().getInformation());
            userBean.setDanceAge(MainApplication.getInstance().getUserBean().getDanceAge());
            userBean.setJob(MainApplication.getInstance().getUserBean().getJob());
            userBean.setSchool(MainApplication.getInstance().getUserBean().getSchool());
        }
    }

    /**
     * Routes a watcher callback to the matching field by view id. Ids that are not listed, and a
     * null working copy, change nothing.
     */
    private void switchSetInfo(EditText editText, CharSequence s) {
        if (userBean != null) {
            switch (editText.getId()) {
                case R.id.et_nick:
                    userBean.setNick(s.toString());
                    break;
                case R.id.et_job:
                    userBean.setJob(s.toString());
                    break;
                case R.id.et_dance_age:
                    // parseInt throws on empty or non-numeric text, and the catch ignores it, so
                    // the last valid value stays. For example, typing "1", "12", "12a" leaves 12,
                    // and clearing the field keeps the previous age.
                    try {
                        userBean.setDanceAge(Integer.parseInt(s.toString()));
                    } catch (Exception e) {

                    }
                    break;
                case R.id.et_school:
                    userBean.setSchool(s.toString());
                    break;
                case R.id.et_intro_mime:
                    userBean.setInformation(s.toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Bound to one EditText so the shared switchSetInfo knows which field changed. onTextChanged
     * receives the whole current text, so each keystroke stores the full field value, not just the
     * typed character.
     */
    class EditTextWatcher implements TextWatcher {
        EditText editText;

        public EditTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switchSetInfo(editText, s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Attached before refreshData runs, so refreshData's setText calls also fire these watchers
     * and write the same value back into the working copy.
     */
    private void initListener() {
        et_nick.addTextChangedListener(new EditTextWatcher(et_nick));
        et_dance_age.addTextChangedListener(new EditTextWatcher(et_dance_age));
        et_job.addTextChangedListener(new EditTextWatcher(et_job));
        et_intro_mime.addTextChangedListener(new EditTextWatcher(et_intro_mime));
        et_school.addTextChangedListener(new EditTextWatcher(et_school));
    }

    /**
     * Rebuilds every view from the working copy. Images load asynchronously: Picasso for the
     * avatar and xUtils image binding for the cover, with a default drawable or the main color
     * when there is no file.
     */
    public void refreshData() {
        if (userBean.getAvatar() != null) {
            Picasso.with(this).load("http://image-space.example" + userBean.getAvatar().getPath() + "!thumb.avatar").into(riv_avatar);
        } else {
            riv_avatar.setImageResource(R.drawable.default_avatar);
        }

        if (userBean.getCover() != null) {
            x.image().bind(mIv_head, "http://image-space.example" + userBean.getCover().getPath() + "!thumb.avatar");
        } else {
            mIv_head.setImageResource(R.color.main_color);
        }

        // Text fields are overwritten only when the stored value is non-empty, so an empty value
        // leaves whatever is already in the EditText.
        if (!TextUtils.isEmpty(userBean.getInformation())) {
            et_intro_mime.setText(userBean.getInformation());
        }
        if (!TextUtils.isEmpty(userBean.getJob())) {
            et_job.setText(userBean.getJob());
        }
        if (!TextUtils.isEmpty(userBean.getSchool())) {
            et_school.setText(userBean.getSchool());
        }
        // Always set, so an unset dance age shows "0".
        et_dance_age.setText(String.valueOf(userBean.getDanceAge()));
        if (!TextUtils.isEmpty(userBean.getNick())) {
            et_nick.setText(userBean.getNick());
        }
        // Gender 0 shows the first entry of getSexShowMsg(), and any other value shows the second.
        // This matches editSex, where onNanClick stores 0 and onNvClick stores 1.
        tv_sex.setText(userBean.getGender() == 0 ? MainApplication.getInstance().getSexShowMsg().get(0) : MainApplication.getInstance().getSexShowMsg().get(1));
        tv_description.setText(userBean.getDescription());
        // The birthday is stored as epoch milliseconds and shown as yyyy-MM-dd.
        tv_birthday.setText(DateUtil.format(new Date(userBean.getBirthday()), "yyyy-MM-dd"));

        if (!TextUtils.isEmpty(userBean.getArea())) {
            tv_address.setText(userBean.getArea());
        }

        // The dance field holds a JSON array of strings. Labels are cleared and rebuilt only when
        // the string is non-empty and parses to a list, so an empty value leaves the old labels on
        // screen.
        if (!TextUtils.isEmpty(userBean.getDance())) {
            //用户舞种标签 fastjson解析成List<String>
            List<String> hasDance = JSON.parseArray(userBean.getDance(), String.class);
            if (hasDance != null) {
                ll_label.removeAllViews();
                for (String labelText : hasDance) {
                    View label = getLabel(labelText);
                    ll_label.addView(label);
                }
            }
        }
    }

    /**
     * Inflated with no parent, so the layout_ attributes of the XML root are not applied, and the
     * LinearLayout uses its defaults when the view is added.
     */
    public View getLabel(String text) {
        View v = LayoutInflater.from(this).inflate(R.layout.view_label, null);
        TextView label = (TextView) v.findViewById(R.id.tv_label);
        label.setText(text);
        return v;
    }

    /**
     * The nickname check reads the EditText, not the bean. An empty field blocks the request
     * entirely.
     */
    public void save(View v) {
        if (TextUtils.isEmpty(et_nick.getText().toString())) {
            ToastUtil.toast(EditInfoActivity.this, "昵称不能为空");
        } else {
            // An empty description is replaced with a single space before the request. This goes
            // through getInstance(), which is this activity while it is the latest one created.
            if (TextUtils.isEmpty(userBean.getDescription())) {
                getInstance().getUserBean().setDescription(" ");
            }
            // Runs when the server accepts the update. loadUserInfo is started first and runs
            // asynchronously, so the local copy-back below happens before the live account is
            // updated and the screen closes.
            DaoUtil.getInstance().usersDao.updateInfo(MainApplication.getInstance().getUsId(), userBean, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    LogUtil.e(TAG + "userInfo-->>", content);

                    //获取直播账号的OpenUserBean，修改直播用户信息
                    loadUserInfo();

                    // Text fields are copied to the application bean only when non-empty, so
                    // clearing a field on the form never clears it app-wide. Birthday, gender and
                    // dance age are always copied.
                    if (!TextUtils.isEmpty(userBean.getNick())) {
                        MainApplication.getInstance().getUserBean().setNick(userBean.getNick());
                    }
                    if (!TextUtils.isEmpty(userBean.getDescription())) {
                        MainApplication.getInstance().getUserBean().setDescription(userBean.getDescription());
                    }
                    MainApplication.getInstance().getUserBean().setBirthday(userBean.getBirthday());
                    MainApplication.getInstance().getUserBean().setGender(userBean.getGender());
                    if (!TextUtils.isEmpty(userBean.getArea())) {
                        MainApplication.getInstance().getUserBean().setArea(userBean.getArea());
                    }
                    if (!TextUtils.isEmpty(userBean.getDance())) {
                        MainApplication.getInstance().getUserBean().setDance(userBean.getDance());
                    }
                    if (!TextUtils.isEmpty(userBean.getInformation())) {
                        MainApplication.getInstance().getUserBean().setInformation(userBean.getInformation());
                    }
                    if (!TextUtils.isEmpty(userBean.getJob())) {
                        MainApplication.getInstance().getUserBean().setJob(userBean.getJob());
                    }
                    if (!TextUtils.isEmpty(userBean.getSchool())) {
                        MainApplication.getInstance().getUserBean().setSchool(userBean.getSchool());
                    }
                    MainApplication.getInstance().getUserBean().setDanceAge(userBean.getDanceAge());
                    // The application bean is persisted to the local database, and UserEvent tells
                    // subscribers to reload profile data.
                    DaoUtil.getInstance().userBeanToDB(MainApplication.getInstance().getUserBean());
                    EventBus.getDefault().post(new UserEvent());
                    ToastUtil.toast(EditInfoActivity.this, "保存成功");
                    if (et_nick != null) {
                        KeyBoardUtil.closeKeybord(et_nick, EditInfoActivity.this);
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(EditInfoActivity.this, msg);
                }
            });
        }
    }

    //获取用户信息及其直播账号信息
    public void loadUserInfo() {
        // Fetches the user again and reads its live-streaming record. The local userBean below
        // shadows the field. If the content is empty, the parse returns null, there is no record,
        // or the request fails, nothing further happens and the activity stays open.
        DaoUtil.getInstance().usersDao.getInfo(MainApplication.getInstance().getUsId(), new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    UserBean userBean = JSON.parseObject(content, UserBean.class);
                    if (userBean != null) {
                        YZBSignBean openUserBean = userBean.getOpenUserBean();
                        if (openUserBean != null) {
                            //进行直播用户信息的修改
                            modifyYZB(openUserBean);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
            }
        });
    }

    //修改直播用户资料
    private void modifyYZB(YZBSignBean yzbUserBean) {
        // Copies the live-streaming record into an OpenUserBean and also stores each value as a
        // string preference under a yzb_ key.
        final OpenUserBean statusOpUser = new OpenUserBean();
        statusOpUser.setXuid(yzbUserBean.getXuid());
        PreferenceUtil.getInstance(mContext).setString("yzb_xuid", yzbUserBean.getXuid());

        // The birthday string must parse as a decimal long. Any other value throws
        // NumberFormatException from this callback before the remaining fields are copied.
        statusOpUser.setBirthday(Long.parseLong(yzbUserBean.getBirthday()));
        PreferenceUtil.getInstance(mContext).setString("yzb_birthday", yzbUserBean.getBirthday());

        statusOpUser.setXphone(yzbUserBean.getXphone());
        PreferenceUtil.getInstance(mContext).setString("yzb_phone", yzbUserBean.getXphone());

        statusOpUser.setWeiboOpenID(yzbUserBean.getOpenid());
        PreferenceUtil.getInstance(mContext).setString("yzb_weiboId", yzbUserBean.getOpenid());

        LogUtil.e("openUserbBean", statusOpUser.getXuid() + statusOpUser.getNickname() + statusOpUser.getSign() + statusOpUser.getXphone());

        // "0" maps to UNKNOWN and "1" to MAN. Any other value, including null, maps to WOMAN.
        String sex = yzbUserBean.getSex();
        if ("0".equals(sex)) {
            statusOpUser.setSex((OpenUserBean.Sex.UNKNOWN));
        } else if ("1".equals(sex)) {
            statusOpUser.setSex((OpenUserBean.Sex.MAN));
        } else {
            statusOpUser.setSex(OpenUserBean.Sex.WOMAN);
        }
        PreferenceUtil.getInstance(mContext).setString("yzb_sex", yzbUserBean.getSex());

        statusOpUser.setNickname(yzbUserBean.getNickname());
        PreferenceUtil.getInstance(mContext).setString("yzb_nickName", yzbUserBean.getNickname());

        statusOpUser.setSign(yzbUserBean.getSign());
        PreferenceUtil.getInstance(mContext).setString("yzb_sign", yzbUserBean.getSign());

        statusOpUser.setXavatar(yzbUserBean.getXavatar());
        PreferenceUtil.getInstance(mContext).setString("yzb_avatar", yzbUserBean.getXavatar());

        // modifyUserInfo runs asynchronously and its result is only logged. The result and
        // finish() below run immediately without waiting for it.
        YZBHelper helper = new YZBHelper();
        helper.modifyUserInfo(statusOpUser, new AsyncListener<MemberBean>() {
            @Override
            public void onFinish(boolean result, String msg, MemberBean data) {
                LogUtil.e("modify result:", result + "");
                LogUtil.e("modify response:", msg + "");
            }
        });
        setResult(RESULT_OK, null);
        finish();
    }

    public void editAvatar(View v) {
        // Set before the picker opens because startCamera and startAlbums call getCropParams,
        // which sizes the crop from this flag.
        isUpdateAvatar = true;
        dialogUtil.showPicturePickerDialog(new PicturePickerDialog.PicturePickerCallBack() {
            @Override
            public void onPhotoClick() {
                startCamera();
            }

            @Override
            public void onAlbumClick() {
                startAlbums();
            }
        });
    }

    public void editCover(View v) {
        // False selects the cover crop shape and routes the later upload to updateCover.
        isUpdateAvatar = false;
        dialogUtil.showPicturePickerDialog(new PicturePickerDialog.PicturePickerCallBack() {
            @Override
            public void onPhotoClick() {
                startCamera();
            }

            @Override
            public void onAlbumClick() {
                startAlbums();
            }
        });
    }

    public void startCamera() {
        // Request code 128 identifies a camera capture. The capture is written to the URI of a
        // freshly built CropParams.
        Intent intent = CropHelper.buildCaptureIntent(getCropParams().uri);
        startActivityForResult(intent, 128);
    }

    public void startAlbums() {
        CropHelper.clearCachedCropFile(getCropParams().uri);// 由于剪切后头像是保存到之前保存的文件地址,所以把之前的文件清除
        // Request code 127 identifies a gallery pick that goes straight into cropping with the
        // current params.
        Intent intent = CropHelper.buildCropFromGalleryIntent(getCropParams());
        startActivityForResult(intent, 127);
    }

    /**
     * 设置裁剪参数
     */
    @Override
    public CropParams getCropParams() {
        // The cover uses a 9:10 ratio and outputs 1152x1280 (1152/1280 = 0.9). The avatar uses a
        // 1:1 ratio and outputs 300x300.
        mCropParams = new CropParams();
        if (!isUpdateAvatar){//设置封面
            mCropParams.aspectX = 9;
            mCropParams.aspectY = 10;
            mCropParams.outputX = 1152;
            mCropParams.outputY = 1280;
        }else{//设置头像
            mCropParams.aspectX = 1;
            mCropParams.aspectY = 1;
            mCropParams.outputX = 300;
            mCropParams.outputY = 300;
        }
        return mCropParams;
    }

    /**
     * 裁剪成功
     */
    @Override
    public void onPhotoCropped(Uri uri) {
        // The cropped file is decoded, recompressed and overwritten in place on a background
        // thread to keep the UI responsive. Only the path is handed to mHandler, which starts the
        // upload on the main thread.
        final String imgPath = uri.getPath();
        //开一个线程，异步进行等比压缩,并生成新的文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getBitmap(imgPath);
                try {
                    compressAndGenImage(bitmap, imgPath, 200);
                    // what 1 tells mHandler the file at imgPath is ready for upload().
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = imgPath;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // what 0 carries the exception text. mHandler shows a failure toast for it, and
                    // no upload starts.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = e.getMessage();
                    mHandler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * The first block only logs the file's size. A failure there is printed and decoding
     * continues.
     */
    private Bitmap getBitmap(String imgPath) {
        try {
            File file = new File(imgPath);
            FileInputStream in = new FileInputStream(file);
            Log.i("MeFragment", "原图大小：" + in.available());
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Target bounds of 720x1280 for ImageUtils.calculateInSampleSize. The bounds-only decode
        // fills outWidth and outHeight without allocating pixels, and the second decode applies
        // the resulting sample size.
        int reqHeight = 1280;
        int reqWidth = 720;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, newOpts);//此时返回bm为空
        Log.i("MeFragment", "压缩前原图尺寸 -h：" + newOpts.outHeight + "-w:" + newOpts.outWidth);
        newOpts.inSampleSize = ImageUtils.calculateInSampleSize(newOpts, reqWidth, reqHeight);
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        newOpts.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);

        Log.e("MeFragment", "图片压缩后尺寸-h：" + newOpts.outHeight + "-w:" + newOpts.outWidth);
        return bitmap;
    }

    /**
     * 质量压缩方法，并将结果写入文件
     *
     * @param image   待压缩bitmap
     * @param outPath 输出文件路径
     * @param maxSize 最大尺寸(KB)
     */
    private void compressAndGenImage(Bitmap image, String outPath, int maxSize) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        // quality
        int options = 100;
        // Store the bitmap into output stream
        image.compress(Bitmap.CompressFormat.JPEG, options, os);
        // Compress by loop
        while (os.toByteArray().length / 1024 > maxSize) {
            // Clean up os
            os.reset();
            // interval 10
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, os);
        }

        // Generate compressed image file
        FileOutputStream fos = new FileOutputStream(outPath);
        try {
            fos.write(os.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * Deletes any existing file and writes the bitmap as PNG, which is lossless, so the quality
     * value is ignored. The stream is flushed and closed only when compress reports success. File
     * errors are printed, not thrown.
     */
    private void saveBitmap(Bitmap bitmap, String imgPath) throws IOException {
        File file = new File(imgPath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancelled crop does nothing, so no message appears and isUpdateAvatar keeps its value.
     */
    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {
        ToastUtil.toast(EditInfoActivity.this, "裁切失败");
    }

    /**
     * Chains three asynchronous calls: fetch an upload signature, upload the file with it, then
     * register the resulting FileBean as avatar or cover. Every failure branch, including empty
     * response content, dismisses the progress dialog and shows the failure toast chosen by
     * isUpdateAvatar.
     */
    private void upload(final String absolutePath) {
        LogUtil.d(TAG, "---------------absolutePath-----" + absolutePath);

        if (isUpdateAvatar) {
            dialogUtil.showProgressDialog("正在上传头像...");
        } else {
            dialogUtil.showProgressDialog("正在修改封面...");
        }

        DaoUtil.getInstance().upyunDao.getImageSignature(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if (TextUtils.isEmpty(content)) {
                    dialogUtil.dismissProgressDialog();
                    if (isUpdateAvatar) {
                        ToastUtil.toast(EditInfoActivity.this, "头像上传失败");
                    } else {
                        ToastUtil.toast(EditInfoActivity.this, "封面上传失败");
                    }
                } else {
                    // The signature response is parsed and passed with the local path to
                    // fileDao.uoload, whose response content describes the stored file.
                    SignatureBean signatureBean = JSON.parseObject(content, SignatureBean.class);
                    DaoUtil.getInstance().fileDao.uoload(signatureBean, absolutePath, new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            if (TextUtils.isEmpty(content)) {
                                dialogUtil.dismissProgressDialog();
                                if (isUpdateAvatar) {
                                    ToastUtil.toast(EditInfoActivity.this, "头像上传失败");
                                } else {
                                    ToastUtil.toast(EditInfoActivity.this, "封面上传失败");
                                }
                            } else {
                                final FileBean fileBean = JSON.parseObject(content, FileBean.class);

                                if (isUpdateAvatar) {
                                    // Unlike text edits, a new avatar is applied to the server,
                                    // the local database and the application bean at once, without
                                    // waiting for save().
                                    DaoUtil.getInstance().usersDao.updateAvatar(MainApplication.getInstance().getUsId(), fileBean, new BaseDao.DaoResult() {
                                        @Override
                                        public void onSuccess(String content) {

                                            // The avatar list is reduced to exactly the new file.
                                            // For example, a list of three entries becomes one.
                                            if (userBean.getAvatars() != null) {
                                                userBean.getAvatars().clear();
                                                userBean.getAvatars().add(fileBean);
                                            } else {
                                                List<FileBean> avatars = new ArrayList<>();
                                                avatars.add(fileBean);
                                                userBean.setAvatars(avatars);
                                            }
                                            userBean.setAvatar(fileBean);

                                            // The database row is looked up by the user id. If no
                                            // row exists, the database write is skipped, but the
                                            // application bean is still updated.
                                            UserBean dbUserBean = DBUtil.getInstance().getDataFromDb
                                                    (UserBean.class, Selector.from(UserBean.class).where("id", "=", MainApplication.getInstance().getUsId()));
                                            if (dbUserBean != null) {
                                                dbUserBean.setAvatars(userBean.getAvatars());
                                                DaoUtil.getInstance().userBeanToDB(dbUserBean);
                                            }
                                            MainApplication.getInstance().getUserBean().setAvatars(userBean.getAvatars());
                                            MainApplication.getInstance().getUserBean().setAvatar(userBean.getAvatar());
                                            refreshData();
                                            dialogUtil.dismissProgressDialog();
                                            ToastUtil.toast(EditInfoActivity.this, "头像修改成功");
                                            EventBus.getDefault().post(new UserEvent());
                                        }

                                        @Override
                                        public void onFailure(int statusCode, String msg) {
                                            dialogUtil.dismissProgressDialog();
                                            ToastUtil.toast(EditInfoActivity.this, "头像上传失败");
                                        }
                                    });
                                } else {
                                    // Same as the avatar branch, except that only the single cover
                                    // field is replaced.
                                    DaoUtil.getInstance().usersDao.updateCover(MainApplication.getInstance().getUsId(), fileBean, new BaseDao.DaoResult() {
                                        @Override
                                        public void onSuccess(String content) {
                                            userBean.setCover(fileBean);
                                            UserBean dbUserBean = DBUtil.getInstance().getDataFromDb
                                                    (UserBean.class, Selector.from(UserBean.class).where("id", "=", MainApplication.getInstance().getUsId()));
                                            if (dbUserBean != null) {
                                                dbUserBean.setCover(fileBean);
                                                DaoUtil.getInstance().userBeanToDB(dbUserBean);
                                            }
                                            MainApplication.getInstance().getUserBean().setCover(fileBean);
                                            refreshData();
                                            dialogUtil.dismissProgressDialog();
                                            ToastUtil.toast(EditInfoActivity.this, "封面修改成功");
                                            EventBus.getDefault().post(new UserEvent());
                                        }

                                        @Override
                                        public void onFailure(int statusCode, String msg) {
                                            dialogUtil.dismissProgressDialog();
                                            ToastUtil.toast(EditInfoActivity.this, "封面上传失败");
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            dialogUtil.dismissProgressDialog();
                            if (isUpdateAvatar) {
                                ToastUtil.toast(EditInfoActivity.this, "头像上传失败");
                            } else {
                                ToastUtil.toast(EditInfoActivity.this, "封面上传失败");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                dialogUtil.dismissProgressDialog();
                if (isUpdateAvatar) {
                    ToastUtil.toast(EditInfoActivity.this, "头像上传失败");
                } else {
                    ToastUtil.toast(EditInfoActivity.this, "封面上传失败");
                }
            }
        });
    }

    public void editNickname(View v) {
    }

    public void editIntro(View v) {
    	// Opens EditIntroActivity without extras and without requesting a result.
    	Intent introIntent = new Intent(EditInfoActivity.this,
        		EditIntroActivity.class);
    	startActivity(introIntent);
    }

    public void editAge(View v) {
        // The picker starts at the current birthday, with today passed as the other date bound.
        String defaultDate = DateUtil.format(new Date(userBean.getBirthday()), "yyyy-MM-dd");
        dialogUtil.showDatePickerDialog(defaultDate, null, DateUtil.format(new Date(), "yyyy-MM-dd"), false, new DatePickerDialog.DatePickerCallBack() {
            @Override
            public void onFinish(int year, int month, int day, int hour, int minutes) {
                // Builds a zero-padded yyyy-MM-dd string; for example, year 1995, month 3, day 7
                // becomes "1995-03-07". The month value is used exactly as the picker reports it.
                Date selectDate = DateUtil.strToDate(year + "-" +
                        (month > 9 ? "" + month : "0" + month) + "-" +
                        (day > 9 ? "" + day : "0" + day), "yyyy-MM-dd");

                // Only a negative compare result against the current time is accepted, and it is
                // stored as epoch milliseconds. Any other result shows a toast asking for a valid
                // birth date.
                if (DateUtil.compare(selectDate, new Date()) < 0) {
                    userBean.setBirthday(selectDate.getTime());
                    refreshData();
                } else {
                    ToastUtil.toast(EditInfoActivity.this, "请选择正确的出生日期");
                }
            }
        });
    }

    public void editSex(View v) {
        // onNvClick stores 1 and onNanClick stores 0. refreshData then shows the matching entry of
        // getSexShowMsg().
        dialogUtil.showSexPickerDialog(new SexPickerDialog.SexPickerCallBack() {
            @Override
            public void onNvClick() {
                userBean.setGender(1);
                refreshData();
            }

            @Override
            public void onNanClick() {
                userBean.setGender(0);
                refreshData();
            }
        });
    }

    public void editArea(View v) {
        // The cached list avoids a second request. An empty list, whether never loaded or loaded
        // from an empty response, triggers a fetch each time.
        if (cityList.size() > 0) {
            showCityPicker();
        } else {
            DaoUtil.getInstance().areasDao.getAreas(new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.toast(EditInfoActivity.this, "城市列表获取失败");
                    } else {
                        // Each element of the "entities" array contributes its "area" string, in
                        // server order. If the array is empty, showCityPicker shows the empty-list
                        // toast.
                        JSONObject jsonObject = JSON.parseObject(content);
                        JSONArray jsonArray = jsonObject.getJSONArray("entities");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            cityList.add(jsonObject2.getString("area"));
                        }
                        showCityPicker();
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(EditInfoActivity.this, "城市列表获取失败");
                }
            });

        }
    }

    public void showCityPicker() {
        if (cityList.size() > 0) {
            // Snapshots the list into a final array so the callback's index refers to the same
            // entries the dialog displayed.
            final String[] provices = cityList.<String>toArray(new String[cityList.size()]);
            dialogUtil.showSingleCityPickerDialog(provices, new SingleCityPickerDialog.SingleCityPickerCallBack() {
                @Override
                public void onFinish(int index) {
                    userBean.setArea(provices[index]);
                    refreshData();
                }
            });
        } else {
            ToastUtil.toast(EditInfoActivity.this, "城市列表为空");
        }
    }

    public void editLabel(View v) {
        // Passes the current dance JSON string under the "dance" extra.
        Intent intent = new Intent(EditInfoActivity.this, DanceTypeActivity.class).putExtra("dance", userBean.getDance());
        startActivity(intent);
    }

    /**
     * Stretches the header when the user pulls down while the scroll view is at its top. Only
     * downward drags that begin at scroll position 0 are consumed; other gestures go through
     * normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int scollY = mScrollView.getScrollY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scollY == 0) {
                    mDownY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //滚动到顶部时下拉，拉伸头部高度
                if (scollY == 0) {
                    // mDownY is still 0 when the press began while scrolled. The first move at the
                    // top then becomes the drag origin instead of resizing.
                    if (mDownY == 0) {
                        mDownY = ev.getY();
                    } else {
                        mHeaderUpdateH = (int) (ev.getY() - mDownY);

                        // An upward drag breaks to normal dispatch so the content can scroll.
                        if (mHeaderUpdateH < 0)
                            break;

                        updateHeaderH();
                        // Returning true consumes the move so the ScrollView does not also scroll
                        // while the header grows.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing clears the origin and drag distance, and the resize snaps the header
                // back to its default height.
                mDownY = 0;
                mHeaderUpdateH = 0;
                updateHeaderH();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updateHeaderH() {
        // The drag is damped to 40 percent, so a 500 px pull adds 200 px. The height is then
        // clamped to mHeaderMaxH, so longer pulls stop growing the header.
        int h = (int) (mHeaderDefultH + mHeaderUpdateH * 0.4);

        if (h > mHeaderMaxH) {
            h = mHeaderMaxH;
        }

        mRlHeader.getLayoutParams().height = h;
        mRlHeader.requestLayout();
    }

}
