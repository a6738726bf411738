package tv.garvoza.base.view.ultra;

import android.view.View;

/**
 * The word "Pull" means about "user action". When user performs a "Pull Down" action,
 * the {@link android.widget.ListView} or {@link android.widget.ScrollView} will be scrolled to the
 * TOP. And perform a "Pull Up" action, the {@link android.widget.ListView} or
 * {@link android.widget.ScrollView} will be scrolled to the BOTTOM.
 * The method {@link PtrHandler#checkCanDoRefresh(PtrFrameLayout, View, View)} is to check when the {@link android.widget.ListView} or
 * {@link android.widget.ScrollView} is at TOP, if {@link android.widget.ListView} or {@link android.widget.ScrollView}
 * view is scrolling up, the {@link #checkCanDoRefresh} should return true, or user cannot DRAG
 * {@link android.widget.ListView} to another position
 */
public interface PtrHandler {

    /**
     * When refresh begins
     */
    void onRefreshBegin(final PtrFrameLayout frame);

    /**
     * Check can do refresh or not. For example the content is empty or the first child is in view.
     * <p/>
     * {@link android.widget.ListView} {@link android.widget.ScrollView} may be override it to change the judgement.
     * </>
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);
}
