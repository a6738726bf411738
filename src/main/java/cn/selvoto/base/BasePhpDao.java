/*
 * Overrides BaseDao's result so that each request goes to PHP_HOST plus path. A sorted,
 * URL-encoded query string built from urlParams is appended, and the call is handed on to
 * resultYzb with the form parameters.
 */
package cn.selvoto.base;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PHP 接口的数据访问基类：与 BaseDao 相同的 result 调用，但请求发往 PHP_HOST + path，
 * urlParams（如 goto、client）拼在地址的查询串里，requestParams 以表单（x-www-form-urlencoded）提交。
 * 这些接口（登录）不带 token。
 */
public class BasePhpDao extends BaseDao {

    /** PHP 接口地址 */
    public static final String PHP_HOST = "http://api.app.example/index.php";

    private static final String CHARSET = "utf-8";

    @Override
    protected void result(HttpMethod method, String token, Map<String, Object> urlParams,
                          Map<String, Object> requestParams, String path, final DaoResult daoResult) {
        // For example, path "/x" with urlParams {goto=login, client=android} becomes PHP_HOST +
        // "/x?client=android&goto=login"; a null or empty urlParams adds no "?".
        String url = PHP_HOST + path;
        if (urlParams != null && !urlParams.isEmpty()) {
            url = url + "?" + buildQuery(urlParams);
        }
        // A null requestParams is replaced by an empty HashMap, so resultYzb always receives a
        // map.
        resultYzb(method, requestParams != null ? requestParams : new HashMap<String, Object>(), url, daoResult);
    }

    /**
     * 按键名排序拼成 key=value&key=value，值做 URL 编码
     */
    private String buildQuery(Map<String, Object> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorting the keys makes the query string the same for the same parameters, whatever the
        // map's iteration order.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // Only values are encoded; keys are appended as given. String.valueOf turns a null
                // value into the text "null", and a space in a value becomes "+".
                sb.append(key).append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), CHARSET));
            } catch (UnsupportedEncodingException e) {
                // If encoding throws, the raw value is appended unencoded.
                sb.append(key).append('=').append(params.get(key));
            }
        }
        return sb.toString();
    }
}
