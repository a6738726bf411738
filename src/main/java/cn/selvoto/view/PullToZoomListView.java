package cn.selvoto.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 下拉放大头部的ListView：列表在顶部时下拉，头图随之拉高；松手时回弹，
 * 拉过一定高度则通知重新加载。滑到底部时通知加载更多，直到setLoadFinish(true)。
 */
public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {
    private final FrameLayout headerContainer;
    private final ImageView headerView;
    private final FrameLayout headerFrame;
    private int headerHeight;
    private PullToZoomListViewListener listener;
    private OnScrollListener userScrollListener;
    private boolean loadFinish = false;
    private boolean loading = false;
    private float lastY = -1;
    private ValueAnimator resetAnimator;

    public PullToZoomListView(Context context) {
        this(context, null);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerFrame = new FrameLayout(context);
        headerView = new ImageView(context);
        headerContainer = new FrameLayout(context);
        headerFrame.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerFrame.addView(headerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setOnScrollListener(this);
    }

    /**
     * 可放大的头图
     */
    public ImageView getHeaderView() {
        return headerView;
    }

    /**
     * 叠在头图上的容器，放头部的其它内容
     */
    public FrameLayout getHeaderContainer() {
        return headerContainer;
    }

    public void setHeaderViewSize(int width, int height) {
        headerHeight = height;
        headerFrame.setLayoutParams(new AbsListView.LayoutParams(width, height));
    }

    /**
     * 把头部加入列表（作为第一个header）
     */
    public void setHeaderView() {
        addHeaderView(headerFrame);
    }

    public void setPullToZoomListViewListener(PullToZoomListViewListener listener) {
        this.listener = listener;
    }

    /**
     * 本次加载结束；finish为true表示没有更多数据，不再触发加载更多
     */
    public void setLoadFinish(boolean finish) {
        this.loadFinish = finish;
        this.loading = false;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getY();
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                int current = headerFrame.getLayoutParams() == null ? 0 : headerFrame.getLayoutParams().height;
                if (headerHeight > 0 && isHeaderAtTop() && (dy > 0 || current > headerHeight)) {
                    int h = Math.max(headerHeight, Math.min((int) (current + dy / 2), headerHeight * 2));
                    setHeaderHeight(h);
                    if (h > headerHeight) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (headerHeight > 0 && headerFrame.getLayoutParams().height > headerHeight) {
                    boolean reload = headerFrame.getLayoutParams().height >= headerHeight * 1.25f;
                    resetHeader();
                    if (reload && listener != null) {
                        listener.onReload();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHeaderAtTop() {
        return getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0) == headerFrame
                && headerFrame.getTop() >= 0;
    }

    private void setHeaderHeight(int h) {
        ViewGroup.LayoutParams lp = headerFrame.getLayoutParams();
        lp.height = h;
        headerFrame.setLayoutParams(lp);
    }

    private void resetHeader() {
        if (resetAnimator != null) {
            resetAnimator.cancel();
        }
        resetAnimator = ValueAnimator.ofInt(headerFrame.getLayoutParams().height, headerHeight);
        resetAnimator.setDuration(200);
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        resetAnimator.start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // 最后一项可见时加载更多
        if (listener != null && !loadFinish && !loading && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            listener.onLoadMore();
        }
    }

    public interface PullToZoomListViewListener {
        void onReload();

        void onLoadMore();
    }
}
