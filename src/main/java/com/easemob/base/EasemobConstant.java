/*
 * String keys shared by the chat code: placeholder usernames for the new-friends, groups,
 * chat-room and robot list items, message attribute names for robot type and voice or video calls,
 * and an account-removed flag.
 */
package com.easemob.base;

public class EasemobConstant {
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    public static final String	MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String	MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String	ACCOUNT_REMOVED = "account_removed";

}
