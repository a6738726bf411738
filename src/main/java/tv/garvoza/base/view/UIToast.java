/*
 * Shows a short toast on the main thread whatever thread calls it, using a shared main-looper
 * Handler for off-thread calls.
 */
package tv.garvoza.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短提示；可在任意线程调用（非主线程时转到主线程显示），空文本不显示
 */
public class UIToast {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, final CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is used when present, so the runnable posted below does not hold
        // on to a caller's Activity.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // Toast needs a looper thread, so calls from any other thread are posted to the main
        // looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
