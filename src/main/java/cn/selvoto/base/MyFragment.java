/*
 * Tracks whether the fragment is visible to the user by combining the user-visible hint, the
 * hidden flag and the resumed state. It calls onVisibleToUserChanged only when that combined value
 * flips. For example, a ViewPager page that is swiped to while resumed reports (true, false),
 * pausing the activity then reports (false, true), and resuming reports (true, true).
 */
package cn.selvoto.base;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类：在 ViewPager 中切换、show/hide 以及页面 onResume/onPause 时，
 * 对用户的可见状态一有变化就回调 onVisibleToUserChanged。
 */
public abstract class MyFragment extends Fragment {

    /** 上一次通知的可见状态 */
    private boolean visibleToUser = false;

    @Override
    public void onResume() {
        super.onResume();
        // A hint or hidden change made before resume is ignored by the other callbacks, and this
        // check picks it up once the fragment is resumed.
        if (getUserVisibleHint() && !isHidden()) {
            changeVisible(true, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always reports invisible; changeVisible drops the call if the fragment was
        // already invisible.
        changeVisible(false, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onResume the hint is only stored, so that a page set up in advance is not
        // reported as visible while it is not yet resumed.
        if (isResumed()) {
            changeVisible(isVisibleToUser && !isHidden(), false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            changeVisible(!hidden && getUserVisibleHint(), false);
        }
    }

    private void changeVisible(boolean visible, boolean invokeInResumeOrPause) {
        // Comparing with the last reported state keeps repeated calls with the same visibility
        // from firing the callback twice.
        if (visible != visibleToUser) {
            visibleToUser = visible;
            onVisibleToUserChanged(visible, invokeInResumeOrPause);
        }
    }

    /**
     * 对用户的可见状态变化时回调
     *
     * @param isVisibleToUser       现在是否对用户可见
     * @param invokeInResumeOrPause 是否由 onResume/onPause 引起（否则由 ViewPager 切换或 show/hide 引起）
     */
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
    }
}
