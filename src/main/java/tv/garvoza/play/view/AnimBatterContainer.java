/*
 * Lays out two fixed rows and feeds them from a queue of up to 50 pending gifts. addGift first
 * merges a gift into a showing row with the same sender and gift. Otherwise it queues the gift and
 * calls showNext, which fills each empty row from the queue head. Each row posts itself on the
 * main handler as a 3-second timer, and when that fires the row hides and calls showNext again, so
 * queued gifts advance as rows free up. The synchronized methods guard the queue and the row
 * state.
 */
package tv.garvoza.play.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.listener.UserInfoListener;

/**
 * 连击礼物条：最多同时显示两条。同一人连续送同一礼物时累加数量并重新计时，3 秒没有新的就收起，
 * 空出的位置显示排队中的礼物。pause 时不显示（礼物照常排队），reStart 后继续。
 */
public class AnimBatterContainer extends LinearLayout {
    private static final int MAX_ROWS = 2;
    private static final int MAX_QUEUE = 50;
    private static final long SHOW_TIME = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IMGiftBean> queue = new ArrayList<>();
    /**
     * A row is free when its bean is null; showNext and addGift use only this test.
     */
    private final BatterRow[] rows = new BatterRow[MAX_ROWS];
    private UserInfoListener userInfoListener;
    private boolean isPause;
    private boolean blackBackground;

    public AnimBatterContainer(Context context) {
        super(context);
        init(context);
    }

    public AnimBatterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Rows are inflated once and reused; INVISIBLE keeps their space in the layout, so the
        // container's height is the same whether rows show or not.
        for (int i = 0; i < MAX_ROWS; i++) {
            View view = inflater.inflate(R.layout.item_batter_gift, this, false);
            view.setVisibility(View.INVISIBLE);
            addView(view);
            rows[i] = new BatterRow(view);
        }
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    /** 横屏（黑色背景）时礼物条用深色底 */
    public void setBlackBackground(boolean isBlack) {
        blackBackground = isBlack;
        for (BatterRow row : rows) {
            row.view.setBackgroundResource(isBlack ? R.drawable.shape_batter_bg_black : R.drawable.shape_batter_bg);
        }
    }

    public synchronized void addGift(IMGiftBean bean) {
        if (bean == null || bean.getGiftBean() == null) {
            return;
        }
        // While paused nothing merges into showing rows; the gift goes to the queue if there is
        // room and is merged later in showNext.
        if (!isPause) {
            for (BatterRow row : rows) {
                if (row.bean != null && row.isSame(bean)) {
                    row.add(bean);
                    return;
                }
            }
        }
        // Once 50 gifts are waiting, further ones are dropped, but showNext still runs.
        if (queue.size() < MAX_QUEUE) {
            queue.add(bean);
        }
        showNext();
    }

    /** 暂停：隐藏礼物条，新礼物只排队 */
    public synchronized void pause() {
        isPause = true;
        setVisibility(View.INVISIBLE);
    }

    public synchronized void reStart() {
        isPause = false;
        setVisibility(View.VISIBLE);
        showNext();
    }

    public synchronized void clean() {
        // Clears every row's timer at once, since each row posts itself on this shared handler.
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        for (BatterRow row : rows) {
            row.hide();
        }
    }

    private synchronized void showNext() {
        // Queued gifts wait until reStart calls this again. Timers of rows already showing keep
        // running and hide them, and the showNext call in their run returns here.
        if (isPause) {
            return;
        }
        for (BatterRow row : rows) {
            if (queue.isEmpty()) {
                return;
            }
            if (row.bean == null) {
                // Merge example: with both rows free and the queue A-rose(1), B-car(1), A-rose(2),
                // row 0 takes A-rose and absorbs the third entry for x3, then row 1 takes B-car.
                IMGiftBean bean = queue.remove(0);
                // 排队中同一人同一礼物的合并到这一条
                row.show(bean);
                // i only advances when nothing was removed, because remove shifts the next element
                // into slot i.
                for (int i = 0; i < queue.size(); ) {
                    if (row.isSame(queue.get(i))) {
                        row.add(queue.remove(i));
                    } else {
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Doubles as its own hide timer: add reposts it, so each merged gift pushes hiding back a full
     * SHOW_TIME.
     */
    private class BatterRow implements Runnable {
        final View view;
        final SimpleDraweeView headerIV;
        final SimpleDraweeView giftIV;
        final TextView nameTV;
        final TextView msgTV;
        final TextView countTV;
        IMGiftBean bean;
        /**
         * The running total shown after the x; show resets it to 0 before its first add.
         */
        int count;

        BatterRow(View view) {
            this.view = view;
            headerIV = (SimpleDraweeView) view.findViewById(R.id.header_iv);
            giftIV = (SimpleDraweeView) view.findViewById(R.id.gift_iv);
            nameTV = (TextView) view.findViewById(R.id.name_tv);
            msgTV = (TextView) view.findViewById(R.id.msg_tv);
            countTV = (TextView) view.findViewById(R.id.count_tv);
            view.setBackgroundResource(blackBackground ? R.drawable.shape_batter_bg_black : R.drawable.shape_batter_bg);
            headerIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the bean first, since the row can be hidden and its bean cleared
                    // between the check and the call.
                    IMGiftBean current = bean;
                    if (current != null && userInfoListener != null) {
                        userInfoListener.onGetUserInfo(AnimPopView.toUser(current));
                    }
                }
            });
        }

        boolean isSame(IMGiftBean other) {
            // Called only while bean is non-null; a gift matches when both the member id and the
            // gift id are equal.
            return bean.getMemberid() == other.getMemberid() && bean.getGiftid() == other.getGiftid();
        }

        void show(IMGiftBean gift) {
            bean = gift;
            count = 0;
            if (!TextUtils.isEmpty(gift.getAvatar())) {
                headerIV.setImageURI(Uri.parse(gift.getAvatar()));
            }
            if (!TextUtils.isEmpty(gift.getGiftBean().getCover())) {
                giftIV.setImageURI(Uri.parse(gift.getGiftBean().getCover()));
            }
            nameTV.setText(gift.getNickname());
            msgTV.setText(String.format(Locale.CHINA, "送出 %s", gift.getGiftBean().getName()));
            view.setVisibility(View.VISIBLE);
            // Slides in from the left of its resting position; before the first layout getWidth is
            // 0, so the start offset is just -200.
            ObjectAnimator.ofFloat(view, "translationX", -view.getWidth() - 200f, 0f).setDuration(300).start();
            add(gift);
        }

        void add(IMGiftBean gift) {
            // An amount of 0 or less still counts as one; for example, amounts 0 then 5 show x1
            // then x6.
            count += Math.max(gift.getAmount(), 1);
            countTV.setText(String.format(Locale.CHINA, "x%d", count));
            ObjectAnimator.ofFloat(countTV, "scaleX", 1.6f, 1f).setDuration(200).start();
            ObjectAnimator.ofFloat(countTV, "scaleY", 1.6f, 1f).setDuration(200).start();
            handler.removeCallbacks(this);
            handler.postDelayed(this, SHOW_TIME);
        }

        void hide() {
            handler.removeCallbacks(this);
            bean = null;
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void run() {
            hide();
            // Frees this row and lets the next queued gift take it.
            showNext();
        }
    }
}
