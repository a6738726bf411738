/*
 * Lazily created singleton that reads the province, city and district JSON from the app assets
 * once and keeps it as lookup tables, together with the current selection fields. getInstance
 * builds it from the application context on the first call. The constructor reads the asset as
 * UTF-8 text, and parse fills the province array, the city and district maps and the zip map, then
 * preselects the first province, city and district. A read or parse failure is printed, and the
 * tables keep whatever parse had filled before it. All fields are public and mutable, so every
 * caller shares one selection state.
 */
package cn.selvoto.widget.citypicker;

import android.content.Context;

import cn.selvoto.base.MainApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 省市区数据（assets/city_data.json）及当前选中的省、市、区、邮编
 */
public class CityPickerUtil {
    private static final String DATA_FILE = "city_data.json";
    private static CityPickerUtil instance;

    /**
     * 所有省
     */
    public String[] mProvinceDatas = new String[0];
    /**
     * key - 省 value - 市
     */
    public Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /**
     * key - 市 value - 区
     */
    public Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    /**
     * key - 市名 + 区名 value - 邮编（区名在各市间会重复）
     */
    public Map<String, String> mZipcodeDatasMap = new HashMap<>();

    public String mCurrentProviceName;
    public String mCurrentCityName;
    public String mCurrentDistrictName = "";
    public String mCurrentZipCode = "";

    private CityPickerUtil(Context context) {
        try {
            parse(readAsset(context));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized CityPickerUtil getInstance() {
        if (instance == null) {
            instance = new CityPickerUtil(MainApplication.getInstance());
        }
        return instance;
    }

    /**
     * Reads the whole asset into memory in 4096-byte chunks and decodes it as UTF-8; finally
     * closes the stream even if a read throws.
     */
    private static String readAsset(Context context) throws IOException {
        InputStream in = context.getAssets().open(DATA_FILE);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Expects a top-level array of provinces, each with name and cities; each city has name and
     * districts; each district has name and an optional zipcode, and a missing zipcode is stored
     * as an empty string by optString.
     */
    private void parse(String json) throws JSONException {
        JSONArray provinces = new JSONArray(json);
        mProvinceDatas = new String[provinces.length()];
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject province = provinces.getJSONObject(i);
            mProvinceDatas[i] = province.getString("name");
            JSONArray cities = province.getJSONArray("cities");
            String[] cityNames = new String[cities.length()];
            for (int j = 0; j < cities.length(); j++) {
                JSONObject city = cities.getJSONObject(j);
                cityNames[j] = city.getString("name");
                JSONArray districts = city.getJSONArray("districts");
                String[] districtNames = new String[districts.length()];
                for (int k = 0; k < districts.length(); k++) {
                    JSONObject district = districts.getJSONObject(k);
                    districtNames[k] = district.getString("name");
                    // The key is the city name followed by the district name; city A with district
                    // B gives the key AB.
                    mZipcodeDatasMap.put(cityNames[j] + districtNames[k], district.optString("zipcode"));
                }
                // District lists are keyed by city name alone, so for a city name that appears in
                // more than one province the last one parsed is kept.
                mDistrictDatasMap.put(cityNames[j], districtNames);
            }
            mCitisDatasMap.put(mProvinceDatas[i], cityNames);
        }
        // 默认选中第一个省、市、区
        if (mProvinceDatas.length > 0) {
            // Each nested level is checked for emptiness before its first element is read.
            mCurrentProviceName = mProvinceDatas[0];
            String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            if (cities.length > 0) {
                mCurrentCityName = cities[0];
                String[] districts = mDistrictDatasMap.get(mCurrentCityName);
                if (districts.length > 0) {
                    mCurrentDistrictName = districts[0];
                    // The zip code is empty when that district had none.
                    mCurrentZipCode = mZipcodeDatasMap.get(mCurrentCityName + mCurrentDistrictName);
                }
            }
        }
    }
}
