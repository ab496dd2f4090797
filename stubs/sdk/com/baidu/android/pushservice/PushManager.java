// Stand-in for the Baidu push SDK: records whether push was started or stopped instead of
// connecting. Tests read it with isWorkingForTest.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static boolean working;

    private PushManager() {
    }

    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        working = true;
    }

    public static synchronized void stopWork(Context context) {
        working = false;
    }

    public static synchronized boolean isWorkingForTest() {
        return working;
    }
}
