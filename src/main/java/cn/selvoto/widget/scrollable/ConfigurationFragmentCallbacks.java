/*
 * Callbacks a configuration fragment uses to open dialogs or activities and report friction.
 */
package cn.selvoto.widget.scrollable;

import android.content.Intent;

public interface ConfigurationFragmentCallbacks {

    void openDialog(final float position);

    void openActivity(Intent intent);

    void onFrictionChanged(float friction);

}
