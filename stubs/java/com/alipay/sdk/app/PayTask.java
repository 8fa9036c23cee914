/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app): paying needs Alipay's app or servers, which
 * can't be had here. It answers unpaid; only a test's own call to setPaidForTest makes it answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    /**
     * The result of paying the order: resultStatus "9000" when paid, else "6001" with a memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // In this stub payV2 never reaches Alipay and shows nothing. It ignores the activity and
        // showLoading and answers 6001 from the static flag unless setPaidForTest(true) was
        // called. The real PayTask runs the payment through Alipay and reports the outcome.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "Alipay is not available here: the order is not paid");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
