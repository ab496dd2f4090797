// Stand-in for the UnionPay payment plugin (billing): no money moves, so every payment answers
// unpaid, the way the plugin reports a cancel: the calling Activity receives onActivityResult
// with the extra "pay_result" = "cancel". It is delivered on the main looper through Activity's
// public onActivityResult(int, int, Intent, ComponentCaller) (API 35; no caller is given), which
// hands on to the Activity's own onActivityResult. Only a test may set another answer
// ("success" or "fail"), for the next payment only, with setNextResultForTest; nothing in the
// app calls it.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {
    /** The request code the result arrives with. */
    private static final int REQUEST_CODE = 10;

    private static String nextResult;
    private static String lastTn;

    private UPPayAssistEx() {
    }

    /** Returns 0: the plugin is present and the payment started. */
    public static int startPay(Context context, String spId, String sysProvider, String tn,
                               String mode) {
        final String payResult;
        synchronized (UPPayAssistEx.class) {
            lastTn = tn;
            payResult = nextResult != null ? nextResult : "cancel";
            nextResult = null;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!activity.isDestroyed()) {
                    Intent data = new Intent();
                    data.putExtra("pay_result", payResult);
                    int resultCode = "cancel".equals(payResult)
                            ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
                    activity.onActivityResult(REQUEST_CODE, resultCode, data, null);
                }
            });
        }
        return 0;
    }

    /** Nothing to install: the stand-in is always present. */
    public static void installUPPayPlugin(Context context) {
    }

    /** The "pay_result" for the next startPay only: "success", "fail" or "cancel". */
    public static synchronized void setNextResultForTest(String payResult) {
        nextResult = payResult;
    }

    /** The tn of the last startPay call, or null. */
    public static synchronized String getLastTnForTest() {
        return lastTn;
    }
}
