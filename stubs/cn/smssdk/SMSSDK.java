// Replacement for Mob's SMSSDK, whose SMS service cannot be had: a code request is handed on to the
// app's own code endpoint (POST http://api.app.example/codes, the local replacement server here),
// which sends the code. The result reaches the registered handlers as the SDK reports it: complete,
// or failed with a Throwable whose message is JSON with "status" and "detail".
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;
    private static final String CODES_URL = "http://api.app.example/codes";

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

    /**
     * Ignores the context, key and secret, unlike Mob's SMSSDK, which registers the app with them,
     * so nothing here has to run before getVerificationCode.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    /**
     * The same no-op, and readContacts is ignored as well.
     */
    public static void initSDK(Context context, String appKey, String appSecret, boolean readContacts) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(final String country, final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(CODES_URL).openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json");
                    JSONObject body = new JSONObject();
                    body.put("zone", country);
                    body.put("phone", phone);
                    OutputStream out = c.getOutputStream();
                    out.write(body.toJSONString().getBytes("UTF-8"));
                    out.close();
                    if (c.getResponseCode() >= 300) {
                        String msg = JSON.parseObject(read(c.getErrorStream())).getString("msg");
                        error = new Throwable("{\"status\":" + c.getResponseCode() + ",\"detail\":\"" + msg + "\"}");
                    }
                } catch (Exception e) {
                    error = new Throwable("{\"status\":0,\"detail\":\"短信服务无法连接\"}");
                }
                final Throwable result = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (EventHandler handler : handlers) {
                            handler.afterEvent(EVENT_GET_VERIFICATION_CODE,
                                    result == null ? RESULT_COMPLETE : RESULT_ERROR, result);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
