/*
 * One shared instance wraps a single private preferences file and holds only the application
 * context, so no page Context is kept. Scalar getters return fixed defaults for missing keys.
 * Lists are stored as Gson JSON strings through setString, so they share one key space with the
 * string methods.
 */
package cn.selvoto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * SharedPreferences 工具类。set 方法同步写入（commit），返回是否写入成功；
 * 写入 null 的字符串等于删除该键。
 */
public class PreferenceUtil {

    private static final String FILE_NAME = "selvoto";

    /**
     * Accessed only inside the synchronized getInstance.
     */
    private static PreferenceUtil instance;

    private SharedPreferences sp;
    private Context appContext;

    private PreferenceUtil(Context context) {
        appContext = context.getApplicationContext();
        sp = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 用 context 的 ApplicationContext 创建；应用对象换了（新进程）才重新创建
     */
    public static synchronized PreferenceUtil getInstance(Context context) {
        // Every Context of the same app shares one instance; a new one is built only when a
        // different Application object appears.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PreferenceUtil(context);
        }
        return instance;
    }

    public boolean setString(String key, String value) {
        if (value == null) {
            // After removal, getString(key) returns "" and getString(key, def) returns def.
            return sp.edit().remove(key).commit();
        }
        // commit blocks until the write finishes and returns whether it succeeded.
        return sp.edit().putString(key, value).commit();
    }

    /**
     * 没有该键时返回空串
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * 没有该键时返回 defValue
     */
    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean setInt(String key, int value) {
        return sp.edit().putInt(key, value).commit();
    }

    /**
     * 没有该键时返回 0
     */
    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public boolean setLong(String key, long value) {
        return sp.edit().putLong(key, value).commit();
    }

    /**
     * 没有该键时返回 0
     */
    public long getLong(String key) {
        return sp.getLong(key, 0L);
    }

    public boolean setBoolean(String key, boolean value) {
        return sp.edit().putBoolean(key, value).commit();
    }

    /**
     * 没有该键时返回 false
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * 列表存为 JSON 字符串，null 删除该键
     */
    public <T> boolean setDataList(String key, List<T> list) {
        if (list == null) {
            return setString(key, null);
        }
        return setString(key, new Gson().toJson(list));
    }

    /**
     * 读出 setDataList 存的列表，没有时返回 null。元素的类型不随列表保存，
     * 数字读出后都是 Double（如存入 Integer 3，读出 3.0）。
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getDataList(String key) {
        // Read with a null default, unlike getString's "", so a missing key can be told apart; a
        // stored string that is not a JSON array makes fromJson throw.
        String json = sp.getString(key, null);
        if (json == null) {
            return null;
        }
        // Parsed as List<Object>, so stored objects come back as Gson's LinkedTreeMap maps, not
        // the saved class. The cast to List<T> is unchecked, so a wrong T fails only where an
        // element is used.
        List<Object> list = new Gson().fromJson(json, new TypeToken<List<Object>>() {
        }.getType());
        return (List<T>) list;
    }
}
