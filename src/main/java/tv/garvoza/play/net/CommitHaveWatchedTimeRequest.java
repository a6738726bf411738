/*
 * Abstract request that saves how many seconds of a course a member has watched. It is sent to the
 * finance host instead of the default base URL.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.UploadTimeBean;

public abstract class CommitHaveWatchedTimeRequest extends BaseHttp<UploadTimeBean> {

    private static final String TAG = "CommitHaveWatchedTimeRequest";

    @Override
    public String getRequestUrl() {
        String base = null;
        if (BASE_PROTOCOL.contains("test")) {
            base = "http://test.";
        } else if (BASE_PROTOCOL.contains("dev")) {
            base = "http://dev.";
        } else {
            base = "https://";
        }
        return String.format("%s%s%s", base, BASE_FINANCE, getPath());
    }

    @Override
    public String getPath() {
        return "/finance/course/watched_save";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<UploadTimeBean>>(){}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(String memberid, String course_id, String watched_seconds) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberid);
        params.put("course_id", course_id);
        // watched_seconds is passed through as given, so the caller decides its number format.
        params.put("watched_seconds", watched_seconds);
        startRequest(params);
    }

}
