/*
 * Queues live play and push statistics and uploads them one at a time on a single background
 * thread. initReportParamsValue creates a session id. Each report then turns a JSON message into a
 * map and adds the scid, session id, event type and timestamp. The result is encoded as one "log"
 * parameter and handed to a new ReportLiveStatistics aimed at the play or flow endpoint.
 */
package tv.garvoza.play.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.garvoza.base.util.LogUtils;
import tv.garvoza.base.util.MD5;

public class ReportLiveStatisticsManager {

    private static final String TAG = "ReportManager";

    //--------------------------初始化数据--------------------------
    private Gson gson = new Gson();
    /**
     * A single worker runs the report tasks one after another in the order they were submitted.
     */
    private ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
    private String sessionId;

    /**
     * 生成本次上报使用的会话id
     */
    public void initReportParamsValue(long memberId, @NonNull String scid) {
        // The member id, scid and current time are joined into one string, for example 42, "abc"
        // and time t give "42abc"+t, and then hashed. A new call replaces the id used by later
        // tasks.
        sessionId = MD5.MD5Encode(memberId + scid + System.currentTimeMillis());

    }

    public void reportLivePlay(int event, String msg, @Nullable String scid) {
        reportLiveStatistics(event, msg, scid, ReportLiveStatistics.API_LIVE_PLAY);
    }

    public void reportLiveStreamer(int event, String msg, @Nullable String scid) {
        reportLiveStatistics(event, msg, scid, ReportLiveStatistics.API_LIVE_FLOW);
    }

    /**
     * 上报统计
     *
     * @param scid 直播id
     */
    private void reportLiveStatistics(final int event, final String msg, @Nullable final String scid, @NonNull final String reportUrl) {

        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Empty messages are dropped inside the task, so the caller never blocks or sees
                // an error.
                if (TextUtils.isEmpty(msg)) return;

                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> params = null;
                try {
                    // msg must be a JSON object whose values fit strings. Syntax errors are
                    // logged, and a null result stops the report.
                    params = gson.fromJson(msg, type);
                } catch (JsonSyntaxException e) {
                    LogUtils.d(TAG, "JsonSyntaxException");
                }
                if (params == null) return;

                // A null or empty scid keeps any scid that msg already carried.
                if (!TextUtils.isEmpty(scid)) {
                    params.put(ReportLiveStatistics.SCID, scid);
                }

                // These three keys are always written last, so they override the same keys in msg.
                params.put(ReportLiveStatistics.SESSION_ID, sessionId);
                params.put(ReportLiveStatistics.TYPE, String.valueOf(event));
                params.put(ReportLiveStatistics.CREATE_TIME, String.valueOf(System.currentTimeMillis()));
                //将Map还原成Json
                String unEncodeLog = null;
                try {
                    unEncodeLog = gson.toJson(params);
                    LogUtils.d(TAG, unEncodeLog);
                } catch (JsonIOException e) {
                    LogUtils.d(TAG, "JsonIOException");
                }
                if (TextUtils.isEmpty(unEncodeLog)) return;
                //请求上传统计数据
                Map<String, String> mergedParam = new HashMap<>();
                try {
                    // The whole JSON text is percent-encoded as UTF-8. The UTF-8 charset is always
                    // present on Java, so the catch branch only guards the checked exception.
                    String encodeLog = URLEncoder.encode(unEncodeLog, "UTF-8"); //json串需要进行中文UTF-8的编码
                    mergedParam.put("log", encodeLog);
                } catch (UnsupportedEncodingException e) {
                    mergedParam.clear();
                    LogUtils.d(TAG, "UnsupportedEncodingException");
                }
                if (mergedParam.isEmpty()) return;

                // A fresh request object is made for each report. Its finish callback is empty, so
                // the result is ignored.
                ReportLiveStatistics reportStat = new ReportLiveStatistics() {
                    @Override
                    protected void onRequestFinish() {
                        //不关心返回什么结果
                    }
                };
                reportStat.setApiStr(reportUrl);
                reportStat.start(mergedParam);
            }
        });
    }
}
