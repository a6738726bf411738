/*
 * Builds the chat history list. refresh reads every conversation from the chat manager, keeps
 * those with messages and sorts them newest first. It places them after a null slot at index 0,
 * which the adapter shows as the notice row. Taps return through the adapter's callback: index 0
 * turns the parent's ViewPager, other rows open ChatActivity, and an avatar tap opens a profile
 * when the name parses to a nonzero int. Deleting a row removes the conversation and then
 * refreshes. refresh runs once the activity exists and again on every resume.
 */
package cn.selvoto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.adapter.HistoryAdapter;

import com.easemob.activity.ChatActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天记录页（消息页第一页）：第一行是通知（未读推送数由MainActivity记录），
 * 其后是有消息的会话，最近的在前，显示未读提示。
 */
public class HistoryFragment extends Fragment {

    private ListView lv_history;
    private HistoryAdapter historyAdapter;
    /** 第0项占位给通知行，其后是会话 */
    private final List<EMConversation> dataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history, container, false);
        lv_history = (ListView) v.findViewById(R.id.lv_history);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets this same list object, so refresh changes dataList in place instead of
        // replacing it.
        historyAdapter = new HistoryAdapter(dataList, getActivity());
        historyAdapter.setCallBack(new HistoryAdapter.CallBack() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the null notice slot; every later position maps to a conversation.
                if (position == 0) {
                    showNotice();
                } else {
                    openChat(dataList.get(position));
                }
            }

            @Override
            public void onDelete(int position) {
                // Deletes by user name, then rebuilds the list so that positions match the chat
                // manager again.
                EMChatManager.getInstance().deleteConversation(dataList.get(position).getUserName());
                refresh();
            }

            @Override
            public void onAvatarClick(int position) {
                EMConversation conversation = dataList.get(position);
                // Stays 0 for group chats and for names that are not digits, such as "abc", and
                // then the tap falls back to opening the chat.
                int userId = 0;
                if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                    try {
                        userId = Integer.parseInt(conversation.getUserName());
                    } catch (NumberFormatException ignore) {
                    }
                }
                if (userId != 0) {
                    startActivity(new Intent(getActivity(), NewUserInfoActivity.class).putExtra("userId", userId));
                } else {
                    openChat(conversation);
                }
            }
        });
        lv_history.setAdapter(historyAdapter);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * 重新读出会话列表并刷新
     */
    public void refresh() {
        // Before onActivityCreated has built the adapter, a call does nothing.
        if (historyAdapter == null) {
            return;
        }
        List<EMConversation> conversations = new ArrayList<>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Empty conversations are skipped, so every conversation being sorted has a last
            // message to read.
            if (conversation.getMsgCount() > 0) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long ta = a.getLastMessage().getMsgTime();
                long tb = b.getLastMessage().getMsgTime();
                // Sorts in descending order: a message at time 2000 comes before one at 1000.
                // Comparing the longs directly avoids casting a difference to int.
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        dataList.clear();
        // The null placeholder for the notice row goes in first, so conversations start at index
        // 1.
        dataList.add(null);
        dataList.addAll(conversations);
        historyAdapter.notifyDataSetChanged();
    }

    private void openChat(EMConversation conversation) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // Group conversations pass the group chat type and a groupId; any other type passes the
        // user name as userId.
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
            intent.putExtra("groupId", conversation.getUserName());
        } else {
            intent.putExtra("userId", conversation.getUserName());
        }
        startActivity(intent);
    }

    /**
     * 通知行：翻到消息页的通知页
     */
    private void showNotice() {
        Fragment parent = getParentFragment();
        if (parent != null && parent.getView() != null) {
            // Finds the pager by id in the parent's view; if the parent, its view or the pager is
            // missing, the tap does nothing.
            ViewPager vp_list = (ViewPager) parent.getView().findViewById(R.id.vp_list);
            if (vp_list != null) {
                vp_list.setCurrentItem(1);
            }
        }
    }
}
