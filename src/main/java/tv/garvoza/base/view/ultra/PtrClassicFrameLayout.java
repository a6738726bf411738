/*
 * Pull-to-refresh layout that, once the base constructor has run, creates ultra-ptr's classic
 * default header and installs it both as the header view and as a UI handler, so it tracks pull
 * position and refresh state itself.
 */
package tv.garvoza.base.view.ultra;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * 带 ultra-ptr 经典下拉头（PtrClassicDefaultHeader）的 PtrFrameLayout
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private PtrClassicDefaultHeader header;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        // The header is a library UI handler, so this resolves to the inherited overload and is
        // not wrapped.
        addPtrUIHandler(header);
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }
}
