/*
 * Billing stand-in for the Alipay SDK (com.alipay.sdk, not used in this build). It never takes a
 * payment: every order answers unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers resultStatus 6001 (the user did not pay). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Returns at once without opening any payment screen, and ignores orderInfo and
        // showLoading, unlike the Alipay SDK's payV2, which runs the payment flow for the given
        // order string.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "not paid");
        return result;
    }
}
