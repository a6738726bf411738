/*
 * Keeps one socket chat client alive and connects it to bound clients, EventBus and the private
 * chat store. onStartCommand or loginRoom calls getLiveRoomConfig, which fetches server settings
 * on a single-thread executor and builds a SocketConfig. It hands that to startClint, whose thread
 * runs startIM to create and connect the IMClient. When the client reports state 3 it logs in, and
 * the login reply joins the stored roomID and asks for server info. Incoming packets go to the
 * shared ReceiveListener, and outgoing private chat arrives as EventBus events. The handler
 * retries the config fetch after 5 seconds and fails messages not acknowledged within 30 seconds.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtetia.chat.im.client.IMClient;
import com.obtetia.chat.im.client.SocketConfig;
import com.obtetia.chat.im.client.handle.ChatServiceListener;
import com.obtetia.chat.im.packet.InPacket;
import com.obtetia.chat.im.packet.OutPacket;
import com.obtetia.chat.im.packet.client.in.CommentReplyPacket;
import com.obtetia.chat.im.packet.client.in.GiftReplyPacket;
import com.obtetia.chat.im.packet.client.in.LiveInfoReplyPacket;
import com.obtetia.chat.im.packet.client.in.LoginLiveReplyPacket;
import com.obtetia.chat.im.packet.client.in.LoginReplyPacket;
import com.obtetia.chat.im.packet.client.in.LogoutLiveReplyPacket;
import com.obtetia.chat.im.packet.client.in.LogoutReplyPacket;
import com.obtetia.chat.im.packet.client.in.MessageReplyPacket;
import com.obtetia.chat.im.packet.client.in.PraiseReplyPacket;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.DirectorLiveStatusBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.UploadPicBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.base.util.Log;
import tv.garvoza.base.util.SharePreferenceUtil;
import tv.garvoza.play.IChatAidl;
import tv.garvoza.play.IReceiveMsgAidl;
import tv.garvoza.play.bean.IMServiceInfo;
import tv.garvoza.play.bean.ImageJson;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.bean.SwitchFlowBean;
import tv.garvoza.play.net.GetLiveRoomConfig;
import tv.garvoza.play.net.ImageUploadFileRequest;
import tv.garvoza.play.reflex.privatechat.PrivateChat;
import tv.garvoza.play.reflex.privatechat.bean.MsgTypeUtil;
import tv.garvoza.play.reflex.privatechat.util.NetTransationUtil;
import tv.garvoza.play.reflex.umeng.UmengUtil;

/**
 * 用此service跟服务器进行长连接操作
 */
public class ChatService extends Service {

    /**
     * Message code for the config retry. Send timeouts on the same handler use the ack id of a
     * pending private chat message as code and carry SEND_TIMEOUT.
     */
    private final static int RE_CONNECTION = 17;
    /**
     * Marks the send timeout messages, so an ack id equal to RE_CONNECTION is not taken for a retry.
     */
    private final static Object SEND_TIMEOUT = new Object();
    /**
     * Runs config requests one at a time. It is shut down in onDestroy, after which
     * getLiveRoomConfig submits nothing.
     */
    private ExecutorService singleThreadPool;
    /**
     * Created on the first bind and kept across later binds. Every IMClient callback forwards to
     * it when it is set, and it holds the room id and the registered IReceiveMsgAidl callback.
     */
    private ReceiveListener listener;
    /**
     * startIM replaces this only when it is null or its state is neither 3 nor 1. It is read from
     * binder calls, EventBus handlers and the client's own callbacks.
     */
    private IMClient imClient;
    /**
     * The last room asked for through loginRoom. It is joined again on every login reply, so a
     * reconnected socket goes back into the same room.
     */
    private String roomID;

    @Override
    public void onCreate() {
        // PrivateChat is set up before the EventBus registration because the subscribers below
        // call into it as soon as events arrive.
        super.onCreate();
        //初始化
        PrivateChat.init(this);
        //注册eventBus
        EventBus.getDefault().register(this);
        // getLiveRoomConfig needs this executor, and onStartCommand and onBind both run after
        // onCreate.
        singleThreadPool = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command fetches the config again. startIM keeps a client that is already in
        // state 3 or 1, so repeated starts do not replace a live connection.
        getLiveRoomConfig();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only the first bind creates the listener, so callbacks registered by later binds go to
        // the same object.
        if (listener == null) {
            listener = new ReceiveListener(getApplicationContext());
        }

        // Each bind gets a new stub, but every stub works on the same listener, imClient and
        // roomID.
        return new IChatAidl.Stub() {

            @Override
            public void loginRoom(String roomId) throws RemoteException {
                //存储房间号,如果socket是连接上的话则直接请求加入房间
                ChatService.this.roomID = roomId;
                if (listener != null) {
                    listener.setRoomID(roomID);
                }
                // In state 3 or 1 the room is joined now. Otherwise a new config fetch starts a
                // connection, and onLoginResponse joins the stored roomID later.
                if (imClient != null
                        && (imClient.getState() == 3 ||
                        imClient.getState() == 1)) {
                    imClient.joinLive(roomId);
                } else
                    getLiveRoomConfig();
            }

            @Override
            public void logoutRoom() throws RemoteException {
                /**退出房间**/
                if (imClient != null) {
                    Log.i("kang", "logoutRoom.logout");
                    // This leaves the room but keeps the socket and roomID, so a later login reply
                    // joins that room again.
                    imClient.leaveLive();
                }
            }

            @Override
            public void sendLiveStatus(String roomId, int liveStatus) throws RemoteException {
                if (imClient != null) {
                    imClient.sendLiveInfo(liveStatus);
                }
            }

            @Override
            public void sendMessage(String msg, long fansLevel) throws RemoteException {
                // These send calls do nothing when no client has been created yet.
                if (imClient != null) {
                    imClient.comment(msg, fansLevel);
                }
            }

            @Override
            public void sendGift(int giftId, int giftNum) throws RemoteException {
                if (imClient != null) {
                    imClient.gift(giftId, giftNum);
                }
            }

            @Override
            public void sendPraise(int praiseNum) throws RemoteException {
                if (imClient != null) {
                    imClient.praise(praiseNum);
                }
            }

            @Override
            public void registerCallback(IReceiveMsgAidl recvMsg) throws RemoteException {
                if (listener != null) listener.setReceiveMsg(recvMsg);
            }
        };
    }

    @Override
    public boolean onUnbind(Intent intent) {
        /**退出房间**/
        if (imClient != null) {
            Log.i("kang", "onUnbind.logout");
            imClient.leaveLive();
        }
        // Returning true makes the system call onRebind when a client binds again.
        return true;
    }

    /**
     * 启动客户端。同步处理，防止启动多次接口
     */
    private synchronized void startClint(final SocketConfig socketConfig) {
        // The work runs on a new thread so that onRequestFinish returns at once. This method's
        // lock is held only while the thread starts, and startIM takes the same lock for the real
        // check.
        new Thread() {
            @Override
            public void run() {
                startIM(socketConfig);
            }
        }.start();
    }

    /**
     * 在后台线程中创建并连接聊天客户端
     *
     * @param socketConfig 连接配置
     */
    private synchronized void startIM(final SocketConfig socketConfig) {
        //启动聊天业务相关的东西
        if (imClient == null || (imClient.getState() != 3 && imClient.getState() != 1)) {
            // The state check and the replacement happen under the service lock, so config results
            // that arrive close together build clients one at a time.
            imClient = IMClient.getInstance(socketConfig, new ChatServiceListener() {
                @Override
                public void onPublishedChatMessage(OutPacket packet, boolean succ) {
                    if (listener != null) listener.onPublishedChatMessage(packet, succ);
                }

                @Override
                public void onReceivedChatMessage(InPacket packet) {
                    if (listener != null) listener.onReceivedChatMessage(packet);
                }

                @Override
                public void onLoginResponse(LoginReplyPacket packet) {
                    if (listener != null) listener.onLoginResponse(packet);
                    //出现socket重连的情况。必须重新加房间。
                    imClient.joinLive(roomID);
                    imClient.serverInfo();
                }

                @Override
                public void onLogoutResponse(LogoutReplyPacket packet) {
                    if (listener != null) listener.onLogoutResponse(packet);
                }

                @Override
                public void onLoginLiveResponse(LoginLiveReplyPacket packet) {
                    if (listener != null) listener.onLoginLiveResponse(packet);
                }

                @Override
                public void onLogoutLiveResponse(LogoutLiveReplyPacket packet) {
                    if (listener != null) listener.onLogoutLiveResponse(packet);
                }

                @Override
                public void onServerInfoResponse(String info) {
                    //获得服务器时间
                    Type type = new TypeToken<IMServiceInfo>() {
                    }.getType();
                    IMServiceInfo serviceInfo = new Gson().fromJson(info, type);
                    //存储我们的服务器时间和本地时间的差值
                    SharePreferenceUtil.saveData("improvementTime", System.currentTimeMillis() - serviceInfo.getServerTime());
                }

                @Override
                public void onLiveInfoResponse(LiveInfoReplyPacket packet) {
                    if (listener != null) listener.onLiveInfoResponse(packet);
                }

                @Override
                public void onCommentResponse(CommentReplyPacket packet) {
                    if (listener != null) listener.onCommentResponse(packet);
                }

                @Override
                public void onPraiseResponse(PraiseReplyPacket packet) {
                    if (listener != null) listener.onPraiseResponse(packet);
                }

                @Override
                public void onGiftResponse(GiftReplyPacket packet) {
                    if (listener != null) listener.onGiftResponse(packet);
                }

                @Override
                public void onMessageResponse(MessageReplyPacket packet) {
                    if (listener != null) listener.onMessageResponse(packet);
                }

                @Override
                public void onServiceStatusConnectChanged(int state) {
                    switch (state) {
                        // State -3 fetches the config again, and through startIM a new client is
                        // created.
                        case -3://连接中断，重新获取配置
                            getLiveRoomConfig();
                            break;
                        case 3:
                            //socket连接上了，在此进行登录到服务
                            MemberBean memberBean = MemberBean.getInstance();
                            // Logs in with the member id as a string plus BaseHttp.getSecData; the
                            // reply arrives in onLoginResponse.
                            imClient.login(memberBean.getMemberid() + "", BaseHttp.getSecData());
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onServiceValidateTime(long time) {
                    if (listener != null) listener.onServiceValidateTime(time);
                }

                @Override
                public void onChatResponse(String ackId, boolean success) {
                    Log.e("kang", "onChatResponse...........success:" + success);
                    try {
                        //把超时移除了
                        handler.removeMessages(Integer.parseInt(ackId), SEND_TIMEOUT);
                        PrivateChat.updateMsgSendState(Integer.parseInt(ackId), success ? MsgTypeUtil.MSG_SEND_SUCCESS : MsgTypeUtil.MSG_SEND_FAIL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onChat(String content) {
                    Log.e("kang", "onChat..........." + content);
                    //此部分处理收到的聊天信息
                    NetTransationBean bean = NetTransationUtil.toBean(content);
                    //首先判断是否在黑名单内
                    Set<Long> blackSet = PrivateChat.getBlackSet();
                    //不在黑名单内的话，插入信息
                    if (blackSet != null && !blackSet.contains(Long.parseLong(bean.getFrom()))) {
                        PrivateChat.insertMsg(bean);
                    }
                    //按消息类型发送友盟统计
                    if (bean.getType() == MsgTypeUtil.AUDIO) {
                        UmengUtil.reportToUmengByType(getApplicationContext(), "IMAchieve", "IMAchieveVoice");
                    } else if (bean
                            .getType() == MsgTypeUtil.IMAGE) {
                        UmengUtil.reportToUmengByType(getApplicationContext(), "IMAchieve", "IMAchievePicture");
                    } else if (bean.getType() == MsgTypeUtil.GIFT) {
                        UmengUtil.reportToUmengByType(getApplicationContext(), "IMAchieve", "IMAchieveGift");
                    }
                }

                @Override
                public void onDirectorInvite(byte[] bytes) {
                    Type type = new TypeToken<DirectBean>() {
                    }.getType();
                    DirectBean bean = new Gson().fromJson(new String(bytes), type);
                    // Type 1 marks an invite and type 2 a switch flow, so one DirectBean event
                    // type carries both kinds.
                    bean.setType(1);
                    bean.setMessage("导播" + bean.getMessage());
                    EventBus.getDefault().post(bean);
                }

                @Override
                public void onDirectorInviteResponse(byte[] bytes) {

                }

                @Override
                public void onDirectorSwitchFlow(byte[] bytes) {
                    Type type = new TypeToken<DirectBean>() {
                    }.getType();
                    DirectBean bean = new Gson().fromJson(new String(bytes), type);
                    bean.setType(2);
                    EventBus.getDefault().post(bean);
                }

                @Override
                public void onSwitchFlowDone(byte[] bytes) {
                }

                @Override
                public void onRemoveDirectorRoom(byte[] bytes) {
                }

                @Override
                public void onDirectorSwitchFlowResponse(byte[] bytes) {

                }

                @Override
                public void onDirectorLiveStatusChange(byte[] bytes) {
                    Type type = new TypeToken<DirectorLiveStatusBean>() {
                    }.getType();
                    DirectorLiveStatusBean bean = new Gson().fromJson(new String(bytes), type);
                    EventBus.getDefault().post(bean);
                }

                @Override
                public void onLiveInteraction(byte[] bytes) {
                    String json = new String(bytes);
                    Log.e("kang", "Mike->Receiver..............................................." + "\n" + json);
                    Type type = new TypeToken<MoreMikeLiveResponseBean>() {
                    }.getType();
                    MoreMikeLiveResponseBean bean = new Gson().fromJson(json, type);
                    EventBus.getDefault().post(bean);
                }
            });
            // State changes after connect arrive in onServiceStatusConnectChanged, where state 3
            // triggers the login.
            imClient.connect();
        }
    }

    /**
     * 获取聊天服务器配置并启动客户端
     */
    private void getLiveRoomConfig() {
        // Once onDestroy has shut the executor down, execute would throw
        // RejectedExecutionException. Late retries and -3 callbacks therefore stop here.
        if (singleThreadPool.isShutdown()) {
            return;
        }
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                GetLiveRoomConfig getLiveRoomConfig = new GetLiveRoomConfig() {
                    @Override
                    protected void onRequestFinish() {
                        //这里需要判空
                        if (responseBean != null && responseBean.getResult() == 1 &&
                                responseBean.getData() != null) {
                            Map<String, String> result = responseBean.getData();
                            //心跳时间
                            int readTimeOut = Integer.valueOf(result.get("read_timeout"));
                            //服务地址
                            String hostString = result.get("host");
                            if (!TextUtils.isEmpty(hostString)) {
                                // For example, "chat.host:8443" gives host "chat.host" and port
                                // 8443. "chat.host" and "chat.host:abc" both fall back to port
                                // 443.
                                String[] hosts = hostString.split(":");
                                if (hosts == null || hosts.length == 0) {
                                    return;
                                }

                                SocketConfig socketConfig = new SocketConfig();
                                socketConfig.setHost(hosts[0]);

                                if (hosts.length > 1) {
                                    try {
                                        socketConfig.setPort(Integer.valueOf(hosts[1]));
                                    } catch (Exception e) {
                                        socketConfig.setPort(443);
                                        e.printStackTrace();
                                    }
                                } else {
                                    socketConfig.setPort(443);
                                }
                                try {
                                    //这里得来自服务器
                                    socketConfig.setSdkCode(Byte.valueOf(result.get("sdkcode")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                socketConfig.setBeatHeartReadTimeOut(readTimeOut);
                                socketConfig.setBeatHeartWriteTimeOut(readTimeOut - 10);

                                startClint(socketConfig);
                            }
                        } else {
                            //5秒后重试
                            handler.sendEmptyMessageDelayed(RE_CONNECTION, 5000);
                        }
                    }
                };
                // The executor thread only starts the request; its result arrives in
                // onRequestFinish.
                getLiveRoomConfig.start();
            }
        });
    }

    /**
     * 接收到EventBus的消息。
     *
     * @param netTransationBean 要发送的聊天消息
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventChatResult(NetTransationBean netTransationBean) {
        Log.e("kang", "onEventChatResult...............................................");
        Log.e("kang", "bean.avatar:" + netTransationBean.getAvatar());
        // Only state 3 sends. Any other state marks the message failed at once, keyed by the
        // recipient in to and the ack id.
        if (imClient != null && imClient.getState() == 3) {
            Log.e("kang", "imClient.chat...............................................");
            // The sender id is set here for every message, including those sent from uploadPic.
            netTransationBean.setFrom(MemberBean.getInstance().getMemberid() + "");
            //发送聊天的信息。
            imClient.chat(netTransationBean.toJson(), netTransationBean.getAckId() + "");
            // The timeout message uses the ack id as its code and SEND_TIMEOUT as its object. If
            // onChatResponse does not remove it within 30 seconds, the handler marks the message
            // failed.
            handler.sendMessageDelayed(handler.obtainMessage(Integer.parseInt(netTransationBean.getAckId()), SEND_TIMEOUT), 30000);
        } else {
            PrivateChat.updateMsgSendState(Long.parseLong(netTransationBean.getTo()), Integer.parseInt(netTransationBean.getAckId()), MsgTypeUtil.MSG_SEND_FAIL);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMoreMikeLive(MoreMikeLiveRequestBean bean) {
        if (imClient != null && imClient.getState() == 3) {
            Log.e("kang", "Mike->Send..............................................." + bean.toString());
            // Type 2 answers with the agree flag; any other type is sent on as a status type.
            if (bean.getType() == 2) {
                imClient.liveInteractionResponse(bean.getTo(), bean.isAgree());
            } else {
                imClient.liveInteractionStatusType(bean.getTo(), bean.getType());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventChatResult(SwitchFlowBean bean) {
        if (bean != null) {
            imClient.switchFlowResponse(bean.getMemberId(), bean.isAgree());
        }
    }

    /**
     * The service is created on the main thread, so this handler and its callback run on the main
     * looper.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The config is fetched again only when the code is RE_CONNECTION and the object is
            // not SEND_TIMEOUT. Every other message is a send timeout whose code is the ack id.
            if (msg.obj != SEND_TIMEOUT && msg.what == RE_CONNECTION) {
                getLiveRoomConfig();
            } else {
                //发送超时，标记为失败
                PrivateChat.updateMsgSendState(msg.what, MsgTypeUtil.MSG_SEND_FAIL);
            }
            return true;
        }
    });

    /**
     * 处理上传图片的问题
     *
     * @param uploadPicBean 待上传的图片信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadPic(final UploadPicBean uploadPicBean) {
        //开始发送本地文件
        ImageUploadFileRequest fileRequest = new ImageUploadFileRequest() {
            @Override
            public void onFinish(boolean success, String errMsg, String smallHttpUrl) {
                //结束回调
                if (success) {//成功后更新消息状态并发送
                    //给imageJson进行赋值
                    ImageJson imageJson = new ImageJson();
                    imageJson.setImageUrl(smallHttpUrl);
                    imageJson.setThumbImageUrl(smallHttpUrl);
                    imageJson.setWidth(uploadPicBean.width);
                    imageJson.setHeight(uploadPicBean.height);

                    // On success the message is set to progress 99, still sending, with the image
                    // JSON as content. It is sent on only when the update reports at least one
                    // changed row.
                    int count = PrivateChat.setSendMsgState(uploadPicBean.other_user_id, uploadPicBean.msgID, 99, MsgTypeUtil.MSG_SENDING, imageJson.toJson());
                    if (count > 0) {
                        //直接调用发送，不走eventbus
                        NetTransationBean netTransationBean = new NetTransationBean();
                        netTransationBean.setAckId("" + uploadPicBean.msgID);
                        netTransationBean.setTo("" + uploadPicBean.other_user_id);
                        netTransationBean.setNickname(uploadPicBean.userName);
                        netTransationBean.setAvatar(uploadPicBean.userHeadUrl);
                        netTransationBean.setYtypevt(uploadPicBean.userVip);
                        netTransationBean.setLevel(uploadPicBean.userLevel);
                        netTransationBean.setType(MsgTypeUtil.IMAGE);
                        netTransationBean.setImage_url(smallHttpUrl);
                        netTransationBean.setThumb_image_url(smallHttpUrl);
                        netTransationBean.setPic_width(uploadPicBean.width);
                        netTransationBean.setPic_height(uploadPicBean.height);
                        netTransationBean.setFrom(String.valueOf(MemberBean.getInstance().getMemberid()));

                        onEventChatResult(netTransationBean);
                    }
                } else {
                    // A failed upload resets progress to 0 and marks the message failed.
                    PrivateChat.setSendMsgState(uploadPicBean.other_user_id, uploadPicBean.msgID, 0, MsgTypeUtil.MSG_SEND_FAIL);
                }
                //删除本地文件
                File file = new File(uploadPicBean.smallPath);
                if (file != null) {
                    // The file is removed now.
                    file.delete();
                }
            }

            @Override
            public void sendProgressChanged(int progress) {
                //上传进度映射到[49-99]
                PrivateChat.setSendMsgState(uploadPicBean.other_user_id, uploadPicBean.msgID, 49 + progress / 2, MsgTypeUtil.MSG_SENDING);
            }
        };
        // The upload reads the file at smallPath, which onFinish deletes afterwards.
        fileRequest.start(uploadPicBean.smallPath);
    }

    @Override
    public void onDestroy() {
        // The client logs out before it disconnects, so the logout is sent while the socket is
        // still open.
        if (imClient != null) {
            imClient.logout();
            imClient.disconnect(false);
        }

        // Clears pending config retries and send timeouts, so none of them fire after destroy.
        handler.removeCallbacksAndMessages(null);
        // A queued config task may still finish, but later calls to getLiveRoomConfig return
        // early.
        singleThreadPool.shutdown();
        System.out.println("stop server");
        //注销eventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
