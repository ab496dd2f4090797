// Stand-in for the Baidu push SDK: nothing connects, so stopping push does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private PushManager() {
    }

    public static void stopWork(Context context) {
    }
}
