// Stand-in for TuSDK's filter bar. The filters are a renderer not rebuilt here, so the bar is empty.
package org.lasque.tusdk.impl.components.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.lasque.tusdk.modules.view.widget.filter.GroupFilterItem;

public class TuNormalFilterView extends FrameLayout {

    private boolean showing;

    public TuNormalFilterView(Context context) {
        super(context);
    }

    public TuNormalFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getGroupFilterBar() {
        return this;
    }

    /**
     * The delegate is dropped in this stub, so onTuNormalFilterViewSelected is never called,
     * unlike TuSDK's filter bar.
     */
    public void setDelegate(TuNormalFilterViewDelegate delegate) {
    }

    public void setDefaultShowState(boolean show) {
        showing = show;
        setVisibility(show ? VISIBLE : GONE);
    }

    public void toggleBarShowState() {
        setDefaultShowState(!showing);
    }

    public void loadFilters() {
    }

    public interface TuNormalFilterViewDelegate {
        boolean onTuNormalFilterViewSelected(TuNormalFilterView filterView, GroupFilterItem item);
    }
}
