// Stand-in for the Easemob 2.x SDK's EMChatManager: with no chat server, the session (user,
// conversations, options) lives in this process, and a message sent to a user waits in that user's
// conversations for their login; downloadFile copies a local file.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    /** Each user's conversations, as the chat server and the device keep them between logins */
    private final Map<String, Map<String, EMConversation>> mailboxes = new HashMap<>();
    /** The logged-in user's conversations */
    private Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final Map<String, EMChatRoom> chatRooms = new HashMap<>();
    private EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** No chat server checks the password: the user becomes the current user. */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(-1, "username is empty");
            return;
        }
        synchronized (this) {
            currentUser = username;
            conversations = mailbox(username);
        }
        callback.onSuccess();
    }

    /** Ends the session: the current user, its conversations, rooms and groups are unloaded. No push token is bound here. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            conversations = new LinkedHashMap<>();
            chatRooms.clear();
        }
        EMGroupManager.getInstance().clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public synchronized void setChatOptions(EMChatOptions options) {
        chatOptions = options;
    }

    public synchronized EMChatRoom getChatRoom(String roomId) {
        return chatRooms.get(roomId);
    }

    /** The conversation with a user, group or room, created empty the first time. */
    public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        return conversation(conversations, username, type);
    }

    private static EMConversation conversation(Map<String, EMConversation> in, String username, EMConversation.EMConversationType type) {
        EMConversation conversation = in.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, type);
            in.put(username, conversation);
        }
        return conversation;
    }

    private Map<String, EMConversation> mailbox(String user) {
        Map<String, EMConversation> box = mailboxes.get(user);
        if (box == null) {
            box = new LinkedHashMap<>();
            mailboxes.put(user, box);
        }
        return box;
    }

    synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized void deleteConversation(String username) {
        conversations.remove(username);
    }

    /** Puts the message into the conversation with its receiver, from the current user, and marks it sent. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        EMConversation.EMConversationType type;
        switch (message.getChatType()) {
            case GroupChat:
                type = EMConversation.EMConversationType.GroupChat;
                break;
            case ChatRoom:
                type = EMConversation.EMConversationType.ChatRoom;
                break;
            default:
                type = EMConversation.EMConversationType.Chat;
                break;
        }
        if (TextUtils.isEmpty(message.getTo())) {
            message.status = EMMessage.Status.FAIL;
            callback.onError(-1, "no receiver");
            return;
        }
        synchronized (this) {
            message.setFrom(currentUser);
            getConversationByType(message.getTo(), type).addMessage(message);
            message.status = EMMessage.Status.SUCCESS;
            if (type == EMConversation.EMConversationType.Chat && currentUser != null && !message.getTo().equals(currentUser)) {
                // the receiver gets it in the conversation with the sender
                conversation(mailbox(message.getTo()), currentUser, type).addMessage(message.receivedCopy());
            }
        }
        callback.onSuccess();
    }

    /**
     * Copies the file at remoteUrl (a local path or file:// address; no server to ask, so the
     * headers go nowhere) to localUrl on a worker thread, reporting progress.
     */
    public void downloadFile(final String remoteUrl, final String localUrl, Map<String, String> headers, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File source = new File(remoteUrl == null ? "" : remoteUrl.replaceFirst("^file://", ""));
                File target = new File(localUrl);
                if (!source.isFile()) {
                    callback.onError(404, "file not found: " + remoteUrl);
                    return;
                }
                if (source.getAbsoluteFile().equals(target.getAbsoluteFile())) {
                    callback.onProgress(100, "");
                    callback.onSuccess();
                    return;
                }
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                long total = Math.max(1, source.length());
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        callback.onProgress((int) (done * 100 / total), "");
                    }
                } catch (IOException e) {
                    callback.onError(500, e.getMessage());
                    return;
                }
                callback.onSuccess();
            }
        }).start();
    }
}
