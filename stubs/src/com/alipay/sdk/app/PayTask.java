/*
 * Stand-in for the payment service's client (the Alipay SDK class com.alipay.sdk.app.PayTask,
 * which is not served here). It reaches no payment service and takes no money: every request
 * answers unpaid (resultStatus "4000"), so nothing is bought and no membership is granted.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Always answers unpaid. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "unpaid");
        return result;
    }
}
