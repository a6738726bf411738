/*
 * Overlay for a live room showing a blurred cover with a loading animation, the streamer header, a
 * coin counter and a horizontal list of viewers. Values that change often (elapsed time, coin
 * count, viewer list) are kept in fields and drawn by one Handler, so callers trigger a redraw by
 * sending a message; onEvent forwards arbitrary codes into the same handler. init registers the
 * view on the default EventBus, so follow events update the flag on listed users. stopHandler must
 * be called when the view is done, to unregister it and stop the self-repeating timer. Most header
 * updates are passed on to InfoHeader.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.custom.ImageLoaderUtil;

import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.imageloader.ImageLoadingListener;
import tv.garvoza.base.recycler.DividerDecoration;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.UserAdapter;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.bean.WalletInnerVoBean;
import tv.garvoza.play.listener.PlayEventListener;
import tv.garvoza.play.listener.UserInfoListener;
import tv.garvoza.play.net.pay.GetWalletInnerRequest;
import tv.garvoza.play.reflex.umeng.UmengUtil;
import tv.garvoza.play.util.NetworkUtils;
import tv.garvoza.play.util.TimeUtil;

/**
 * 房间信息和封面显示
 */

public class PlayInfoView extends RelativeLayout implements PlayEventListener {
    private ImageView coverIV;
    /**
     * Latest viewer count, taken from setOnline or from a joining user's bean; REFRESH_USER shows
     * it when it is above zero.
     */
    private long onLineNum;
    /**
     * Coin count shown on diamondBtn. setDiamond only raises it, while setGoin replaces it with
     * the server value.
     */
    private long diamondNum;
    private String name;
    private InfoHeader infoHeader;
    private RecyclerView userListView;
    private Button diamondBtn;
    private UserAdapter userAdapter;
    private SimpleDraweeView anim_loading;
    private RelativeLayout parentLayout;
    private UserInfoListener userInfoListener;
    private onSendFreeGiftListener listener;
    /**
     * Value passed to TimeUtil.formatDuration on every one-second tick; setStartTime only ever
     * raises it.
     */
    private long startTime;
    /**
     * Right-arrow drawable whose bounds are set in init; it is attached whenever the coin count is
     * refreshed.
     */
    private Drawable drawable_2;

    private static final int REFRESH_TIME = 33;
    private static final int REFRESH_USER = 34;
    private static final int REFRESH_DIAMOND_NUM = 35;

    public PlayInfoView(Context context) {
        super(context);
        init(context);
    }

    public PlayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void onEvent(int what) {
        // Any code is accepted; the handler acts on 17, 18 and the three REFRESH codes and ignores
        // the rest.
        handler.sendEmptyMessage(what);
    }

    public interface onSendFreeGiftListener {
        void onSuccess(IMGiftBean bean);
    }

    private void init(Context context) {
        setKeepScreenOn(true);
        // Registration is undone only in stopHandler. The handler field used below already exists
        // here, because field initializers run before the constructor body calls init.
        EventBus.getDefault().register(this);
        LayoutInflater.from(context).inflate(R.layout.view_play_info, this);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        coverIV = (ImageView) findViewById(R.id.cover_iv);
        anim_loading = (SimpleDraweeView) findViewById(R.id.anim_loading);
        infoHeader = (InfoHeader) findViewById(R.id.info_header_view);
        diamondBtn = (Button) findViewById(R.id.guardian_list);
        userListView = (RecyclerView) findViewById(R.id.user_list_view);
        drawable_2 = getContext().getResources().getDrawable(R.drawable.icon_arrow_right);
        if (drawable_2 != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
            // size is set once here.
            drawable_2.setBounds(0, 0, drawable_2.getMinimumWidth(), drawable_2.getMinimumHeight());
        }
        userAdapter = new UserAdapter();
        userListView.setAdapter(userAdapter);
        userListView.addItemDecoration(new DividerDecoration(
                context, R.drawable.shape_divider_user));
        // 横向列表
        LinearLayoutManager manager = new LinearLayoutManager(context, 0, false);
        userListView.setLayoutManager(manager);
        userAdapter.setOnItemClickListener(userListView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position of -1 means the item is no longer in the adapter; the two analytics
                // events are still reported on every click.
                if (userInfoListener != null && position != -1) {
                    userInfoListener.onGetUserInfo(userAdapter.getUserAt(position));
                }
                UmengUtil.reportToUmengByType(context, "LiveUseAvatarClick","LiveUseAvatarClick");
                UmengUtil.reportToUmengByType(context, "publish_rank","publish_rank");
            }
        });
    }

    public void setListener(onSendFreeGiftListener listener) {
        this.listener = listener;
    }

    /**
     * 开播人信息
     */
    public void setInfo(long memberId, String name, String avatar, boolean isVerify, int ytypevt) {
        this.name = name;
        infoHeader.setMemberId(memberId);
        infoHeader.setAvatar(avatar, isVerify);
        infoHeader.setStatusInfo(name);
        infoHeader.setCelebrityVip(ytypevt);
    }

    public void setDirectType(int directType) {
        infoHeader.setDirectType(directType);
    }

    /**
     * 获取金币数量
     */
    public void setGoin(long memberId) {
        new GetWalletInnerRequest() {
            @Override
            public void onFinish(WalletInnerVoBean vo, boolean successful) {
                if (vo != null) {
                    // A result of 1 stores the server coin count even if it is lower than the
                    // current one. Any other result shows 0 and toasts the message without
                    // changing diamondNum, and a null response changes nothing.
                    if (vo.getResult() == 1) {
                        diamondNum = vo.getGiftgetgoldcoin();
                        diamondBtn.setText(getSpannableMessage(diamondNum));
                    } else {
                        diamondBtn.setText(getSpannableMessage(0));
                        UIToast.show(getContext(), vo.getMsg());
                    }
                }
            }
        }.start(memberId, NetworkUtils.getIpAddress(getContext()));
    }

    /**
     * 设置观众最高人数
     */
    public void setMaxOnline(long highest) {
        infoHeader.setMaxOnline(highest);
    }

    /**
     * 设置获赠黄钻数量
     */
    public void setDiamond(long diamond) {
        // Only non-decreasing positive values are taken: with 50 stored, 40 and 0 are ignored,
        // while 60 is stored and shown.
        if (diamond >= diamondNum && diamond > 0) {
            diamondNum = diamond;
            handler.sendEmptyMessage(REFRESH_DIAMOND_NUM);
        }
    }

    /**
     * 获取获赠黄钻数量
     */
    public long getDiamondNum() {
        return diamondNum;
    }

    /**
     * 设置在线人数
     */
    public void setOnline(int online) {
        onLineNum = online;
        infoHeader.setOnline(online);
    }

    /**
     * 获取在线人数
     */
    public long getOnLineNum() {
        return onLineNum;
    }

    public void setOnline(int highest, int online) {
        onLineNum = online;
        infoHeader.setOnline(highest, online);
    }

    /**
     * 隐藏封面
     */
    public void hideCover() {
        AnimUtil.hideView(coverIV, true, 30);
        // removeViewInLayout drops the loading animation without requesting a new layout pass;
        // message 17 repeats these two steps.
        parentLayout.removeViewInLayout(anim_loading);
    }

    /**
     * 设置封面
     *
     * @param strPath 封面路径
     */
    public void setCover(String strPath) {
        // The loading animation starts before the image request, so it shows while the thumbnail
        // loads.
        setLoadingAnim();
        ImageLoaderUtil loaderUtil = new ImageLoaderUtil();
        loaderUtil.getImageThumbnail(getContext().getApplicationContext(), strPath, null, new ImageLoadingListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                ImageUtil.blurBitMap(bitmap, 10);
                // If the cover was hidden while the image loaded, the bitmap is dropped; otherwise
                // it is set through the handler, so the view is only touched on the handler's
                // thread.
                if (coverIV.getVisibility() == View.VISIBLE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverIV.setImageBitmap(bitmap);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void setLoadingAnim() {
        Uri uri = Uri.parse("asset:///anim_ad_play.webp");
        // Plays an animated WebP from the app assets automatically; passing the old controller
        // lets Fresco reuse it for the new request.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setOldController(anim_loading.getController())
                .setUri(uri)
                .build();
        anim_loading.setController(draweeController);
    }

    /**
     * 隐藏信息
     */
    public void hideInfo(boolean hide) {
        AnimUtil.hideView(infoHeader, hide, 200);
        AnimUtil.hideView(diamondBtn, hide, 200);
        AnimUtil.hideView(userListView, hide, 200);
    }

    /**
     * 设置直播间内标签消息
     */
    public void setTagMsg(String msg) {
        infoHeader.setTagMsg(msg);
    }

    public void setStartTime(long time) {
        // Each accepted call sends one REFRESH_TIME message, which then posts itself again every
        // second until stopHandler clears the queue.
        if (time >= startTime) {
            startTime = time;
            handler.sendEmptyMessage(REFRESH_TIME);
        }

    }

    /**
     * Created with the looper of the thread that builds the view, so every message-driven UI
     * update runs on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 17 and 18 arrive through onEvent; 17 does the same work as hideCover and
                // then puts the name back.
                case 17:
                    AnimUtil.hideView(coverIV, true, 30);
                    parentLayout.removeViewInLayout(anim_loading);
                    infoHeader.setStatusInfo(name);
                    break;
                case 18:
                    infoHeader.setStatusInfo(name);
                    break;
                case REFRESH_TIME:
                    // Replaces the name line with the elapsed time, so a later 18 message brings
                    // the name back.
                    infoHeader.setStatusInfo(String.format(Locale.CHINA, "%s", TimeUtil.formatDuration(startTime)));
                    handler.sendEmptyMessageDelayed(REFRESH_TIME, 1000);
                    break;
                case REFRESH_USER:
                    userAdapter.notifyDataSetChanged();
                    // A zero or negative count leaves the number on screen as it is.
                    if (onLineNum > 0) {
                        infoHeader.setOnline((int) onLineNum);
                    }
                    break;
                case REFRESH_DIAMOND_NUM:
                    diamondBtn.setText(getSpannableMessage(diamondNum));
                    diamondBtn.setCompoundDrawables(null, null, drawable_2, null);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public void stopHandler() {
        // Clears the repeating time update and any pending refreshes; after this, follow events no
        // longer reach the view.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    public boolean onUserOutRoom(UserBean bean) {
        // Passes code 2 for a leaving user, while onUserInRoom passes 1; the list is redrawn later
        // by the handler.
        userAdapter.changeUserBean(bean, bean.getMemberid(), 2);
        handler.sendEmptyMessage(REFRESH_USER);
        return false;
    }

    public boolean onUserInRoom(UserBean bean, boolean isFollowUser) {
        // The joining user's bean carries the current room count, which REFRESH_USER then shows.
        onLineNum = bean.getOnline();
        userAdapter.changeUserBean(bean, bean.getMemberid(), 1);
        handler.sendEmptyMessage(REFRESH_USER);
        return true;
    }

    /**
     * 横屏
     */
    public void setIconForHorizontalScreen() {
        infoHeader.setBackgroundForHorizontalScreen();
        diamondBtn.setBackgroundResource(R.drawable.shape_bg_msg_for_white);
    }

    /**
     * 根据用户id获取用户对象
     */
    public UserBean getUserByID(long userId) {
        // Linear scan that returns the first user with that member id, or null if none matches.
        Iterator<UserBean> it = userAdapter.getList().iterator();
        while (it.hasNext()) {
            UserBean info = it.next();
            if (info.getMemberid() == userId) {
                return info;
            }
        }
        return null;
    }

    public void showFollowBtn(boolean isShow) {
        infoHeader.showFollowBtn(isShow);
    }

    public void setUserInfoClick(OnClickListener listener) {
        infoHeader.setOnClickListener(listener);
    }

    private SpannableString getSpannableMessage(long diamond) {
        SpannableString spannable = null;
        try {
            // For 12 the text is "金币: 12", and the span colours its first three characters, the
            // label and the colon. On any exception null is returned, which setText shows as empty
            // text.
            spannable = new SpannableString(String.format(Locale.CHINA,"金币: %d",diamond));
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB72E"))
                    , 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            spannable = null;
        }
        return spannable;
    }

    /**
     * Runs on the main thread, the same thread on which users join or leave.
     * So the adapter list is read on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean eventBean) {
        if (eventBean != null) {
            Iterator<UserBean> it = userAdapter.getList().iterator();
            while (it.hasNext()) {
                UserBean info = it.next();
                // Every matching entry is updated, not only the first; the value comes from the
                // event, so a follow click in InfoHeader sets 1.
                if (info.getMemberid() == eventBean.getMember())
                    info.setIsfocus(eventBean.getFocus());
            }
        }
    }
}
