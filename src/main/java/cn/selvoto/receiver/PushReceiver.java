/*
 * Receives push broadcasts, turns a payload's bytes into a PushEventBean and posts it on the
 * default EventBus. For a logged-in user whose push carries a notification, it builds a system
 * notification through mineEvent. onReceive stores the context in a field before calling
 * mineEvent, which reads resources through it, so mineEvent relies on that order. Every non-null
 * payload is also appended, followed by a newline, to the static payloadData, which this class
 * only appends to.
 */
package cn.selvoto.receiver;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import br.com.goncalves.pugnotification.notification.Load;
import br.com.goncalves.pugnotification.notification.PugNotification;

import cn.selvoto.R;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.MineEventActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.UserAttentionActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CommentBean;
import cn.selvoto.bean.EventBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.NotificationBean;
import cn.selvoto.bean.PushEventBean;
import cn.selvoto.event.PushEvent;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

/**
 * 推送透传消息接收
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Static buffer holding the raw text of each received payload, one per line, shared by all
     * receiver instances.
     */
    public static StringBuilder payloadData = new StringBuilder();
    /**
     * Set at the start of each onReceive call and read by mineEvent for string resources and for
     * the notification builder.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();
        // Dispatch on the broadcast's action code; codes other than 10001 and 10002 fall to the
        // default branch and are ignored.
        switch (bundle.getInt("action")) {
            // 透传消息
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                // The task and message ids are read, but their values are not kept.
                bundle.getString("taskid");
                bundle.getString("messageid");
                if (payload != null) {
                    // new String(byte[]) decodes the payload with the platform default charset
                    // before fastjson parses it.
                    String data = new String(payload);
                    PushEventBean pushEventBean = JSON.parseObject(data, PushEventBean.class);
                    // Posted before the notification and login checks, so subscribers get every
                    // parsed push, including ones without a notification or received while logged
                    // out.
                    EventBus.getDefault().post(new PushEvent(pushEventBean));
                    if (pushEventBean.getNotification() != null) {
                        // Only logged-in users get a system notification and a history badge bump,
                        // and the MainActivity counter is touched only when an instance exists.
                        if (MainApplication.getInstance().isLogined()) {
                            mineEvent(pushEventBean);
                            if (MainActivity.getInstance() != null) {
                                MainActivity.getInstance().addHistoryFragmentMsgNum();
                                MainActivity.getInstance().refreshHistoryFragmentUI();
                            }
                        }
                    }
                    payloadData.append(data);
                    payloadData.append("\n");
                }
                break;

            // 客户端 id
            case 10002:
                bundle.getString("clientid");
                break;

            default:
                break;
        }
    }

    /**
     * 访客推送
     */
    public void visitorEvent(final PushEventBean pushEventBean) {
    }

    /**
     * 我的推送
     */
    public void mineEvent(PushEventBean pushEventBean) {
        NotificationBean notificationBean = pushEventBean.getNotification();
        if (notificationBean != null) {
            String title = "";
            String message = "点击查看";
            MomentsBean momentsBean = notificationBean.getMoment();
            CommentBean commentBean = notificationBean.getMomentComment();
            EventBean eventBean = notificationBean.getActivity();
            int type = notificationBean.getType();
            // Chooses the title resource and message by type: type 1 uses the moment description,
            // 2 and 5 the comment content, 3 the event title, and 4 a fixed text. Any other type
            // leaves the title empty and the message at its default.
            switch (type) {
                case 1:
                    Log.e("99999", "" + context);
                    title = context.getResources().getString(R.string.push_moment_good);
                    if (momentsBean != null && !TextUtils.isEmpty(momentsBean.getDescription())) {
                        message = momentsBean.getDescriptionStr();
                    }
                    break;
                case 2:
                    title = context.getResources().getString(R.string.push_moment_comment);
                    if (commentBean != null && !TextUtils.isEmpty(commentBean.getContent())) {
                        message = commentBean.getContent();
                    }
                    break;
                case 3:
                    title = context.getResources().getString(R.string.push_event_notify);
                    if (eventBean != null && !TextUtils.isEmpty(eventBean.getTitle())) {
                        message = eventBean.getTitle();
                    }
                    break;
                case 4:
                    title = context.getResources().getString(R.string.push_new_fans);
                    message = "新的粉丝";
                    break;
                case 5:
                    title = context.getResources().getString(R.string.push_moment_earch_comment);
                    if (commentBean != null && !TextUtils.isEmpty(commentBean.getContent())) {
                        message = commentBean.getContent();
                    }
                    break;
            }

            String nickname = "";
            // For type 3, the title argument is the event's review status text for status 0, 1 or
            // 2, and any other status leaves it empty.
            if (3 == notificationBean.getType()) {
                if (eventBean == null) {
                    nickname = "";
                } else if (eventBean.getStatus() == 0) {
                    nickname = context.getResources().getString(R.string.event_check);
                } else if (2 == eventBean.getStatus()) {
                    nickname = context.getResources().getString(R.string.event_not_pass);
                } else if (1 == eventBean.getStatus()) {
                    nickname = context.getResources().getString(R.string.event_showing);
                }
            } else {
                // For every type other than 3, the notification must carry a sender, whose nick
                // fills the title.
                nickname = pushEventBean.getNotification().getFrom().getNick();
            }

            // The title resource acts as a format pattern with nickname as its argument; a pattern
            // such as "%s liked" with nick "Ann" yields "Ann liked".
            String format = String.format(title, nickname);
            // Restores the default text when the chosen field came back empty or null, for example
            // when getDescriptionStr returns "" although getDescription was non-empty.
            if (TextUtils.isEmpty(message)) {
                message = "点击查看";
            }

            // -1 equals Notification.DEFAULT_ALL and is kept when neither sound nor vibration is
            // switched off. Sound off alone gives vibrate only, vibration off alone gives sound
            // only, and both off gives lights only.
            int flags = -1;
            if (MainApplication.getInstance().isPushSoundClose() && MainApplication.getInstance().isPushVibrateClose()) {
                flags = Notification.DEFAULT_LIGHTS;
            }
            if (MainApplication.getInstance().isPushSoundClose() && !MainApplication.getInstance().isPushVibrateClose()) {
                flags = Notification.DEFAULT_VIBRATE;
            }
            if (!MainApplication.getInstance().isPushSoundClose() && MainApplication.getInstance().isPushVibrateClose()) {
                flags = Notification.DEFAULT_SOUND;
            }

            // A per-type mute then overrides the global result with lights only. For example, type
            // 1 with the like switch closed gives DEFAULT_LIGHTS even when sound and vibration are
            // on. Only the first matching branch applies, and type 3 has no per-type switch.
            if (MainApplication.getInstance().isPushSystemClose() && 5 == notificationBean.getType()) {
                flags = Notification.DEFAULT_LIGHTS;
            } else if (MainApplication.getInstance().isPushGoodClose() && 1 == notificationBean.getType()) {
                flags = Notification.DEFAULT_LIGHTS;
            } else if (MainApplication.getInstance().isPushCommentClose() && 2 == notificationBean.getType()) {
                flags = Notification.DEFAULT_LIGHTS;
            } else if (MainApplication.getInstance().isPushNewFansClose() && 4 == notificationBean.getType()) {
                flags = Notification.DEFAULT_LIGHTS;
            }

            // The builder auto-cancels on tap and takes the flags and texts computed above; the
            // click target is attached to it afterwards.
            Load mLoad = PugNotification.with(context).load()
                    .autoCancel(true)
                    .smallIcon(R.mipmap.ic_launcher)
                    .largeIcon(R.mipmap.ic_launcher)
                    .flags(flags)
                    .title(format + "")
                    .message(message + "");

            // Types 1, 2 and 5 open the moment by id, going to the picture screen for moment type
            // 1 and the video screen for types 2 or 3. A null moment or any other moment type
            // leaves the notification without a click target.
            switch (pushEventBean.getNotification().getType()) {
                case 2:
                case 1:
                    if (momentsBean != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("momentId", momentsBean.getId());
                        if (1 == momentsBean.getType()) {
                            mLoad.click(NewsPictureInfoActivity.class, bundle);
                        } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                            mLoad.click(NewsVideoInfoActivity.class, bundle);
                        }
                    }
                    break;
                case 5:
                    if (momentsBean != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("momentId", momentsBean.getId());
                        if (1 == momentsBean.getType()) {
                            mLoad.click(NewsPictureInfoActivity.class, bundle);
                        } else if (2 == momentsBean.getType() || 3 == momentsBean.getType()) {
                            mLoad.click(NewsVideoInfoActivity.class, bundle);
                        }
                    }
                    break;
                // Opens the attention list for the logged-in user, passing that user's id and flag
                // true.
                case 4:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("flag", true);
                    bundle.putInt("userId", MainApplication.getInstance().getUsId());
                    mLoad.click(UserAttentionActivity.class, bundle);
                    break;
                case 3:
                    mLoad.click(MineEventActivity.class);
                    break;
            }

            // Must come last, so that the click target chosen above is part of the built
            // notification.
            mLoad.simple().build();
        }
    }

}
