// Stand-in for Alipay's PayTask, a billing service that cannot be reached here: every payment
// answers unpaid (resultStatus 6002, network error), never 9000.
package com.alipay.sdk.app;

import android.content.Context;

public class PayTask {

    public PayTask(Context context) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6002};memo={网络连接出错};result={}";
    }
}
