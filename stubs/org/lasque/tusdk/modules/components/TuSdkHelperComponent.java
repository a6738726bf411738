// Stand-in for TuSDK's component helper: presents a TuSDK fragment over an activity (see
// TuFragment.present).
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.impl.activity.TuFragment;

public class TuSdkHelperComponent {

    private final Activity activity;

    public TuSdkHelperComponent(Activity activity) {
        this.activity = activity;
    }

    public Activity activity() {
        return activity;
    }

    public void presentModalNavigationActivity(TuFragment fragment) {
        fragment.present(activity);
    }

    public void presentModalNavigationActivity(TuFragment fragment, boolean filpAction) {
        fragment.present(activity);
    }
}
