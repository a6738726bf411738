// Stand-in for TuSDK's ThreadHelper: a handler on the main thread.
package org.lasque.tusdk.core.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {

    public static final Handler handler = new Handler(Looper.getMainLooper());
}
