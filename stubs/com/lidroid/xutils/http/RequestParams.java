// Replaces xUtils 2's RequestParams: headers, query string, and a body (entity, form or multipart) for HttpUtils, built on okhttp3.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Unlike xUtils 2's RequestParams, it has no getEntity(), getHeaders() or getQueryStringParams();
 * what is set here reaches a request only through buildRequest.
 */
public class RequestParams {

    private String contentType;
    private HttpEntity bodyEntity;
    private final List<String[]> headers = new ArrayList<String[]>();
    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();

    /**
     * @param charset 未使用：请求体自带字符集，查询参数按UTF-8编码
     */
    public RequestParams(String charset) {
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        fileParams.add(new Object[]{name, file, mimeType});
    }

    /**
     * 生成请求。查询参数追加在url已有的查询之后；GET请求不带请求体。
     * 显式的Content-Type头优先于setContentType，其次才是请求体自身的类型。
     */
    Request buildRequest(String method, String url) throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("bad url: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (String[] q : queryParams) {
            urlBuilder.addQueryParameter(q[0], q[1]);
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        String type = contentType;
        for (String[] h : headers) {
            if ("Content-Type".equalsIgnoreCase(h[0])) {
                type = h[1];
            } else {
                builder.addHeader(h[0], h[1]);
            }
        }
        RequestBody body = null;
        if (bodyEntity != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bodyEntity.writeTo(out);
            if (type == null && bodyEntity.getContentType() != null) {
                type = bodyEntity.getContentType().getValue();
            }
            body = RequestBody.create(type == null ? null : MediaType.parse(type), out.toByteArray());
        } else if (!fileParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : bodyParams) {
                multipart.addFormDataPart(p[0], p[1]);
            }
            for (Object[] f : fileParams) {
                File file = (File) f[1];
                multipart.addFormDataPart((String) f[0], file.getName(),
                        RequestBody.create(MediaType.parse((String) f[2]), file));
            }
            body = multipart.build();
        } else if (!bodyParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : bodyParams) {
                form.add(p[0], p[1]);
            }
            body = form.build();
        }
        if ("GET".equals(method)) {
            body = null;
        } else if (body == null && !"DELETE".equals(method)) {
            body = RequestBody.create(null, new byte[0]);
        }
        if (body == null && type != null) {
            builder.header("Content-Type", type);
        }
        return builder.method(method, body).build();
    }
}
