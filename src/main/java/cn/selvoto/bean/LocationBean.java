/*
 * Keeps a latitude, a longitude and a last-update time for one id as a row of the selvoto_location
 * table through xUtils.
 */
package cn.selvoto.bean;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 用户的位置，随用户存入本地库。
 */
@Table(name = "selvoto_location")
public class LocationBean {
    /**
     * NoAutoIncrement makes the caller choose the key, so the database does not assign it and two
     * objects given the same id refer to the same row.
     */
    @NoAutoIncrement
    private int id;
    private double latitude;
    private double longitude;
    private long lastUpdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
