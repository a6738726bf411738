package cn.selvoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.utils.DateUtil;

import com.daimajia.swipe.SwipeLayout;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.base.EasemobHXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.domain.RobotUser;
import com.easemob.util.EMLog;
import com.easemob.utils.SmileUtils;
import com.easemob.utils.UserUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

/**
 * 聊天记录adapter
 */
public class HistoryAdapter extends BaseAdapter {
    private static final String TAG = "GroupAdapter";
    private List<EMConversation> dataList;
    private Context context;
    private CallBack callBack;

    public HistoryAdapter(List<EMConversation> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void onItemClick(int position);

        void onDelete(int position);

        void onAvatarClick(int position);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }


    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent, the root's XML layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history, null);
        }

        // The holder is built whenever the tag is missing, not only for freshly inflated views.
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder();
            holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
            holder.iv_has_news = (ImageView) convertView.findViewById(R.id.iv_has_news);
            holder.iv_certified = (ImageView) convertView.findViewById(R.id.iv_certified);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.tv_sound_status = (ImageView) convertView.findViewById(R.id.tv_sound_status);
            holder.tv_show_notice = (TextView) convertView.findViewById(R.id.tv_history_item_show_notice);
            holder.ll_view = (LinearLayout) convertView.findViewById(R.id.ll_history_item_view);
            holder.rl_view = (RelativeLayout) convertView.findViewById(R.id.rl_history_item_view);
            holder.delete = (Button) convertView.findViewById(R.id.delete);
            holder.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
            holder.ll_body = (LinearLayout) convertView.findViewById(R.id.ll_body);
            holder.tv_msg_count = (TextView) convertView.findViewById(R.id.tv_no_read_msg_count);
            convertView.setTag(holder);
        }

        holder.ll_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is attached on every row without checking callBack, so setCallBack must be
                // called before a row can be clicked.
                callBack.onItemClick(position);
            }
        });

        // The notice row disables swipe, so it cannot be deleted. Its badge count comes from
        // MainActivity. iv_has_news ends INVISIBLE in both branches.
        if (position == 0) {
            holder.ll_view.setVisibility(View.GONE);
            holder.iv_has_news.setVisibility(View.GONE);
            holder.rl_view.setVisibility(View.VISIBLE);
            holder.riv_avatar.setImageResource(R.drawable.icon_notice);
            holder.swipe.setSwipeEnabled(false);
            int num = MainActivity.getInstance().getHistoryFragmentMsgNum();
            if (num > 0) {
                holder.iv_has_news.setVisibility(View.INVISIBLE);
                holder.tv_msg_count.setVisibility(View.VISIBLE);
                holder.tv_msg_count.setText("" + num);
            } else {
                holder.iv_has_news.setVisibility(View.INVISIBLE);
                holder.tv_msg_count.setVisibility(View.INVISIBLE);
            }
        } else {
            // Every setting changed for row 0 is reset here, because a recycled view may come from
            // row 0.
            holder.swipe.setSwipeEnabled(true);
            holder.ll_view.setVisibility(View.VISIBLE);
            holder.rl_view.setVisibility(View.GONE);
            EMConversation conversation = dataList.get(position);

            String username = conversation.getUserName();
            holder.tv_sound_status.setVisibility(View.VISIBLE);
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                holder.riv_avatar.setImageResource(R.drawable.group_icon);
                EMGroup group = EMGroupManager.getInstance().getGroup(username);
                // Groups and chat rooms fall back to the raw id when no name is found.
                holder.tv_title.setText(group != null ? group.getGroupName() : username);
            } else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                holder.riv_avatar.setImageResource(R.drawable.group_icon);
                EMChatRoom room = EMChatManager.getInstance().getChatRoom(username);
                holder.tv_title.setText(room != null && !TextUtils.isEmpty(room.getName()) ? room.getName() : username);
            } else {
                // The sound status icon is hidden only for single chats.
                holder.tv_sound_status.setVisibility(View.GONE);
                UserUtils.setUserAvatar(context, username, holder.riv_avatar, notify);
                if (username.equals("item_groups")) {
                    holder.tv_title.setText("群聊");
                } else if (username.equals("item_new_friends")) {
                    holder.tv_title.setText("申请与通知");
                }
                // 设置用户昵称
                Map<String, RobotUser> robotUsers = ((EasemobHXSDKHelper) HXSDKHelper.getInstance()).getRobotList();
                if (robotUsers != null && robotUsers.containsKey(username)) {
                    String nick = robotUsers.get(username).getNick();
                    if (!TextUtils.isEmpty(nick)) {
                        holder.tv_title.setText(nick);
                    } else {
                        holder.tv_title.setText(username);
                    }
                } else {
                    UserUtils.setUserNick(username, holder.tv_title, notify);
                }
            }


            if (conversation.getUnreadMsgCount() > 0) {
                // 有未读消息时显示提示
                holder.iv_has_news.setVisibility(View.VISIBLE);
            } else {
                holder.iv_has_news.setVisibility(View.INVISIBLE);
            }

            // 把最后一条消息的内容作为item的message内容
            if (conversation.getMsgCount() != 0) {
                EMMessage lastMessage = conversation.getLastMessage();
                holder.tv_intro.setText(SmileUtils.getSmiledText(context, getMessageDigest(lastMessage, (context))),
                        TextView.BufferType.SPANNABLE);
                holder. tv_time.setText(DateUtil.timeToStringAgo(lastMessage.getMsgTime()));
            }
            // Delete and avatar clicks are only wired when a callBack is set.
            if (callBack != null) {
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.onDelete(position);
                    }
                });

                holder.riv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.onAvatarClick(position);
                    }
                });
            }
        }

        return convertView;
    }


    /**
     * A successful avatar or nick load rebinds the whole list. A failure changes nothing.
     */
    private UserUtils.Notify notify = new UserUtils.Notify() {
        @Override
        public void onSuccess() {
            notifyDataSetChanged();
        }

        @Override
        public void onFail() {

        }
    };

    static class Holder {
        RoundedImageView riv_avatar;
        TextView tv_title;
        TextView tv_time;
        TextView tv_intro;
        TextView tv_msg_count;
        ImageView iv_certified;
        ImageView iv_has_news;
        ImageView tv_sound_status;
        TextView tv_show_notice;
        RelativeLayout rl_view;
        LinearLayout ll_view;
        Button delete;
        LinearLayout ll_body;
        SwipeLayout swipe;


    }

    /**
     * 获取消息digest
     */
    private String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                // A received location returns at once, formatted with the sender. A sent one uses
                // the prefix alone.
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    digest = getStrng(context, R.string.location_recv);
                    digest = String.format(digest, message.getFrom());
                    return digest;
                } else {
                    digest = getStrng(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
                digest = getStrng(context, R.string.picture) + imageBody.getFileName();    //图片
                break;
            case VOICE:// 语音消息
                digest = getStrng(context, R.string.voice);    //语音
                break;
            case VIDEO: // 视频消息
                digest = getStrng(context, R.string.video);    //视频
                break;
            case TXT: // 文本消息
                if (!((EasemobHXSDKHelper) HXSDKHelper.getInstance()).isRobotMenuMessage(message)) {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    // A text flagged with the "is_voice_call" attribute gets the voice call
                    // prefix.
                    if (message.getBooleanAttribute("is_voice_call", false)) {
                        digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
                    } else {
                        digest = txtBody.getMessage();
                    }
                } else {
                    // Robot menu messages take their digest from the SDK helper instead of the
                    // text body.
                    digest = ((EasemobHXSDKHelper) HXSDKHelper.getInstance()).getRobotMenuMessageDigest(message);
                }
                break;
            case FILE: //普通文件消息
                digest = getStrng(context, R.string.file);    //文件
                break;
            default:
                // Unknown types are logged and shown as an empty digest.
                EMLog.e(TAG, "unknow type");
                return "";
        }

        return digest;
    }

    String getStrng(Context context, int resId) {
        return context.getResources().getString(resId);
    }

}
