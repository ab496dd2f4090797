/*
 * Exercises the settings screen and the pages its rows open under Robolectric, with
 * Backend.startInNanjing run before every test. Each test builds UISettings through the settings
 * helper and clicks a row. It then checks the Intent the click returned, the latest toast, or the
 * request the stub server recorded for a path such as user/saveSuggestion.do. Update tests first
 * seed the server's latest version and go through checkForUpdate. Tests that skip Backend.login
 * cover the logged-out branches.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.assertOpens;
import static com.jalrodex.yunkuaichong.Backend.click;
import static com.jalrodex.yunkuaichong.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.new_view.activities.FeedBackActivity;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.service.service.UpdateService;
import com.jalrodex.yunkuaichong.ui.UIUpgrade;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.personcenter.UIChangePwd;
import com.jalrodex.yunkuaichong.ui.personcenter.UIHelpDetail;
import com.jalrodex.yunkuaichong.ui.personcenter.UIHelpMain;
import com.jalrodex.yunkuaichong.ui.personcenter.UISettings;
import com.jalrodex.yunkuaichong.ui.set.UIAbout;
import com.melvetix.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import stubserver.StubServer;

/** Settings (UISettings): help, about, feedback, the update check and the switches (password and log out: AccountTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Every test starts with this call; tests that need a signed-in user add Backend.login on top
     * of it.
     */
    @Before
    public void setUp() {
        Backend.startInNanjing(false);
    }

    private static UISettings settings() {
        // setup() takes the activity through create, start and resume. Backend.settle then runs so
        // the views are read only after whatever the screen's start-up triggered.
        UISettings settings = Robolectric.buildActivity(UISettings.class).setup().get();
        Backend.settle();
        return settings;
    }

    @Test
    public void rowsOpenHelpPagesAboutFeedbackAndPassword() {
        // Logging in first is what makes the feedback and password rows open their pages; the
        // logged-out test shows the other branch.
        Backend.login("13800000000");
        UISettings settings = settings();
        // The settings row shows the bare version, while the about page below prefixes it with the
        // app name.
        assertEquals("V1.0.0", text(settings, R.id.tv_person_center_settings_version));

        Intent help = click(settings, R.id.ly_person_center_settings_helps);
        assertOpens(UIHelpMain.class, help);
        UIHelpMain helpMain = Robolectric.buildActivity(UIHelpMain.class, help).setup().get();
        // Help rows do not open the detail page themselves; the help row's Intent is built into
        // UIHelpMain, whose third row's Intent is built into UIHelpDetail. That page's WebView URL
        // is the stub server's base URL plus the guide3 page path.
        Intent page = click(helpMain, R.id.ly_person_center_setting_help3);
        UIHelpDetail detail = Robolectric.buildActivity(UIHelpDetail.class, page).setup().get();
        assertEquals("充电", text(detail, R.id.top_title));
        assertEquals(Backend.server().baseUrl() + "/sbdep/doc/app/guide3.html",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

        Intent about = click(settings, R.id.ly_person_center_settings_about_us);
        assertOpens(UIAbout.class, about);
        UIAbout aboutPage = Robolectric.buildActivity(UIAbout.class, about).setup().get();
        assertEquals("云快充 V1.0.0", text(aboutPage, R.id.tv_about_version));

        // Both rows open their pages directly here only because a user is logged in.
        assertOpens(FeedBackActivity.class, click(settings, R.id.ly_person_center_settings_feedback));
        assertOpens(UIChangePwd.class, click(settings, R.id.ly_person_center_setting_update_pwd));
    }

    @Test
    public void loggedOutFeedbackAsksForLoginAndAccountRowsAreHidden() {
        UISettings settings = settings();
        // With no Backend.login call, the logout and change-password rows are not shown, and the
        // feedback row leads to UILogin instead of FeedBackActivity.
        assertFalse(settings.findViewById(R.id.ly_person_center_settings_logout).isShown());
        assertFalse(settings.findViewById(R.id.ly_person_center_setting_update_pwd).isShown());
        assertOpens(UILogin.class, click(settings, R.id.ly_person_center_settings_feedback));
    }

    @Test
    public void feedbackIsCheckedThenSent() {
        Backend.login("13800000000");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = (EditText) feedback.findViewById(R.id.et_feedback_content);
        // Validation runs before any request: both the empty submit and the too-long one end in a
        // toast, and user/saveSuggestion.do stays unrecorded.
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的反馈", ShadowToast.getTextOfLatestToast());
        // new char[501] holds 501 NUL characters; replace turns each into the same character,
        // giving exactly one character over the 500 the toast names.
        content.setText(new String(new char[501]).replace('\0', '好'));
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("反馈内容不能大于500字", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.server().last("user/saveSuggestion.do"));

        content.setText("南站2号桩离线了");
        feedback.findViewById(R.id.tv_submit).performClick();
        // The server is read only after settle, because the submit's request is checked as
        // recorded right after it.
        Backend.settle();
        StubServer.Request sent = Backend.server().last("user/saveSuggestion.do");
        assertEquals("10001", sent.param("uid"));
        assertEquals("南站2号桩离线了", sent.param("content"));
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // A successful send finishes the feedback activity besides showing the success toast.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void coinsSwitchIsSentAndHomeSwitchRebuildsTheHome() {
        Backend.login("13800000000");
        ActivityController<MainActivity> home = Backend.meTabHome();
        // The home is built and stopped with saved state first, so restarting it later shows
        // whether the home switch reaches an activity that already exists.
        home.pause().stop().saveInstanceState(new Bundle());
        UISettings settings = settings();
        ToggleButton coins = (ToggleButton) settings.findViewById(R.id.tbtn_switch);
        assertTrue(settings.findViewById(R.id.ly_person_coupon).isShown());
        // Both switches start checked; unchecking coins sends key "0" together with the logged-in
        // uid "10001".
        assertTrue(coins.isChecked());
        coins.performClick();
        Backend.settle();
        StubServer.Request sent = Backend.server().last("account/switchCoinsKey.do");
        assertEquals("0", sent.param("key"));
        assertEquals("10001", sent.param("uid"));

        ToggleButton showMap = (ToggleButton) settings.findViewById(R.id.tbtn_switch_home);
        assertTrue(showMap.isChecked());
        showMap.performClick();
        // The home switch writes false under home_show_map, the same key StartPathTest and
        // StationDetailTest set directly to open the home on the list.
        assertFalse(PreferencesUtil.readBoolean(settings, "home_show_map", true));
        // Both the restarted home and a newly built one land on tab 2, the list tab, so the
        // preference takes effect on restart as well as on create.
        MainActivity main = home.restart().start().resume().get();
        assertEquals(2, main.getCurrentTab());
        assertTrue(main.findViewById(R.id.lv_stations).isShown());
        assertEquals(2, Robolectric.buildActivity(MainActivity.class).setup().get().getCurrentTab());
    }

    /**
     * Clicks the check-update row, asserts the ver parameter sent was "1" and that the click
     * produced an Intent for UIUpgrade, then builds that page. With a latest version of 2 seeded
     * the page opens; unseeded, the row only shows a toast (theLatestVersionIsSaid).
     */
    private static UIUpgrade checkForUpdate(UISettings settings) {
        Intent upgrade = click(settings, R.id.ly_person_center_setting_checkupdate);
        assertEquals("1", Backend.server().last("client/upgrade.do").param("ver"));
        assertOpens(UIUpgrade.class, upgrade);
        return Robolectric.buildActivity(UIUpgrade.class, upgrade).setup().get();
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws InterruptedException {
        // A third argument of false makes the update optional, so the forced-update notice stays
        // hidden.
        Backend.server().store().setLatestVersion(2, "1.1.0", false);
        UIUpgrade upgrade = checkForUpdate(settings());
        assertEquals("新版本已发布：优化充电流程，修复已知问题。", text(upgrade, R.id.up_msg));
        assertFalse(upgrade.findViewById(R.id.tv_force_update).isShown());

        // Updating now finishes the page and starts UpdateService; its url extra is built from the
        // version name, 1.1.0 giving yunkuaichong-1.1.0.apk under /sbdep/download.
        upgrade.findViewById(R.id.textView_up_now).performClick();
        assertTrue(upgrade.isFinishing());
        Intent start = shadowOf(upgrade).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(Backend.server().baseUrl() + "/sbdep/download/yunkuaichong-1.1.0.apk", start.getStringExtra("url"));

        // Robolectric only records started services, so the service is created and given its start
        // command by hand. The stub server is then awaited up to 5000 ms for the APK request.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        assertNotNull(Backend.server().await("download/yunkuaichong-1.1.0.apk", 5000));
        Intent install = null;
        // Up to 100 rounds of settle and poll give the download time to end. The first activity
        // started on the application is taken as the install Intent and checked by its APK MIME
        // type.
        for (int i = 0; i < 100 && install == null; i++) {
            Backend.settle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theLatestVersionIsSaid() {
        UISettings settings = settings();
        // With no newer version seeded, the click starts no activity and only the latest-version
        // toast appears.
        assertNull(click(settings, R.id.ly_person_center_setting_checkupdate));
        assertEquals("您当前使用的是最新版本!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterClosesAnOptionalUpdateAndExitsOnAForcedOne() {
        Backend.server().store().setLatestVersion(2, "1.1.0", false);
        UIUpgrade optional = checkForUpdate(settings());
        // Later on an optional update finishes the page with RESULT_OK and nothing else.
        optional.findViewById(R.id.textView_up_later).performClick();
        assertTrue(optional.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(optional).getResultCode());

        // Logging in before the forced case lets the test show that leaving the forced update
        // clears AppState.user.
        Backend.login("13800000000");
        Backend.server().store().setLatestVersion(2, "1.1.0", true);
        UIUpgrade forced = checkForUpdate(settings());
        assertTrue(forced.findViewById(R.id.tv_force_update).isShown());
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so this manager blocks only exit. checkExit throws,
        // so System.exit reaches the catch with its status instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            forced.findViewById(R.id.textView_up_later).performClick();
            // Reached only if later on a forced update returns without calling System.exit.
            fail("a forced update exits on later");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous manager is restored in finally so later tests are not left with exit
            // blocked.
            System.setSecurityManager(before);
        }
        // Besides exit(0), the forced later path kills its own pid, starts the launcher home and
        // clears the logged-in user.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(shadowOf(forced).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(AppState.user);
    }
}
