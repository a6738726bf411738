/*
 * Base for camera components: a public helper field and an abstract show(activity) entry point.
 */
package cn.selvoto.camera;

import android.app.Activity;

import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public abstract class ComponentBase {

    public TuSdkHelperComponent componentHelper;

    public abstract void show(Activity activity);
}
