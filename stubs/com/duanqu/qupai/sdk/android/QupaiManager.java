// Stand-in for Qupai's QupaiManager: hands out the stand-in recorder service.
package com.duanqu.qupai.sdk.android;

import android.content.Context;

public class QupaiManager {

    private static final QupaiService service = new QupaiService();

    public static QupaiService getQupaiService(Context context) {
        return service;
    }
}
