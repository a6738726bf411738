/*
 * Base for API calls. A one-time static init collects device, screen and app data, and each
 * request posts the caller's params plus an encrypted _secdata field to the subclass's URL.
 * request drives the flow: getInputStream gets a stream from getResponse, the body is read and
 * zlib-decompressed into a UTF-8 string, and processResult receives it, or receives a fixed error
 * JSON on failure. When no secdata can be built, a locally compressed error JSON takes the place
 * of the server reply and passes through the same decompression. Static fields are shared by all
 * requests, while the requesting flag belongs to each instance.
 */
package tv.garvoza.base.network;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import tv.garvoza.base.base.BaseAuthorize;
import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AppUtil;
import tv.garvoza.base.util.DeviceUtil;
import tv.garvoza.base.util.Encrypt;
import tv.garvoza.base.util.Log;
import tv.garvoza.base.util.MD5;
import tv.garvoza.base.util.SXUtil;
import tv.garvoza.base.util.ZLibUtil;

/**
 * 接口请求基类
 */
public abstract class BaseHttpRequest {
    /**
     * Host names are public and non-final, so other code can reassign them at run time.
     */
    public static String BASE_PROTOCOL = "https://";
    protected static String BASE_DOMAIN = "api.liveapp.example";
    public static String BASE_VALVIVIO = "www.liveapp.example";
    public static String BASE_PLAYBACK = "playback.liveapp.example";
    public static String BASE_FINANCE = "finance.liveapp.example";
    private static final int ON_REQUEST_FINISH = 0x11;
    /**
     * Time in milliseconds of the last request that was sent with _readmessage=1; it is shared by
     * all instances and guarded by the class lock in checkAddReadMsg.
     */
    private static long lastCheckTime = 0;
    /**
     * Appended to secdata as _devicetoken and _tokentype; while these are null or empty, the keys
     * are sent with empty values.
     */
    public static String deviceToken = null;
    public static String tokentype = null;
    private static Application application;
    private static String appFrom;
    private static String macAddress;
    private static String deviceIdentifier;
    private static String versionName;
    private static int width;
    private static int high;
    private static int sdkId;
    /**
     * Sent as _lon and _lat, and they stay 0.0 until other code sets them.
     */
    public static double longitude;
    public static double latitude;

    private static Encrypt encrypt;

    /**
     * Must run before any request: it fills the device and app fields that secdata uses and
     * creates encrypt, which both getSecData and startRequestForGift call.
     */
    public static void init(Application application) {
        BaseHttpRequest.application = application;
        BaseAuthorize.init(application.getApplicationContext());
        DisplayMetrics metrics = DeviceUtil.getScreenSize(application
                .getApplicationContext());
        width = metrics.widthPixels;
        high = metrics.heightPixels;
        AppUtil appUtil = new AppUtil(application);
        appFrom = appUtil.getMetaData("YZB_CHANNEL");
        sdkId = appUtil.getMetaNum("YZB_ID");

        // With sdkId 7 and channel abc, appFrom becomes 7_abc; with sdkId 0 the channel value is
        // used unchanged.
        if (sdkId != 0) {
            appFrom = sdkId + "_" + appFrom;
        }

        macAddress = DeviceUtil.getDeviceMacAddress(application);
        // The device id is hashed twice, so _did carries the hash and not the raw id.
        deviceIdentifier = MD5.MD5Encode(MD5.MD5Encode(DeviceUtil
                .getDeviceId(application)));
        versionName = appUtil.getVersionName();
        encrypt = new Encrypt();
    }

    /**
     * Set to true while request runs on this instance and read through isRequesting.
     */
    private boolean requesting;

    public BaseHttpRequest() {
    }

    public boolean isRequesting() {
        return requesting;
    }

    public abstract String getRequestUrl();

    protected abstract void onRequestFinish();

    public abstract void processResult(String result);

    /**
     * Runs the whole request on the current thread and then calls onRequestFinish on that same
     * thread, for callers that are already off the main thread.
     */
    public void startRequestForChildThread(Map<String, String> params, Map<String, String> files, OnProgressChangedListener listener) {
        request(params, files, listener);
        onRequestFinish();
    }

    public void startRequest(Map<String, String> params) {
        request(params, null, null);
    }

    public void startRequestForGift(Map<String, String> params) {
        // params must be non-null and is changed in place: v and payparams are added and sent
        // together with the caller's original entries.
        params.put("v", "2");
        // Keys are sorted in natural String order, null or empty values are skipped, and the
        // trailing & is removed. Example: {b=2, a=1, c=} plus v=2 gives a=1&b=2&v=2. v is added
        // before sorting, so it is part of the encrypted string; payparams is added afterwards, so
        // it is not.
        List<String> list = new ArrayList<>(params.keySet());
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String str1, String str2) {
                return str1.compareTo(str2);
            }
        });
        StringBuilder builder = new StringBuilder();
        for (String key : list) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                builder.append(key).append("=").append(value).append("&");
            }
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        params.put("payparams", encrypt.get563(builder.toString()));
        request(params, null, null);
    }

    protected void request(Map<String, String> params, Map<String, String> files, OnProgressChangedListener listener) {
        this.requesting = true;
        InputStream stream = null;
        String result = null;
        try {
            // A bad HTTP status reaches this point as an IOException from getInputStream, while
            // the missing-secdata case returns a valid compressed stream and follows the normal
            // path.
            stream = getInputStream(params, files, listener);
            NetworkUtil networkUtil = new NetworkUtil();
            byte[] data = networkUtil.readInputStream(stream);
            // Every body is treated as zlib data, which is why the local 4110 reply in
            // getInputStream is compressed first.
            byte[] bytes = ZLibUtil.decompress(data);
            if (bytes == null || bytes.length == 0) {
                throw new IOException("返回数据为空!");
            }
            result = new String(bytes, "UTF-8");
            processResult(result);
        } catch (Exception e) {
            Log.e("error", (getRequestUrl() + "\n"));
            e.printStackTrace();
            // Any failure ends here, including a non-2xx reply, an empty body or bad data, and
            // processResult gets the 4111 result instead. If processResult itself throws in the
            // try block, it is not called a second time.
            if (result == null) {
                result = "{\"result\":4111,\"msg\":\"网络飘到了火星，请稍后再试\"}";
                processResult(result);
            }
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.requesting = false;
    }

    protected InputStream getInputStream(Map<String, String> params, Map<String, String> files, OnProgressChangedListener listener)
            throws IOException {
        InputStream stream;
        Response response = getResponse(params, files, listener);
        // null comes from getResponse when getParams found no secdata.
        if (response == null) {
            String result = "{\"result\":4110,\"msg\":\"未授权应用\"}";
            byte[] data = ZLibUtil.compress(result.getBytes());
            stream = new ByteArrayInputStream(data);
        } else {
            if (response.isSuccessful()) {
                stream = response.body().byteStream();
            } else {
                // The body is closed before throwing so the connection is released; request's
                // catch block then handles the exception.
                response.body().close();
                throw new IOException("server error：" + response.code());
            }
        }
        return stream;
    }

    protected Response getResponse(Map<String, String> params, Map<String, String> files, OnProgressChangedListener listener) throws IOException {
        // getParams returns the caller's map with fields added, a new map when params was null, or
        // null when secdata is empty.
        params = getParams(params);
        if (params == null) {
            return null;
        } else {
            // A non-null files map selects the post overload that also takes the progress
            // listener.
            if (files != null) {
                return SimpleNetRequest.getInstance().post(
                        getRequestUrl(), params, files, listener);
            } else {
                return SimpleNetRequest.getInstance().post(getRequestUrl(), params);
            }
        }
    }

    private Map<String, String> getParams(Map<String, String> params) {
        String secdata = getSecData();
        // getSecData returns an empty string when building or encrypting fails, and this stops the
        // request before any network call is made.
        if (TextUtils.isEmpty(secdata)) {
            return null;
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Overwrites any _secdata value that the caller already put in params.
        params.put("_secdata", secdata);
        if (checkAddReadMsg()) {
            params.put("_readmessage", "1");
        }
        return params;
    }

    private synchronized boolean checkAddReadMsg() {
        boolean isChecked = false;

        // Only logged-in members are checked, and a zero interval is replaced by 300 in the shared
        // config.
        if (MemberBean.isLogin()) {
            APPConfigBean appConfig = APPConfigBean.getInstance();
            if (appConfig.getReadmsg_interval() == 0) {
                appConfig.setReadmsg_interval(300);
            }

            // The interval is in seconds. Example: 300 gives 300000 ms, so a request 200 s after
            // the last flagged one gets false, and one 301 s after gets true. The first check
            // after start sees lastCheckTime 0 and returns true.
            long times = System.currentTimeMillis();
            synchronized (BaseHttpRequest.class) {
                if (times - lastCheckTime > appConfig.getReadmsg_interval() * 1000) {
                    lastCheckTime = times;
                    isChecked = true;
                }
            }
        }

        return isChecked;
    }

    /**
     * Builds key=value pairs joined with & in a fixed order, with each value appended exactly as
     * it is. _devicetoken and _tokentype are present even when empty, and _accesstoken appears
     * only for a logged-in member.
     */
    private static String getSecDataSource() {
        StringBuilder builder = new StringBuilder();
        builder.append("_memberid").append('=').append(MemberBean.getInstance().getMemberid());
        builder.append('&').append("_did").append('=').append(deviceIdentifier);
        builder.append('&').append("_dname").append('=').append(Build.BRAND);
        builder.append('&').append("_language").append('=')
                .append(Locale.getDefault().getLanguage());
        builder.append('&').append("_version").append('=')
                .append(Build.VERSION.SDK_INT);
        builder.append('&').append("_appversion").append('=')
                .append(versionName);
        builder.append('&').append("_model").append('=').append(Build.MODEL);
        builder.append('&').append("_appid").append('=').append("21");
        builder.append('&').append("_maid").append('=').append(macAddress);
        builder.append('&').append("_from").append('=').append(appFrom);
        builder.append('&').append("_devicetoken").append('=');
        if (!TextUtils.isEmpty(deviceToken)) {
            builder.append(deviceToken);
        }
        builder.append('&').append("_tokentype").append('=');
        if (!TextUtils.isEmpty(tokentype)) {
            builder.append(tokentype);
        }
        builder.append('&').append("_network").append('=')
                .append(SXUtil.getNetworkType(application));
        builder.append('&').append("_width").append('=').append(width);
        builder.append('&').append("_height").append('=').append(high);
        builder.append('&').append("_lon").append('=').append(longitude);
        builder.append('&').append("_lat").append('=').append(latitude);
        builder.append('&').append("_sdkid").append('=').append(sdkId);
        if (MemberBean.isLogin()) {
            builder.append('&').append("_accesstoken").append('=')
                    .append(MemberBean.getInstance().getAccesstoken());
        }
        return builder.toString();
    }

    /**
     * Synchronized on the class, so concurrent requests build and encrypt secdata one at a time;
     * any exception leaves the empty string, which getParams treats as having no secdata.
     */
    public static synchronized String getSecData() {
        String result = "";
        try {
            String source = getSecDataSource();
            result = encrypt.get375(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
