// Stand-in for the Alipay SDK's payment (billing): no money moves, so every payment answers
// unpaid, as when the user cancels: resultStatus "6001". Only a test may set a paid answer, for the
// next payment only, with setNextResultForTest; nothing in the app calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Answers at once; the caller runs it off the main thread, as the real one blocks. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result;
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            result = nextResult;
            nextResult = null;
        }
        if (result == null) {
            result = new HashMap<>();
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消支付");
            result.put("result", "");
        }
        return result;
    }

    /** The answer for the next payV2 only, e.g. resultStatus "9000" with memo and result. */
    public static synchronized void setNextResultForTest(Map<String, String> result) {
        nextResult = result != null ? new HashMap<>(result) : null;
    }

    /** The order string of the last payV2 call, or null. */
    public static synchronized String getLastOrderInfoForTest() {
        return lastOrderInfo;
    }
}
