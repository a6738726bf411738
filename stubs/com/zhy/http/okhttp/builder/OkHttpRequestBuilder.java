// Replaces okhttputils' request builders (com.zhy): url and parameters; GET puts them in the query, POST in a form body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class OkHttpRequestBuilder {

    private final String method;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public OkHttpRequestBuilder(String method) {
        this.method = method;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** 一次可执行的请求 */
    public static class RequestCall {
        private final OkHttpRequestBuilder builder;

        RequestCall(OkHttpRequestBuilder builder) {
            this.builder = builder;
        }

        public void execute(StringCallback callback) {
            Request request;
            try {
                // In this stub a null or unparsable url only shows up here, through the callback's
                // error path with a null call; in okhttputils, build() itself throws
                // IllegalArgumentException for such a url.
                request = builder.toRequest();
            } catch (IllegalArgumentException e) {
                callback.deliverError(null, e);
                return;
            }
            Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
            call.enqueue(callback.asOkHttpCallback());
        }
    }

    private Request toRequest() {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                urlBuilder.addQueryParameter(p.getKey(), p.getValue());
            }
            return new Request.Builder().url(urlBuilder.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            form.add(p.getKey(), p.getValue());
        }
        return new Request.Builder().url(httpUrl).post(form.build()).build();
    }
}
