/*
 * Fills avatar and nickname views from user profiles cached by username. On a cache miss, the
 * username is parsed as a numeric id and fetched through the users DAO. Concurrent misses for one
 * username share a single request. Their Notify callbacks wait in notifyMap and are all told of
 * success or failure at once. Current-user helpers read the application's own profile instead.
 * Contact lookup and saving go to the chat SDK helper's contact list.
 */
package com.easemob.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DaoUtil;

import com.alibaba.fastjson.JSON;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.base.EasemobHXSDKHelper;
import com.easemob.domain.User;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserUtils {

    /**
     * Profiles from successful fetches, keyed by username. Nothing here removes entries, and
     * failures are not cached, so a failed username is fetched again on its next miss.
     */
    private static Map<String,UserBean> users = new HashMap<>();
    /**
     * A key is present only while a fetch for that username is in flight. All access synchronizes
     * on this map.
     */
    private static final Map<String,Set<Notify>> notifyMap = new HashMap<>();

    /**
     * A null notify returns before any fetch is started.
     */
    private static void loadUser(final String username ,Notify notify){
        if(null == notify){
            return;
        }
        int userId = 0;

        // Only the first caller for a username creates the set and goes on to fetch. Later callers
        // add their notify and return, so they join the pending request. Adding the same notify
        // instance twice keeps one entry.
        synchronized (notifyMap) {
            Set<Notify> notifySet = notifyMap.get(username);
            if(notifySet == null){
                notifySet = new HashSet<>();
                notifyMap.put(username,notifySet);
            }else{
                notifySet.add(notify);
                return;
            }
            notifySet.add(notify);
        }

        {//获取userId
            // Example: "42" becomes 42 and is fetched. "abc" throws, so userId stays 0.
            try {
                userId = Integer.valueOf(username);
            }catch (Exception ignore){};
        }

        // Zero is also used for "not numeric", so "0" fails the same way as "abc".
        if(userId != 0){
            DaoUtil.getInstance().usersDao.getInfo(Integer.valueOf(username), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    UserBean  returnUserBean = JSON.parseObject(content, UserBean.class);
                    // The profile is cached before the waiters are notified, so a callback that
                    // reads the cache finds it.
                    users.put(username, returnUserBean);
                    synchronized (notifyMap) {
                        // Removing the set ends the in-flight state, so the next miss starts a new
                        // fetch.
                        Set<Notify> notifySet = notifyMap.remove(username);
                        if (notifySet != null) {
                            for (Notify notify : notifySet) {
                                notify.onSuccess();
                            }
                        }
                    }
                }
                @Override
                public void onFailure(int statusCode, String msg) {
                    synchronized (notifyMap) {
                        Set<Notify> notifySet = notifyMap.remove(username);
                        if (notifySet != null) {
                            for (Notify notify : notifySet) {
                                notify.onFail();
                            }
                        }
                    }
                }
            });
        }else{
            synchronized (notifyMap) {
                // With no id there is nothing to fetch, so every waiter fails at once.
                Set<Notify> notifySet = notifyMap.remove(username);
                if (notifySet != null) {
                    for (Notify waiting : notifySet) {
                        waiting.onFail();
                    }
                }
            }
        }
    }

    /**
     * 根据username获取相应user
     */
    public static User getUserInfo(String username){
        // The contact list is tried first. An unknown username gets a fresh User that is not
        // saved.
        User user = ((EasemobHXSDKHelper)HXSDKHelper.getInstance()).getContactList().get(username);

        if(user == null){
            user = new User(username);
        }

        if(user != null){
            //昵称为空时用username填充
            if(TextUtils.isEmpty(user.getNick()))
                user.setNick(username);
        }
        return user;
    }

    public static void setUserAvatar(final Context context, final String username, final ImageView imageView, final Notify notify) {
        UserBean user = users.get(username);
        if(user != null){
            if(user.getAvatar() != null) {
                // The profile's avatar path is inserted between the CDN base and a thumbnail
                // suffix.
                Picasso.with(context).load("http://avatars.cdn.example" + user.getAvatar().getPath() + "!thumb.avatar").into(imageView);
            } else {
                imageView.setImageResource(R.drawable.default_avatar);
            }
        }else{
            // On a miss the image view is left unchanged here. The only signal that loading has
            // finished is notify.
            loadUser(username ,notify);
        }
    }

    public static void setCurrentUserAvatar(Context context, ImageView imageView) {
        // This assumes the application already holds a non-null current user.
        UserBean user = MainApplication.getInstance().getUserBean();
        if (user.getAvatar() != null) {
            Picasso.with(context).load("http://avatars.cdn.example" + user.getAvatar().getPath() + "!thumb.avatar").into(imageView);
        } else {
            imageView.setImageResource(R.drawable.default_avatar);
        }
    }

    public static void setUserNick(final String username , TextView textView , Notify notify){
        UserBean user = users.get(username);
        if(user != null){
            if(user.getNick() != null) {
                textView.setText(user.getNick());
            } else {
                // A cached profile without a nickname clears the text rather than leaving old
                // text.
                textView.setText("");
            }
            textView.setVisibility(View.VISIBLE);
        }else{
            loadUser(username ,notify);
        }
    }

    public static void setCurrentUserNick( TextView textView ) {
        UserBean user = MainApplication.getInstance().getUserBean();
        // Unlike setUserNick, a null view is tolerated here.
        if (user.getNick() != null && textView != null) {
            textView.setText(user.getNick());
        }
    }

    /**
     * 保存或更新某个用户
     */
    public static void saveUserInfo(User newUser){
        // A contact without a username cannot be keyed, so it is not saved.
        if (newUser == null || newUser.getUsername() == null) {
            return;
        }
        ((EasemobHXSDKHelper)HXSDKHelper.getInstance()).saveContact(newUser);
    }

    /**
     * Callbacks run while the notifyMap lock is held.
     */
    public static interface Notify{
        void onSuccess();
        void onFail();
    }
}
