package com.jalrodex.yunkuaichong;

import com.jalrodex.yunkuaichong.fusion.MyApplication;

/**
 * The app's Application under Robolectric. Robolectric ends every test with onTerminate(), which
 * a phone never calls and whose System.exit would end the test JVM; all else is MyApplication's.
 */
public class TestApplication extends MyApplication {
    @Override
    public void onTerminate() {
    }
}
