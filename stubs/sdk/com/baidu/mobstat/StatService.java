// Stand-in for the Baidu statistics SDK: records each page resume and pause ("onResume UIPay")
// instead of sending it. Tests read the calls with getCallsForTest and clear them with resetForTest.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class StatService {
    private static final List<String> calls = new ArrayList<>();

    private StatService() {
    }

    public static void onResume(Context context) {
        record("onResume", context);
    }

    public static void onPause(Context context) {
        record("onPause", context);
    }

    public static void onResume(Fragment fragment) {
        record("onResume", fragment);
    }

    public static void onPause(Fragment fragment) {
        record("onPause", fragment);
    }

    private static synchronized void record(String call, Object page) {
        calls.add(call + " " + page.getClass().getSimpleName());
    }

    public static synchronized List<String> getCallsForTest() {
        return new ArrayList<>(calls);
    }

    public static synchronized void resetForTest() {
        calls.clear();
    }
}
