/*
 * Sends HTTP requests through the client from XUtils.getHttpUtils() and passes the response body,
 * or a code and message, to a DaoResult or DaoLoadingResult. Subclasses use the protected entries:
 * result for JSON bodies, resultData for multipart uploads whose request map holds a filePath,
 * resultYzb for a sorted form-encoded body sent to a full URL, and download for saving to a file.
 * JSON and multipart requests are built by generateRequestParams (token headers, query string,
 * body) and then go to a dispatcher that sends only when the network is connected. Failures report
 * the server's JSON msg with the client's error code when it can be parsed, and code 1 with the
 * application's message for code 1 otherwise.
 */
package cn.selvoto.base;

import android.text.TextUtils;

import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.XUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;

public class BaseDao {

	/**
	 * onSuccess receives the raw response body (for download, the saved file's absolute path);
	 * onFailure receives a code and message.
	 */
	public interface DaoResult {
		public void onSuccess(String result);

		public void onFailure(int errorCode, String msg);
	}
	
	/**
	 * Adds onLoading, which receives the client's progress callbacks unchanged, for multipart
	 * uploads.
	 */
	public interface DaoLoadingResult {
		public void onSuccess(String result);

		public void onFailure(int errorCode, String msg);
		
		public void onLoading(long total, long current, boolean isUploading);
	}

	/**
	 * Used for the request parameters and for every string body built here.
	 */
	private static final String CHARSET = "utf-8";
	private static final String CONTENT_TYPE_JSON = "application/json";
	private static final String CONTENT_TYPE_DATA = "multipart/form-data";

	//用户身份验证
	private Map<String, String> generateToken(String token) {
		Map<String, String> headParams = new HashMap<String, String>();
		if (!TextUtils.isEmpty(token)) {
			headParams.put("type",MainApplication.getInstance().getDanceType());
			headParams.put("Authorization", "Bearer " + token);
			if(!MainApplication.getInstance().getQuanXuan())
                headParams.put("version", "3.0.1");
			LogUtil.e("*****type****[" + MainApplication.getInstance().getDanceType() + "]");
		}
		return headParams;
	}

	/**
	 * Headers and query values are added as strings; String.valueOf turns a null query value into
	 * "null". A JSON request always gets a body: the serialized map, or "{}" when the map is null.
	 * A multipart request turns each entry into a text part through toString, so a null value
	 * throws, and the caller reports that as code 1. Any other content type gets no body.
	 */
	private RequestParams generateParams(HttpMethod method, String contentType, 
			Map<String, String> headParams,  Map<String, Object> urlParams, Map<String, Object> requestParams) throws Exception {
		RequestParams params = new RequestParams(CHARSET);
		if (headParams != null) {
			for (String key : headParams.keySet()) {
				params.addHeader(key, headParams.get(key));
			}
		}
		
		if (urlParams != null) {
			for (String key : urlParams.keySet()) {
				
				params.addQueryStringParameter(key, String.valueOf(urlParams.get(key)));
			}
		}

		if (CONTENT_TYPE_JSON.equals(contentType)) {
			params.setContentType(contentType);
			if (requestParams != null) {
				params.setBodyEntity(new StringEntity(JSON.toJSONString(requestParams), CHARSET));
			} else {
				params.setBodyEntity(new StringEntity("{}", CHARSET));
			}
		} else if(CONTENT_TYPE_DATA.equals(contentType)) {
			if (requestParams != null) {
				Set<String> keys = requestParams.keySet();
				for(String key : keys) {
					params.addBodyParameter(key, requestParams.get(key).toString());
				}
			}
		}
		
		return params;
	}
	
	private RequestParams generateRequestParams(HttpMethod method, String contentType, String token,  
			Map<String, Object> urlParams, Map<String, Object> requestParams) throws Exception {
		Map<String, String> headParams = generateToken(token);
		RequestParams params = generateParams(method, contentType, headParams, urlParams, requestParams);
		
		return params;
	}
	
	/**
	 * With no network the callback fails at once with code 1 and nothing is sent. Otherwise the
	 * client is set before each send: no cache, 5000 ms connect and socket timeouts, and 3
	 * retries.
	 */
	private void result(HttpMethod method, RequestParams params, String path, final DaoResult daoResult) {
		if(MainApplication.getInstance().isNetworkConnected()) {
			LogUtil.d("----->request beginning......");
			XUtils.getHttpUtils().configCurrentHttpCacheExpiry(0);
			XUtils.getHttpUtils().configTimeout(5000);
			XUtils.getHttpUtils().configSoTimeout(5000);
			XUtils.getHttpUtils().configRequestRetryCount(3);
			
			XUtils.getHttpUtils().send(method, path, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					daoResult.onSuccess(responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LogUtil.e("----->request failure--" + error.getExceptionCode() + "--" + msg);
					error.printStackTrace();
					try {
						// A msg that cannot be parsed into an object lands in the catch and is
						// reported as code 1. A JSON body without a msg field passes a null
						// message along with the real error code.
						JSONObject jsonObject = JSON.parseObject(msg);
						daoResult.onFailure(error.getExceptionCode(), jsonObject.getString("msg"));
					} catch (Exception e) {
						daoResult.onFailure(1, MainApplication.getInstance().getHttpCodesMsg().get(1));
					}
				}
				
			});
		} else {
			daoResult.onFailure(1, MainApplication.getInstance().getHttpCodesMsg().get(1));
		}
	}
	
	/**
	 * Same flow as the DaoResult dispatcher, and also forwards upload progress to onLoading.
	 */
	private void result(HttpMethod method, RequestParams params, String path, final DaoLoadingResult daoResult) {
		if(MainApplication.getInstance().isNetworkConnected()) {
			LogUtil.d("----->request beginning......");
			XUtils.getHttpUtils().configCurrentHttpCacheExpiry(0);
			XUtils.getHttpUtils().configTimeout(5000);
			XUtils.getHttpUtils().configSoTimeout(5000);
			XUtils.getHttpUtils().configRequestRetryCount(3);
			
			XUtils.getHttpUtils().send(method, path, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					daoResult.onSuccess(responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LogUtil.e("----->request failure--" + error.getExceptionCode() + "--" + msg);
					error.printStackTrace();
					try {
						JSONObject jsonObject = JSON.parseObject(msg);
						daoResult.onFailure(error.getExceptionCode(), jsonObject.getString("msg"));
					} catch (Exception e) {
						daoResult.onFailure(1, MainApplication.getInstance().getHttpCodesMsg().get(1));
					}
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					daoResult.onLoading(total, current, isUploading);
				}
			});
		} else {
			daoResult.onFailure(1, MainApplication.getInstance().getHttpCodesMsg().get(1));
		}
	}
	
	/**
	 * Builds the parameters and then chooses a base host by content type, with path appended to
	 * it. For multipart, the map's filePath entry is attached as the "file" part; generateParams
	 * has already added it as a text part too. A null contentType, a missing filePath or a null
	 * request map throws, and the catch reports code 1.
	 */
	private void result(HttpMethod method, String contentType, String token,  Map<String, Object> urlParams,
			Map<String, Object> requestParams, String path, final DaoResult daoResult) {
		try {
			LogUtil.e("========================================================================================================");
			LogUtil.e("----->request----RequestParams--" + path 
					+ "\n..........contentType:" + contentType
					+"\n..........method:" + method.name()
					+ "\n..........urlParams:" + JSON.toJSONString(urlParams)
					+ "\n..........requestParams:" + JSON.toJSONString(requestParams)
					);
			RequestParams params = generateRequestParams(method, contentType, token, urlParams, requestParams);
			if(contentType.equals(CONTENT_TYPE_DATA)) {
				String filePath = (String)requestParams.get("filePath");
				LogUtil.e("..........filePath:" + filePath);
				params.addBodyParameter("file", new File(filePath), CONTENT_TYPE_DATA);
				result(method, params, "http://v0.api.upyun.com" + path, daoResult);
				LogUtil.e("---->>PATH","http://api.app.example");
			} else {
				result(method, params, "http://api.app.example" + path, daoResult);
				LogUtil.e("--->>PATH","http://api.app.example");
			}
		} catch (Exception e) {
			daoResult.onFailure(1, MainApplication.getInstance().getHttpCodesMsg().get(1));
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the DaoResult variant, but the callback also receives upload progress.
	 */
	private void result(HttpMethod method, String contentType, String token, Map<String, Object> urlParams, 
			Map<String, Object> requestParams, String path, final DaoLoadingResult daoResult) {
		try {
			LogUtil.e("========================================================================================================");
			LogUtil.e("----->request----RequestParams--" + path 
					+ "\n..........contentType:" + contentType
					+"\n..........method:" + method.name()
					+ "\n..........urlParams:" + JSON.toJSONString(urlParams)
					+ "\n..........requestParams:" + JSON.toJSONString(requestParams)
					);
			RequestParams params = generateRequestParams(method, contentType, token, urlParams, requestParams);
			if(contentType.equals(CONTENT_TYPE_DATA)) {
				String filePath = (String)requestParams.get("filePath");
				LogUtil.e("..........filePath:" + filePath);
				params.addBodyParameter("file", new File(filePath), CONTENT_TYPE_DATA);
				result(method, params, "http://v0.api.upyun.com" + path, daoResult);
				LogUtil.e("---->>PATH","http://api.app.example");
			} else {
				result(method, params, "http://api.app.example" + path, daoResult);
				LogUtil.e("--->>PATH","http://api.app.example");
			}
		} catch (Exception e) {
			daoResult.onFailure(1, MainApplication.getInstance().getHttpCodesMsg().get(1));
			e.printStackTrace();
		}
	}

	/**
	 * path is used as the complete URL, with no base host and no token headers. The body is
	 * form-encoded by createLinkString. A null map, a null value or an encoding failure is caught
	 * and reported as code 1.
	 */
	protected void resultYzb(HttpMethod method, Map<String, Object> requestParams, String path, final DaoResult daoResult) {
		try {
			LogUtil.e("========================================================================================================");
			LogUtil.e("----->request----RequestParams--" + path
					+ "\n..........requestParams:" + JSON.toJSONString(requestParams)
			);
			RequestParams params = new RequestParams(CHARSET);
			params.addHeader("Content-Type","application/x-www-form-urlencoded");
			params.setBodyEntity(new StringEntity(createLinkString(requestParams), CHARSET));
			result(method, params, path, daoResult);
			LogUtil.e("--->>PATH", "http://api.app.example");
		} catch (Exception e) {
			daoResult.onFailure(1, MainApplication.getInstance().getHttpCodesMsg().get(1));
			e.printStackTrace();
		}
	}

	/**
	 * 把数组所有元素排序，并按照“参数=参数值”的模式用“&”字符拼接成字符串
	 * @param params 需要排序并参与字符拼接的参数组
	 * @return 拼接后字符串
	 */
	private String createLinkString(Map<String, Object> params) {

		// Keys are sorted, so the same map always gives the same string. For example, {b:2, a:"x
		// y"} gives "a=x+y&b=2", because URLEncoder writes a space as "+". An empty map gives "",
		// and a null value throws.
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);

		String prestr = "";

		for (int i = 0; i < keys.size(); i++) {
			String key = encode(keys.get(i));
			String value = encode(params.get(keys.get(i)).toString());

			if (i == keys.size() - 1) {//拼接时，不包括最后一个&字符
				prestr = prestr + key + "=" + value;
			} else {
				prestr = prestr + key + "=" + value + "&";
			}
		}
		LogUtil.e("preStr", prestr);
		return prestr;
	}

	/**
	 * Turns the checked exception into an unchecked one; Java requires every platform to support
	 * UTF-8.
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * JSON entry point; a null requestParams still sends "{}".
	 */
	protected void result(HttpMethod method, String token, Map<String, Object> urlParams, 
			Map<String, Object> requestParams, String path, final DaoResult daoResult) {
		result(method, CONTENT_TYPE_JSON, token, urlParams, requestParams, path, daoResult);
	}

	/**
	 * Multipart entry point; requestParams must contain a String filePath naming the file to
	 * upload.
	 */
	protected void resultData(HttpMethod method, String token, Map<String, Object> urlParams,
							  Map<String, Object> requestParams, String path, final DaoResult daoResult) {
		result(method, CONTENT_TYPE_DATA, token, urlParams, requestParams, path, daoResult);
	}

	/**
	 * Multipart entry point that also reports upload progress to onLoading.
	 */
	protected void resultData(HttpMethod method, String token, Map<String, Object> urlParams,
							  Map<String, Object> requestParams, String path, final DaoLoadingResult daoResult) {
		result(method, CONTENT_TYPE_DATA, token, urlParams, requestParams, path, daoResult);
	}

	/**
	 * Uses the same network check, client settings and failure mapping as the dispatchers. On
	 * success it passes the saved file's absolute path instead of a response body.
	 */
	protected void download(String url, String target, final DaoResult daoResult) {
		
		if(MainApplication.getInstance().isNetworkConnected()) {
			LogUtil.d("----->request beginning......");
			XUtils.getHttpUtils().configCurrentHttpCacheExpiry(0);
			XUtils.getHttpUtils().configTimeout(5000);
			XUtils.getHttpUtils().configSoTimeout(5000);
			XUtils.getHttpUtils().configRequestRetryCount(3);
			
			XUtils.getHttpUtils().download(url, target, new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					daoResult.onSuccess(responseInfo.result.getAbsolutePath());
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LogUtil.e("----->request failure--" + error.getExceptionCode() + "--" + msg);
					error.printStackTrace();
					try {
						JSONObject jsonObject = JSON.parseObject(msg);
						daoResult.onFailure(error.getExceptionCode(), jsonObject.getString("msg"));
					} catch (Exception e) {
						daoResult.onFailure(1, MainApplication.getInstance().getHttpCodesMsg().get(1));
					}
				}
				
			});
		} else {
			daoResult.onFailure(1, MainApplication.getInstance().getHttpCodesMsg().get(1));
		}
	}
}
