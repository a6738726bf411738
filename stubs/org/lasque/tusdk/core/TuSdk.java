// Stand-in for TuSDK's entry point. The filters are a renderer not rebuilt here: the filter
// manager reports ready at once, with no filter in it. Hub messages show as toasts.
package org.lasque.tusdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;

public class TuSdk {

    private static final MessageHub messageHub = new MessageHub();

    public static void init(Context context, String appKey) {
    }

    public static void enableDebugLog(boolean enable) {
    }

    public static MessageHub messageHub() {
        return messageHub;
    }

    public static void checkFilterManager(final FilterManager.FilterManagerDelegate delegate) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.onFilterManagerInited(FilterManager.shared());
            }
        });
    }

    /** Short status messages to the user. */
    public static class MessageHub {
        public void setStatus(Context context, String text) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }

        public void showSuccess(Context context, int textId) {
            Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
        }
    }
}
