package tv.garvoza.play.view.danmaku;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import tv.garvoza.play.R;

/**
 * Danmaku view that is its own DanmakuView. Each View passed to addDanmaku becomes one
 * right-to-left scrolling item.
 */
public class DanmakuLiveView extends DanmakuView {

    DanmakuView mDanmakuView;
    DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    Float end_add_time = (float) 0;
    private int MAX_NUMBER = 50; //最大弹幕显示数

    private int currentNumber;

    public DanmakuLiveView(Context context) {
        super(context);
        init();
    }

    public DanmakuLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuLiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        private Drawable mDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
        }
    };

    private void init() {
        mDanmakuView = this;
        int maxLinesInt = 2;
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, maxLinesInt); // 滚动弹幕最大显示2行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        mDanmakuContext = DanmakuContext.create();
        // The initial scroll factor 2.0 matches the value danmakuShown() picks for 50 or fewer
        // pending items.
        mDanmakuContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false).setScrollSpeedFactor(2.0f)
                .setScaleTextSize(1.0f)
                .setCacheStuffer(new ViewCacheStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        mParser = createParser();
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
                // Resets the pending count so addDanmaku accepts items again once drawing has
                // drained.
                currentNumber = 0;
                mDanmakuView.clear();
                mDanmakuView.removeAllLiveDanmakus();
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
                // addDanmaku increments this and each shown item decrements it, so it tracks items
                // queued but not yet shown.
                currentNumber--;//弹幕数量减一
                //每条弹幕显示时 清理直播弹幕并按当前弹幕数调整滚动速度
                mDanmakuView.removeAllLiveDanmakus();
                Log.i("danmakuShown", "add number is :" + currentNumber);
                // More pending items slow the scroll. For example, 60 pending gives 1.7 and 10
                // pending gives 2.0.
                if (currentNumber > 300) {
                    mDanmakuContext.setScrollSpeedFactor(0.8f);
                } else if (currentNumber > 200) {
                    mDanmakuContext.setScrollSpeedFactor(1.0f);
                } else if (currentNumber > 80) {
                    mDanmakuContext.setScrollSpeedFactor(1.4f);
                } else if (currentNumber > 50) {
                    mDanmakuContext.setScrollSpeedFactor(1.7f);
                } else {
                    mDanmakuContext.setScrollSpeedFactor(2.0f);
                }


            }

            @Override
            public void prepared() {
                mDanmakuView.start();
            }
        });
        // The parser yields an empty Danmakus, so every item comes from addDanmaku. Playback
        // starts in the prepared() callback, not here.
        mDanmakuView.prepare(mParser, mDanmakuContext);
        mDanmakuView.showFPS(false);
        mDanmakuView.enableDanmakuDrawingCache(false);
    }

    public void setOnclick(IDanmakuView.OnDanmakuClickListener listener) {
        mDanmakuView.setOnDanmakuClickListener(listener);
    }


    private BaseDanmakuParser createParser() {
        return new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
    }


    public void addDanmaku(View view) {

        try {
            // The check uses <=, so up to MAX_NUMBER + 1 = 51 items can be pending. Further calls
            // are dropped without notice.
            if (currentNumber <= MAX_NUMBER) {
                currentNumber++;
                synchronized (end_add_time) {
                    ((TextView) view.findViewById(R.id.message)).getText().length();
                    // Spaces items in time. If the last scheduled time has already passed, the
                    // item goes 1500 ms after now; otherwise it goes 2100 ms after the previous
                    // one. For example, now = 10000 and end = 0 gives 11500, and an immediate
                    // second call gives 13600.
                    if (end_add_time < mDanmakuView.getCurrentTime()) {
                        end_add_time = Float.valueOf(mDanmakuView.getCurrentTime()) + 1500f;
                    } else {
                        end_add_time += 2100f;
                    }
                }
                BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL
                        , mDanmakuContext);
                SpannableStringBuilder spannableString = new SpannableStringBuilder("test");
                danmaku.text = spannableString;
                danmaku.priority = 1;
                danmaku.isLive = false;
                // Fractional milliseconds are dropped.
                danmaku.time = end_add_time.longValue();
                if (mParser != null) {
                    // Size follows screen density. For example, density 3.0 gives (3.0 - 0.6) * 25
                    // = 60.
                    danmaku.textSize = (mParser.getDisplayer().getDensity() - 0.6f) * (25f);
                } else {
                    danmaku.textSize = 25f;
                }


                danmaku.textShadowColor = Color.TRANSPARENT;
                danmaku.obj = view;

                mDanmakuView.addDanmaku(danmaku);
            }
        } catch (Exception e) {
            // Any failure, such as a cast error, drops this item. currentNumber stays incremented
            // if it was already raised.
            e.printStackTrace();
        }

    }

}
