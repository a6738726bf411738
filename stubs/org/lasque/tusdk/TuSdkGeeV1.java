// Stand-in for TuSDK's component factory. The album component is the stand-in's picker: it has no
// pictures, so it finishes with nothing picked.
package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuSdkGeeV1 {

    public static TuSdkComponent albumCommponent(Activity activity,
                                                 final TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuSdkComponent() {
            @Override
            public void showComponent() {
                // Finishes at once with null results and shows nothing, whereas TuSDK's album
                // component opens the photo album for picking.
                delegate.onComponentFinished(null, null, null);
            }
        };
    }

    public static TuEditMultipleComponent editMultipleCommponent(Activity activity,
                                                                 TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuEditMultipleComponent(activity, delegate);
    }

    public static TuEditMultipleComponent editMultipleCommponent(TuFragment fragment,
                                                                 TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuEditMultipleComponent(fragment.getActivity(), delegate);
    }
}
