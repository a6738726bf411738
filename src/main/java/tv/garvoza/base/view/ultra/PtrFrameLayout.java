/*
 * Extends ultra-ptr's pull-to-refresh layout so callers work with this package's PtrHandler,
 * PtrUIHandler and PtrIndicator types. The constructor swaps in a package PtrIndicator.
 * setPtrHandler and addPtrUIHandler then wrap each package handler in a library adapter that
 * forwards every callback with this layout in place of the library frame. The position callback
 * casts the library indicator back to the package type, which holds only because the constructor's
 * swap has already run.
 */
package tv.garvoza.base.view.ultra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import tv.garvoza.base.view.ultra.indicator.PtrIndicator;

/**
 * 下拉刷新容器：沿用 ultra-ptr 的 in.srain.cube.views.ptr.PtrFrameLayout，
 * 并接受本包的 PtrHandler / PtrUIHandler（回调里拿到的是本类实例）。
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 换成本包的指示器；convertFrom 只带过位置，布局属性给出的设置在这里带过去
        float resistance = getResistance();
        float ratio = getRatioOfHeaderToHeightRefresh();
        int keepOffset = getOffsetToKeepHeaderWhileLoading();
        // From here on this indicator does all offset tracking and is the object handed to UI
        // handlers.
        setPtrIndicator(new PtrIndicator());
        setResistance(resistance);
        setRatioOfHeaderHeightToRefresh(ratio);
        // A keep offset of zero or less is not set again, so the new indicator keeps its own
        // default.
        if (keepOffset > 0) {
            setOffsetToKeepHeaderWhileLoading(keepOffset);
        }
    }

    public void setPtrHandler(final PtrHandler handler) {
        // The frame the library passes is ignored; the package handler always receives this
        // layout.
        super.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                return handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }

    public void addPtrUIHandler(final PtrUIHandler handler) {
        // Each call builds a new wrapper, so adding the same handler twice leaves two distinct
        // entries in the library.
        super.addPtrUIHandler(new in.srain.cube.views.ptr.PtrUIHandler() {
            @Override
            public void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIReset(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshPrepare(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshBegin(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshComplete(PtrFrameLayout.this);
            }

            @Override
            public void onUIPositionChange(in.srain.cube.views.ptr.PtrFrameLayout frame, boolean isUnderTouch,
                                           byte status, in.srain.cube.views.ptr.indicator.PtrIndicator indicator) {
                // 构造时已装入本包的 PtrIndicator
                handler.onUIPositionChange(PtrFrameLayout.this, isUnderTouch, status, (PtrIndicator) indicator);
            }
        });
    }
}
