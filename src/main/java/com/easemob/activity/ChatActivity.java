/*
 * Shows one conversation, with either a user or a group depending on the chatType extra. It lists
 * the conversation's messages in a ListView and sends the text typed into the input. onCreate
 * resolves the target id and conversation, wires the list and the send button, then calls refresh,
 * which reloads all messages from the conversation, marks them read and redraws the list. Send
 * results come back on the UI thread and trigger another refresh, and tapping a file message opens
 * it locally or through a download screen.
 */
package com.easemob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.ToastUtil;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.FileUtils;
import com.easemob.utils.SmileUtils;
import com.easemob.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面：与一个用户（extra "userId"）或一个群组（extra "chatType"=2 和 "groupId"）的会话，
 * 显示消息、发送文字，点文件消息打开文件（本地没有时下载后打开）。
 */
public class ChatActivity extends EasemobBaseActivity {
    /** 单聊 */
    public static final int CHATTYPE_SINGLE = 1;
    /** 群聊 */
    public static final int CHATTYPE_GROUP = 2;

    private TextView tv_chat_title;
    private ListView lv_chat_messages;
    private EditText et_chat_input;

    /**
     * Any value other than CHATTYPE_GROUP is treated as single chat.
     */
    private int chatType;
    /**
     * User id in single chat, group id in group chat; used both as the title fallback and as the
     * message receiver.
     */
    private String toChatUsername;
    private EMConversation conversation;
    /**
     * Starts empty, so the adapter reports 0 rows until the first refresh replaces the list.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easemob_activity_chat);
        tv_chat_title = (TextView) findViewById(R.id.tv_chat_title);
        lv_chat_messages = (ListView) findViewById(R.id.lv_chat_messages);
        et_chat_input = (EditText) findViewById(R.id.et_chat_input);
        Button btn_chat_send = (Button) findViewById(R.id.btn_chat_send);

        // A missing extra defaults to single chat.
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_GROUP) {
            toChatUsername = getIntent().getStringExtra("groupId");
            EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
            // Falls back to the raw group id when the group is not known locally.
            tv_chat_title.setText(group != null ? group.getGroupName() : toChatUsername);
            conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversation.EMConversationType.GroupChat);
        } else {
            toChatUsername = getIntent().getStringExtra("userId");
            // The raw id shows until a nick is applied; the Notify callback repeats setUserNick
            // with no notifier.
            tv_chat_title.setText(toChatUsername);
            UserUtils.setUserNick(toChatUsername, tv_chat_title, new UserUtils.Notify() {
                @Override
                public void onSuccess() {
                    UserUtils.setUserNick(toChatUsername, tv_chat_title, null);
                }

                @Override
                public void onFail() {
                }
            });
            conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversation.EMConversationType.Chat);
        }
        // 进入会话即已读
        conversation.markAllMessagesAsRead();

        // The adapter must exist before refresh runs at the end, since refresh notifies it.
        adapter = new MessageAdapter();
        lv_chat_messages.setAdapter(adapter);
        lv_chat_messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to messages because no header views are added to the
                // list; only file messages react to a tap.
                EMMessage message = messages.get(position);
                if (message.getBody() instanceof FileMessageBody) {
                    openFile((FileMessageBody) message.getBody());
                }
            }
        });
        btn_chat_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_chat_input.getText().toString();
                // Whitespace-only input is not sent, but other text is sent untrimmed, so " hi "
                // keeps its spaces.
                if (!TextUtils.isEmpty(content.trim())) {
                    sendText(content);
                }
            }
        });
        refresh();
    }

    @Override
    public void setTag() {
        // Sets the inherited TAG to "ChatActivity".
        TAG = ChatActivity.class.getSimpleName();
    }

    /**
     * 发送文字消息
     */
    private void sendText(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // Group chat must be set on the message; otherwise the default chat type is kept.
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.addBody(new TextMessageBody(content));
        message.setReceipt(toChatUsername);
        // The input is cleared before the result is known, so failed text is not put back.
        et_chat_input.setText("");
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Send callbacks are not assumed to run on the main thread, so list work is posted
                // to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toast(ChatActivity.this, R.string.chat_send_failed);
                        // Refreshes even on failure, so the list shows the message's current
                        // state.
                        refresh();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 打开文件消息：本地已有则直接打开，否则到下载页下载后打开
     */
    private void openFile(FileMessageBody body) {
        File file = new File(body.getLocalUrl());
        if (file.exists()) {
            FileUtils.openFile(file, this);
        } else {
            // The whole message body goes to the download screen under the "msgbody" extra.
            startActivity(new Intent(this, ShowNormalFileActivity.class).putExtra("msgbody", body));
        }
    }

    /**
     * 重新读出会话中的消息
     */
    private void refresh() {
        // Replaces the list with the conversation's current messages; the adapter reads this field
        // on every call, so notifyDataSetChanged sees the new list.
        messages = conversation.getAllMessages();
        // Messages received since the chat opened are marked read as well.
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is none to reuse; their child views are looked up
            // on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, parent, false);
            }
            LinearLayout ll_chat_msg = (LinearLayout) convertView.findViewById(R.id.ll_chat_msg);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_chat_msg_time);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_chat_msg_content);
            EMMessage message = messages.get(position);
            boolean send = message.direct == EMMessage.Direct.SEND;
            // 自己发的靠右，收到的靠左
            ll_chat_msg.setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
            tv_content.setBackgroundResource(send ? R.color.chat_bubble_send : R.color.chat_bubble_receive);
            tv_time.setText(DateUtil.timeToStringAgo(message.getMsgTime()));
            if (message.getBody() instanceof TextMessageBody) {
                tv_content.setText(SmileUtils.getSmiledText(ChatActivity.this, ((TextMessageBody) message.getBody()).getMessage()),
                        TextView.BufferType.SPANNABLE);
            } else if (message.getBody() instanceof FileMessageBody) {
                // File rows show a label followed by the file name, and the label reads picture
                // only for IMAGE messages.
                tv_content.setText(getString(message.getType() == EMMessage.Type.IMAGE ? R.string.picture : R.string.file)
                        + ((FileMessageBody) message.getBody()).getFileName());
            } else {
                // Other body types clear the text so a recycled row does not keep a previous
                // message.
                tv_content.setText("");
            }
            return convertView;
        }
    }
}
