/*
 * Holds one event: title, content, contact, address, coordinates, start and end times, images,
 * review status and a view count. The class has only getters and setters, with no checks or
 * conversions, and the status codes and time units are not enforced here.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 活动。status：0 审核中，1 已通过，2 未通过；时间为毫秒。
 */
public class EventBean {
    private int id;
    private String title;
    private String content;
    private String contact;
    private String address;
    /**
     * Latitude and longitude are doubles with no range check, so any value set here is kept as
     * given.
     */
    private double latitude;
    private double longitude;
    private long startTime;
    private long endTime;
    /**
     * images is returned and stored by reference; nothing here copies it or checks it for null.
     */
    private List<FileBean> images;
    /**
     * status is a plain int; values other than the documented codes are stored without complaint.
     */
    private int status;
    /**
     * The view count is a plain int that the setter replaces, and nothing here increments it.
     */
    private int viewingCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<FileBean> getImages() {
        return images;
    }

    public void setImages(List<FileBean> images) {
        this.images = images;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getViewingCount() {
        return viewingCount;
    }

    public void setViewingCount(int viewingCount) {
        this.viewingCount = viewingCount;
    }
}
