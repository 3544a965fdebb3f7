// Plain stand-in for the Alipay SDK's PayTask (the served one would reach Alipay's servers; billing answers unpaid here unless a test's own call sets a result): only the members this app calls.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** One payment of an order string; no wallet or cashier page is there, so the payer backs out (6001). */
public class PayTask {
    private static String sNextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests: the next payment ends with this resultStatus (e.g. 9000 paid). */
    public static synchronized void setNextResult(String resultStatus) {
        sNextStatus = resultStatus;
    }

    /**
     * orderInfo and showPayLoading are ignored here; the SDK pays the order in Alipay and can show
     * a loading view.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = sNextStatus == null ? "6001" : sNextStatus;
            sNextStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        return result;
    }
}
