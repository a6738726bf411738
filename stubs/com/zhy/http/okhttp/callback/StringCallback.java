// Replaces okhttputils' StringCallback (com.zhy): the response text or the error, delivered on the main thread.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class StringCallback {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);

    /** 状态码不是2xx时按错误处理 */
    public Callback asOkHttpCallback() {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                // Unlike the library, which first reports a cancelled call as an error and turns
                // any exception into onError, this stub checks no cancel and catches only
                // IOException.
                try {
                    if (!response.isSuccessful()) {
                        deliverError(call, new IOException("request failed, response code is: " + response.code()));
                        return;
                    }
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            StringCallback.this.onResponse(body, 0);
                        }
                    });
                } catch (IOException e) {
                    deliverError(call, e);
                } finally {
                    response.close();
                }
            }
        };
    }

    public void deliverError(final Call call, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(call, e, 0);
            }
        });
    }
}
