package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrodex.yunkuaichong.fusion.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void anUncaughtExceptionIsReportedToTheServer() throws Exception {
        Backend.start();
        // exitApp, which follows a sent report, needs a current screen: without one the test JVM
        // stays up and only the report is made.
        MyApplication.currentActivity = null;
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        StubServer.Request report = Backend.server().await("client/crashRecord.do", 10000);
        assertNotNull(report);
        assertTrue(report.isSec());
        assertEquals("android", report.param("osType"));
        assertTrue(report.param("crashContent").contains("java.lang.IllegalStateException: boom"));
    }
}
