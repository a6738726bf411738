/*
 * Gives the shared helper its settings model and keeps contact and robot maps keyed by username.
 * Both maps are created on first use and set to null on logout, so the next read after logout
 * starts empty. Robot menu messages are found by parsing a JSON string attribute of the message
 * and looking for a choice object inside it.
 */
package com.easemob.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMMessage;
import com.easemob.domain.RobotUser;
import com.easemob.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 本应用的环信帮助类：设置模型、联系人和机器人列表，以及机器人菜单消息的识别。
 */
public class EasemobHXSDKHelper extends HXSDKHelper {

    private Map<String, User> contactList;
    private Map<String, RobotUser> robotList;

    @Override
    protected EasemobHXSDKModel createModel() {
        return new EasemobHXSDKModel(appContext);
    }

    /**
     * 联系人列表，username为key
     */
    public synchronized Map<String, User> getContactList() {
        // Same lock as onLogout, so a read cannot see a map that is halfway through being dropped.
        if (contactList == null) {
            contactList = new HashMap<>();
        }
        return contactList;
    }

    /**
     * 保存或更新一个联系人
     */
    public synchronized void saveContact(User user) {
        // A second user with the same username replaces the first.
        getContactList().put(user.getUsername(), user);
    }

    /**
     * 机器人列表，username为key
     */
    public synchronized Map<String, RobotUser> getRobotList() {
        if (robotList == null) {
            robotList = new HashMap<>();
        }
        return robotList;
    }

    /**
     * 机器人菜单消息：msgtype属性里带有choice
     */
    public boolean isRobotMenuMessage(EMMessage message) {
        return getRobotMenu(message) != null;
    }

    /**
     * 机器人菜单消息的摘要：菜单的标题
     */
    public String getRobotMenuMessageDigest(EMMessage message) {
        JSONObject choice = getRobotMenu(message);
        // A non-menu message gives an empty digest; a menu gives the title field of its choice
        // object.
        return choice == null ? "" : choice.getString("title");
    }

    private JSONObject getRobotMenu(EMMessage message) {
        // A missing attribute comes back as null, so plain messages stop at the empty check below.
        String msgType = message.getStringAttribute(EasemobConstant.MESSAGE_ATTR_ROBOT_MSGTYPE, null);
        if (TextUtils.isEmpty(msgType)) {
            return null;
        }
        try {
            // For an attribute like {"choice":{"title":"Menu"}} this returns the inner object;
            // JSON without a choice key, or text that fails to parse, gives null.
            return JSON.parseObject(msgType).getJSONObject("choice");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected synchronized void onLogout() {
        contactList = null;
        robotList = null;
    }
}
