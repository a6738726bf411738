/*
 * Resolves a stream URL through a fixed HTTP resolver host on a background thread and reports the
 * answer as lines. start spawns a new thread for each call. request runs the blocking get and then
 * calls finish on that same worker thread, so callers must switch to the main thread before
 * touching views. This class does not use BaseHttp.
 */
package tv.garvoza.play.net;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class GetNGBWSURLRequest {

    private String resultStr;

    public abstract void finish(boolean success, String[] resultStr);

    public void start(final String url) {
        new Thread() {
            @Override
            public void run() {
                request(url);
            }
        }.start();
    }

    private void request(String url) {
        try {
            // Any IOException, including the one get throws for a non-2xx status, ends in
            // finish(false, null).
            resultStr = get(url);
        } catch (IOException e) {
            e.printStackTrace();
            resultStr = null;
        }
        if (TextUtils.isEmpty(resultStr)) {
            finish(false, null);
        } else {
            // Each line of the body becomes one array entry, so a body with lines a and b gives
            // {a, b}.
            String[] tempStr = resultStr.split("\n");
            if (tempStr.length > 0) {
                finish(true, tempStr);
            } else {
                finish(false, null);
            }
        }
    }

    private String get(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();

        Request.Builder builder = new Request.Builder();
        // The request always goes to this same host, and the URL to resolve travels in the WS_URL
        // header.
        builder.url("http://sdkoptedge.chinanetcenter.com");
        builder.addHeader("WS_URL_TYPE", "1");
        builder.addHeader("WS_RETIP_NUM", "3");
        builder.addHeader("WS_URL", url);
        Request request = builder.build();
        Response response = client.newCall(request).execute();
        // The finally block closes the response even when the status check throws.
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
