// Stand-in for TuSDK's camera options: only the fragment class and its layout are used; the
// stand-in camera has no preview, filters or capture (see CameraHelper).
package org.lasque.tusdk.impl.components.camera;

import java.util.List;

public class TuCameraOption {

    private Class<? extends TuCameraFragment> componentClazz = TuCameraFragment.class;
    private int rootViewLayoutId;

    public void setComponentClazz(Class<? extends TuCameraFragment> clazz) {
        componentClazz = clazz;
    }

    public void setRootViewLayoutId(int layoutId) {
        rootViewLayoutId = layoutId;
    }

    /**
     * These setters ignore their arguments, so fragment() applies only the class and the layout.
     * TuSDK's option passes such settings into the camera fragment it builds.
     */
    public void setSaveToAlbum(boolean save) {
    }

    public void setSaveToAlbumName(String name) {
    }

    public void setEnableFilters(boolean enable) {
    }

    public void setGroupFilterCellWidthDP(int dp) {
    }

    public void setFilterBarHeightDP(int dp) {
    }

    public void setFilterTableCellLayoutId(int layoutId) {
    }

    public void setFilterGroup(List<String> filterCodes) {
    }

    public void setAutoSelectGroupDefaultFilter(boolean autoSelect) {
    }

    public void setRatioType(int ratioType) {
    }

    public void setEnableLongTouchCapture(boolean enable) {
    }

    public TuCameraFragment fragment() {
        try {
            TuCameraFragment fragment = componentClazz.newInstance();
            fragment.setRootViewLayoutId(rootViewLayoutId);
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
