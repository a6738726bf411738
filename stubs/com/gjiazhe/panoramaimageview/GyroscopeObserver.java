// Replaces com.gjiazhe:PanoramaImageView's GyroscopeObserver (not served). The gyroscope is a device: this stand-in reports no movement.
package com.gjiazhe.panoramaimageview;

import android.content.Context;

import java.util.LinkedList;

/**
 * 陀螺仪观察者（替身）：没有陀螺仪，register/unregister 不监听任何传感器，
 * 已注册的 PanoramaImageView 的偏移一直是 0（居中）。
 */
public class GyroscopeObserver {

    private final LinkedList<PanoramaImageView> mViews = new LinkedList<>();
    private double mMaxRotateRadian = Math.PI / 9;
    private boolean mRegistered;

    /**
     * The library's register hooks a gyroscope listener into the SensorManager; this stub touches
     * no sensor and only recenters the views already added.
     */
    public void register(Context context) {
        mRegistered = true;
        for (PanoramaImageView view : mViews) {
            view.updateProgress(0);
        }
    }

    public void unregister() {
        mRegistered = false;
    }

    public boolean isRegistered() {
        return mRegistered;
    }

    /** 最大转动弧度，范围 (0, π/2] */
    public void setMaxRotateRadian(double maxRotateRadian) {
        if (maxRotateRadian <= 0 || maxRotateRadian > Math.PI / 2) {
            throw new IllegalArgumentException("The maxRotateRadian must be between (0, π/2].");
        }
        mMaxRotateRadian = maxRotateRadian;
    }

    public double getMaxRotateRadian() {
        return mMaxRotateRadian;
    }

    void addPanoramaImageView(PanoramaImageView view) {
        if (view != null && !mViews.contains(view)) {
            mViews.addFirst(view);
        }
    }
}
