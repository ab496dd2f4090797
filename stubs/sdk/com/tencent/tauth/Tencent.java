// Stand-in for the Tencent QQ SDK (sign-in and share): nothing leaves the device, so a share
// answers cancelled (listener.onCancel() on the main looper), and no QQ screen ever returns a
// result. Tests read the last share's parameters with getLastShareParamsForTest.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private static Bundle lastShareParams;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        synchronized (Tencent.class) {
            lastShareParams = new Bundle(params);
        }
        handler.post(listener::onCancel);
    }

    /** Returns false: no QQ screen was started, so no result is QQ's to handle. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }

    /** A copy of the last shareToQQ parameters, or null. */
    public static synchronized Bundle getLastShareParamsForTest() {
        return lastShareParams != null ? new Bundle(lastShareParams) : null;
    }
}
