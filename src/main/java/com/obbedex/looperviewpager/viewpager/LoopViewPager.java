/*
 * A ViewPager that loops when its adapter has more than one real page. The adapter is wrapped to
 * add a copy of the last page before the first and a copy of the first after the last. When the
 * pager settles on a copy, it jumps without animation to the original, which looks the same.
 * Outside callers and listeners only see real positions: setCurrentItem adds one for the leading
 * copy, getCurrentItem and the forwarded callbacks map back, and one inner listener registered
 * with the base class feeds all outside listeners.
 */
package com.obbedex.looperviewpager.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obbedex.looperviewpager.callback.IRealAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose pages loop: with more than one real page, the adapter is wrapped with a copy
 * of the last page before the first and a copy of the first page after the last, and the pager
 * jumps from a copy to its original once it settles there. Positions seen from outside
 * (setCurrentItem, getCurrentItem, page change listeners) are real positions.
 */
public class LoopViewPager extends ViewPager {
    /**
     * Null while no adapter is set.
     */
    private LoopAdapterWrapper wrapper;
    /**
     * Outside listeners; the base class only holds innerListener.
     */
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    /**
     * Last scroll state, so no jump happens while the finger is dragging.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    private final OnPageChangeListener innerListener = new OnPageChangeListener() {
        // Repeats are dropped: with 3 pages, scrolling back from inner 1 to copy 0 selects real 2,
        // and the jump to inner 3 is real 2 again, so listeners get it once.
        private int lastRealPosition = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // An offset of 0 means a page sits fully in view; jumping during a drag would pull the
            // page out from under the finger.
            if (positionOffset == 0 && scrollState != SCROLL_STATE_DRAGGING) {
                jumpFromCopy(position);
            }
            int real = toReal(position);
            // Iterates over a copy so a listener may remove itself during the call.
            for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                l.onPageScrolled(real, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int real = toReal(position);
            if (real != lastRealPosition) {
                lastRealPosition = real;
                for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageSelected(real);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (state == SCROLL_STATE_IDLE) {
                // The base class position is the inner one, which is what jumpFromCopy expects.
                jumpFromCopy(LoopViewPager.super.getCurrentItem());
            }
            for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                l.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        // The base method is called directly because the override only adds to the outside list.
        super.addOnPageChangeListener(innerListener);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(innerListener);
    }

    /**
     * Maps a position of the wrapped (looping) adapter to the real page: position 0 is the copy
     * of the last page, realCount + 1 the copy of the first, and position p the page p - 1.
     */
    public static int toRealPosition(int position, int realCount) {
        // With one page, or none, there is no copy and every position maps to 0.
        if (realCount <= 1) {
            return 0;
        }
        // With 3 real pages: inner 0 gives -1 % 3 = -1, then 2; inner 4 gives 3 % 3 = 0; inner 2
        // gives 1.
        int real = (position - 1) % realCount;
        return real < 0 ? real + realCount : real;
    }

    private int toReal(int position) {
        return wrapper != null && wrapper.isLooping() ? toRealPosition(position, wrapper.getRealCount()) : position;
    }

    private int toInner(int realPosition) {
        // Adds one to step over the leading copy; without looping, positions pass through
        // unchanged.
        return wrapper != null && wrapper.isLooping() ? realPosition + 1 : realPosition;
    }

    private void jumpFromCopy(int position) {
        // With 3 pages the wrapper has 5: inner 4 maps to real 0 and jumps to inner 1, inner 0
        // maps to real 2 and jumps to inner 3.
        if (wrapper != null && wrapper.isLooping() && (position == 0 || position == wrapper.getCount() - 1)) {
            super.setCurrentItem(toInner(toReal(position)), false);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (wrapper != null) {
            // Stops the old real adapter from notifying a wrapper no longer in use.
            wrapper.release();
        }
        wrapper = adapter == null ? null : new LoopAdapterWrapper(adapter);
        super.setAdapter(wrapper);
        if (wrapper != null) {
            // Starts on real page 0, which is inner 1 when looping.
            super.setCurrentItem(toInner(0), false);
        }
    }

    /**
     * The real adapter, not the looping wrapper.
     */
    @Override
    public PagerAdapter getAdapter() {
        // Callers such as the indicator count real pages this way, not the copies.
        return wrapper == null ? null : wrapper.realAdapter;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toInner(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toInner(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        // A copy reports the position of its original.
        return toReal(super.getCurrentItem());
    }

    /**
     * Position in the wrapped adapter, copies included.
     */
    protected int getInnerCurrentItem() {
        return super.getCurrentItem();
    }

    /**
     * Lets subclasses move in inner positions, for example onto the trailing copy so the loop
     * continues forward.
     */
    protected void setInnerCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // No duplicate check: a listener added twice is called twice.
        listeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Adds the listener alongside any others instead of replacing the previous one.
        addOnPageChangeListener(listener);
    }

    /**
     * Wraps the real adapter with one copy page at each end while it has more than one page.
     */
    private static class LoopAdapterWrapper extends PagerAdapter {
        private final PagerAdapter realAdapter;

        private final DataSetObserver realObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Passes real adapter changes on, so the pager asks the wrapper again and the
                // count is recomputed.
                notifyDataSetChanged();
            }
        };

        LoopAdapterWrapper(PagerAdapter realAdapter) {
            this.realAdapter = realAdapter;
            realAdapter.registerDataSetObserver(realObserver);
        }

        private void release() {
            realAdapter.unregisterDataSetObserver(realObserver);
        }

        int getRealCount() {
            // The IRealAdapter count is preferred when offered; otherwise the adapter's own count
            // is used.
            return realAdapter instanceof IRealAdapter ? ((IRealAdapter) realAdapter).getRealCount() : realAdapter.getCount();
        }

        boolean isLooping() {
            return getRealCount() > 1;
        }

        private int real(int position) {
            return isLooping() ? toRealPosition(position, getRealCount()) : position;
        }

        @Override
        public int getCount() {
            // Three real pages give 5; one gives 1 and zero give 0, so no copies are added.
            return isLooping() ? getRealCount() + 2 : getRealCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Copies ask the real adapter for their real position, so a copy and its original are
            // built as two separate items.
            return realAdapter.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            realAdapter.destroyItem(container, real(position), object);
        }

        @Override
        public boolean isViewFromObject(android.view.View view, Object object) {
            return realAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            realAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            realAdapter.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegated as is; BasePagerAdapter answers POSITION_NONE, so every page, copies
            // included, is rebuilt after a change.
            return realAdapter.getItemPosition(object);
        }
    }
}
