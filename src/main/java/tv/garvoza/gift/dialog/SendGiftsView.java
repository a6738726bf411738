/*
 * Shows a paged gift picker for a live room and buys the chosen gift with gold coins. Setup loads
 * the cached balance, then fetches the wallet and the list of gifts that can be sent, and splits
 * the list into grid pages inside a ViewPager with dot indicators. Grid adapters report a
 * selection through mGiftHandler, which marks the gift as checked and enables sending. A send
 * checks the static WalletBean.localWallet balance and deducts from it. It then routes to a ticket
 * dialog, a SendRedRequest or a BuyGiftsRequest, and adds the coins back when a request fails.
 * EventBus wallet events and setGoldCoin overwrite the same static balance.
 */
package tv.garvoza.gift.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.adapter.GiftAdapter;
import com.valvivio.custom.JumpAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.listener.OnVisibilityChangedListener;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.gift.request.BuyGiftsRequest;
import tv.garvoza.gift.request.GetWalletRequest;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.db.GiftDao;
import tv.garvoza.play.net.GetCanSendListRequest;
import tv.garvoza.play.net.pay.SendRedRequest;
import tv.garvoza.play.reflex.umeng.UmengUtil;
import tv.garvoza.play.util.NetworkUtils;
import tv.garvoza.play.view.GiftDoubleHitProgressBar;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.play.view.SendTicketDialog;
import tv.garvoza.play.view.pay.ContinuousGiftsButton;

/**
 * Self-inflating RelativeLayout that also acts as the click listener for its own buttons and
 * overlays.
 */
public class SendGiftsView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout mParentLay;
    private ViewPager giftViewPager;
    private LinearLayout mChargeLay;
    private RelativeLayout mBottomLay;
    private TextView mGoldCoin;
    private Button mSendGiftBtn;
    private GiftDoubleHitProgressBar mDoubleHitBtn;
    private RelativeLayout goldCoinNotEnoughLay;
    private Button mCancleChargeBtn, mDialogChargeBtn;
    /**
     * One adapter per page. setGiftCheckedStatus refreshes them all because every adapter is given
     * the same full gift list.
     */
    private List<GiftAdapter> mGridViewAdapters = new ArrayList<>();
    /**
     * Gifts per page. setData divides the list size by this and rounds up to get the page count.
     */
    public static final int GRIDVIEW_ITEM_COUNT = 8;// gridview分页个数
    private List<GiftBean> lists = new ArrayList<>();// gridview所有礼物集合
    private List<View> mAllViews = new ArrayList<>();// 存放所有页集合
    private LinearLayout point_layout;// 小点
    private List<ImageView> pointViews = new ArrayList<>();// 存放小点的集合

    /**
     * Currently selected gift. It stays null until the handler receives a message with a non-null
     * obj, and checkGift refuses every send while it is null.
     */
    private GiftBean giftBean;
    /**
     * Built in initData and passed to every GiftAdapter. msg.what is used as the index into lists,
     * and msg.obj carries the chosen GiftBean.
     */
    private Handler mGiftHandler;
    private GiftDao dbManager;

    private ContinuousGiftsButton continuousButton;

    /**
     * Set only by the LiveBean constructor. getData, checkGift and both request starters read its
     * scid, status and member id.
     */
    private LiveBean liveBean;

    public SendGiftsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SendGiftsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SendGiftsView(Context context, LiveBean bean) {
        super(context);
        this.liveBean = bean;
        init(context);
    }

    /**
     * Inflation must come before findView so the ids resolve. setDialogData needs the found views,
     * so the order of these calls matters.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_gifts, this);
        mContext = context;
        findView();
        setDialogData();
        setListener();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is repeated here because onDetachedFromWindow unregisters. The isRegistered
        // check is needed because EventBus throws when the same subscriber registers twice, for
        // example on the first attach right after init.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus from holding this view and delivering wallet
        // events to it once it is off screen.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void findView() {
        mParentLay = (RelativeLayout) findViewById(R.id.gift_lay);
        giftViewPager = (ViewPager) findViewById(R.id.gift_viewpager);
        mChargeLay = (LinearLayout) findViewById(R.id.charge_lay);
        mBottomLay = (RelativeLayout) findViewById(R.id.gift_bottom_lay);
        mGoldCoin = (TextView) findViewById(R.id.goldCoin_value);
        mSendGiftBtn = (Button) findViewById(R.id.send_gift_btn);
        mDoubleHitBtn = (GiftDoubleHitProgressBar) findViewById(R.id.double_hit_btn);
        goldCoinNotEnoughLay = (RelativeLayout) findViewById(R.id.gold_coin_not_enough_lay);
        mCancleChargeBtn = (Button) findViewById(R.id.cancle_charge_btn);
        mDialogChargeBtn = (Button) findViewById(R.id.dialog_charge_btn);
        point_layout = (LinearLayout) findViewById(R.id.point_layout);
        continuousButton = (ContinuousGiftsButton) findViewById(R.id.btn_continuous_gift);
    }

    private void setListener() {
        mParentLay.setOnClickListener(this);
        mChargeLay.setOnClickListener(this);
        mSendGiftBtn.setOnClickListener(this);
        // mBottomLay has no branch in onClick. Setting a listener only makes it clickable, so taps
        // on it are handled there and fall into no branch.
        mBottomLay.setOnClickListener(this);
        goldCoinNotEnoughLay.setOnClickListener(this);
        mCancleChargeBtn.setOnClickListener(this);
        mDialogChargeBtn.setOnClickListener(this);
        // 给ViewPager设置滑动监听
        giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Keeps the dot indicator in step with the page the user swiped to.
                selectPoint(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The continuous-send button and the plain send button take turns on screen. Its onClick
        // amount goes through the same checkGift then buyGift path that the send button uses with
        // a count of 1.
        continuousButton.setActionListener(new ContinuousGiftsButton.ActionListener() {
            @Override
            public void onShow() {
                mSendGiftBtn.setVisibility(View.GONE);
            }

            @Override
            public void onHide() {
                mSendGiftBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public synchronized void onClick(int amount) {
                if (checkGift(amount)) {
                    buyGift(amount);
                }
            }
        });
    }

    private PlayInfoView playInfoView;

    public void setPlayInfoView(PlayInfoView playInfoView) {
        this.playInfoView = playInfoView;
    }

    /**
     * 设置条目布局和礼物数据
     */
    public void setDialogData() {
        initData();
        getData();
    }

    private OnVisibilityChangedListener visibilityChangedListener;

    public void setVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.visibilityChangedListener = listener;
    }

    private void initData() {
        mGiftHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The position clears the checked flag on every other gift, even when obj is null.
                int mPosition = msg.what;
                setGiftCheckedStatus(mPosition);
                // A message without a gift only updates the checked marks. It neither changes
                // giftBean nor enables the send button.
                if (msg.obj != null) {
                    giftBean = (GiftBean) msg.obj;
                    // Any continuous-send button still showing belongs to the previously selected
                    // gift, so it is hidden.
                    continuousButton.hide();
                    mSendGiftBtn.setClickable(true);
                    mSendGiftBtn.setBackgroundResource(R.drawable.shape_bg_send_gift);
                }
                return true;
            }
        });
        // The application context is passed so the DAO does not depend on this view's context.
        dbManager = GiftDao.getInstance(mContext.getApplicationContext());
        mDoubleHitBtn.setMaxProgress(100);
        // Sending stays disabled until the handler receives a selected gift.
        mSendGiftBtn.setBackgroundResource(R.drawable.shape_bg_send_gift_unclickable);
        mSendGiftBtn.setClickable(false);

        //ViewPager高度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The pager is sized to the full default-display width and a fixed height of 200dp.
        int width = display.getWidth();
        final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.height = UIUtils.dip2px(mContext, 200);
        linearParams.width = width;
        giftViewPager.setLayoutParams(linearParams);
    }

    private void getData() {
        // Shows the last known balance at once, so the label is filled in before the wallet
        // request returns.
        resetGold(WalletBean.localWallet);

        // 获取钱包余额
        new GetWalletRequest() {

            @Override
            public void onFinish(boolean isSuccess, String microMsg, WalletBean data) {
                if (isSuccess) {
                    // The balance is overwritten only on success. A failed request leaves the
                    // cached value in place.
                    WalletBean.localWallet = data.getGoldcoin();
                    resetGold(WalletBean.localWallet);
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), NetworkUtils.getIpAddress(mContext));

        // 获取礼物列表
        new GetCanSendListRequest(getContext().getApplicationContext()) {
            @Override
            public void onFinish(boolean isSuccess, String microMsg, List<GiftBean> list) {
                // On failure the previous list and pages stay as they were. If nothing was ever
                // loaded, isCanShow keeps returning false.
                if (!isSuccess) {
                    return;
                }
                // The contents are replaced in place, then setData rebuilds every page and dot
                // from them.
                lists.clear();
                lists.addAll(list);
                setData();
            }
        }.start(liveBean.getScid());
    }

    /**
     * True once at least one sendable gift has been loaded.
     */
    public boolean isCanShow() {
        if (lists != null && lists.size() > 0) {
            return true;
        }
        return false;
    }

    private void setData() {
        // Ceiling division. For example, 17 gifts give (17 + 7) / 8 = 3 pages, 16 gifts give 2,
        // and an empty list gives 0 pages and no dots.
        int pageCount = (lists.size() + GRIDVIEW_ITEM_COUNT - 1) / GRIDVIEW_ITEM_COUNT; // 有几页
        mGridViewAdapters.clear();
        mAllViews.clear();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < pageCount; i++) {
            View mView = inflater.inflate(R.layout.gift_gridview, null);
            GridView mGridView = (GridView) mView.findViewById(R.id.gift_gridview_view);
            // Each adapter receives its page index, the shared handler and the whole gift list.
            final GiftAdapter giftAdapter = new GiftAdapter(mContext, i, mGiftHandler);
            mGridView.setAdapter(giftAdapter);
            giftAdapter.setData(lists);
            giftAdapter.notifyDataSetChanged();
            mGridViewAdapters.add(giftAdapter);
            mAllViews.add(mView);
        }
        // A fresh pager adapter is set each time, so pages from an earlier load are dropped along
        // with the cleared lists.
        GiftViewPagerAdapter myViewPagerAdapter = new GiftViewPagerAdapter();
        giftViewPager.setAdapter(myViewPagerAdapter);
        myViewPagerAdapter.notifyDataSetChanged();

        // 创建小点
        pointViews.clear();
        // Old dots are removed so a reload does not add a second row of them.
        point_layout.removeAllViews();
        // Each dot is a 5dp square with 3dp margins on the left and right.
        int width = UIUtils.dip2px(getContext(), 5);
        int margin = UIUtils.dip2px(getContext(), 3);
        for (int i = 0; i < mAllViews.size(); i++) {
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(width, width);
            pointParams.setMargins(margin, 0, margin, 0);
            ImageView pointView = new ImageView(getContext());
            pointView.setLayoutParams(pointParams);
            pointViews.add(pointView);
            point_layout.addView(pointView);
        }
        // The pager starts on the first page, so the first dot is focused.
        selectPoint(0);
    }

    // 滑动时让当前页的小点高亮显示
    private void selectPoint(int index) {
        // Every dot is reset first, so exactly one stays focused.
        for (int i = 0; i < pointViews.size(); i++) {
            ImageView view = pointViews.get(i);
            view.setImageResource(R.drawable.shape_page_indicator);
        }
        // Guards against an index with no dot, such as 0 when there are no pages at all.
        if (pointViews.size() > index) {
            pointViews.get(index).setImageResource(R.drawable.shape_page_indicator_focused);
        }
    }

    private OnSendGiftListener onSendGiftListener;

    public void setOnSendGiftListener(OnSendGiftListener onSendGiftListener) {
        this.onSendGiftListener = onSendGiftListener;
    }

    /** 购买礼物结果回调接口 */
    public interface OnSendGiftListener {
        /**
         * goldCoins is the total price, that is the unit coin price times the count sent.
         */
        void onSuccess(int goldCoins, IMGiftBean imGiftBean);

        void onFailure(int goldCoins);
    }

    @Override
    public synchronized void onClick(View v) {
        int id = v.getId();
        if (id == R.id.charge_lay) {
            jumpToPayActivity();
            UmengUtil.reportToUmengByType(getContext(), "audience_recharge", "audience_recharge");
        } else if (id == R.id.send_gift_btn) {
            // A tap sends a single gift. The analytics event is reported whether or not the send
            // passed checkGift.
            if (checkGift(1)) {
                buyGift(1);
            }
            UmengUtil.reportToUmengByType(getContext(), "audience_giftsend", "audience_giftsend");
        } else if (id == R.id.cancle_charge_btn || id == R.id.gold_coin_not_enough_lay) {
            goldCoinNotEnoughLay.setVisibility(View.GONE);
        } else if (id == R.id.dialog_charge_btn) {
            goldCoinNotEnoughLay.setVisibility(View.GONE);
            jumpToPayActivity();
        } else if (id == R.id.gift_lay) {
            // A tap on the outer layout closes the whole picker.
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding stops the continuous button without animation. Showing brings back the send
        // button and redraws the balance, which may have changed elsewhere through the static
        // wallet.
        if (visibility != VISIBLE) {
            continuousButton.hideForNoAnim();
        } else {
            mSendGiftBtn.setVisibility(VISIBLE);
            resetGold(WalletBean.localWallet);
        }
        // The listener runs before super.setVisibility, so inside the callback getVisibility still
        // returns the old value.
        if (visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityChanged(visibility);
        }
        super.setVisibility(visibility);
    }

    public void jumpToPayActivity() {
        // The picker closes after the recharge screen is opened.
        new JumpAction().gotoRecharge(getContext());
        setVisibility(View.GONE);
    }

    /**
     * 校验是否能够购买该礼物
     * 
     * @param buyNum 购买数量
     *
     * @return 能否购买
     */
    private boolean checkGift(int buyNum) {
        // Checks run in order: a selection exists, the type rule, then balance. With a balance of
        // 100 and a 30-coin gift, buyNum 3 costs 90 and leaves 10, while buyNum 4 costs 120 and
        // shows the overlay with nothing deducted.
        boolean result = false;
        if (giftBean != null) {
            // 回放中不能发手气红包和门票类礼物
            if (((giftBean.getType() == 0 && giftBean.getAnimationtype() == 6)
                    || giftBean.getType() == 3) && liveBean.getStatus()!=10) {
                showHint();
                return false;
            } else if (WalletBean.localWallet >= giftBean.getGoldcoin() * buyNum) {
                // Coins are deducted before any request runs. buyGift and sendRed add the same
                // amount back when their request fails.
                WalletBean.localWallet -= giftBean.getGoldcoin() * buyNum;
                resetGold(WalletBean.localWallet);
                if (liveBean != null) {
                    // Gifts with isbursts 0 get no continuous button. Any other value shows it for
                    // this gift.
                    if (giftBean.getIsbursts() == 0) {
                        continuousButton.hide();
                    } else {
                        continuousButton.show(giftBean);
                    }
                    // Returns true only when a LiveBean is present.
                    result = true;
                }
            } else {
                goldCoinNotEnoughLay.setVisibility(View.VISIBLE);
            }
        }
        return result;
    }

    private void showHint() {
        // Modal alert that cannot be cancelled by back or outside taps. Its single button only
        // dismisses it.
        new AlertDialog.Builder(mContext,3).setMessage("回放不支持发手气红包，求土豪去直播间发哦~").setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /** 购买礼物 */
    private void buyGift(final int giftNum) {
        // The selection is copied into a final local so the callbacks below use the gift being
        // sent, even if the user picks another gift meanwhile.
        final GiftBean giftBean = this.giftBean;
        // Gifts with isfold 1 close the picker before they are sent.
        if (giftBean.getIsfold() == 1) {
            setVisibility(View.GONE);
        }
        // Type 3 closes the picker and hands the gift id, live bean and play info view to
        // SendTicketDialog instead of sending a coin request.
        if (giftBean.getType() == 3) {//门票类型
            setVisibility(View.GONE);
            SendTicketDialog sendTicketDialog = new SendTicketDialog(mContext, R.style.tips_dialog_trans,giftBean.getGiftid());
            sendTicketDialog.show();
            sendTicketDialog.setData(liveBean,playInfoView);
        } else if (giftBean.getAnimationtype() == 6) {
            sendRed(giftBean);
        } else {
            // 发送购买消息
            new BuyGiftsRequest() {
                // The request is started with the receiver's member id, the sender's member id,
                // the gift id, the sender's last login IP, the room scid and the count.
                @Override
                public void onFinish(boolean isSuccess, String microMsg, WalletBean data) {
                    // On success the listener gets an IMGiftBean filled from the local gift table
                    // by id. For a 20-coin gift sent 3 times, both goldcoins and the reported
                    // total are 60.
                    if (isSuccess) {
                        if (onSendGiftListener != null) {
                            IMGiftBean imGiftBean = new IMGiftBean();
                            imGiftBean.setGiftid(giftBean.getGiftid());
                            imGiftBean.setAmount(giftNum);
                            imGiftBean.setGiftBean(GiftDao.getInstance(SendGiftsView.this.getContext()).getGiftByID(giftBean.getGiftid()));
                            imGiftBean.setGoldcoins(giftBean.getGoldcoin() * giftNum);
                            onSendGiftListener.onSuccess(giftBean.getGoldcoin() * giftNum, imGiftBean);
                        }
                    } else {
                        UIToast.show(SendGiftsView.this.mContext, microMsg);
                        // Adds back exactly the price times the count that checkGift deducted.
                        WalletBean.localWallet += giftBean.getGoldcoin() * giftNum;
                        resetGold(WalletBean.localWallet);
                    }
                }
            }.start(liveBean.getMemberid(), MemberBean.getInstance().getMemberid(), giftBean.getGiftid(), MemberBean.getInstance().getLastloginip(),
                    liveBean.getScid(), giftNum);
        }
    }

    /** 选中礼物后重置所有礼物的选中状态 */
    private void setGiftCheckedStatus(int checkPosition) {
        // Exactly the gift at checkPosition is marked checked. A position outside the list clears
        // every mark.
        for (int i = 0; i < lists.size(); i++) {
            if (checkPosition == i) {
                lists.get(i).setIsChecked(1);
            } else {
                lists.get(i).setIsChecked(0);
            }
        }
        for (int j = 0; j < mGridViewAdapters.size(); j++) {
            mGridViewAdapters.get(j).notifyDataSetChanged();
        }
    }

    /** ViewpagerAdapter,viewpager数据适配器 */
    private class GiftViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page for each grid view built in setData.
            return mAllViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check is enough because instantiateItem returns the page view itself as the
            // key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached from the pager. It stays in mAllViews and is added again
            // when the page comes back.
            giftViewPager.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mAllViews.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Each page is added to fill the pager, and the same view is returned as its key.
            return mAllViews.get(position);
        }
    }

    /**
     * Overwrites the static balance shared with the purchase checks and redraws the label.
     */
    public void setGoldCoin(long goldcoin) {
        WalletBean.localWallet = goldcoin;
        resetGold(WalletBean.localWallet);
    }

    private void sendRed(final GiftBean giftBean) {
        // Arguments are the gift id and the sender's member id as strings, the room scid, and a
        // fixed "0".
        new SendRedRequest() {
            @Override
            public void onFinish(boolean isSuccess, String microMsg, GiftBean data) {
                if (isSuccess) {
                    if (onSendGiftListener != null) {
                        IMGiftBean imGiftBean = new IMGiftBean();
                        imGiftBean.setGiftid(giftBean.getGiftid());
                        imGiftBean.setAmount(1);
                        imGiftBean.setGiftBean(GiftDao.getInstance(SendGiftsView.this.getContext()).getGiftByID(giftBean.getGiftid()));
                        imGiftBean.setGoldcoins(giftBean.getGoldcoin());
                        onSendGiftListener.onSuccess(giftBean.getGoldcoin(), imGiftBean);
                    }
                } else {
                    UIToast.show(SendGiftsView.this.mContext, microMsg);
                    // Adds back the single unit price that checkGift deducted.
                    WalletBean.localWallet += giftBean.getGoldcoin();
                    resetGold(WalletBean.localWallet);
                }
            }
        }.start(giftBean.getGiftid() + "", MemberBean.getInstance().getMemberid() + "", liveBean.getScid(), "0");
    }

    /**
     * Delivered on the main thread, so the TextView update in setGoldCoin runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusWalletBean walletBean) {
        setGoldCoin(walletBean.getGoldcoin());
    }

    private void resetGold(long goldcoin) {
        // Locale.CHINA fixes the number format. For example, 1250 is shown as "1250金币" whatever
        // the device locale is.
        mGoldCoin.setText(String.format(Locale.CHINA, "%d金币", goldcoin));
    }
}
