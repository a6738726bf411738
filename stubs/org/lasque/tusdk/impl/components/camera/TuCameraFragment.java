// Stand-in for TuSDK's camera fragment. The camera is a device not rebuilt here: nothing is ever
// captured, so the delegate is never called, and there are no filters to switch.
package org.lasque.tusdk.impl.components.camera;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuNormalFilterView;

public class TuCameraFragment extends TuFragment {

    public void setDelegate(TuCameraFragmentDelegate delegate) {
    }

    public boolean isEnableFilters() {
        return false;
    }

    public boolean isShowFilterDefault() {
        return false;
    }

    protected void configGroupFilterView(TuNormalFilterView filterView) {
    }

    protected void handleFilterButton() {
    }

    protected boolean handleSwitchFilter(String filterCode) {
        return false;
    }

    public interface TuCameraFragmentDelegate {
        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }
}
