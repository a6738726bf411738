/*
 * Shows a room member's profile card as a fading overlay in a live room and offers actions on that
 * member: follow, report the stream, open a private chat, open the personal page, block and grant
 * or revoke room control. setUserBean fills the card from a UserBean and a LiveBean, then starts a
 * GetRoomMemberRequest whose reply fills counters, badges and IDs, stores roomMemberBean and
 * decides which action buttons appear. Clicks are sent through onClick to request helpers whose
 * callbacks update shared state (bean's isfocus, roomMemberBean's iscontrol, the static isBlack)
 * that later clicks branch on. setUserBean has to run before any click or mode setter, because
 * those read bean and liveBean.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.valvivio.custom.JumpAction;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.base.util.FrescoUtil;
import tv.garvoza.base.util.NumberUtil;
import tv.garvoza.base.util.SystemUiHider;
import tv.garvoza.base.view.UIActionSheet;
import tv.garvoza.base.view.UIDialog;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.RoomMemberBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.net.CancelManagerRequset;
import tv.garvoza.play.net.CancleBlackRequest;
import tv.garvoza.play.net.FeedbackRequest;
import tv.garvoza.play.net.GetRoomMemberRequest;
import tv.garvoza.play.net.NoSpeakRequest;
import tv.garvoza.play.net.SetManagerRequset;
import tv.garvoza.play.net.ToFollowRequest;
import tv.garvoza.play.net.UnFollowRequest;
import tv.garvoza.play.reflex.privatechat.PrivateChat;
import tv.garvoza.play.reflex.privatechat.bean.MsgTypeUtil;
import tv.garvoza.play.reflex.umeng.UmengUtil;
import tv.garvoza.play.util.CelebrityUtil;
import tv.garvoza.play.util.Config;
import tv.garvoza.play.util.LivelUtil;

/**
 * BaseDialogView supplies the show and dismiss flow whose animations are set by the four overrides
 * below. The view is the click listener for every action button, and onClick tells them apart by
 * view id.
 */
public class UserInfoView extends BaseDialogView implements View.OnClickListener{

    private UserInfoView infoView;
    private SimpleDraweeView headerIV;
    private SimpleDraweeView headerHatIV;
    private TextView nameTV;
    private TextView userID;
    private TextView signatureTV;
    private TextView noSpeakTV;
    private Button followBtn;
    private TextView followTv;
    private TextView fansTv;
    private TextView sendGoldTV;
    private TextView diamondTv;
    /**
     * Hidden until setNoSpeakMode runs with Config.showNoSpeak set. Its label switches between
     * block and unblock through setBlack.
     */
    public View noSpeakLay; // 禁言按钮
    public View personInfoBtn;
    private TextView levelTv;
    private ImageView genderIV;
    private LinearLayout approve_ll;
    public View to_chat_btn;
    private TextView tv_privatechat;
    private TextView btn_setting;
    private ImageView btn_close;
    private TextView celebrity_type_name,cute_id;
    private SimpleDraweeView award_title;
    private ImageView celebrity_vip;

    private TextView reportBtn;

    /**
     * The member shown on the card. Its isfocus is changed locally by follow clicks and is then
     * overwritten by the value in the GetRoomMemberRequest reply.
     */
    private UserBean bean;
    /**
     * Stays null until GetRoomMemberRequest succeeds. seeMemberInfo and noSpeak check it for null.
     * btn_setting reads it without a check, but that button is only made visible inside the same
     * callback that assigns it.
     */
    private RoomMemberBean roomMemberBean;
    /**
     * The room being watched. Its getMemberid is the anchor's id: it is compared with
     * MemberBean.getInstance() to tell whether the viewer is the anchor, and getAnchorid sends it.
     */
    private LiveBean liveBean;
    /**
     * Static, so one value is shared by every UserInfoView instance. The last setBlack call from
     * any card decides whether noSpeak blocks or unblocks.
     */
    private static int isBlack = 0;
    /**
     * If this is unset, the private chat button logs its analytics event and then does nothing,
     * and the card is not dismissed.
     */
    View.OnClickListener privateChatClickListener;
    /**
     * Receives the member id after a block request succeeds.
     */
    BlackListener blackListener;
    Context context;

    public UserInfoView(Context context) {
        super(context);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the context for toasts and dialogs and inflates the layout with this view as root. In
     * the layout editor it skips view binding and listeners, because Fresco hierarchies and the
     * click wiring need a running app.
     */
    @Override
    protected void initView(Context context) {
        this.context = context;
        infoView = this;
        LayoutInflater.from(context).inflate(R.layout.dialog_member_info,this);

        if(!isInEditMode()){
            findView();
            initView();
            setListener();
        }
    }


    /**
     * Every id here has to exist in dialog_member_info. A missing id leaves its field null, and it
     * then fails on first use in setUserBean or the callbacks.
     */
    private void findView(){
        userID = (TextView) this.findViewById(R.id.user_id);
        nameTV = (TextView) this.findViewById(R.id.name_tv);
        signatureTV = (TextView) this.findViewById(R.id.signature_tv);
        levelTv = (TextView) this.findViewById(R.id.level_tv);
        sendGoldTV = (TextView) this.findViewById(R.id.send_gold);
        fansTv = (TextView) this.findViewById(R.id.fans_tv);
        diamondTv = (TextView) this.findViewById(R.id.diamond_tv);
        followTv = (TextView) this.findViewById(R.id.follow_tv);
        genderIV = (ImageView) this.findViewById(R.id.gender_imv);
        followBtn = (Button) this.findViewById(R.id.follow_btn);
        personInfoBtn = this.findViewById(R.id.member_info_btn);
        noSpeakLay = this.findViewById(R.id.no_speak_lay);
        approve_ll = (LinearLayout) this.findViewById(R.id.approve_ll);
        noSpeakTV = (TextView) this.findViewById(R.id.no_speak_txt);
        headerIV = (SimpleDraweeView) this.findViewById(R.id.header_iv);
        reportBtn = (TextView) this.findViewById(R.id.btn_play_report);
        btn_setting = (TextView) this.findViewById(R.id.btn_setting);
        to_chat_btn = this.findViewById(R.id.to_chat_btn);
        celebrity_type_name = (TextView) this.findViewById(R.id.celebrity_type_name);
        celebrity_vip = (ImageView) this.findViewById(R.id.celebrity_vip);
        btn_close = (ImageView) this.findViewById(R.id.btn_close);
        tv_privatechat = (TextView) this.findViewById(R.id.tv_privatechat);

        headerHatIV = (SimpleDraweeView) this.findViewById(R.id.header_hat_iv);
        cute_id = (TextView) findViewById(R.id.cute_id);
        award_title = (SimpleDraweeView) findViewById(R.id.award_title);
    }

    private void initView(){
        // Gives the avatar view the hierarchy built by FrescoUtil, so the avatar keeps that
        // placeholder until setUserBean provides a non-empty URI.
        headerIV.setHierarchy(new FrescoUtil().createHeaderBuilder(this.getResources()));
    }

    private void setListener(){
        // Makes the card body consume its own taps, so they do not reach the listener on this view
        // that dismisses the card.
        this.findViewById(R.id.content_layout).setClickable(true);
        followBtn.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        personInfoBtn.setOnClickListener(this);
        noSpeakLay.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        to_chat_btn.setOnClickListener(this);
        // A tap on the area around the card dismisses it.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoView.this.dismiss();
            }
        });
    }

    /**
     * A single target value makes ObjectAnimator start from the current alpha, so the card fades
     * to fully opaque over 400 ms.
     */
    @Override
    protected Animator getEnterAnim() {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setPropertyName(View.ALPHA.getName());
        animator.setFloatValues(1);
        animator.setDuration(400);
        return animator;
    }

    @Override
    protected Object getEnterAnimView() {
        return this;
    }

    /**
     * Fades the card to fully transparent over 400 ms, mirroring the enter animation.
     */
    @Override
    protected Animator getExitAnim() {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setPropertyName(View.ALPHA.getName());
        animator.setFloatValues(0);
        animator.setDuration(400);
        return animator;
    }

    @Override
    protected Object getExitAnimView() {
        return this;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.root_view) {
            return;
        }
        if (id == R.id.follow_btn) {

            onFollowCLick();
        } else if (id == R.id.member_info_btn) {

            // When play_type, pay_status and is_paid are all 1, a toast is shown instead of the
            // personal page.
            if (liveBean.getPlay_type() == 1 && liveBean.getPay_status() == 1 && liveBean.getIs_paid() == 1)
            {
                UIToast.show(context, "购买课程后才能看老师个人主页哦~");
                return;
            }
            // The personal page opens only when ConnMikeDialog reports state 0. Any other state
            // shows a toast asking the user to cancel the co-host request or close the small
            // co-host window.
            if(ConnMikeDialog.getConnMikeState() == 0){
                seeMemberInfo();
                UmengUtil.reportToUmengByType(context,"audience_profile","audience_profile");
            }else{
                UIToast.show(context,"请先取消连麦申请，或者关闭小连麦窗口！");
            }
        } else if (id == R.id.no_speak_lay) {

            noSpeak();
        } else if (id == R.id.btn_play_report) {
            UmengUtil.reportToUmengByType(context,"audience_publishreport","audience_publishreport");
            reportLive();
        } else if (id == R.id.btn_close) {

            dismiss();
        } else if (id == R.id.to_chat_btn) {

            UmengUtil.reportToUmengByType(context,"audience_rankmessage","audience_rankmessage");
            if (privateChatClickListener != null) {
                // Chat is refused only when the room's isblack is 1 and the card shows the anchor.
                // Example: isblack 1 and anchor 100; card member 100 shows the blacklist toast,
                // while card member 200 opens the chat.
                if (liveBean.getIsblack() == 0
                        || (liveBean.getIsblack() == 1 && liveBean.getMemberid() != bean.getMemberid())) {
                    // Registers the member with PrivateChat before the listener runs. isfocus 1 or
                    // 2 counts as friends and any other value as not following.
                    PrivateChat.insertUser("" + bean.getMemberid(), bean.getNickname(),
                            bean.getIsfocus() == 1 || bean.getIsfocus() == 2 ? MsgTypeUtil.RELATION_FRIENDS
                                    : MsgTypeUtil.RELATION_NOATTENTON,
                            bean.getAvatar(), bean.getYtypevt(), bean.getLevel());
                    // The listener reads the target member id from the clicked view's tag.
                    v.setTag(bean.getMemberid());
                    privateChatClickListener.onClick(v);
                    dismiss();
                } else {
                    UIToast.show(context, "你被主播列入黑名单");
                }
            }
        } else if (id == R.id.btn_setting) {
            // iscontrol 0 grants room control at once. Revoking it goes through a confirmation
            // dialog.
            if(roomMemberBean.getIscontrol() == 0){
                setManager();
                UmengUtil.reportToUmengByType(context,"publish_control","publish_control");
            }else{
                showManagerHintDialog();
            }
        }
    }

    public void setPrivateChatClickListener(View.OnClickListener l) {
        privateChatClickListener = l;
    }

    public void setBlackListener(BlackListener listener) {
        blackListener = listener;
    }

    public void setReportShow(boolean isShow){
        if(isShow){
            reportBtn.setVisibility(VISIBLE);
        }else{
            reportBtn.setVisibility(GONE);
        }
    }

    /**
     * Opens an action sheet of four reasons. The chosen label string is sent as the report reason,
     * together with the card member's id and scid. The request result is not waited on.
     */
    private void reportLive(){
        UIActionSheet.Builder builder = new UIActionSheet.Builder(context);
        builder.setItems("不喜欢这个直播","色情违规直播","政治敏感直播","直播诈骗垃圾信息");
        builder.setCancel("取消");
        builder.setItemHeight(66);
        builder.setOnItemClickListener(new UIActionSheet.OnItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View v, int position) {
                dialog.dismiss();
                String res = "";
                UIToast.show(context,"举报成功");
                // Positions 0 to 3 map to the same strings shown in the sheet. Any other position
                // returns without sending a request.
                switch (position){
                    case 0:
                        res = "不喜欢这个直播";
                        break;
                    case 1:
                        res = "色情违规直播";
                        break;
                    case 2:
                        res = "政治敏感直播";
                        break;
                    case 3:
                        res = "直播诈骗垃圾信息";
                        break;
                    default:
                        return;
                }
                FeedbackRequest request = new FeedbackRequest();
                request.reportVideo(bean.getMemberid(),bean.getScid(),res);

            }
        });
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the system bars again when the sheet closes. The cast requires the card's
                // context to be an Activity.
                SystemUiHider.getInstance(((Activity)context).getWindow()).hide();
            }
        });
        dialog.show();
    }

    /**
     * Both ID text views first show the plain member id, for example "ID:12345". The
     * GetRoomMemberRequest reply may later replace it with enumber.
     */
    public void setUserBean(final UserBean bean, LiveBean liveBean){
        this.bean = bean;
        this.liveBean = liveBean;
        userID.setText(String.format(Locale.CHINA, "ID:%d", bean.getMemberid()));
        cute_id.setText(String.format(Locale.CHINA, "ID:%d", bean.getMemberid()));
        nameTV.setText(bean.getNickname());
        if(!TextUtils.isEmpty(bean.getDesc())){
            signatureTV.setText(bean.getDesc());
        }
        // The follow button is hidden on the viewer's own card or when Config.showFollowButton is
        // off. In that case the profile button takes a different background.
        if(bean.getMemberid() != MemberBean.getInstance().getMemberid() && Config.showFollowButton){
            followBtn.setVisibility(View.VISIBLE);
        }else{
            followBtn.setVisibility(View.GONE);
            personInfoBtn.setBackgroundResource(R.drawable.shape_btn_dialog_home);
        }

        if(!TextUtils.isEmpty(bean.getAvatar())){
            headerIV.setImageURI(Uri.parse(bean.getAvatar()));
        }
        MemberBean memberBean = MemberBean.getInstance();
        // Shows the chat button only for other members when Config.showPrivateChat is on.
        // Otherwise it hides the divider and leaves the chat button's visibility as it is in the
        // layout.
        if(memberBean != null && bean != null && bean.getMemberid() != memberBean.getMemberid() && Config.showPrivateChat){
            to_chat_btn.setVisibility(VISIBLE);
        }else{
            this.findViewById(R.id.line).setVisibility(GONE);
        }
        // Without a LiveBean, no room data is requested and roomMemberBean stays null.
        if(liveBean != null){
            setChatView();
            getPhotoList();
        }
    }

    /**
     * 0 sets the block label and isBlack 0. Any other value, for example 2, counts as blocked and
     * sets isBlack 1. Only the label text is changed on screen.
     */
    public void setBlack(int balack){
        String str;
        Drawable drawable;
        if(balack == 0){
            isBlack = 0;
            str = "拉黑";
            drawable = getResources().getDrawable(R.drawable.no_speake_img);
        }else{
            isBlack = 1;
            str = "取消拉黑";
            drawable = getResources().getDrawable(R.drawable.no_speake_cancle_img);
        }
        noSpeakTV.setText(str);
    }

    /**
     * Depends on bean, so it has to run after setUserBean. The profile button appears only for
     * other members when Config.showSeeMemberButton is on.
     */
    public void setGoHomeMode(){
        if(Config.showSeeMemberButton && bean.getMemberid() != MemberBean.getInstance().getMemberid() ){
            personInfoBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the profile, chat and block controls together.
     */
    public void setConnMikeMode(){
        personInfoBtn.setVisibility(View.GONE);
        to_chat_btn.setVisibility(GONE);
        noSpeakLay.setVisibility(View.GONE);
    }

    public void setNoSpeakMode(){
        if(Config.showNoSpeak){
            noSpeakLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * States 0 and 3 both show the follow look, 1 shows followed and 2 shows mutual follow. Any
     * other value leaves the button's text and background unchanged, because no drawable is
     * picked.
     */
    private void setFollowButton(TextView btn, int isFocus){
        Drawable drawable = null;
        String text = "";
        switch (isFocus) {
            case 0:
                text = "关注";
                drawable = btn.getContext().getResources().getDrawable(R.drawable.s_icon_attention_add);
                btn.setBackgroundResource(R.drawable.shape_live_other_member_attention_no);
                break;
            case 1:
                text = "已关注";
                drawable = btn.getContext().getResources().getDrawable(R.drawable.s_icon_followed);
                btn.setBackgroundResource(R.drawable.shape_btn_like_user_gray);
                break;
            case 2:
                text = "互相关注";
                drawable = btn.getContext().getResources().getDrawable(R.drawable.icon_attention_each);
                btn.setBackgroundResource(R.drawable.shape_btn_like_user_gray);
                break;
            case 3:
                text = "关注";
                drawable = btn.getContext().getResources().getDrawable(R.drawable.s_icon_attention_add);
                btn.setBackgroundResource(R.drawable.shape_live_other_member_attention_no);
                break;
            default:
                break;
        }
        if(drawable != null){
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btn.setText(text);
        }

    }

    /**
     * Copies the displayed fields into a new MemberBean for the personal page. The sent-diamond
     * value comes from roomMemberBean's sent_goldcoin, cast to int, and is left unset if the room
     * data has not arrived. The card is dismissed even when bean is null.
     */
    private void seeMemberInfo(){
        if(bean != null){
            MemberBean tmpBean = new MemberBean();
            tmpBean.setMemberid(bean.getMemberid());
            tmpBean.setNickname(bean.getNickname());
            tmpBean.setAvatar(bean.getAvatar());
            tmpBean.setDesc(bean.getDesc());
            tmpBean.setSex(bean.getSex());
            tmpBean.setLevel(bean.getLevel());
            if(roomMemberBean != null){
                tmpBean.setSent_diamond((int) roomMemberBean.getSent_goldcoin());
            }
            new JumpAction().gotoPersonalInfoActivity(context, tmpBean);
        }
        dismiss();
    }

    /**
     * With isBlack 0, an anchor blocking a member who holds room control (iscontrol 1) is asked to
     * confirm first, and every other block is sent directly. With isBlack 1 the click unblocks.
     */
    private void noSpeak(){
        if(isBlack == 0){
            if(liveBean.getMemberid() == MemberBean.getInstance().getMemberid() && roomMemberBean != null && roomMemberBean.getIscontrol() == 1) {
                showHintDialog();
            }else{
                noSpeakRequest();
            }
        }else{
            UmengUtil.reportToUmengByType(context,"publish_blockcancle","publish_blockcancle");
            cancelBlackRequest();
        }
    }

    /**
     * The button is disabled until the request callback re-enables it, so double taps cannot send
     * two requests. The new state is shown and posted on EventBus before the server answers: 0
     * becomes 1, 1 becomes 0, 2 becomes 3 and 3 becomes 2.
     */
    private void onFollowCLick(){
        followBtn.setClickable(false);
        FollowEventBean followBean = new FollowEventBean();
        switch (bean.getIsfocus()) {
            case 0:
                toFollowed();
                bean.setIsfocus(1);
                setFollowButton(followBtn, bean.getIsfocus());
                followBean.setMember(bean.getMemberid());
                followBean.setFocus(1);
                EventBus.getDefault().post(followBean);
                break;
            case 1:
                unFollowed();
                bean.setIsfocus(0);
                setFollowButton(followBtn, bean.getIsfocus());
                followBean.setMember(bean.getMemberid());
                followBean.setFocus(0);
                EventBus.getDefault().post(followBean);
                break;
            case 2:
                unFollowed();
                bean.setIsfocus(3);
                setFollowButton(followBtn, bean.getIsfocus());
                followBean.setMember(bean.getMemberid());
                followBean.setFocus(3);
                EventBus.getDefault().post(followBean);
                break;
            case 3:
                toFollowed();
                bean.setIsfocus(2);
                setFollowButton(followBtn, bean.getIsfocus());
                followBean.setMember(bean.getMemberid());
                followBean.setFocus(2);
                EventBus.getDefault().post(followBean);
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name, this fetches the card member's room data, passing the card member and the
     * anchor id. Inside the callback the parameter bean shadows the field, so
     * UserInfoView.this.bean refers to the card's UserBean.
     */
    private void getPhotoList(){
        new GetRoomMemberRequest(){
            @Override
            public void onFinish(boolean success, String msg, RoomMemberBean bean) {
                if(success){
                    roomMemberBean = bean;
                    LivelUtil.getLevelBac(bean.getLevel(),levelTv, getContext());
                    sendGoldTV.setText(NumberUtil.formatLikeNum(bean.getSent_goldcoin()));
                    diamondTv.setText(NumberUtil.formatLikeNum(bean.getReceive_goldcoin()));
                    fansTv.setText(NumberUtil.formatLikeNum(bean.getFanstotal()));
                    followTv.setText(NumberUtil.formatLikeNum(bean.getFocustotal()));
                    CelebrityUtil.setCelebrityHeadVipWhite(celebrity_vip, bean.getYtypevt());
                    CelebrityUtil.setCelebrityYtypevt(celebrity_type_name, bean.getYtypevt(), "认证:",
                            bean.getYtypename(), approve_ll);
                    if(1 == bean.getSex()){
                        genderIV.setImageResource(R.drawable.gender_boy_imv);
                    } else if(2 == bean.getSex()){
                        genderIV.setImageResource(R.drawable.gender_girl_imv);
                    } else {
                        genderIV.setImageResource(0);
                    }
                    if(!TextUtils.isEmpty(bean.getDesc())){
                        signatureTV.setText(bean.getDesc());
                    }
                    // On other members' cards, the server's isfocus replaces the local one and
                    // restyles the follow button.
                    if(MemberBean.getInstance().getMemberid() != UserInfoView.this.bean.getMemberid() && Config.showFollowButton){
                        AnimUtil.hideView(followBtn,false,400);
                        UserInfoView.this.bean.setIsfocus(bean.getIsfocus());
                        setFollowButton(followBtn,bean.getIsfocus());
                    }
                    // A non-empty card background map is loaded as the hat image. Without one, the
                    // spacer view_tag_height collapses.
                    if(!TextUtils.isEmpty(roomMemberBean.getCard_background_map())){
                        showHat(roomMemberBean.getCard_background_map());
                    }else{
                        findViewById(R.id.view_tag_height).setVisibility(View.GONE);
                    }
                    // An anchor viewing another member gets the room control button, labelled
                    // revoke when iscontrol is 1 and grant otherwise, plus the block row. A viewer
                    // with room control gets only the block row, and only on cards that are
                    // neither the anchor nor themselves.
                    if(liveBean.getMemberid() == MemberBean.getInstance().getMemberid()){
                        if(liveBean.getMemberid() != UserInfoView.this.bean.getMemberid() && Config.showControlSetting){
                            btn_setting.setVisibility(VISIBLE);
                            setNoSpeakMode();

                            if(roomMemberBean.getIscontrol() == 1){
                                btn_setting.setText("取消场控");
                            } else {
                                btn_setting.setText("设为场控");
                            }
                        }
                    }else{
                        if ((liveBean.getIscontrol() == 1 && liveBean.getMemberid() != UserInfoView.this.bean.getMemberid() && UserInfoView.this.bean.getMemberid() != MemberBean.getInstance().getMemberid())){
                            setNoSpeakMode();
                        }
                    }
                    setBlack(bean.getIsblack());
                    // Example: isenumber 1 and enumber 8888 show cute_id "ID:8888". isenumber 0
                    // and enumber 8888 show userID "ID:8888". An enumber of 0 or below keeps the
                    // plain member id in userID.
                    if (roomMemberBean.getIsenumber() == 1 && roomMemberBean.getEnumber() > 0) {
                        cute_id.setText("ID:" + roomMemberBean.getEnumber());
                        userID.setVisibility(GONE);
                        cute_id.setVisibility(VISIBLE);
                    } else {
                        if (roomMemberBean.getEnumber() > 0) {
                            userID.setText(String.format(Locale.CHINA, "ID:%d", roomMemberBean.getEnumber()));
                            userID.setVisibility(VISIBLE);
                            cute_id.setVisibility(GONE);
                        } else {
                            userID.setVisibility(VISIBLE);
                            cute_id.setVisibility(GONE);
                        }
                    }
                    // The award image replaces the certification text only when prize_url is
                    // non-null and, ignoring case, is neither "NULL" nor empty.
                    if (roomMemberBean.getPrize_url() != null && !roomMemberBean.getPrize_url().toUpperCase().equals("NULL") && !roomMemberBean.getPrize_url().toUpperCase().equals("")) {
                        award_title.setImageURI(roomMemberBean.getPrize_url());
                        award_title.setVisibility(VISIBLE);
                        celebrity_type_name.setVisibility(GONE);
                    } else {
                        CelebrityUtil.setCelebrityYtypevt(celebrity_type_name, bean.getYtypevt(), "认证:",
                                bean.getYtypename(), approve_ll);
                    }
                }
            }
        }.start(bean.getMemberid(),liveBean.getMemberid());
    }

    /**
     * The analytics key depends on whether the followed member is the anchor. Whether or not the
     * request succeeds, the callback re-enables the button and refreshes the counts.
     */
    private void toFollowed(){
        if(liveBean.getMemberid() == bean.getMemberid()){
            UmengUtil.reportToUmengByType(context,"publish_follow","publish_follow");
        }else{
            UmengUtil.reportToUmengByType(context,"audience_publishfollow","audience_publishfollow");
        }

        new ToFollowRequest(){
            @Override
            public void onFinish(boolean success, String msg, Map<Long, Integer> params) {
                followBtn.setClickable(true);
                getFansCount();
            }
        }.start(bean.getMemberid());
    }

    /**
     * Mirrors toFollowed without an analytics event. The callback re-enables the button and
     * refreshes the counts whatever the outcome.
     */
    private void unFollowed(){
        new UnFollowRequest(){
            @Override
            public void onFinish(boolean success, String msg, Integer data) {
                followBtn.setClickable(true);
                getFansCount();
            }
        }.start(bean.getMemberid());
    }

    /**
     * Sends the same room data request but updates only the fan and following counters, leaving
     * roomMemberBean and the rest of the card as they are.
     */
    private void getFansCount(){
        new GetRoomMemberRequest(){
            @Override
            public void onFinish(boolean success, String msg, RoomMemberBean bean) {
                if(success){
                    fansTv.setText(NumberUtil.formatLikeNum(bean.getFanstotal()));
                    followTv.setText(NumberUtil.formatLikeNum(bean.getFocustotal()));
                }
            }
        }.start(bean.getMemberid(),liveBean.getMemberid());
    }

    /**
     * On success the label switches to unblock and blackListener is told the member id. On failure
     * the label goes back to block and the server's message is shown. getAnchorid supplies the
     * anchor argument.
     */
    private void noSpeakRequest(){
        new NoSpeakRequest(){
            @Override
            public void onFinish(boolean success, String msg, Map<Long,Integer> extras) {
                super.onFinish(success, msg,extras);
                if(success){
                    setBlack(1);
                    if(blackListener != null){
                        blackListener.addBlack(bean.getMemberid());
                    }
                }else{
                    setBlack(0);
                    Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                }
            }
        }.start(bean.getMemberid(),getAnchorid(),liveBean.getScid());
    }

    /**
     * The reverse of noSpeakRequest: success restores the block label, and failure keeps the
     * unblock label and shows the server message.
     */
    private void cancelBlackRequest(){
        new CancleBlackRequest(){
            @Override
            public void onFinish(boolean success, String msg, Map<Long,Integer> extras) {
                if(success){
                    setBlack(0);
                }else{
                    setBlack(1);
                    UIToast.show(getContext(),msg);
                }
            }
        }.start(bean.getMemberid(),getAnchorid(),liveBean.getScid());
    }

    /**
     * Loads the hat image through a Fresco controller. The spacer view_tag_height is shown only
     * once a final image arrives with ImageInfo. Intermediate images and failures are only logged.
     */
    private void showHat(String url){

        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
             @Nullable
                    ImageInfo imageInfo,
            @Nullable
                    Animatable anim) {
                if (imageInfo == null) {
                    return;
                }
                findViewById(R.id.view_tag_height).setVisibility(View.VISIBLE);
                QualityInfo qualityInfo = imageInfo.getQualityInfo();
                FLog.d("Final image received! " +
                                "Size %d x %d",
                        "Quality level %d, good enough: %s, full quality: %s",
                        imageInfo.getWidth(),
                        imageInfo.getHeight(),
                        qualityInfo.getQuality(),
                        qualityInfo.isOfGoodEnoughQuality(),
                        qualityInfo.isOfFullQuality());
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                FLog.d("Intermediate image received", "onIntermediateImageSet");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                FLog.e(getClass(), throwable, "Error loading %s", id);
            }
        };

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(url)
                .build();
        headerHatIV.setController(controller);
    }

    /**
     * Implemented by the host to learn about blocks. It is called only from noSpeakRequest's
     * success path, with the blocked member's id.
     */
    public interface BlackListener{
        void addBlack(long black_ytypevt);
    }
    //接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
        // ThreadMode.MAIN delivers the event on the main thread, so setChatView can change views.
        // Only the event id 819 is handled.
        if(event != null){
            //接收事件
            if(event.getId() == 819){
                setChatView();
            }
        }
    }


    /**
     * Marks the chat button as selected, with a lighter text colour, under the same condition that
     * makes a chat click show the blacklist toast: the room's isblack is 1 and the card shows the
     * anchor.
     */
    private void setChatView() {
        if (liveBean != null) {
            if (liveBean.getIsblack() == 1 && liveBean.getMemberid() == bean.getMemberid()) {
                tv_privatechat.setSelected(true);
                tv_privatechat.setTextColor(0xffeeeeee);
            } else {
                tv_privatechat.setSelected(false);
                tv_privatechat.setTextColor(0xff666666);
            }
        }
    }

    /**
     * Example: with anchor 100, a viewer who is member 100 gets "" and viewer 5 gets "100". The
     * block requests use this string as their anchor argument.
     */
    private String getAnchorid(){
        return liveBean.getMemberid() == MemberBean.getInstance().getMemberid() ? "" : "" + liveBean.getMemberid();
    }

    /**
     * Confirms before blocking a member who holds room control. OK closes the dialog, sends the
     * block and logs the event. Cancel only closes it.
     */
    private void showHintDialog(){
        UIDialog uiDialog = new UIDialog(context, R.style.tips_dialog_trans){
            @Override
            public void setOKClickListener() {
                dismiss();
                noSpeakRequest();
                UmengUtil.reportToUmengByType(context,"publish_block","publish_block");
            }
            @Override
            public void setCancleClickListener() {
                dismiss();
            }
        };
        uiDialog.show();
        uiDialog.setTitle("是否拉黑该用户");
    }


    /**
     * On success, iscontrol goes back to 0 so the next settings click grants control again, and
     * the label changes to match. The server message is toasted whether or not it succeeded.
     */
    private void cancelManager(){
        new CancelManagerRequset(){
            @Override
            public void onFinish(boolean success, String msg, String extras) {
                super.onFinish(success, msg, extras);
                if(success){
                    roomMemberBean.setIscontrol(0);
                    btn_setting.setText("设为场控");
                }
                Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
            }
        }.start(""+bean.getMemberid(),liveBean.getScid());
    }


    /**
     * On success, iscontrol becomes 1 so the next settings click opens the revoke confirmation.
     * The server message is toasted either way.
     */
    private void setManager(){
        new SetManagerRequset(){
            @Override
            public void onFinish(boolean success, String msg, Map<Long, Integer> extras) {
                super.onFinish(success, msg, extras);
                if(success){
                    roomMemberBean.setIscontrol(1);
                    btn_setting.setText("取消场控");
                }
                Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
            }
        }.start(""+bean.getMemberid(),liveBean.getScid());

    }

    /**
     * Confirms revoking room control. OK logs the event, starts cancelManager and closes the
     * dialog. Cancel only closes it.
     */
    private void showManagerHintDialog(){
        UIDialog uiDialog = new UIDialog(context, R.style.tips_dialog_trans){
            @Override
            public void setOKClickListener() {
                UmengUtil.reportToUmengByType(context,"publish_controlcancle","publish_controlcancle");
                cancelManager();
                dismiss();
            }
            @Override
            public void setCancleClickListener() {
                dismiss();
            }
        };
        uiDialog.show();
        uiDialog.setTitle("是否取消TA的场控权限");
    }

}
