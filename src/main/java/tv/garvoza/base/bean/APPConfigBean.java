/*
 * Lazy singleton guarded by the class lock. The first getInstance parses the JSON stored under
 * KEY_CONFIG with Gson, and save replaces the cached object and writes it back, so memory and
 * storage stay in step within the process.
 */
package tv.garvoza.base.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import tv.garvoza.base.util.UserDefaults;

/**
 * 直播应用配置（/common/api/config 的 data）。save 后保存在 UserDefaults 里，getInstance 取回；
 * 没有保存过时为一份空配置。readmsg_interval 单位为秒。
 */
public class APPConfigBean {
    private static final String KEY_CONFIG = "garvoza_app_config";
    private static APPConfigBean instance;

    /**
     * Gson maps JSON keys to these field names by default, so renaming a field stops it loading
     * from both stored and received data.
     */
    private String live_play_url;
    private String share_code_url;
    private String download_url;
    private String live_picture_url;
    private int readmsg_interval;
    private ArrayList<String> ws_play_urls;

    public static synchronized APPConfigBean getInstance() {
        if (instance == null) {
            String json = UserDefaults.getInstance().getValue(KEY_CONFIG, (String) null);
            APPConfigBean saved = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    saved = new Gson().fromJson(json, APPConfigBean.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            // The result is cached, so a failed read is not retried until save sets a new
            // instance.
            instance = saved != null ? saved : new APPConfigBean();
        }
        return instance;
    }

    public static synchronized void save(APPConfigBean config) {
        if (config == null) {
            return;
        }
        // getInstance hands out this very object. Setter changes such as setReadmsg_interval
        // therefore show in memory at once but reach storage only on the next save.
        instance = config;
        UserDefaults.getInstance().setValue(KEY_CONFIG, new Gson().toJson(config));
    }

    public String getLive_play_url() {
        return live_play_url;
    }

    public String getShare_code_url() {
        return share_code_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getLive_picture_url() {
        return live_picture_url;
    }

    public int getReadmsg_interval() {
        return readmsg_interval;
    }

    public void setReadmsg_interval(int readmsg_interval) {
        this.readmsg_interval = readmsg_interval;
    }

    public ArrayList<String> getWs_play_urls() {
        return ws_play_urls;
    }
}
