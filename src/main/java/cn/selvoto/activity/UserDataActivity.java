/*
 * Shows one user's profile. onCreate binds the views, styles the status bar around the top bar and
 * reads the user id from the launching intent, then initData asks the users DAO for that user's
 * info. On success the JSON body is parsed into a UserBean, copied field by field into the
 * activity's own userBean, and refreshViewData writes each field into its view, loading the cover
 * and avatar with Picasso. An id of 0, an empty body or a DAO failure only shows a toast, so the
 * views keep what the layout defines.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.StatusBarUtils;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class UserDataActivity extends BaseActivity {

    private RelativeLayout mRlTop;
    @Override
    public void setTag() {
        TAG = UserDataActivity.class.getSimpleName();
    }

    /**
     * Created empty and filled in place by cloneUserBeanData, so refreshViewData reads this same
     * instance after every successful load.
     */
    private UserBean userBean = new UserBean();

    private ImageView iv_cover;
    private RoundedImageView riv_avatar;
    private TextView tv_nick;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_address;
    private TextView tv_description;
    private TextView tv_information;
    private TextView tv_dance_age;
    private TextView tv_school;
    private TextView tv_job;
    private TextView tv_labelInfo;
    private RelativeLayout rl_labelInfo;
    private RelativeLayout rLayout_birthday;
    private LinearLayout ll_label;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);

        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);

        // getIntExtra returns the default 0 when the extra is absent, so 0 later marks a launch
        // without a user id.
        userId = getIntent().getIntExtra("userId", 0);

        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        riv_avatar = (RoundedImageView) findViewById(R.id.riv_avatar);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_description = (TextView) findViewById(R.id.tv_intro);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_label = (LinearLayout) findViewById(R.id.ll_label);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_labelInfo = (TextView) findViewById(R.id.tv_labelInfo);
        tv_dance_age = (TextView) findViewById(R.id.tv_dance_age);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_information = (TextView) findViewById(R.id.tv_information);
        rl_labelInfo = (RelativeLayout) findViewById(R.id.rl_labelInfo);
        rLayout_birthday = (RelativeLayout) findViewById(R.id.rLayout_birthday);

        // Runs after the views are bound because mRlTop is handed to the builder as the action bar
        // view; the status bar is made transparent, the navigation bar is not.
        StatusBarUtils.from(this)
                .setTransparentStatusbar(true)
                .setTransparentNavigationbar(false)
                .setActionbarView(mRlTop).setLightStatusBar(false)
                .process();

        // Runs last so every view field is bound before the asynchronous callback writes to them.
        initData();
    }


    /**
     * Copies each listed property from dataUser into newUser through getter and setter pairs; any
     * UserBean property not listed here keeps newUser's previous value.
     */
    public void cloneUserBeanData(UserBean dataUser, UserBean newUser) {
        newUser.setArea(dataUser.getArea());
        newUser.setAttentionCount(dataUser.getAttentionCount());
        newUser.setAvatar(dataUser.getAvatar());
        newUser.setAvatars(dataUser.getAvatars());
        newUser.setCover(dataUser.getCover());
        newUser.setBirthday(dataUser.getBirthday());
        newUser.setCollectionCount(dataUser.getCollectionCount());
        newUser.setDance(dataUser.getDance());
        newUser.setDescription(dataUser.getDescription());
        newUser.setFansCount(dataUser.getFansCount());
        newUser.setFriendCount(dataUser.getFriendCount());
        newUser.setGender(dataUser.getGender());
        newUser.setId(dataUser.getId());
        newUser.setMomentCount(dataUser.getMomentCount());
        newUser.setNick(dataUser.getNick());
        newUser.setPhone(dataUser.getPhone());
        newUser.setTagCount(dataUser.getTagCount());
        newUser.setUserLocation(dataUser.getUserLocation());
        newUser.setInformation(dataUser.getInformation());
        newUser.setSchool(dataUser.getSchool());
        newUser.setDanceAge(dataUser.getDanceAge());
        newUser.setJob(dataUser.getJob());
        newUser.setV_label(dataUser.getV_label());
    }

    private void initData() {
        // 0 is the intent default, so this branch covers a missing user id and makes no request.
        if (userId == 0) {
            ToastUtil.toast(this, "资源未找到");
        } else {
            DaoUtil.getInstance().usersDao.getInfo(userId, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.toast(UserDataActivity.this, "获取用户信息失败");
                    } else {
                        UserBean returnUserBean = JSON.parseObject(content, UserBean.class);
                        // Copies into the existing field rather than replacing it, then pushes the
                        // values into the views.
                        cloneUserBeanData(returnUserBean, userBean);
                        refreshViewData();
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(UserDataActivity.this, msg);
                }
            });
        }
    }

    private void refreshViewData() {
        if (userBean != null) {
            //封面
            if (userBean.getCover() != null) {
                // The image URL is the fixed image host, then the cover's path, then the common
                // thumbnail suffix. The placeholder shows while loading, and the main color is
                // shown on error.
                Picasso.with(this).load("http://image-space.example" + userBean.getCover().getPath() + "!thumb.common").placeholder(R.drawable.mine_header_black_bg).error(R.color.main_color).into(iv_cover);
            } else {
                iv_cover.setImageResource(R.color.main_color);
            }
            //昵称
            if (!TextUtils.isEmpty(userBean.getNick())) {
                tv_nick.setText(userBean.getNick());
            }
            //头像
            if (userBean.getAvatar() != null) {
                Picasso.with(this).load("http://image-space.example" + userBean.getAvatar().getPath() + "!thumb.avatar").into(riv_avatar);
            } else {
                riv_avatar.setImageResource(R.drawable.default_avatar);
            }
            //性别
            tv_sex.setText(userBean.getGender() == 0 ? MainApplication.getInstance().getSexShowMsg().get(0) : MainApplication.getInstance().getSexShowMsg().get(1));

            //个人简介
            if (!TextUtils.isEmpty(userBean.getDescription())) {
                tv_description.setText(userBean.getDescription());
            } else {
                // Cleared explicitly when empty. Nick, signature, job, school and area are
                // different: when empty they keep the text the layout gives them.
                tv_description.setText("");
            }
            //个人签名
            if (!TextUtils.isEmpty(userBean.getInformation())) {
                tv_information.setText(userBean.getInformation());
            }
            //标签
            if (TextUtils.isEmpty(userBean.getV_label())) {
                // An empty label hides both the label row and its text view; a later non-empty
                // label does not make them visible again.
                rl_labelInfo.setVisibility(View.GONE);
                tv_labelInfo.setVisibility(View.GONE);
            } else {
                tv_labelInfo.setText(userBean.getV_label());
            }
            //职业
            if (!TextUtils.isEmpty(userBean.getJob())) {
                tv_job.setText(userBean.getJob());
            }
            //学校
            if (!TextUtils.isEmpty(userBean.getSchool())) {
                tv_school.setText(userBean.getSchool());
            }
            //舞龄
            tv_dance_age.setText(String.valueOf(userBean.getDanceAge()));
            //生日和年龄
            if ("1970-01-01".equals(DateUtil.format(new Date(userBean.getBirthday()), "yyyy-MM-dd"))) {
                rLayout_birthday.setVisibility(View.GONE);
            } else {
                rLayout_birthday.setVisibility(View.VISIBLE);
                tv_birthday.setText(DateUtil.getAge(new Date(userBean.getBirthday())) + "岁");
            }
            //地址
            if (!TextUtils.isEmpty(userBean.getArea())) {
                tv_address.setText(userBean.getArea());
            }

            //舞种
            if (!TextUtils.isEmpty(userBean.getDance())) {
                // The dance field holds a JSON array of strings, for example ["a","b"], which
                // yields two label views in that order. Old labels are removed first so a repeated
                // refresh does not duplicate them. A null parse result leaves the existing labels.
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
    }

    /**
     * Inflates view_label with no parent, so its root gets the container's default layout params
     * when added, then sets the tv_label text.
     */
    public View getLabel(String text) {
        View v = LayoutInflater.from(this).inflate(R.layout.view_label, null);
        TextView label = (TextView) v.findViewById(R.id.tv_label);
        label.setText(text);
        return v;
    }
}
