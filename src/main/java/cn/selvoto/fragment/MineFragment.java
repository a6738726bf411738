/*
 * Shows the current user's profile page, or an offline panel with a login button when
 * MainApplication holds no logged-in user. Profile data flows from the user bean held by
 * MainApplication into refreshViewData, while reLoad fetches fresh data from the server, stores it
 * in the database and the application, then repaints. Clicks open other activities, most of them
 * gated on login. Changing the avatar or cover runs a fixed chain: editAvatar or editCover sets
 * isUpdateAvatar, the camera or gallery is opened through CropHelper, and the result returns
 * through onActivityResult and onPhotoCropped into upload, which gets a signature, uploads the
 * file, updates the server and broadcasts a UserEvent that this fragment also receives.
 * isUpdateAvatar must be set before getCropParams runs, because it decides the crop shape.
 */
package cn.selvoto.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.EditInfoActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.MineCollectionAcitivity;
import cn.selvoto.activity.MineDownloadActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.SettingsActivity;
import cn.selvoto.activity.UserAttentionActivity;
import cn.selvoto.activity.UserTagsActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.SignatureBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.DBUtil;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.PicturePickerDialog;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telrara.pullscrollview.ui.widget.PullScrollView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

/**
 * Acts as its own pull listener, click listener and crop handler, so one instance receives the
 * scroll turns, all registered clicks and the cropped-photo results.
 */
public class MineFragment extends Fragment implements PullScrollView.OnTurnListener, View.OnClickListener, CropHandler {
    /**
     * Its header is rl_head, set in initView; a completed pull calls onTurn, which refetches the
     * user.
     */
    private PullScrollView mScrollView;
    /**
     * 头部与头像
     */
    private RelativeLayout rl_head, rl_avatar;
    private RoundedImageView riv_avatar;
    private TextView tv_nick;//昵称
    private ImageView iv_headimg;//封面
    private ImageView iv_certified;//品牌认证
    private ImageView btn_edit;//编辑
    private TextView tv_descrption;//描述
    private RelativeLayout rl_attention;
    private RelativeLayout rl_fans;
    private RelativeLayout rl_label;
    private RelativeLayout rl_download;
    private RelativeLayout rl_collection;
    private RelativeLayout rl_settings;
    private RelativeLayout rl_top;
    /**
     * Set only by refreshViewData when a user is logged in and a bean exists; the upload success
     * callbacks edit this reference before copying its avatars and cover into the database row and
     * the application bean.
     */
    private UserBean userBean = null;

    private TextView tv_attention_count;
    private TextView tv_fans_count;
    private TextView tv_label_count;
    private TextView tv_download_count;
    private TextView tv_collection_count;

    private LinearLayout ll_online;
    private LinearLayout ll_offline;
    private ImageView btn_to_login;


    /**
     * Log tag, used only for the path logged in upload.
     */
    private String TAG = MineFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so UserEvent posts reach
        // onEventMainThread for the whole life of the fragment instance.
        EventBus.getDefault().register(this);
        // Built once per fragment from the host activity and shared by the picture picker and by
        // every progress dialog in the upload chain.
        dialogUtil = new DialogUtil(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to CropHelper, which turns the camera or gallery result into
        // calls to onPhotoCropped, onCropCancel or onCropFailed below.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View v = inflater.inflate(R.layout.fragment_mine, container, false);
        mScrollView = (PullScrollView) v.findViewById(R.id.scroll_view);
        rl_head = (RelativeLayout) v.findViewById(R.id.rl_head);
        rl_avatar = (RelativeLayout) v.findViewById(R.id.rl_avatar);
        riv_avatar = (RoundedImageView) v.findViewById(R.id.riv_avatar);
        tv_nick = (TextView) v.findViewById(R.id.tv_nick);
        iv_headimg = (ImageView) v.findViewById(R.id.iv_headimg);
        iv_certified = (ImageView) v.findViewById(R.id.iv_certified);
        btn_edit = (ImageView) v.findViewById(R.id.btn_edit);
        tv_descrption = (TextView) v.findViewById(R.id.tv_descrption);
        rl_attention = (RelativeLayout) v.findViewById(R.id.rl_attention);
        rl_fans = (RelativeLayout) v.findViewById(R.id.rl_fans);
        rl_label = (RelativeLayout) v.findViewById(R.id.rl_label);
        rl_download = (RelativeLayout) v.findViewById(R.id.rl_download);
        rl_collection = (RelativeLayout) v.findViewById(R.id.rl_collection);
        rl_settings = (RelativeLayout) v.findViewById(R.id.rl_settings);
        rl_top = (RelativeLayout) v.findViewById(R.id.rl_top);

        tv_attention_count = (TextView) v.findViewById(R.id.tv_attention_count);
        tv_fans_count = (TextView) v.findViewById(R.id.tv_fans_count);
        tv_label_count = (TextView) v.findViewById(R.id.tv_label_count);
        tv_download_count = (TextView) v.findViewById(R.id.tv_download_count);
        tv_collection_count = (TextView) v.findViewById(R.id.tv_collection_count);

        ll_online = (LinearLayout) v.findViewById(R.id.ll_online);
        ll_offline = (LinearLayout) v.findViewById(R.id.ll_offline);
        btn_to_login = (ImageView) v.findViewById(R.id.btn_to_login);


        // Must run after every findViewById above, since it wires listeners to these views and
        // paints them.
        initView();

        return v;
    }


    private void initView() {
        // rl_head becomes the part PullScrollView stretches when the user pulls down.
        mScrollView.setHeader(rl_head);
        mScrollView.setOnTurnListener(this);
        btn_edit.setOnClickListener(this);
        rl_avatar.setOnClickListener(this);
        btn_to_login.setOnClickListener(this);
        rl_attention.setOnClickListener(this);
        rl_fans.setOnClickListener(this);
        rl_label.setOnClickListener(this);
        rl_download.setOnClickListener(this);
        rl_collection.setOnClickListener(this);
        rl_settings.setOnClickListener(this);
        rl_top.setOnClickListener(this);
        ll_offline.setOnClickListener(this);
        ll_online.setOnClickListener(this);
        iv_headimg.setOnClickListener(this);
        // The first paint uses the cached bean, so the page shows data before any server response
        // arrives.
        refreshViewData();
    }

    private void refreshViewData() {
        // Both the login flag and a non-null bean are needed; if either fails, the else branch
        // blanks every field.
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUserBean() != null) {
            userBean = MainApplication.getInstance().getUserBean();
            //设置用户认证徽章
            if (userBean != null) {
                // Only a value of exactly 1 shows the badge; any other value hides it with GONE.
                if (userBean.getV() == 1) {
                    iv_certified.setVisibility(View.VISIBLE);
                } else {
                    iv_certified.setVisibility(View.GONE);
                }
            }
            //封面
            if (MainApplication.getInstance().getUserBean().getCover() != null) {
                // The cover path is wrapped in the image host prefix and a thumbnail suffix; the
                // placeholder shows while loading and the main color replaces it if the load
                // fails.
                Picasso.with(getActivity())
                        .load("http://images.example" + MainApplication.getInstance().getUserBean().getCover().getPath() + "!thumb.common")
                        .placeholder(R.drawable.mine_header_black_bg)
                        .error(R.color.main_color)
                        .into(iv_headimg);
            } else {
                // With no cover the header becomes a flat main-color fill, the same as in the
                // logged-out branch.
                iv_headimg.setImageResource(R.color.main_color);
            }
            //头像
            if (MainApplication.getInstance().getUserBean().getAvatar() != null) {
                Picasso.with(getActivity())
                        .load("http://images.example" + MainApplication.getInstance().getUserBean().getAvatar().getPath() + "!thumb.avatar")
                        .into(riv_avatar);
            } else {
                // A logged-in user with no avatar gets default_avatar, while a logged-out view
                // uses mine_avatar instead.
                riv_avatar.setImageResource(R.drawable.default_avatar);
            }

            // Null or empty text is written as "" so that text left over from an earlier refresh
            // does not stay on screen.
            if (!TextUtils.isEmpty(MainApplication.getInstance().getUserBean().getNick())) {
                tv_nick.setText(MainApplication.getInstance().getUserBean().getNick());
            } else {
                tv_nick.setText("");
            }
            if (!TextUtils.isEmpty(MainApplication.getInstance().getUserBean().getDescription())) {
                tv_descrption.setText(MainApplication.getInstance().getUserBean().getDescription());
            } else {
                tv_descrption.setText("");
            }
            // Counts show only when positive: 12 is shown as "12", while 0 or a negative value
            // leaves the label blank.
            if (MainApplication.getInstance().getUserBean().getAttentionCount() > 0) {
                if (MainApplication.getInstance().getUserBean().getAttentionCount() > 0) {
                    tv_attention_count.setText("" + MainApplication.getInstance().getUserBean().getAttentionCount());
                }
            } else {
                tv_attention_count.setText("");
            }

            if (MainApplication.getInstance().getUserBean().getFansCount() > 0) {
                if (MainApplication.getInstance().getUserBean().getFansCount() > 0) {
                    tv_fans_count.setText("" + MainApplication.getInstance().getUserBean().getFansCount());
                }
            } else {
                tv_fans_count.setText("");
            }

            if (MainApplication.getInstance().getUserBean().getTagCount() > 0) {
                if (MainApplication.getInstance().getUserBean().getTagCount() > 0) {
                    tv_label_count.setText("" + MainApplication.getInstance().getUserBean().getTagCount());
                }
            } else {
                tv_label_count.setText("");
            }

            // Unlike the three counts above, this check is not nested, but the result is the same:
            // positive numbers shown, anything else blank.
            if (MainApplication.getInstance().getUserBean().getCollectionCount() > 0) {
                tv_collection_count.setText("" + MainApplication.getInstance().getUserBean().getCollectionCount());
            } else {
                tv_collection_count.setText("");
            }
        } else {
            // Logged out: every user field is reset to its empty look, so no earlier user's data
            // stays visible.
            iv_headimg.setImageResource(R.color.main_color);
            riv_avatar.setImageResource(R.drawable.mine_avatar);
            tv_nick.setText("");
            tv_descrption.setText("");
            tv_attention_count.setText("");
            tv_fans_count.setText("");
            tv_label_count.setText("");
            tv_collection_count.setText("");
        }
        // The download count comes from MainActivity's manager whatever the login state; a count
        // of 3 shows "3", but a count of 0 leaves the earlier text unchanged.
        if (MainActivity.getInstance().downloadManager != null) {
            if (MainActivity.getInstance().downloadManager.getDownloadInfoListCount() > 0)
                tv_download_count.setText("" + MainActivity.getInstance().downloadManager.getDownloadInfoListCount());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground picks the panel again and, when logged in, refetches from
        // the server.
        viewSwitch();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called when the fragment is shown or hidden by a transaction; only becoming visible
        // triggers the switch, since nothing needs refreshing while hidden.
        if (!hidden) {
            viewSwitch();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops further UserEvent deliveries to a fragment that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        if (getCropParams() != null) {
            // getCropParams builds new params on each call, so the file cleared is the one at the
            // uri that a fresh CropParams carries.
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }
        super.onDestroy();
    }

    /**
     * Logged in: shows the online panel and refetches. Logged out: only swaps panels and does not
     * call refreshViewData, so the online views keep their old content behind the hidden panel.
     */
    public void viewSwitch() {
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUserBean() != null) {
            ll_online.setVisibility(View.VISIBLE);
            ll_offline.setVisibility(View.GONE);
            reLoad();
        } else {
            ll_online.setVisibility(View.GONE);
            ll_offline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTurn() {
        // Fired by PullScrollView once a pull completes, turning the gesture into a server
        // refresh.
        reLoad();
    }

    /**
     * 从服务器刷新用户数据，并写入数据库
     */
    private void reLoad() {
        // Only the login flag is checked here; the user id from getUsId is what the request uses.
        if (MainApplication.getInstance().isLogined()) {
            DaoUtil.getInstance().usersDao.getInfo(MainApplication.getInstance().getUsId(), new BaseDao.DaoResult() {

                @Override
                public void onSuccess(String content) {
                    // A body that parses to null ends the callback, leaving the cached bean and
                    // the screen as they were.
                    UserBean userBean = JSON.parseObject(content, UserBean.class);
                    if (userBean == null) {
                        return;
                    }
                    userBean.getAvatar();
                    // The database is written first, then the application bean, so both hold the
                    // same object before the repaint reads from the application.
                    DaoUtil.getInstance().userBeanToDB(userBean);
                    MainApplication.getInstance().setUserBean(userBean);
                    // The response is asynchronous and may arrive after the fragment has left its
                    // activity; repainting is skipped then.
                    if (getActivity() != null) {
                        refreshViewData();
                    }
                }

                // Server failures are ignored, so the page keeps showing the cached data.
                @Override
                public void onFailure(int statusCode, String msg) {
                }
            });
        }
    }

    /**
     * Paints the cached bean at once, then asks the server for fresh data, which repaints again on
     * success.
     */
    public void refreshView() {
        refreshViewData();
        reLoad();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; views registered in initView that have no case here fall to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.btn_edit:
                // Logs an analytics event through MobclickAgent before the navigation.
                MobclickAgent.onEvent(getContext(), "Mine_EditInfo", "Mine_EditInfo");
                startActivity(new Intent(getActivity(), EditInfoActivity.class));
                break;
            case R.id.rl_avatar:
                // Here the event id and label are the numeric resource id turned into a string,
                // not a fixed name.
                MobclickAgent.onEvent(getContext(), "" + R.id.rl_avatar, "" + R.id.rl_avatar);
                // The profile screen is told which user to show through the userId extra, taken
                // from the application's current user id.
                startActivity(new Intent(getActivity(), NewUserInfoActivity.class).putExtra("userId", MainApplication.getInstance().getUsId()));
                break;
            case R.id.btn_to_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.rl_attention:
                // Logged-out taps go to login and return, so neither the analytics event nor the
                // target screen is reached.
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                MobclickAgent.onEvent(getContext(), "Mine_UserAttention", "Mine_UserAttention");
                // Same activity as rl_fans; the flag extra (false here, true there) is the only
                // difference, and both log the same event name.
                startActivity(new Intent(getActivity(), UserAttentionActivity.class).putExtra("flag", false).putExtra("userId", MainApplication.getInstance().getUsId()));
                break;
            case R.id.rl_fans:
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                MobclickAgent.onEvent(getContext(), "Mine_UserAttention", "Mine_UserAttention");
                startActivity(new Intent(getActivity(), UserAttentionActivity.class).putExtra("flag", true).putExtra("userId", MainApplication.getInstance().getUsId()));
                break;
            case R.id.rl_label:
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                MobclickAgent.onEvent(getContext(), "Mine_UserTags", "Mine_UserTags");
                startActivity(new Intent(getActivity(), UserTagsActivity.class).putExtra("userId", MainApplication.getInstance().getUsId()));
                break;
            // Downloads are reachable without login, unlike attention, fans, labels and
            // collection.
            case R.id.rl_download:
                MobclickAgent.onEvent(getContext(), "Mine_" + R.id.rl_download, "Mine_" + R.id.rl_download);
                startActivity(new Intent(getActivity(), MineDownloadActivity.class));
                break;
            case R.id.rl_collection:
                if (!MainApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                MobclickAgent.onEvent(getContext(), "Mine_" + R.id.rl_collection, "Mine_" + R.id.rl_collection);
                startActivity(new Intent(getActivity(), MineCollectionAcitivity.class));
                break;
            case R.id.rl_settings:
                MobclickAgent.onEvent(getContext(), "Mine_" + R.id.rl_settings, "Mine_" + R.id.rl_settings);
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no user is logged in; otherwise it selects avatar mode before the picker
     * opens, so the later crop and upload both follow it.
     */
    public void editAvatar() {
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUserBean() != null) {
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


    }

    /**
     * Same guard as editAvatar, but it clears the flag so cropping uses the 9:10 cover shape and
     * upload uses the cover endpoint.
     */
    public void editCover() {
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUserBean() != null) {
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
    }

    /**
     * The capture intent writes the photo to the uri of a fresh CropParams; request code 128
     * routes the result back through onActivityResult to CropHelper.
     */
    public void startCamera() {
        Intent intent = CropHelper.buildCaptureIntent(getCropParams().uri);
        startActivityForResult(intent, 128);
    }

    /**
     * The old cached crop file is cleared first, then a gallery-and-crop intent is built from the
     * full params (aspect and output size) under request code 127.
     */
    public void startAlbums() {
        CropHelper.clearCachedCropFile(getCropParams().uri);
        Intent intent = CropHelper.buildCropFromGalleryIntent(getCropParams());
        startActivityForResult(intent, 127);
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        upload(uri.getPath());
    }

    /**
     * Mode flag read by getCropParams, upload and every upload callback to pick shape, endpoint
     * and messages; false, its default, means cover.
     */
    private boolean isUpdateAvatar;

    /**
     * Runs three server calls in a row: an image signature, the file upload with that signature,
     * then the avatar or cover update with the resulting FileBean. Any empty response or failure
     * closes the progress dialog and shows a failure toast for the current mode.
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
                // An empty signature body counts as failure, because no upload can be signed
                // without it.
                if (TextUtils.isEmpty(content)) {
                    dialogUtil.dismissProgressDialog();
                    if (isUpdateAvatar) {
                        ToastUtil.toast(getContext(), "头像上传失败");
                    } else {
                        ToastUtil.toast(getContext(), "封面上传失败");
                    }
                } else {
                    SignatureBean signatureBean = JSON.parseObject(content, SignatureBean.class);
                    // The parsed signature and the local file path go together to the file DAO,
                    // whose response describes the stored file.
                    DaoUtil.getInstance().fileDao.uoload(signatureBean, absolutePath, new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            if (TextUtils.isEmpty(content)) {
                                dialogUtil.dismissProgressDialog();
                                if (isUpdateAvatar) {
                                    ToastUtil.toast(getContext(), "头像上传失败");
                                } else {
                                    ToastUtil.toast(getContext(), "封面上传失败");
                                }
                            } else {
                                // Declared final because the nested update callbacks below use it.
                                final FileBean fileBean = JSON.parseObject(content, FileBean.class);
                                if (isUpdateAvatar) {
                                    // Tells the server which uploaded file is the new avatar for
                                    // the current user id.
                                    DaoUtil.getInstance().usersDao.updateAvatar(MainApplication.getInstance().getUsId(), fileBean, new BaseDao.DaoResult() {
                                        @Override
                                        public void onSuccess(String content) {
                                            // The avatars list ends with exactly one entry, the
                                            // new file, whether it existed before or is created
                                            // here.
                                            if (userBean.getAvatars() != null) {
                                                userBean.getAvatars().clear();
                                                userBean.getAvatars().add(fileBean);
                                            } else {
                                                List<FileBean> avatars = new ArrayList<FileBean>();
                                                avatars.add(fileBean);
                                                userBean.setAvatars(avatars);
                                            }

                                            // Looks up the stored UserBean row for the current id;
                                            // when one exists it gets the new avatars and is
                                            // written back, and when none exists the database step
                                            // is skipped.
                                            UserBean u = DBUtil.getInstance().getDataFromDb(UserBean.class, Selector.from(UserBean.class).where("id", "=", MainApplication.getInstance().getUsId()));
                                            if (u != null) {
                                                u.setAvatars(userBean.getAvatars());
                                                DaoUtil.getInstance().userBeanToDB(u);
                                            }
                                            // The application bean is updated so that
                                            // refreshViewData, which reads only from the
                                            // application, shows the change.
                                            MainApplication.getInstance().getUserBean().setAvatars(userBean.getAvatars());
                                            MainApplication.getInstance().getUserBean().setAvatar(userBean.getAvatar());
                                            refreshViewData();
                                            dialogUtil.dismissProgressDialog();
                                            ToastUtil.toast(getContext(), "头像修改成功");
                                            // Other subscribers refresh on this event; this
                                            // fragment gets it too, and its refreshView repaints
                                            // and then refetches from the server.
                                            EventBus.getDefault().post(new UserEvent());
                                        }

                                        @Override
                                        public void onFailure(int statusCode, String msg) {
                                            dialogUtil.dismissProgressDialog();
                                            ToastUtil.toast(getContext(), "头像上传失败");
                                        }
                                    });
                                } else {
                                    DaoUtil.getInstance().usersDao.updateCover(MainApplication.getInstance().getUsId(), fileBean, new BaseDao.DaoResult() {
                                        @Override
                                        public void onSuccess(String content) {
                                            // Cover mode mirrors the avatar path: the fragment
                                            // bean, the stored row if any, and the application
                                            // bean each get the new FileBean before the repaint.
                                            userBean.setCover(fileBean);
                                            UserBean u = DBUtil.getInstance().getDataFromDb(UserBean.class, Selector.from(UserBean.class).where("id", "=", MainApplication.getInstance().getUsId()));
                                            if (u != null) {
                                                u.setCover(fileBean);
                                                DaoUtil.getInstance().userBeanToDB(u);
                                            }
                                            MainApplication.getInstance().getUserBean().setCover(fileBean);
                                            refreshViewData();
                                            dialogUtil.dismissProgressDialog();
                                            ToastUtil.toast(getContext(), "封面修改成功");
                                            EventBus.getDefault().post(new UserEvent());
                                        }

                                        @Override
                                        public void onFailure(int statusCode, String msg) {
                                            dialogUtil.dismissProgressDialog();
                                            ToastUtil.toast(getContext(), "封面上传失败");
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            // Failure of the file upload itself, the second of the three calls.
                            dialogUtil.dismissProgressDialog();
                            if (isUpdateAvatar) {
                                ToastUtil.toast(getContext(), "头像上传失败");
                            } else {
                                ToastUtil.toast(getContext(), "封面上传失败");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Failure of the signature request, the first of the three calls; the file was
                // never sent.
                dialogUtil.dismissProgressDialog();
                if (isUpdateAvatar) {
                    ToastUtil.toast(getContext(), "头像上传失败");
                } else {
                    ToastUtil.toast(getContext(), "封面上传失败");
                }
            }
        });
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {
        // Cropping failed before any upload began, so only a toast is shown.
        ToastUtil.toast(getContext(), "裁切失败");
    }

    /**
     * Overwritten on every getCropParams call, so it always reflects the mode at the time of the
     * latest call.
     */
    CropParams mCropParams;

    @Override
    public CropParams getCropParams() {
        // Built new on each call from isUpdateAvatar. Cover: 9:10 aspect with 1152 by 1280 output,
        // and 1152/1280 = 0.9 = 9/10. Avatar: square 300 by 300.
        mCropParams = new CropParams();
        if (!isUpdateAvatar) {
            mCropParams.aspectX = 9;
            mCropParams.aspectY = 10;
            mCropParams.outputX = 1152;
            mCropParams.outputY = 1280;
        } else {
            mCropParams.aspectX = 1;
            mCropParams.aspectY = 1;
            mCropParams.outputX = 300;
            mCropParams.outputY = 300;
        }
        return mCropParams;
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    /**
     * Set in onCreate; every dialog shown by this fragment goes through it.
     */
    public DialogUtil dialogUtil;

    /**
     * EventBus calls this on the main thread for each UserEvent posted, including the ones upload
     * posts, so views can be touched here directly.
     */
    public void onEventMainThread(UserEvent event) {
        refreshView();
    }
}
