/*
 * Replays a recorded broadcast's audience activity during playback: it releases the stream's
 * stored praise count in small random bursts and fetches chat events for the current playback
 * position. start() loads the member list, fetches events once and starts a one-second praise
 * loop. EventBus progress events update playTime and trigger a new event fetch each time progress
 * passes a threshold. Results go to the PlaybackRobotListener, and stop() ends the loop and drops
 * late network callbacks through the shared isStop flag.
 */
package tv.garvoza.play.util;

import android.os.Handler;
import android.os.Message;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.PlaybackEventBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.bean.event.PlaybackRobotProgressBean;
import tv.garvoza.play.net.PlaybackEventRequest;
import tv.garvoza.play.net.PlaybackMembersRequest;

public class PlaybackRobot {

    private PlaybackRobotListener listener;
    private Random random = new Random();

    /**
     * Message codes for the handler below; they only need to differ from each other.
     */
    private static final int SEND_PRAISE = 17;
    private static final int REQUEST_EVENTS = 18;
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the robot, so sendPraise
     * and requestEvents always run on that thread; construct the robot on a thread that has a
     * Looper.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_PRAISE:
                    sendPraise();
                    break;
                case REQUEST_EVENTS:
                    requestEvents();
                    break;
            }
            return true;
        }
    });
    private LiveBean liveBean;
    /**
     * Praise still to hand out, seeded from the stream's praise count in start() and reduced on
     * each tick until it reaches zero.
     */
    private long totalPraise;

    /**
     * Last progress value from the event bus; it is sent as the position when events are
     * requested.
     */
    private long playTime;
    private boolean isStop;
    /**
     * Progress value that the next event fetch waits for; it starts at 0, so the first progress
     * event always triggers a fetch.
     */
    private long nextRequestTime;
    private long maxOnLine;

    public long getMaxOnLine() {
        return maxOnLine;
    }

    public interface PlaybackRobotListener {
        void sendMsg(MsgBean msgBean);

        void addMember(UserBean userBean);

        void addPraise(int num);

        void totalNum(int num);
    }

    /**
     * Registration here is undone only in stop(), so every robot that is created must be stopped.
     */
    public PlaybackRobot() {
        EventBus.getDefault().register(this);
    }

    /**
     * liveBean must be stored first because both requests read it; playTime is still 0 here, so
     * the first event fetch asks for position 0.
     */
    public void start(LiveBean liveBean) {
        this.liveBean = liveBean;
        requestMembers();
        requestEvents();
        totalPraise = liveBean.getPraise_count();
        sendPraise();
    }

    /**
     * Pending SEND_PRAISE and REQUEST_EVENTS messages are removed, and isStop makes responses that
     * arrive after this point do nothing.
     */
    public void stop() {
        EventBus.getDefault().unregister(this);
        isStop = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void setListener(PlaybackRobotListener listener) {
        this.listener = listener;
    }

    /**
     * Each tick subtracts a random burst. With 25 left, nextInt(10) gives 0 to 9; with 4 left,
     * nextInt(5) gives 0 to 4, so the counter never goes below zero. The next tick is scheduled
     * only while a listener is set, so if there is no listener at start() the loop ends after the
     * first tick.
     */
    private void sendPraise() {
        if (totalPraise <= 0 || isStop) {
            return;
        }
        int randNum = 0;
        if (totalPraise > 10) {
            randNum = random.nextInt(10);
            totalPraise -= randNum;
        } else {
            randNum = random.nextInt((int) totalPraise + 1);
            totalPraise -= randNum;
        }
        if (null != listener) {
            try {
                // The listener gets one addPraise(1) call per unit, so it sees single taps; a
                // listener exception ends that burst but still lets the next tick be scheduled.
                for (int i = 0; i < randNum; i++) {
                    this.listener.addPraise(1);
                }
            } catch (Exception e) {

            }
            handler.sendEmptyMessageDelayed(SEND_PRAISE, 1000);
        }
    }

    /**
     * Despite the method name, the annotation delivers this on a background thread; posting
     * REQUEST_EVENTS hands the fetch to the handler's thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(PlaybackRobotProgressBean bean) {
        if (bean == null) {
            return;
        }
        playTime = bean.getProgress();
        // Fetches are spaced 5000 progress units apart: progress 0 fetches and sets the threshold
        // to 5000, 3200 does nothing, and 5100 fetches and sets it to 10100.
        if (playTime >= nextRequestTime) {
            handler.sendEmptyMessage(REQUEST_EVENTS);
            nextRequestTime = playTime + 1000 * 5;
        }
    }

    private void requestEvents() {
        new PlaybackEventRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, ResponseDataBean<PlaybackEventBean> responseDataBean) {
                if (isStop) {
                    return;
                }
                // A failed or empty response is ignored, and no retry happens until progress
                // crosses the next threshold.
                if (!isSuccess || responseDataBean == null || responseDataBean.getList() == null || responseDataBean.getList().size() == 0) {
                    return;
                }
                // Only type 0 entries are passed on, as chat messages.
                for (PlaybackEventBean bean : responseDataBean.getList()) {
                    if (bean.getType() == 0) {
                        sendChatMsg(bean);
                    } else if (bean.getType() == 2) {

                    } else if (bean.getType() == 3) {

                    }
                }
            }
        }.start(liveBean.getScid(), playTime);
    }

    /**
     * Builds a gift message with gift id 1. A nickname longer than 9 characters is cut to its
     * first 8 plus "...", so a 12-character name shows 8 characters and the dots, while a
     * 9-character name is kept whole.
     */
    private void sendGiftMsg(PlaybackEventBean bean) {
        MsgBean msg = new MsgBean();
        msg.setContent(bean.getContent());
        msg.setGiftid(1);
        if (bean.getNickname().length() > 9) {
            msg.setNickname(bean.getNickname().substring(0, 8) + "...");
        } else {
            msg.setNickname(bean.getNickname());
        }
        msg.setScid(bean.getDid());
        if (listener != null) {
            try {
                listener.sendMsg(msg);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Copies the sender's fields into a message of type 1; the event's did value goes into the
     * message's scid field.
     */
    private void sendChatMsg(PlaybackEventBean bean) {
        MsgBean msg = new MsgBean();
        msg.setMsgType(1);
        msg.setContent(bean.getContent());
        msg.setNickname(bean.getNickname());
        msg.setScid(bean.getDid());
        msg.setMemberid(bean.getMemberid());
        msg.setAvatar(bean.getAvatar());
        msg.setLevel(bean.getLevel());
        if (listener != null) {
            try {
                listener.sendMsg(msg);
            } catch (Exception e) {

            }
        }
    }

    private void sendSystemMsg(PlaybackEventBean bean) {

    }

    /**
     * Requests members with page argument 1; the response total becomes maxOnLine and is reported
     * through totalNum after every listed member has been added.
     */
    private void requestMembers() {
        new PlaybackMembersRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, ResponseDataBean<UserBean> responseDataBean) {
                if (!isSuccess || responseDataBean == null || responseDataBean.getList() == null || responseDataBean.getList().size() == 0) {
                    return;
                }
                maxOnLine = responseDataBean.getTotal();
                for (UserBean bean : responseDataBean.getList()) {
                    listener.addMember(bean);
                }
                listener.totalNum(responseDataBean.getTotal());
            }
        }.start(liveBean, 1);
    }
}
