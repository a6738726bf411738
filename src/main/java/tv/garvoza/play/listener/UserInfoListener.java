/*
 * A single callback carrying the user whose info should be shown.
 */
package tv.garvoza.play.listener;

import tv.garvoza.play.bean.UserBean;

/**
 * 点击用户头像或昵称，查看用户信息
 */
public interface UserInfoListener {
    void onGetUserInfo(UserBean userBean);
}
