/*
 * Callback the editing classes use to hand back the finished image result.
 */
package cn.selvoto.camera;

import org.lasque.tusdk.core.TuSdkResult;

public interface ActionResult {
    void onFinish(TuSdkResult result);
}
