// Replaces com.kennyc:multistateview (not served): a frame that shows its content, loading, empty or error view by state.
package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.selvoto.R;

/**
 * 多状态容器：布局里的子 View 是内容，加载/空/错误 View 由 msv_loadingView、msv_emptyView、
 * msv_errorView 指定的布局生成。任一时刻只显示当前状态的那一个。
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_UNKNOWN = -1;
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private View mContentView;
    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    private int mViewState = VIEW_STATE_UNKNOWN;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        int loading = a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0);
        if (loading != 0) {
            mLoadingView = inflater.inflate(loading, this, false);
            addView(mLoadingView, mLoadingView.getLayoutParams());
        }
        int empty = a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0);
        if (empty != 0) {
            mEmptyView = inflater.inflate(empty, this, false);
            addView(mEmptyView, mEmptyView.getLayoutParams());
        }
        int error = a.getResourceId(R.styleable.MultiStateView_msv_errorView, 0);
        if (error != 0) {
            mErrorView = inflater.inflate(error, this, false);
            addView(mErrorView, mErrorView.getLayoutParams());
        }
        mViewState = a.getInt(R.styleable.MultiStateView_msv_viewState, VIEW_STATE_CONTENT);
        a.recycle();
        setView();
    }

    /** 返回某个状态的 View，没有则为 null */
    public View getView(int state) {
        switch (state) {
            case VIEW_STATE_LOADING:
                return mLoadingView;
            case VIEW_STATE_CONTENT:
                return mContentView;
            case VIEW_STATE_EMPTY:
                return mEmptyView;
            case VIEW_STATE_ERROR:
                return mErrorView;
            default:
                return null;
        }
    }

    public int getViewState() {
        return mViewState;
    }

    public void setViewState(int state) {
        if (state != mViewState) {
            mViewState = state;
            setView();
        }
    }

    /**
     * A state with no view of its own, such as the error state when no msv_errorView was given,
     * hides every view here and shows nothing, unlike the library, which throws a
     * NullPointerException when the chosen state's view is missing.
     */
    private void setView() {
        show(mContentView, VIEW_STATE_CONTENT);
        show(mLoadingView, VIEW_STATE_LOADING);
        show(mEmptyView, VIEW_STATE_EMPTY);
        show(mErrorView, VIEW_STATE_ERROR);
    }

    private void show(View view, int state) {
        if (view != null) {
            view.setVisibility(mViewState == state ? View.VISIBLE : View.GONE);
        }
    }

    /** 布局中加入的第一个非状态 View 就是内容 View */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mContentView == null && child != mLoadingView && child != mEmptyView && child != mErrorView) {
            mContentView = child;
            child.setVisibility(mViewState == VIEW_STATE_CONTENT ? View.VISIBLE : View.GONE);
        }
        super.addView(child, index, params);
    }
}
