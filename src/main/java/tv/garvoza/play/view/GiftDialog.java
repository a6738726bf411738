/*
 * Shows a red packet sent by another member and lets the viewer open it. The caller must call
 * setBean after the dialog has been created (for example after show()), because setBean touches
 * views that onCreate finds. Tapping start, or setBean for an already opened packet, sends an
 * OpenRedRequest. A successful reply posts wallet and follow events, plays the collapse animation
 * and fills a list of winners shown 20 at a time. A failed reply resets the button and shows the
 * server message. Subclasses implement dismissLiseter, which runs after every dismiss.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.LucklyAdapter;
import tv.garvoza.play.bean.LucklyBean;
import tv.garvoza.play.bean.OpenRedBean;
import tv.garvoza.play.bean.RedGiftBean;
import tv.garvoza.play.net.OpenRedRequest;
import tv.garvoza.play.util.RedAnimController;

/**
 * 此类描述的是：查看红包2
 */
public abstract class GiftDialog extends Dialog implements View.OnClickListener{
    private TextView tv_cion;
    private Context    context;
    private TextView tv_nameRed;
    private CheckBox cb_share;
    private RecyclerView listview;
    private LucklyAdapter adapter;
    private TextView tv_redinfo;
    private TextView tv_balance;
    private SimpleDraweeView iv_head;
    private SimpleDraweeView iv_head02;
    private SimpleDraweeView iv_bill;
    private RelativeLayout shang;
    private RelativeLayout xia;
    private ImageView start;
    private RelativeLayout back;
    /**
     * Page is the next page to reveal; each cutList call returns the first Page*Size winners and
     * then increments Page. Example with 45 winners: the first call shows 20 and Page becomes 2,
     * the next shows 40, and the third shows all 45 and hides tv_more.
     */
    private int Page=1,Size=20;
    /**
     * cutList is the list the adapter holds, the visible prefix; totalList holds every winner from
     * the latest reply.
     */
    private List<LucklyBean> cutList;
    private List<LucklyBean> totalList;
    private TextView tv_nick;
    private TextView tv_hint;
    private ImageView iv_progress;
    private ObjectAnimator progressAnim;
    private TextView tv_more;
    private ImageView iv_close;
    private ImageView iv_colors;
    private RedGiftBean bean;
    private String      scid;
    /**
     * Once true, later requests send an empty share text, so the share text goes out at most once
     * per dialog.
     */
    private boolean     isShare;//是否要分享给微博
    private RedAnimController redAnimController;
    private static final int HANDLER_MSG_DISMISS = 0x100;
    private static final int HANDLER_MSG_CLICK = 0x101;
    /**
     * CLICK simulates a tap on start. DISMISS closes only while start is not selected. start
     * becomes selected when an unopened packet is tapped and is cleared only when that request
     * fails, so after a successful first open the timed dismiss does nothing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_CLICK:
                    start.performClick();
                    break;
                case HANDLER_MSG_DISMISS:
                    if (!start.isSelected()) {
                        if ( isShowing()) {
                            dismiss();
                        }
                    }
                    break;
            }
            return true;
        }
    });;
    private long        anchorid;
    /**
     * The context is kept for the layout manager, the adapter and toasts.
     */
    public GiftDialog(Context context){
        super(context);
        this.context=context;
    }
    public GiftDialog(Context context, int theme){
        super(context, theme);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_red_dialog);
        ininView();
        initData();
        initListener();
        setCanceledOnTouchOutside(true);
    }
    private void ininView() {
        listview = (RecyclerView) findViewById(R.id.listview);
        listview.setLayoutManager(new LinearLayoutManager(context));
        tv_redinfo = (TextView) findViewById(R.id.tv_redinfo);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_nameRed = (TextView) findViewById(R.id.tv_nameRed);
        tv_cion = (TextView) findViewById(R.id.tv_cion);
        iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        iv_head02 = (SimpleDraweeView) findViewById(R.id.iv_head02);
        back = (RelativeLayout) findViewById(R.id.back);
        shang = (RelativeLayout) findViewById(R.id.shang);
        xia = (RelativeLayout) findViewById(R.id.xia);
        start = (ImageView) findViewById(R.id.start);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_more = (TextView) findViewById(R.id.tv_more);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_colors = (ImageView) findViewById(R.id.iv_colors);
        iv_bill = (SimpleDraweeView) findViewById(R.id.iv_bill);
        cb_share = (CheckBox) findViewById(R.id.cb_share);
    }
    private void initData() {
        cutList=new ArrayList<LucklyBean>();
        totalList=new ArrayList<LucklyBean>();
        redAnimController = new RedAnimController();
    }
    private void initListener() {
        tv_more.setOnClickListener(this);
        start.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }


    /**
     * Collapses the packet onto back: shang slides to back's top, xia slides to back's bottom, and
     * the head moves 7/8 of its distance to back's top. After a 200 ms delay, shang and xia fade
     * out and back fades in. The offsets come from getTop/getBottom, so layout must be done.
     * Example: back top 100 and shang top 400 give shang translationY 0 to -300.
     */
    private void setAnim(){
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator moveshang = ObjectAnimator.ofFloat(shang, "translationY", 0,back.getTop()-shang.getTop());
        moveshang.setDuration(300);
        ObjectAnimator moveheadshang = ObjectAnimator.ofFloat(iv_head, "translationY", 0,(back.getTop()-iv_head.getTop())*7/8);
        moveshang.setDuration(300);
        ObjectAnimator movexia = ObjectAnimator.ofFloat(xia, "translationY", 0,back.getBottom()-xia.getBottom());
        movexia.setDuration(300);
        ObjectAnimator alphahideshang = ObjectAnimator.ofFloat(shang, "alpha",1, 0);
        alphahideshang.setDuration(200).setStartDelay(200);
        ObjectAnimator alphahidexia = ObjectAnimator.ofFloat(xia, "alpha",1, 0);
        alphahidexia.setDuration(200).setStartDelay(200);
        ObjectAnimator alphashow = ObjectAnimator.ofFloat(back, "alpha",0, 1);
        alphashow.setDuration(200).setStartDelay(200);
        // back is made visible when its fade-in starts, so it is hidden until then.
        setListtener(alphashow);
        animSet.play(moveshang).with(movexia).with(alphahideshang).with(alphahidexia).with(alphashow).with(moveheadshang);
        animSet.start();
    }
    /**
     * Returns the share text only when the bean has one, it has not been sent yet and the checkbox
     * is checked; otherwise it returns an empty string. It sets isShare as a side effect, so the
     * share counts as sent once the request is built, whatever the reply.
     */
    private String getShareDoc() {
        String sharedoc ="";
        if(!TextUtils.isEmpty(bean.getSharedoc())&&isShare==false&& cb_share.isChecked()){
            isShare=true;
            sharedoc =bean.getSharedoc();
        }
        return sharedoc;
    }
    @Override
    public void onClick(View arg0) {
        // For an unopened packet, start is disabled and selected and the shake animation plays.
        // For an opened one, only the spinner shows. Both cases send the request.
        if(arg0.getId()==R.id.start){
            if(!bean.isOpen()) {
                arg0.setClickable(false);
                arg0.setSelected(true);
                redAnimController.startAnim(arg0);
            } else {
                setProgress();
            }
            getRedRequest();
        }else if(arg0.getId()==R.id.tv_more){
            loadMore();
        } else if(arg0.getId() == R.id.iv_close) {
            dismiss();
        }
    }
    private void setListtener(ObjectAnimator anim) {
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                back.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }
            @Override
            public void onAnimationEnd(Animator arg0) {

            }
            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
    }
    public RedGiftBean getBean() {
        return bean;
    }
    /**
     * Fills the header from the bean. For a packet already opened, start is hidden and clicked in
     * code, so the results load at once behind the spinner.
     */
    public void setBean(RedGiftBean bean) {
        this.bean = bean;
        setView(this.bean);
        if(this.bean.isOpen()) {
                start.setVisibility(View.GONE);
                start.performClick();
        }
    }
    public String getScid() {
        return scid;
    }
    /**
     * Both values are sent with the open request; anchorid is also the target of the follow event.
     * Set them before the request fires.
     */
    public void setScidAndAnchorid(String scid,long anchorid) {
        this.scid = scid;
        this.anchorid = anchorid;
    }
    /**
     * The share checkbox is shown only when the bean has share text and the member has a Weibo
     * token. It is never hidden again.
     */
    private void setView(RedGiftBean bean){
        tv_nick.setText(bean.getNickname());
        iv_head.setImageURI(Uri.parse(bean.getAvatar()));
        iv_head02.setImageURI(Uri.parse(bean.getAvatar()));
        // With no pic1, a text hint replaces the bill image.
        if(TextUtils.isEmpty(bean.getPic1())){
            tv_hint.setText("发了一个红包");
        }else{
            iv_bill.setImageURI(Uri.parse(bean.getPic1()));
        }
        if(!TextUtils.isEmpty(bean.getSharedoc())&&!TextUtils.isEmpty(MemberBean.getInstance().getWeibo_token())){
            cb_share.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The reply is ignored once the dialog is no longer showing.
     */
    private void getRedRequest(){
        new OpenRedRequest(){
            @Override
            public void onFinish(boolean isSuccess, String msg, OpenRedBean data) {
                if (isShowing()) {
                    // start is re-enabled on both success and failure.
                    start.setClickable(true);
                    if (bean.isOpen()) {
                        iv_progress.setVisibility(View.INVISIBLE);
                        if (progressAnim != null) {
                            progressAnim.cancel();
                        }
                    }
                    if(isSuccess&&data!=null){
                        if(data.getWalletinfo()!=null){
                            OpenRedBean.RedInfo redInfo=data.getWalletinfo();
                            // Posts the new diamond and gold-coin totals, with 0 as the third
                            // value.
                            EventBus.getDefault().post(new EventBusWalletBean(redInfo.getDiamond(),redInfo.getGoldcoin(),0));
                        }
                        // A positive balance also posts a follow event (focus 1) for anchorid.
                        if(data.getBalance()>0){
                            FollowEventBean fbean=new FollowEventBean();
                            fbean.setMember(anchorid);
                            fbean.setFocus(1);
                            EventBus.getDefault().post(fbean);
                        }
                        // Page is reset so the refreshed list starts from the first page.
                        Page=1;//重新赋值页数
                        if(!bean.isOpen()) {
                            start.setVisibility(View.GONE);
                            redAnimController.stopAnim();
                        }
                        iv_colors.setVisibility(View.INVISIBLE);
                        setAnim();
                        // Marked open only after the checks above, so the hide-start branch runs
                        // only for the first open.
                        bean.setOpen(true);//是否已经拆开
                        setListAndView(data);
                    }else{
                        if(!bean.isOpen()) {
                            redAnimController.stopAnim();
                            start.setSelected(false);
                        }
                        UIToast.show(context, msg);
                    }
                }
            }
        }.start(MemberBean.getInstance().getLastloginip()+"", MemberBean.getInstance().getMemberid()+"",scid,bean.getGiftid()+"",bean.getMemberid()+"",bean.getTimestamp()+"",anchorid+"",getShareDoc(),bean.getIscom()+"");
    }
    /**
     * Replaces the visible list with the next, larger prefix. This relies on the adapter created
     * in setListAndView.
     */
    private void loadMore() {
        cutList.clear();
        cutList.addAll(cutList());
        adapter.notifyDataSetChanged();
    }
    /**
     * Fills the result views from the reply. A reply with no winners list closes the dialog and
     * shows a sold-out toast.
     */
    private void setListAndView(OpenRedBean data) {
        if(data!=null&&data.getLuckylist()!=null){
            tv_nameRed.setText(String.format("%s的红包",bean.getNickname()));
            // A zero balance shows the ran-out message and hides the coin label; otherwise it
            // shows the amount won.
            if(data.getBalance()==0){
            tv_balance.setText("红包溜走啦,运气先攒着～");
            tv_cion.setVisibility(View.GONE);
            }else{
                tv_balance.setText(String.format(Locale.CHINA,"%d",data.getBalance()));
            }
            // The first count is the number of winners when something was won, otherwise the
            // packet count. Example: balance 5, 3 winners, count 10, 100 coins gives "3/10个红包
            // 共100金币".
            tv_redinfo.setText(String.format(Locale.CHINA,"%d/%d个红包 共%d金币",data.getBalance()!=0?data.getLuckylist().size():bean.getCount(),bean.getCount(),bean.getPacketGoldCoin()));
            totalList.clear();
            totalList.addAll(data.getLuckylist());
            cutList.clear();
            cutList.addAll(cutList());
            // A new adapter is built over cutList each time; loadMore later changes that same list
            // in place.
            adapter=new LucklyAdapter(context,cutList);
            listview.setAdapter(adapter);
        }else{
            dismiss();
            UIToast.show(context,"红包被抢光了");
        }
    }
    /**
     * Builds the visible prefix from totalList and advances Page. tv_more is hidden once
     * everything fits.
     */
    private List<LucklyBean> cutList() {
        List<LucklyBean> list = new ArrayList<>();
        if(totalList.size() <= Page*Size){
            list.addAll(totalList);
            tv_more.setVisibility(View.INVISIBLE);
        }else{
            list.addAll(totalList.subList(0,Page*Size));
        }
        Page++;
        return list;
    }
    /**
     * Called after every dismiss: close button, outside touch or timer.
     */
    public abstract void dismissLiseter();
    public void setDismiss() {
        handler.sendEmptyMessageDelayed(HANDLER_MSG_DISMISS, 8000);//隔8秒,自动关闭
    }
    @Override
    public void dismiss() {
        super.dismiss();
        dismissLiseter();
    }
    /**
     * Spins iv_progress one full turn every 800 ms without end. The animator is kept so the
     * request callback can cancel it.
     */
    private void setProgress() {
        iv_progress.setVisibility(View.VISIBLE);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(iv_progress,"rotation",0,360);
        rotate.setDuration(800).setRepeatCount(-1);
        progressAnim = rotate;
        rotate.start();
    }
}
