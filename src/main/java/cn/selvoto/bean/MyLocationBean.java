/*
 * Holds the device's latest position, with its coordinates, address, city and city code, as a row
 * of selvoto_my_location through xUtils.
 */
package cn.selvoto.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 本机最近一次定位，本地库中只存一行。
 */
@Table(name = "selvoto_my_location")
public class MyLocationBean {
    /**
     * Auto-incremented by xUtils, so keeping a single row means updating the existing record or
     * clearing the table before saving, rather than saving a new object each time.
     */
    private int id;
    private double latitude;
    private double longitude;
    private String address;
    private String city;
    private String cityCode;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
