/*
 * Runs the chat overlay of a live room. It binds to ChatService and registers itself as the
 * service's IReceiveMsgAidl callback, so pushed comments, gifts, red packets, joins, leaves and
 * room info arrive in the on-Receive and onUser methods. Those methods send each event to the
 * message list through the handler, or to the danmaku view, the gift animation containers, the ad
 * view, dialogs or the ChatEventListener. Outgoing comments go through SendCommentRequest. Paid
 * danmaku first deduct the price from the shared WalletBean.localWallet and then call
 * BuyGiftsRequest. liveBean and userInfoListener must be set before initView runs, and release in
 * onDestroy unbinds the service.
 */
package tv.garvoza.play.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kyleduo.switchbutton.SwitchButton;
import com.valvivio.custom.JumpAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.recycler.DividerDecoration;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.simple.SimpleTextWatcher;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.base.util.DeviceUtil;
import tv.garvoza.base.util.SystemUiHider;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.gift.request.BuyGiftsRequest;
import tv.garvoza.gift.request.GetWalletRequest;
import tv.garvoza.play.IChatAidl;
import tv.garvoza.play.IReceiveMsgAidl;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.adapter.ChatMsgAdapter;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.RedGiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.bean.event.VideoPlayEventBean;
import tv.garvoza.play.db.GiftDao;
import tv.garvoza.play.listener.AnimGiftListener;
import tv.garvoza.play.listener.ChatEventListener;
import tv.garvoza.play.listener.UserInfoListener;
import tv.garvoza.play.net.OnlineMembersRequest;
import tv.garvoza.play.net.SendCommentRequest;
import tv.garvoza.play.reflex.umeng.UmengUtil;
import tv.garvoza.play.service.ChatService;
import tv.garvoza.play.util.CelebrityUtil;
import tv.garvoza.play.util.LivelUtil;
import tv.garvoza.play.util.NetworkUtils;
import tv.garvoza.play.util.RedUtil;
import tv.garvoza.play.view.AnimBatterContainer;
import tv.garvoza.play.view.AnimPopContainer;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.BlackDialog;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.GiftDialog;
import tv.garvoza.play.view.InRoomMemberNameView;
import tv.garvoza.play.view.PersonalGradeDialog;
import tv.garvoza.play.view.TicketGiftDialog;
import tv.garvoza.play.view.UserInfoView;
import tv.garvoza.play.view.chat.MoreMessageButton;
import tv.garvoza.play.view.danmaku.DanmakuLiveView;
import tv.garvoza.play.view.pay.AdvertisingView;

/**
 * The fragment itself is the AIDL callback object: ChatServiceConnection and loginRoom pass this
 * instance to registerCallback, and release passes null to detach it.
 */
public class ChatFragment extends BaseFragment implements IReceiveMsgAidl,View.OnClickListener{

    private View editLayout;
    private EditText chatEdit;
    private SwitchButton danma_switch_button;
    private InRoomMemberNameView showNameView;
    private RecyclerView msgListView;
    private ChatMsgAdapter msgAdapter;
    private UserInfoListener userInfoListener;
    private AnimBatterContainer batterAnim;
    private AnimPopContainer animPopView;
    private Intent chatServiceIntent;
    /**
     * Proxy to the chat service, set in onServiceConnected. sendMessage, sendPraise and
     * sendLiveStatus also require connection to be non-null. release and the STOP_CHAT event null
     * the connection, so those calls stop after unbinding even though this proxy keeps its last
     * value.
     */
    private IChatAidl serverAidl;
    /**
     * Non-null exactly while a bind from startChatService is outstanding; release and STOP_CHAT
     * check it before unbinding and then null it, so a second unbind is skipped.
     */
    private ChatServiceConnection connection;
    /**
     * Must be supplied through getInstance or setLiveBean before initView, which reads its size
     * and scid without a null check; most callbacks below also dereference it.
     */
    private LiveBean liveBean;
    private FrameLayout dialogFrame;
    private ChatEventListener eventListener;
    /**
     * Copied from each room-info callback; nothing in this fragment reads it afterwards.
     */
    private long startTime;
    private AdvertisingView advertisingView;
    /**
     * First danmaku gift read from GiftDao in getData. Its goldcoin is the price shown in the hint
     * and deducted in checkGift. While it is null the danmaku switch can't be toggled and
     * checkGift refuses.
     */
    private GiftBean danmakuBean;
    private DanmakuLiveView mDanmakuView;
    /**
     * Only read once, in initView, so setAdCanClick has an effect only if called before the view
     * is built.
     */
    private boolean adCanClick;
    private GiftDialog giftDialog;
    private TicketGiftDialog tickctGiftDialog;
    private static final int HANDLER_NOTIFY_MSG = 17;
    private static final int GRADE_MSG = 18;
    /**
     * FIFO queue of red packets waiting for a popup; onReceiveRedGift appends under this
     * fragment's monitor and the synchronized showDialog removes from the head.
     */
    private List<RedGiftBean> list = new ArrayList();
    /**
     * When true, incoming red packets still get a line in the chat list but are not queued for a
     * popup.
     */
    private boolean isHide;
    private MoreMessageButton moreMessageButton;
    private boolean haveNavigationBar;

    private BlackDialog blackDialog;
    /**
     * Holds only the newest grade message as "sec" and "url" strings; a new mtype 16 message
     * clears it first, and the grade dialog's finish clears it too.
     */
    private Map<String ,String> gradeMsgMap = new HashMap<>();
    /**
     * True between the grade dialog's open and finish; while set, the end of a pop animation does
     * not restart the batter animation.
     */
    private boolean isShowGrade = false;
    private PersonalGradeDialog personalGradeDialog;
    /**
     * Gate for the grade popup. setShowNow sets it false while a gift dialog is up or the screen
     * is cleared. Setting it true again re-posts GRADE_MSG, which shows any deferred message.
     */
    private boolean isGradeShowNow = true;

    /**
     * Factory used to hand in the room; liveBean is assigned as a field, so it is not kept in the
     * arguments bundle.
     */
    public static ChatFragment getInstance(LiveBean liveBean){
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.liveBean = liveBean;
        return chatFragment;
    }

    /**
     * Public no-argument constructor that the framework uses when it recreates a fragment; such an
     * instance has no liveBean until setLiveBean is called.
     */
    public ChatFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for the two @Subscribe handlers (red-gift popups and chat start/stop); the
        // matching unregister is the first step of onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initData() {
        // Only rooms whose status is at most 10 get the chat service and the online-member
        // request. For other rooms serverAidl stays null, so every send path does nothing.
        if(liveBean != null) {
            if (liveBean.getStatus() <= 10){
                startChatService();
                onlineRequest.start(0,  liveBean.getScid());
            }
        }
        // Cached for hideChatEdit, which shifts the root view only on devices with a navigation
        // bar.
        haveNavigationBar = DeviceUtil.haveNavigationBar(context.getApplicationContext());
    }

    @Override
    protected void findView() {
        msgListView = (RecyclerView) rootView.findViewById(R.id.message_list_view);
        editLayout = rootView.findViewById(R.id.send_msg_layout);
        chatEdit = (EditText) rootView.findViewById(R.id.edit_chat);
        dialogFrame = (FrameLayout) rootView.findViewById(R.id.dialog_frame);
        showNameView = (InRoomMemberNameView) rootView.findViewById(R.id.show_name_view);
        batterAnim = (AnimBatterContainer) rootView.findViewById(R.id.batter_anim_view);
        animPopView = (AnimPopContainer) rootView.findViewById(R.id.anim_pop_view);
        advertisingView = (AdvertisingView) rootView.findViewById(R.id.advertising_view);
        mDanmakuView = (DanmakuLiveView) rootView.findViewById(R.id.danmaku);
        danma_switch_button = (SwitchButton) rootView.findViewById(R.id.danma_switch_button);
        moreMessageButton = (MoreMessageButton) rootView.findViewById(R.id.more_msg_btn);
    }

    @Override
    protected void initView() {
        // The adapter's flag is true when the stream is taller than it is wide.
        msgAdapter = new ChatMsgAdapter(context.getApplicationContext(),
                liveBean.getHeight() > liveBean.getWidth());
        msgListView.setNestedScrollingEnabled(false);
        msgListView.setAdapter(msgAdapter);
        msgListView.addItemDecoration(new DividerDecoration(context.getApplicationContext(),
                R.drawable.shape_divider_chat_msg));
        msgListView.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(),
                1,false));
        ((DefaultItemAnimator)msgListView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The listener is copied into both animation containers here, so a later
        // setUserInfoListener reaches the list and danmaku clicks but not these containers.
        batterAnim.setUserInfoListener(userInfoListener);
        // Black background for landscape or square streams (width >= height).
        batterAnim.setBlackBackground(liveBean.getWidth() >= liveBean.getHeight());
        animPopView.setUserInfoListener(userInfoListener);
        advertisingView.setScid(liveBean.getScid(), adCanClick);
        // Only inside VideoPlayActivity does the root view pad itself for system bars.
        if (getActivity() instanceof VideoPlayActivity){
            rootView.setFitsSystemWindows(true);
        } else{
            rootView.setFitsSystemWindows(false);
        }
    }
    /**
     * Replaces the room before or after creation. Views already set up in initView keep the old
     * scid and orientation.
     */
    public void setLiveBean(LiveBean mBean){
        this.liveBean = mBean;
    }

    @Override
    protected void setListener() {
        rootView.findViewById(R.id.btn_send).setOnClickListener(this);
        chatEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Cuts any text past 30 characters after every edit. This is in addition to the 20
                // or 140 length filter chosen by the danmaku switch, so the 30 cap also applies to
                // plain comments.
                if (s.length() > 30){
                    s.delete(30, s.length());
                }
            }
        });
        chatEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action takes the same route as the send button, danmaku when
                // the switch is on and a comment otherwise; returning false leaves the IME's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    chatEdit.setSelection(chatEdit.getText().length());
                    if (danma_switch_button.isChecked()){
                        sendDanmaToService();
                    } else {
                        sendMessage();
                    }
                }
                return false;
            }
        });
        msgListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any positive direction asks whether the list can still scroll down. When it
                // can't, the user is at the newest item, so new items auto-scroll and the unread
                // counter is cleared.
                if (!recyclerView.canScrollVertically(11)) {
                    msgAdapter.setLastItemShow(true);
                    moreMessageButton.clear();
                } else {
                    msgAdapter.setLastItemShow(false);
                }
            }
        });
        moreMessageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-enables auto-scroll and jumps to the end of the list.
                msgAdapter.setLastItemShow(true);
                msgAdapter.notifyDataChanged();
                msgListView.smoothScrollToPosition(msgAdapter.getItemCount());
            }
        });
        msgAdapter.setOnItemClickListener(msgListView, new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // A null item means the entry no longer exists, and a toast is shown instead.
                MsgBean msgBean = msgAdapter.get(position);
                if (msgBean == null){
                    UIToast.show(context,"评论已删除");
                    return;
                }
                // msgType 2 rows are the red-packet lines built in onReceiveRedGift; clicking one
                // opens that packet's dialog directly. Any other row becomes a UserBean for the
                // profile listener.
                if (msgBean.getMsgType() == 2) {
                    showDialog(msgBean.getBean());
                } else {
                    UserBean bean = new UserBean();
                    bean.setMemberid(msgBean.getMemberid());
                    bean.setNickname(msgBean.getNickname());
                    bean.setAvatar(msgBean.getAvatar());
                    bean.setYtypevt(msgBean.getYtypevt());
                    bean.setYtypename(msgBean.getYtypename());
                    if (userInfoListener != null){
                        userInfoListener.onGetUserInfo(bean);
                    }
                }
            }
        });
        animPopView.setAnimListener(new AnimGiftListener() {

            @Override
            public void onStart() {
                // Batter and pop animations do not run at the same time: the batter queue pauses
                // while a pop plays.
                batterAnim.pause();
            }

            @Override
            public void onFinish() {
                // The batter animation resumes after a pop only when no grade dialog is open; the
                // grade dialog's finish restarts it otherwise.
                if (batterAnim != null && !isShowGrade){
                    batterAnim.reStart();
                }
            }

            @Override
            public void error(IMGiftBean bean) {
                // When the pop container reports an error, the gift is marked with childtype 2 and
                // sent through onReceiveGifts again. The listener therefore sees it a second time.
                bean.getGiftBean().setChildtype(2);
                onReceiveGifts(bean);
            }
        });
        danma_switch_button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch so the switch can't be flipped until a danmaku
                // price has been loaded.
                if (danmakuBean == null){
                    UIToast.show(getActivity(),"获取弹幕失败，请稍后再试！");
                    return true;
                }
                return false;
            }
        });
        danma_switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Danmaku mode shows the price in the hint and allows 20 characters. Comment mode
                // restores the default hint and allows 140.
                if (isChecked){
                    if (danmakuBean != null){
                        chatEdit.setHint(getString(R.string.danma_pay_money, danmakuBean.getGoldcoin()+""));
                    } else {
                        chatEdit.setHint(getString(R.string.danma_pay_money, "（正在加载）"));
                    }
                    chatEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    UmengUtil.reportToUmengByType(context, "audience_danmu", "audience_danmu");
                } else {
                    chatEdit.setHint(getString(R.string.say_what));
                    chatEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
                }
            }
        });
        mDanmakuView.setOnclick(new IDanmakuView.OnDanmakuClickListener() {
            @Override
            public void onDanmakuClick(IDanmakus danmakus) {

            }

            @Override
            public void onDanmakuClick(BaseDanmaku latest) {
                // latest.obj is the view built in sendDanmakuScreen, whose tag is the sender's
                // UserBean.
                View view = (View) latest.obj;
                UserBean userBean = (UserBean) view.getTag();
                if (userInfoListener != null){
                    userInfoListener.onGetUserInfo(userBean);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.btn_send) {
            // Same routing as the keyboard send action, plus an analytics event for every tap,
            // whether or not the send goes through.
            if (danma_switch_button.isChecked()){
                sendDanmaToService();
            } else {
                sendMessage();
            }
            UmengUtil.reportToUmengByType(context, "audience_sendcomment", "audience_sendcomment");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean bean) {
        if(null != bean) {
            // Event id 1365 asks for the next queued red packet, since showDialog(null) pulls from
            // the queue.
            if(bean.getId() == 1365){
                showDialog(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and unbinds through release before the views are torn down.
        // Views are nulled after release so later null checks in callbacks skip them.
        EventBus.getDefault().unregister(this);
        release();
        showNameView.release();
        if (mDanmakuView != null){
            mDanmakuView.release();
            mDanmakuView = null;
        }
        if (batterAnim != null){
            batterAnim.clean();
            batterAnim = null;
        }
        if (animPopView != null){
            animPopView.release();
            animPopView = null;
        }
        if (personalGradeDialog != null){
            personalGradeDialog.stopWebViewLoading();
            personalGradeDialog = null;
        }
        super.onDestroy();
    }

    public void setAdCanClick(boolean canClick){
        this.adCanClick = canClick;
    }
    /**
     * Adds the view to dialogFrame and removes it again from the view's own close callback, so
     * each UserInfoView instance should be shown once.
     */
    public void showUserInfo(final UserInfoView infoView){
        infoView.setDialogListener(new BaseDialogView.DialogListener() {

            @Override
            public void onClose() {
                dialogFrame.removeView(infoView);
            }
        });
        dialogFrame.addView(infoView);
        AnimUtil.hideView(infoView,false,400);
    }
    public void setEventListener(ChatEventListener eventListener){
        this.eventListener = eventListener;
    }
    public void setUserInfoListener(UserInfoListener userInfoListener){
        this.userInfoListener = userInfoListener;
    }
    /**
     * Switches between two layouts. hide=true makes the edit row invisible, grows the message list
     * to 140dp and, with a navigation bar, pushes the root down by the bar's height. hide=false
     * gives a 60dp list and zero margin. For example, a screen height of 1920 with display
     * heightPixels of 1794 gives a bottom margin of -126.
     */
    public void hideChatEdit(boolean hide,int height){
        if(editLayout != null){
            editLayout.setVisibility(hide?View.INVISIBLE:View.VISIBLE);
            // The ad view follows the edit row only while it is showing.
            if(advertisingView!=null && advertisingView.isShow()){
                AnimUtil.hideView(advertisingView,!hide,200);
            }
            if (haveNavigationBar){
                FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) rootView.getLayoutParams();
                layoutParams.bottomMargin = hide?-(DeviceUtil.getScreenHeight(context)-DeviceUtil.getScreenSize(context).heightPixels):0;
                rootView.requestLayout();
            }
            ViewGroup.LayoutParams params = msgListView.getLayoutParams();
            params.height = hide?UIUtils.dip2px(context, 140):UIUtils.dip2px(context, 60);
            msgListView.requestLayout();
            // Each time the edit row becomes visible, the wallet and the danmaku price are
            // refreshed so the next send uses current figures.
            if (editLayout.getVisibility() == View.VISIBLE){
                if (getActivity() != null){
                    getData();
                }
            }
            // Scrolls to the newest item after the resize.
            msgListView.smoothScrollToPosition(msgAdapter.getItemCount());
        }
    }

    /**
     * Refreshes two inputs of checkGift. The wallet request runs asynchronously and overwrites the
     * static WalletBean.localWallet on success. The danmaku price is read at once from the local
     * GiftDao.
     */
    private void getData(){
        new GetWalletRequest(){
            @Override
            public void onFinish(boolean isSuccess, String string, WalletBean walletBean) {
                if(isSuccess){
                    WalletBean.localWallet = walletBean.getGoldcoin();
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), NetworkUtils.getIpAddress(getActivity()));
        GiftDao dbManager = GiftDao.getInstance(getActivity().getApplicationContext());
        List<GiftBean> danmaku = dbManager.getDanmaku();
        // Only the first danmaku entry is used; if the table is empty, danmakuBean keeps its
        // previous value.
        if (danmaku != null && danmaku.size() > 0) {
            danmakuBean = danmaku.get(0);
        }
    }

    public void hideChat(boolean hide){
        if(rootView != null){
            AnimUtil.hideView(rootView,hide,200);
        }
    }
    public void hideSendGift(boolean hide){
        if (msgListView != null){
            msgListView.setVisibility(hide?View.INVISIBLE:View.VISIBLE);
        }
    }
    /**
     * Logs out of the room and removes the callback while still bound, then unbinds and nulls
     * connection, so a repeated call skips the service part. Open gift dialogs are dismissed and
     * dropped.
     */
    public void release(){
        if (connection != null){
            try {
                if(serverAidl != null){
                    serverAidl.logoutRoom();
                    serverAidl.registerCallback(null);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            context.getApplicationContext().unbindService(connection);
            connection = null;
        }

        // Appending nothing and placing the cursor at the end keeps the edit text's selection
        // valid after teardown.
        chatEdit.append("");
        chatEdit.setSelection(chatEdit.getText().length());
        
        if (giftDialog != null){
            if (giftDialog.isShowing()){
                giftDialog.dismiss();
            }
            giftDialog = null;
        }
        if (tickctGiftDialog != null){
            if (tickctGiftDialog.isShowing()){
                tickctGiftDialog.dismiss();
            }
            tickctGiftDialog = null;
        }
    }

    public void showKeyboard(){
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden. Focus then moves to the chat box so
        // typing lands there.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        chatEdit.requestFocus();
    }

    public void hideKeyBoard(){
        // Any failure while hiding the keyboard is printed and ignored, so callers never see an
        // exception from here.
        try{
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity() != null){
                if (getActivity().getCurrentFocus() != null){
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restartService(VideoPlayEventBean bean) {
        switch (bean.getAction()){
            case START_CHAT:
                startChatService();
                break;
            case STOP_CHAT:
                if (chatServiceIntent != null && connection != null){
                    context.getApplicationContext().unbindService(connection);
                    context.getApplicationContext().stopService(chatServiceIntent);
                    connection = null;
                    chatServiceIntent = null;
                }
                break;
            default:
        }
    }

    /**
     * The intent carries the current member's access token and id. Binding with flags 0 does not
     * create the service by itself; the startService call that follows creates it, and the bind
     * then connects.
     */
    private void startChatService() {
        chatServiceIntent = new Intent();
        chatServiceIntent.setClassName(context.getPackageName(), ChatService.class.getName());
        chatServiceIntent.putExtra("access_token", MemberBean.getInstance().getAccesstoken());
        chatServiceIntent.putExtra("member_id", MemberBean.getInstance().getMemberid());
        context.getApplicationContext().bindService(chatServiceIntent, connection = new ChatServiceConnection(), 0);
        context.getApplicationContext().startService(chatServiceIntent);
    }

    /**
     * Receives the bound service. On connect it registers this fragment as the callback before
     * logging in to the room by scid. Disconnect does nothing, so serverAidl keeps the old proxy.
     */
    private class ChatServiceConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serverAidl = IChatAidl.Stub.asInterface(service);
            try {
                serverAidl.registerCallback(ChatFragment.this);
                serverAidl.loginRoom(liveBean.getScid());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Validates the trimmed text (at most 140 characters, not empty), then hides the keyboard and
     * clears the box before any network call. It returns true even when no request is sent because
     * the service is not bound.
     */
    private boolean sendMessage() {
        String msg = chatEdit.getText().toString().trim();
        if(msg.length() > 140){
            UIToast.show(context,"评论最长为140字哦");
            return false;
        }
        if(TextUtils.isEmpty(msg)){
            UIToast.show(context,"评论内容不能为空");
            return false;
        }
        hideKeyBoard(); 
        chatEdit.setText("");
        if (connection != null) {
            if (serverAidl != null) {
                // On success the message is echoed locally through onReceiveText rather than
                // waiting for the server copy. A nickname longer than 8 characters is cut; for
                // example, a 10-character name becomes its first 8 characters plus "...". The copy
                // the server pushes back is dropped in onReceiveText.
                new SendCommentRequest() {
                    @Override
                    public void onFinish(boolean isSuccess, String string, Void aVoid) {
                        if (!isSuccess) {
                            UIToast.show(context, string);
                        } else {
                            MsgBean bean = new MsgBean();
                            MemberBean member = MemberBean.getInstance();
                            bean.setMemberid(member.getMemberid());
                            bean.setAvatar(member.getAvatar());
                            bean.setSex(member.getSex());
                            bean.setYtypevt(bean.getYtypevt());
                            bean.setLevel(member.getLevel());
                            bean.setMsgType(1);
                            bean.setContent(msg);
                            bean.setYtypevt(member.getYtypevt());
                            if (member.getNickname() != null && member.getNickname().length() > 8){
                                bean.setNickname(member.getNickname().substring(0, 8) + "...");
                            } else {
                                bean.setNickname(member.getNickname());
                            }
                            // The local copy carries the room's current iscontrol value, which
                            // settype updates on mtype 9 and 10.
                            bean.setIscontrol(liveBean.getIscontrol());
                            try {
                                onReceiveText(bean);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start(liveBean.getScid(), msg);
            }
        }
        return true;
    }
     /*
     * function：发送弹幕
     * */
     private boolean sendDanmaToService(){
         String msg = chatEdit.getText().toString().trim();
         if (msg.length() > 20) {
             UIToast.show(context, "弹幕最长为20字哦");
             return false;
         }
         if (TextUtils.isEmpty(msg)) {
             UIToast.show(context, "弹幕内容不能为空");
             return false;
         }
             if(checkGift()){
                 buyGift(chatEdit.getText().toString());
                 hideKeyBoard();
                 chatEdit.setText("");
             }
         return true;
     }

    /**
     * 检测购买弹幕金额，余额不足会去充值
     * @return 是否满足购买金额
     */
     private boolean checkGift(){
         if(danmakuBean == null){
             UIToast.show(getActivity(),"获取弹幕失败，请稍后再试！");
             return false;
         }
         if (liveBean != null){
             if (WalletBean.localWallet >= danmakuBean.getGoldcoin()){
                 WalletBean.localWallet -= danmakuBean.getGoldcoin();
                 return true;
             } else {
                 final View view = getActivity().getLayoutInflater().inflate(R.layout.are_you_pay,null);
                 view.setVisibility(View.VISIBLE);
                 final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                 // setView with zero spacing lets the inflated layout fill the dialog without the
                 // default padding.
                 alertDialog.setView(view, 0, 0, 0, 0);
                 view.findViewById(R.id.dialog_charge_btn).setOnClickListener(new View.OnClickListener() {
                     
                     @Override
                     public void onClick(View v) {
                         alertDialog.dismiss();
                         jumpToPayActivity();
                     }
                 });
                 view.findViewById(R.id.cancle_charge_btn).setOnClickListener(new View.OnClickListener() {
                     
                     @Override
                     public void onClick(View v) {
                         alertDialog.dismiss();
                     }
                 });
                 alertDialog.show();
             }
         }
         return false;
     }

    /**
     * 发送完消息购买弹幕
     * @param content 弹幕内容
     */
    private void buyGift(final String content){
         new BuyGiftsRequest(){
             @Override
             public void onFinish(boolean isSuccess, String msg, WalletBean data) {
                 if(isSuccess){
                    MsgBean bean = new MsgBean();
                    MemberBean member = MemberBean.getInstance();
                    bean.setMemberid(member.getMemberid());
                    bean.setAvatar(member.getAvatar());
                    bean.setSex(member.getSex());
                    bean.setYtypevt(bean.getYtypevt());
                    bean.setLevel(member.getLevel());
                    bean.setContent(content);
                    bean.setYtypevt(member.getYtypevt());
                    if (member.getNickname() != null && member.getNickname().length() > 8){
                        bean.setNickname(member.getNickname().substring(0, 8) + "...");
                    } else {
                        bean.setNickname(member.getNickname());
                    }
                    bean.setIscontrol(liveBean.getIscontrol());
                    sendDanmakuScreen(bean);
                    IMGiftBean imGiftBean = new IMGiftBean();
                    imGiftBean.setGoldcoins(bean.getGoldcoins());
                    GiftBean giftBean = new GiftBean();
                    giftBean.setAnimationtype(-1);
                    imGiftBean.setGiftBean(giftBean);
                    if (eventListener != null){
                        eventListener.onReceiveGift(imGiftBean);
                    }
                 } else {
                     UIToast.show(context,msg);
                     WalletBean.localWallet += danmakuBean.getGoldcoin();
                 }
             }
         }.start(liveBean.getMemberid(), MemberBean.getInstance().getMemberid(), danmakuBean.getGiftid(), MemberBean.getInstance().getLastloginip(),liveBean.getScid(), content);
    }

    /**
     * 跳转充值界面
     */
    public void jumpToPayActivity(){
        // Opens the recharge screen through JumpAction; it is called from the low-balance dialog.
        JumpAction action = new JumpAction();
        action.gotoRecharge(getContext());
    }

    /**
     * 发送点赞：这里发点赞类型type=1
     */
    public void sendPraise(){
        // Sends a praise of type 1, only while bound and connected.
        if(connection != null){
            if(serverAidl != null){
                try {
                    serverAidl.sendPraise(1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards the given status for this room's scid, only while bound and connected.
     */
    public void sendLiveStatus(int liveStatus){
        if(connection != null){
            if(serverAidl != null){
                try {
                    serverAidl.sendLiveStatus(liveBean.getScid(), liveStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public boolean onUserInRoom(final UserBean bean,boolean isAlone) throws RemoteException {
        if (getActivity() == null){
            return false;
        }
        if(bean.getMemberid() == liveBean.getMemberid()){
            if (getActivity() instanceof VideoPlayActivity){
                VideoPlayActivity videoPlayActivity = (VideoPlayActivity) getActivity();
                if (videoPlayActivity.playFragment instanceof PlayLiveFragment){
                    if (ConnMikeDialog.getConnMikeState() == 1) {
                        EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 1));
                    }
                }
            }
            return false;
        }
        if(eventListener != null && liveBean.getStatus() <= 10){
            eventListener.onReceiveUserIn(bean,isAlone);
        }
        if (isAlone){
            if (bean.getMemberid() == MemberBean.getInstance().getMemberid()){
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        enterInRoom(bean);
                    }
                }, 1000);
            } else {
                enterInRoom(bean);
            }
        }
        return true;
    }

    /**
     * Members up to level 5 get a msgType 4 line in the chat list; higher levels get the pop
     * animation and a name entry instead. For example, level 5 produces a list line and level 6
     * produces an animation.
     */
    private void enterInRoom(UserBean bean) {
        if(bean.getLevel() <= 5){
            Message msg = handler.obtainMessage(HANDLER_NOTIFY_MSG);
            MsgBean temp = new MsgBean();
            temp.setLevel(bean.getLevel());
            temp.setNickname(bean.getNickname());
            temp.setMsgType(4);
            msg.obj = temp;
            handler.sendMessage(msg);
        }else{
            if (animPopView != null){
                animPopView.addUser(bean);
                showNameView.add(bean);
            }
        }
    }

    @Override
    public boolean onUserOutRoom(UserBean bean) throws RemoteException {
        if(eventListener != null && liveBean.getStatus() <= 10){
            eventListener.onReceiveUserOut(bean);
        }
        return false;
    }

    @Override
    public void onReceivePing() {

    }

    @Override
    public void onReceivePraise(int nums) {
        if (eventListener != null) {
            eventListener.onReceivePraise(nums);
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    //登录聊天室，并注册回调
    public void loginRoom(){
        try {
            if(serverAidl != null){
                serverAidl.loginRoom(liveBean.getScid());
                serverAidl.registerCallback(this);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public void logoutRoom(){
        try {
            if(serverAidl != null){
                serverAidl.logoutRoom();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onReceiveText(final MsgBean bean) throws RemoteException {
        if (bean.getMtype() == 13) {
            if (eventListener != null){
                eventListener.onReceiveMsg(bean);
            }
        } else if (bean.getMtype() == 14){

            if(eventListener != null){
                eventListener.onReceiveMsg(bean);
            }

        } else if (bean.getMtype() == 15) {
            // The ad view receives the message's color, text, image and vertical-offset fields
            // under fixed keys.
            Map<String, String> map = new HashMap<String, String>();
            map.put("color1", bean.getColor1());
            map.put("color2", bean.getColor2());
            map.put("color3", bean.getColor3());
            map.put("text1", bean.getText1());
            map.put("text2", bean.getText2());
            map.put("text3", bean.getText3());
            map.put("img", bean.getImg());
            map.put("offset_y",bean.getOffset_y());
            advertisingView.updateAdForActivityView(map);
        } else if (bean.getMtype() == 16){
            gradeMsgMap.clear();
            // The grade message is always stored. It is shown at once only when popups are allowed
            // and no gift dialog is open; otherwise the next setShowNow(true) posts GRADE_MSG and
            // shows it.
            if (!isGradeShowNow || (tickctGiftDialog != null && tickctGiftDialog.isShowing()) || (giftDialog != null && giftDialog.isShowing())){
                gradeMsgMap.put("sec",String.valueOf(bean.getSec()));
                gradeMsgMap.put("url",bean.getUrl());
            } else {
                gradeMsgMap.put("sec",String.valueOf(bean.getSec()));
                gradeMsgMap.put("url",bean.getUrl());
                handler.sendEmptyMessage(GRADE_MSG);
            }

        } else if (bean.getDanmaku() != null && bean.getDanmaku()){
                // Other viewers' danmaku are also reported to the listener as a gift with
                // animationtype -1.
                sendDanmakuScreen(bean);
                IMGiftBean imGiftBean = new IMGiftBean();
                imGiftBean.setGoldcoins(bean.getGoldcoins());
                GiftBean giftBean = new GiftBean();
                giftBean.setAnimationtype(-1);
                imGiftBean.setGiftBean(giftBean);
                if (eventListener != null){
                    eventListener.onReceiveGift(imGiftBean);
                }
        } else if (bean.getMtype() > 8 && bean.getMtype() < 13) {
            settype(bean);
        } else if(liveBean.getPlay_type() == 1 && bean.getMtype() == 3 && bean.getMsgType() == 3){
            return true;
        } else if(bean.getMtype() == 6){
            if(eventListener != null) {
                eventListener.onReceiveMsg(bean);
            }
        }else {
            // The unread counter is raised before the own-echo check, so it also counts the server
            // copy of the viewer's own comment.
            if (!msgAdapter.isLastItemShow()){
                moreMessageButton.add();
            }
            // The server copy of the viewer's own comment is dropped. The local copy from
            // sendMessage never sets createtime, so it passes this check and reaches the list.
            if(bean.getMsgType() == 1 && MemberBean.getInstance().getMemberid() ==
                    bean.getMemberid() && bean.getCreatetime() != 0){
                //自己从服务器收到自己评论信息，不处理
            } else {
                // List updates go through the handler so the adapter is changed from the handler's
                // thread, not from the thread that delivered the callback.
                Message msg = handler.obtainMessage(HANDLER_NOTIFY_MSG);
                msg.obj = bean;
                handler.sendMessage(msg);
            }
        }
        return true;
    }

    /**
     * 收到红包信息
     */
    @Override
    public boolean onReceiveRedGift(RedGiftBean bean) {
        // Packets with gift id 0, and coin-type packets (gifttype 0 or 2) with zero coins or a
        // count of zero, are ignored and return false. For example, gifttype 2 with count 0 is
        // dropped.
        if (bean.getGiftid() == 0 || ((bean.getGifttype() == 0 || bean.getGifttype() == 2) && (bean.getPacketGoldCoin() == 0 || bean.getCount() == 0))){
        }
        else {
            // Every accepted packet gets a msgType 2 row in the list, which can be clicked to
            // reopen its dialog.
            MsgBean msgBean = new MsgBean();
            msgBean.setMsgType(2);
            msgBean.setBean(bean);
            Message msg = handler.obtainMessage(HANDLER_NOTIFY_MSG);
            msg.obj = msgBean;
            handler.sendMessage(msg);
            if (!msgAdapter.isLastItemShow()){
                moreMessageButton.add();
            }
            if (!isHide){
                // The same monitor guards showDialog, so appending to and taking from the queue
                // don't interleave.
                synchronized (this) {
                    list.add(bean);
                }
                // A popup attempt runs on the UI thread; if another dialog is already showing, the
                // packet waits in the queue.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showDialog(null);
                    }
                });
                return true;
            }
         }
        return false;
    }

    @Override
    public boolean onReceiveGifts(IMGiftBean bean) {
        if (bean.getGiftBean() == null){
            return false;
        }
        if (getActivity() == null){
            return false;
        }
        if (eventListener != null){
            eventListener.onReceiveGift(bean);
        }
        switch (bean.getGiftBean().getAnimationtype()){
            case 1:
                batterAnim.addGift(bean);
                break;
            case 2:
                animPopView.addGift(bean);
                break;
            case 3:
                batterAnim.addGift(bean);
                break;
            case 4:
                animPopView.addGift(bean);
                break;
            default:
        }

        return false;
    }
    @Override
    public boolean onReceiveRoomInfo(LiveRoomInfoBean info) throws RemoteException {
        startTime = info.getStarttime();
        if(eventListener != null){
            eventListener.onReceiveInfo(info);
            return true;
        }
        return false;
    }

    /**
     * Created with the fragment and started in initData. It reports each listed member as a join,
     * except the anchor, and stops as soon as the fragment is detached.
     */
    private OnlineMembersRequest onlineRequest = new OnlineMembersRequest(){

        @Override
        public void onFinish(boolean isSuccess, String string, ResponseDataBean<UserBean> data) {
            super.onFinish(isSuccess, string, data);
            if(isSuccess && data != null){
                for (final UserBean bean : data.getList()) {
                    if (getActivity() == null){
                        break;
                    }
                    // This uses continue, so only the anchor's own entry is skipped and members
                    // listed after it are still reported.
                    if(bean.getMemberid() == liveBean.getMemberid()){
                        continue;
                    }
                    if (eventListener != null){
                        eventListener.onReceiveUserIn(bean,false);
                    }
                }
            }
        }
    };

    /**
     * The handler is created during fragment construction. HANDLER_NOTIFY_MSG adds a row through
     * add(0, …) and, when the user is at the bottom, posts the scroll so it runs after the change
     * is laid out. GRADE_MSG tries the grade popup.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_NOTIFY_MSG:
                    synchronized (this) {
                        msgAdapter.add(0,(MsgBean) msg.obj);
                        if (msgAdapter.isLastItemShow()) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    msgListView.smoothScrollToPosition(msgAdapter.getItemCount());
                                }
                            });
                        }
                        moreMessageButton.notifyDataChanged();
                    }
                    break;
                case GRADE_MSG:
                    showGradeView();
                    break;
                default:
                    break;
            }
            return true;
        }
    });
 
    /**
     * 展示礼物弹窗
     * @param bean 信息实体
     */
    private synchronized void showDialog(RedGiftBean bean){
        if (RedUtil.isShow || (giftDialog != null && giftDialog.isShowing()) || (tickctGiftDialog != null && tickctGiftDialog.isShowing())){
            return;
        }
        if (list.size() < 1 && bean == null){
            return;
        }
        if (bean == null){
            bean = list.get(0);
            list.remove(0);
        }
        if (bean.getGifttype() == 0 || bean.getGifttype() == 2){
            showCoinGift(bean);
        } else if (bean.getGifttype() == 3){
            showTicketift(bean);
        }
    }

    /**
     * 金币礼物弹窗
     * @param bean 信息实体
     */
    private void showCoinGift(RedGiftBean bean) {
        // Each dialog's dismissLiseter pulls the next queued packet. Its dismiss listener
        // re-enables grade popups and hides the system UI again.
        giftDialog = new GiftDialog(context, R.style.tips_dialog_trans) {
            @Override
            public void dismissLiseter() {
                showDialog(null);
            }
        };
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setShowNow(true);
                Activity activity = getActivity();
                if (activity != null) {
                    SystemUiHider.getInstance(activity.getWindow()).hide();
                }
            }
        });
        // The dialog is shown before its room ids and packet are set.
        giftDialog.show();
        giftDialog.setScidAndAnchorid(liveBean.getScid(), liveBean.getMemberid());
        giftDialog.setDismiss();
        giftDialog.setBean(bean);
        // Grade popups are deferred while a gift dialog is up. Its dismissal lets them show again.
        setShowNow(false);
    }
    
    /**
     * 礼券礼物弹窗
     * @param bean 信息实体
     */
    private void showTicketift(RedGiftBean bean) {
        // Mirrors showCoinGift for ticket packets, including chaining to the next queued packet
        // and deferring grade popups while open.
        tickctGiftDialog = new TicketGiftDialog(context, R.style.tips_dialog_trans) {
            @Override
            public void dismissLiseter() {
                showDialog(null);
            }
        };
        tickctGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setShowNow(true);
                Activity activity = getActivity();
                if (activity != null) {
                    SystemUiHider.getInstance(activity.getWindow()).hide();
                }
            }
        });
        tickctGiftDialog.show();
        tickctGiftDialog.setScidAndAnchorid(liveBean.getScid(), liveBean.getMemberid());
        tickctGiftDialog.setDismiss();
        tickctGiftDialog.setBean(bean);
        setShowNow(false);
    }

    /**
     * 发送弹幕
     * @param bean 弹幕信息实体
     */
    public void sendDanmakuScreen(MsgBean bean) {
        UserBean userBean = new UserBean();
        userBean.setMemberid(bean.getMemberid());
        userBean.setYtypename(bean.getYtypename());
        userBean.setYtypevt(bean.getYtypevt());
        userBean.setAvatar(bean.getAvatar());
        userBean.setLevel(bean.getLevel());
        userBean.setNickname(bean.getNickname());
        userBean.setSex(bean.getSex());
        if (bean.getContent() != null){
            if (!bean.getContent().trim().equals("")){
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_danmaku_layout,null);
                view.setTag(userBean);
                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView name = (TextView) view.findViewById(R.id.name);
                name.setText(bean.getNickname());
                TextView message = (TextView) view.findViewById(R.id.message);
                message.setText(bean.getContent());
                TextView vip = (TextView) view.findViewById(R.id.vip);
                LivelUtil.getLevelBac(bean.getLevel(), vip,context.getApplicationContext());
                ImageView celebrity_vip = (ImageView) view.findViewById(R.id.celebrity_vip);
                CelebrityUtil.setCelebrityHeadVipWhite(celebrity_vip,bean.getYtypevt());
                SimpleDraweeView head = (SimpleDraweeView) view.findViewById(R.id.head);
                head.setImageURI(Uri.parse(bean.getAvatar()));
                mDanmakuView.addDanmaku(view);
            }
        }
    }

    public boolean isHide() {
        return isHide;
    }

    /**
     * Controls whether new red packets are queued for popups; it does not affect their chat list
     * rows.
     */
    public void setIsHide(boolean hide) {
        isHide = hide;
    }
     
    /**
     * 收到用户被管理员禁言/解除禁言,用户被踢出房间
     */
    private void settype(final MsgBean bean) {
        //禁言、解除禁言
        if (bean.getMtype() == 9 || bean.getMtype() == 10){
            if (bean.getMtype() == 9){
                liveBean.setIscontrol(1);
                liveBean.setIsblack(0);
                setParentIsblack(0);
            } else {
                liveBean.setIscontrol(0);
            }
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    UIToast.show(context,bean.getContent());

                }
            });
        }
        //踢出房间
        if (bean.getMtype() == 11){
            liveBean.setIsblack(1);
            setParentIsblack(1);
            liveBean.setIscontrol(0);
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The BlackDialog is created once and reused on later kicks.
                    if (blackDialog == null){
                        blackDialog = new BlackDialog(context, R.style.tips_dialog_trans);
                    }
                    blackDialog.show();
                }
            });
            EventBus.getDefault().post(new EventBusBean(819, ""));
        }

        //解除踢出房间
        if (bean.getMtype() == 12){
            liveBean.setIsblack(0);
            setParentIsblack(0);
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    UIToast.show(context,bean.getContent());
                }
            });
            EventBus.getDefault().post(new EventBusBean(819, ""));
        }
    }

    /**
     * Mirrors isblack into VideoPlayActivity's bean. A value of 1 in a live play fragment also
     * resets the mike connection state to 0.
     */
    public void setParentIsblack(int isblack){
        if (getActivity() instanceof VideoPlayActivity){
            VideoPlayActivity videoPlayActivity = (VideoPlayActivity) getActivity();
            videoPlayActivity.bean.setIsblack(isblack);
            if (isblack == 1){
                if (videoPlayActivity.playFragment instanceof PlayLiveFragment){
                    ConnMikeDialog.setConnMikeState(0);
                }
            }
        }
    }


    /**
     * 更改isClearScreen状态
     */
    public void isClearScreen(boolean isClearScreen) {
        setShowNow(!isClearScreen);
    }
    
    /**
     * 是否立即刷新界面
     */
    private void setShowNow(boolean isShowNow) {
        isGradeShowNow = isShowNow;
        if (isShowNow){
            handler.sendEmptyMessage(GRADE_MSG);
        }
    }

    /**
     * 显示等级弹窗
     */
    private void showGradeView() {
        // No grade popup for rooms with status above 10 or when the viewer is the anchor.
        if ((liveBean != null && liveBean.getStatus() > 10) || liveBean.getMemberid() == MemberBean.getMemberBean().getMemberid()){
            return;
        }
        // Needs both url and sec. The dialog only appears when open fires and popups are still
        // allowed, since the gate may close while the page loads.
        if (isGradeShowNow && !TextUtils.isEmpty(gradeMsgMap.get("url")) && !TextUtils.isEmpty(gradeMsgMap.get("sec"))){
            personalGradeDialog = new PersonalGradeDialog(context,R.style.tips_dialog_trans);
            personalGradeDialog.setPersonalGradeListener(new PersonalGradeDialog.PersonalGradeListener() {
                @Override
                public void open() {
                    if (isGradeShowNow && personalGradeDialog != null){
                        personalGradeDialog.showDialog();
                        isShowGrade = true;
                        // While the grade dialog is up, the batter animation is paused and the pop
                        // container is hidden. finish undoes both, clears the stored message so it
                        // isn't shown again, and drops the dialog.
                        batterAnim.pause();
                        if (animPopView != null) {
                            animPopView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void finish() {
                    if (batterAnim != null){
                        isShowGrade = false;
                        batterAnim.reStart();
                    }
                    if (animPopView != null) {
                        animPopView.setVisibility(View.VISIBLE);
                    }
                    gradeMsgMap.clear();
                    personalGradeDialog = null;
                }
            });
            // sec was stored with String.valueOf, so it converts back to the integer the dialog
            // expects.
            personalGradeDialog.loadH5(gradeMsgMap.get("url"), Integer.valueOf(gradeMsgMap.get("sec")));
        }
    }
}
