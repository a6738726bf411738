/*
 * A request type for posting live statistics to the stats host. The endpoint suffix comes from
 * setApiStr, and callers can use the public parameter-name constants. A caller sets the endpoint
 * with setApiStr and then calls start, which sends the parameter map through the child-thread
 * request path. processResult logs the raw reply and parses it into a map of strings.
 */
package tv.garvoza.play.net;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;
import tv.garvoza.base.util.LogUtils;

public abstract class ReportLiveStatistics extends BaseHttpRequest {

    //--------------------------开播过程可能调用到的接口--------------------------
    /**
     * 直播数据
     */
    public static final String API_LIVE_FLOW = "/stats/api/flow";

    /**
     * 播放数据
     */
    static final String API_LIVE_PLAY = "/stats/api/play";

    //--------------------------日志上报的公共参数--------------------------
    public static final String SESSION_ID = "session_id";
    public static final String SCID = "scid";
    public static final String TYPE = "type";
    public static final String CREATE_TIME = "create_time";

    //--------------------------推流端返回日志的参数--------------------------
    public static final String BITS = "bits";
    public static final String FRAMES = "frames";
    public static final String TOTAL_BYTES = "total_bytes";
    public static final String CURRENT_RATE = "current_rate";
    public static final String WIDTH = "width";
    public static final String FRAME_LOSS_RATIO = "frame_loss_ratio";
    public static final String RTMP_URL = "rtmp_url";

    //--------------------------拉流端返回日志的参数--------------------------
    public static final String COST_TIME = "cost_time";
    public static final String RATE_ADJUST_COUNT = "rate_adjust_count";
    public static final String BUFFER_EMPTY_COUNT = "buffer_empty_count";

    /**
     * Set only when processResult parses the reply; it keeps its previous value if parsing throws.
     */
    protected ResponseBean<Map<String, String>> responseBean;

    /**
     * Appended as the last part of the request URL. It must be set before start, or String.format
     * writes "null" as the path.
     */
    private String mApiStr;

    public void setApiStr(@NonNull String url) {
        this.mApiStr = url;
    }

    String getApiStr() {
        return mApiStr;
    }

    public void start() {
        // Sends a request with no parameters of its own.
        start(new HashMap<String, String>());
    }

    public void start(@NonNull Map<String, String> map) {
        startRequestForChildThread(map, null, null);
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", BASE_PROTOCOL, "lq.live-stats.example", mApiStr);
    }

    @NonNull
    private Gson mGson = new Gson();

    @Override
    public void processResult(String result) {
        LogUtils.d("ReportManager", mApiStr + " : " + result);
        try {
            Type type = new TypeToken<ResponseBean<Map<String, String>>>() {
            }.getType();
            // Any parse exception is caught and printed, so a malformed reply never escapes this
            // method.
            responseBean = mGson.fromJson(result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
