/*
 * Robolectric tests that drive the login, register, forgotten-password, change-password,
 * account-linking and logout screens against a StubServer started fresh for each test. A test
 * types into fields and clicks views, then calls Backend.settle() before it checks anything that
 * depends on a request. It then checks what the server recorded (server.last by path), the latest
 * toast, the stored user state in AppState, MyApplication and AppCache, and the screen opened
 * next. Passwords are compared as Encryptor digests, never as plain text. The helpers loginAs,
 * follow, changePassword and clickDialog chain these steps so that one screen leads to the next.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.assertOpens;
import static com.jalrodex.yunkuaichong.Backend.meTab;
import static com.jalrodex.yunkuaichong.Backend.next;
import static com.jalrodex.yunkuaichong.Backend.text;
import static com.jalrodex.yunkuaichong.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.User;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.login.UIBindAccount;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.login.UIProcalDetail;
import com.jalrodex.yunkuaichong.ui.login.UIRegist;
import com.jalrodex.yunkuaichong.ui.personcenter.UICertification;
import com.jalrodex.yunkuaichong.ui.personcenter.UIChangePwd;
import com.jalrodex.yunkuaichong.ui.personcenter.UIForgetPwd;
import com.jalrodex.yunkuaichong.ui.personcenter.UISettings;
import com.jalrodex.yunkuaichong.util.DataUtil;
import com.jalrodex.yunkuaichong.util.Encryptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Log in, register, forgotten password, change password, link account, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Logging in with this number is expected to give user id "10001" from the stub's data.
     */
    private static final String PHONE = "13800000000";
    /**
     * Used where a number other than PHONE is needed; linkAccountAssociatesAnotherUser registers
     * it first.
     */
    private static final String NEW_PHONE = "13912345678";
    private StubServer server;

    @Before
    public void setUp() {
        // A new server for each test, so recorded requests, SMS codes and store changes don't
        // carry over between tests.
        server = Backend.startInNanjing(false);
    }

    // ---- log in ----

    @Test
    public void loginStoresTheUserAndCloses() {
        MainActivity main = meTab();
        main.findViewById(R.id.goLoginBtn).performClick();
        UILogin login = follow(main, UILogin.class);
        type(login, R.id.login_mobile, PHONE);
        type(login, R.id.login_pwd, "abc123");
        login.findViewById(R.id.login_login).performClick();
        // The request has to finish before server.last and the stored state can be checked.
        Backend.settle();

        StubServer.Request sent = server.last("user/login.do");
        assertEquals(PHONE, sent.param("account"));
        // The password reaches the server only as its digest.
        assertEquals(new Encryptor().encrypt("abc123"), sent.param("pwd"));
        assertEquals("10001", AppState.user.getId());
        // The user must be both in memory (AppState) and saved under "curr_user", with remember_me
        // set to 1.
        assertEquals("10001", ((User) MyApplication.getInstance().readObject("curr_user", null)).getId());
        assertEquals(1, MyApplication.getInstance().readInt("remember_me", 0));
        // The device id sent with the login must equal the one AppCache keeps.
        assertEquals(sent.param("deviceUniqueId"), AppCache.getDeviceUniqueId());
        assertTrue(AppCache.loggedIn);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() {
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        login.findViewById(R.id.login_login).performClick();
        // Checks run in field order: an empty account is reported before an empty password, and
        // neither sends a request (1188).
        assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_mobile, PHONE);
        login.findViewById(R.id.login_login).performClick();
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("user/login.do"));

        type(login, R.id.login_pwd, "wrong1");
        login.findViewById(R.id.login_login).performClick();
        Backend.settle();
        // The refusal text comes from the server; the user stays null and the screen stays open.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AppState.user);
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginOffersToBindACarWhenTheUserHasNone() {
        // A boundStatus of "1" in the stub's user record makes the login show a dialog whose OK
        // button opens UICertification.
        server.store().user(PHONE).addProperty("boundStatus", "1");
        UILogin login = loginAs(PHONE, "abc123");
        assertEquals("10001", AppState.user.getId());
        clickDialog(R.id.btn_tip_dialog_ok);
        assertOpens(UICertification.class, next(login));
    }

    @Test
    public void loginCode105ForcesAPasswordChange() {
        server.store().setMustChangePassword(PHONE, true);
        UILogin login = loginAs(PHONE, "abc123");
        // On this reply no user is stored; the dialog leads to UIChangePwd, which gets the uid as
        // an extra and sends it as userId.
        assertNull(AppState.user);
        clickDialog(R.id.btn_tip_dialog_ok);
        UIChangePwd change = follow(login, UIChangePwd.class);
        assertEquals("10001", change.getIntent().getStringExtra("uid"));
        changePassword(change, "abc123", "newpw88", "newpw88");
        assertEquals("10001", server.last("profile/passwd.do").param("userId"));
        assertEquals(new Encryptor().encrypt("newpw88"), server.last("profile/passwd.do").param("newpwd"));
    }

    @Test
    public void loginTogglesThePasswordAndClears() {
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        EditText pwd = (EditText) login.findViewById(R.id.login_pwd);
        // Each click on the show/hide box flips between masked and plain text.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.chk_login_pwd_show_hide).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.chk_login_pwd_show_hide).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // remember_me is set to 1 first and read back with a default of 1, so the 0 at the end
        // shows that the clear button really stored 0.
        MyApplication.getInstance().saveLoginState(1, "10001");
        type(login, R.id.login_mobile, PHONE);
        type(login, R.id.login_pwd, "abc123");
        View clear = login.findViewById(R.id.delete_button);
        // The clear button is visible while the fields have text and hides once it empties them.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", text(login, R.id.login_mobile));
        assertEquals("", text(login, R.id.login_pwd));
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(0, MyApplication.getInstance().readInt("remember_me", 1));
    }

    // ---- register ----

    @Test
    public void registerWithTheTextedCodeLogsInAndOpensHome() {
        UIRegist regist = Robolectric.buildActivity(UIRegist.class).setup().get();
        type(regist, R.id.login_mobile, NEW_PHONE);
        regist.findViewById(R.id.b_sendcode).performClick();
        Backend.settle();
        // The code type is "1" for registering and "2" for a forgotten password (1334).
        assertEquals("1", server.last("user/sendCode.do").param("type"));
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        Button send = (Button) regist.findViewById(R.id.b_sendcode);
        assertFalse(send.isEnabled());
        // After sending, the button is disabled and shows the countdown, such as "(59)s重新发送".
        assertTrue(send.getText().toString().matches("\\(\\d+\\)s重新发送"));

        // The code the stub recorded for this number, so the register request carries a matching
        // code.
        type(regist, R.id.regist_code, server.store().lastSmsCode(NEW_PHONE));
        type(regist, R.id.regist_pwd, "xyz789");
        // The agreement box starts checked; registerChecksEachField clicks it once to uncheck it
        // and get the refusal.
        assertTrue(((CheckBox) regist.findViewById(R.id.login_procol_check)).isChecked());
        regist.findViewById(R.id.login_register).performClick();
        Backend.settle();

        StubServer.Request sent = server.last("user/register.do");
        assertEquals(NEW_PHONE, sent.param("account"));
        assertEquals(new Encryptor().encrypt("xyz789"), sent.param("pwd"));
        assertEquals(NEW_PHONE, AppState.user.getPhone());
        // Registering also stores the new user's id under "curr_user_id".
        assertEquals(AppState.user.getId(), MyApplication.getInstance().readString("curr_user_id", ""));
        assertEquals(sent.param("deviceUniqueId"), AppCache.getDeviceUniqueId());
        assertTrue(AppCache.loggedIn);
        assertOpens(MainActivity.class, next(regist));
    }

    @Test
    public void registerChecksEachField() {
        UIRegist regist = Robolectric.buildActivity(UIRegist.class).setup().get();
        View send = regist.findViewById(R.id.b_sendcode);
        View register = regist.findViewById(R.id.login_register);
        // Each click fixes one more field; every toast names the first field that is still wrong.
        send.performClick();
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.login_mobile, "23800000000");
        send.performClick();
        assertEquals("手机号有错误!", ShadowToast.getTextOfLatestToast());
        register.performClick();
        // Register checks the phone number before the code, so "23800000000" is rejected here too.
        assertEquals("手机号有错误!", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.login_mobile, NEW_PHONE);
        register.performClick();
        assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.regist_code, "123456");
        register.performClick();
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.regist_pwd, "abc12");
        register.performClick();
        assertEquals("密码格式有误，密码由6-16位数字和字母组成，区分大小写!", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.regist_pwd, "abc123");
        regist.findViewById(R.id.login_procol_check).performClick();
        register.performClick();
        assertEquals("您没有同意用户协议,不能注册!", ShadowToast.getTextOfLatestToast());
        // No click got past the checks, so neither endpoint has a request.
        Backend.settle();
        assertNull(server.last("user/sendCode.do"));
        assertNull(server.last("user/register.do"));
    }

    @Test
    public void registerRefusedCodeReEnablesSending() {
        UIRegist regist = Robolectric.buildActivity(UIRegist.class).setup().get();
        type(regist, R.id.login_mobile, PHONE);
        type(regist, R.id.regist_code, "111111");
        regist.findViewById(R.id.b_sendcode).performClick();
        Backend.settle();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertTrue(regist.findViewById(R.id.b_sendcode).isEnabled());
        assertEquals("", text(regist, R.id.regist_code));
    }

    @Test
    public void agreementLinkOpensTheServedAgreement() throws Exception {
        UIRegist regist = Robolectric.buildActivity(UIRegist.class).setup().get();
        regist.findViewById(R.id.login_procol).performClick();
        UIProcalDetail page = follow(regist, UIProcalDetail.class);
        // The agreement page loads the stub's register.html; the test then opens that URL itself
        // to check that the stub serves it with status 200.
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/sbdep/doc/app/register.html", url);
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
        page.findViewById(R.id.top_back).performClick();
        // Going back from the agreement page returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    // ---- forgotten password ----

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() {
        UIForgetPwd forget = Robolectric.buildActivity(UIForgetPwd.class).setup().get();
        type(forget, R.id.login_mobile, PHONE);
        forget.findViewById(R.id.b_sendcode).performClick();
        Backend.settle();
        assertEquals("2", server.last("user/sendCode.do").param("type"));
        // The count of forgotten-password codes sent is 1 after the first send.
        assertEquals(1, MyApplication.getUpdatePwdTimes(forget));

        type(forget, R.id.regist_code, server.store().lastSmsCode(PHONE));
        type(forget, R.id.regist_pwd, "reset99");
        forget.findViewById(R.id.btn_pwd_change).performClick();
        Backend.settle();
        StubServer.Request sent = server.last("user/updatePwdByPhone.do");
        assertEquals(PHONE, sent.param("account"));
        assertEquals(new Encryptor().encrypt("reset99"), sent.param("pwd"));
        assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());
        assertOpens(UILogin.class, next(forget));
    }

    @Test
    public void forgottenPasswordSendsAtMostThreeCodesADay() {
        UIForgetPwd forget = Robolectric.buildActivity(UIForgetPwd.class).setup().get();
        type(forget, R.id.login_mobile, PHONE);
        // Four clicks, but only three requests reach the server; the fourth shows forgetsmsmax.
        for (int i = 0; i < 4; i++) {
            forget.findViewById(R.id.b_sendcode).performClick();
            Backend.settle();
        }
        assertEquals(3, server.received("user/sendCode.do").size());
        assertEquals(forget.getString(R.string.forgetsmsmax), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordChecksItsFields() {
        UIForgetPwd forget = Robolectric.buildActivity(UIForgetPwd.class).setup().get();
        View send = forget.findViewById(R.id.b_sendcode);
        View submit = forget.findViewById(R.id.btn_pwd_change);
        send.performClick();
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        // A ten-digit number is rejected by the send button.
        type(forget, R.id.login_mobile, "1380000000");
        send.performClick();
        assertEquals("手机号有错误!", ShadowToast.getTextOfLatestToast());
        // Submit reports the missing code here, not the bad phone number.
        submit.performClick();
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.regist_code, "123456");
        submit.performClick();
        assertEquals("请输入新密码!", ShadowToast.getTextOfLatestToast());
        // The underscore makes "abc_123" fail the password rule.
        type(forget, R.id.regist_pwd, "abc_123");
        submit.performClick();
        assertEquals("密码格式有误，密码由6-16位数字和字母组成，区分大小写!", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.login_mobile, PHONE);
        type(forget, R.id.regist_pwd, "abc1234");
        submit.performClick();
        Backend.settle();
        // The code was never sent, so the server refuses it and the send count stays 0.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MyApplication.getUpdatePwdTimes(forget));
    }

    // ---- change password ----

    @Test
    public void changePasswordFromSettingsLogsOutAndAsksForLogin() {
        // With a logged-in user the settings screen offers the change-password row.
        Backend.login(PHONE);
        MainActivity main = meTab();
        main.findViewById(R.id.ly_person_settings).performClick();
        UISettings settings = follow(main, UISettings.class);
        settings.findViewById(R.id.ly_person_center_setting_update_pwd).performClick();
        UIChangePwd change = follow(settings, UIChangePwd.class);
        changePassword(change, "abc123", "abc456", "abc456");
        StubServer.Request sent = server.last("profile/passwd.do");
        assertEquals("10001", sent.param("userId"));
        // The current and new passwords both go as digests, with userId taken from the logged-in
        // user.
        assertEquals(new Encryptor().encrypt("abc123"), sent.param("pwd"));
        assertEquals(new Encryptor().encrypt("abc456"), sent.param("newpwd"));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // A successful change logs out: the user is cleared in memory and in storage.
        assertNull(AppState.user);
        assertNull(MyApplication.getInstance().readObject("curr_user", null));
        // The screen starts UILogin and then MainActivity, checked in that order.
        assertOpens(UILogin.class, next(change));
        assertOpens(MainActivity.class, next(change));
    }

    @Test
    public void changePasswordChecksItsFields() {
        Backend.login(PHONE);
        UIChangePwd change = Robolectric.buildActivity(UIChangePwd.class).setup().get();
        // Each row is current, new, repeated new and the expected toast; changePassword retypes
        // all three fields each time.
        String[][] cases = {
            {"", "", "", "请输入当前密码!"},
            {"abc123", "", "", "请输入新密码!"},
            {"abc123", "abc456", "", "请再次输入新密码!"},
            {"abc123", "abc45", "abc45", "新密码格式有误，请重新输入!"},
            {"abc123", "abc456", "abc457", "两次输入的新密码不一致，请重新输入!"},
        };
        for (String[] c : cases) {
            changePassword(change, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of these cases reached the server.
        assertNull(server.last("profile/passwd.do"));
        // A wrong current password passes the local checks but is refused by the server; the user
        // stays logged in.
        changePassword(change, "abc999", "abc456", "abc456");
        assertEquals("当前密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", AppState.user.getId());
    }

    // ---- link account ----

    @Test
    public void linkAccountAssociatesAnotherUser() {
        // Registers NEW_PHONE directly through RequestManager on the main looper, so a second
        // account exists before PHONE logs in.
        RequestManager rm = new RequestManager(new Handler(Looper.getMainLooper()));
        rm.sendVerifyCode(NEW_PHONE, "1");
        Backend.settle();
        rm.register(NEW_PHONE, "xyz789", server.store().lastSmsCode(NEW_PHONE), null, null);
        Backend.settle();
        Backend.login(PHONE);
        MainActivity main = meTab();
        TextView bottom = (TextView) main.findViewById(R.id.tv_bottom);
        // For a logged-in user, the bottom text of the me tab reads "关联账户" and opens
        // UIBindAccount.
        assertEquals("关联账户", bottom.getText().toString());
        bottom.performClick();
        UIBindAccount bind = follow(main, UIBindAccount.class);
        type(bind, R.id.login_mobile, NEW_PHONE);
        type(bind, R.id.login_pwd, "xyz789");
        bind.findViewById(R.id.login_login).performClick();
        Backend.settle();
        StubServer.Request sent = server.last("user/associate.do");
        assertEquals(NEW_PHONE, sent.param("account"));
        // Linking sends the digest under "password" (not "pwd"), together with the current user's
        // uid.
        assertEquals(new Encryptor().encrypt("xyz789"), sent.param("password"));
        assertEquals("10001", sent.param("uid"));
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void linkAccountNeedsALoggedInUserAndBothFields() {
        // Without a logged-in user the link screen closes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(UIBindAccount.class).setup().get().isFinishing());
        Backend.login(PHONE);
        UIBindAccount bind = Robolectric.buildActivity(UIBindAccount.class).setup().get();
        bind.findViewById(R.id.login_login).performClick();
        assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.login_mobile, NEW_PHONE);
        bind.findViewById(R.id.login_login).performClick();
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.login_pwd, "nope12");
        bind.findViewById(R.id.login_login).performClick();
        Backend.settle();
        // A wrong password for the other account is refused by the server, and the screen stays
        // open.
        assertEquals("关联账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
    }

    // ---- log out ----

    @Test
    public void logoutFromSettingsClearsTheUser() {
        Backend.login(PHONE);
        MainActivity main = meTab();
        main.findViewById(R.id.ly_person_settings).performClick();
        UISettings settings = follow(main, UISettings.class);
        View row = settings.findViewById(R.id.ly_person_center_settings_logout);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        clickDialog(R.id.btn_tip_dialog_ok);
        Backend.settle();
        // Logging out first sends a pushChannel request with the user's uid, then clears the user
        // and sets remember_me to 0.
        assertEquals("10001", server.last("client/pushChannel.do").param("uid"));
        assertNull(AppState.user);
        assertNull(MyApplication.getInstance().readObject("curr_user", null));
        assertEquals(0, MyApplication.getInstance().readInt("remember_me", 1));
        assertOpens(UILogin.class, next(settings));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void expiredSessionCode2001LogsOutAndOpensLogin() {
        Backend.login(PHONE);
        // After the session is expired in the stub, the next request gets the expired-login reply,
        // which clears the stored user and opens UILogin.
        server.store().expireSession("10001");
        UIChangePwd change = Robolectric.buildActivity(UIChangePwd.class).setup().get();
        changePassword(change, "abc123", "abc456", "abc456");
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(AppState.user);
        assertNull(MyApplication.getInstance().readObject("curr_user", null));
        assertEquals(0, MyApplication.getInstance().readInt("remember_me", 1));
        assertOpens(UILogin.class, next(change));
    }

    // ---- rules ----

    @Test
    public void passwordAndEmailPatterns() {
        // Passwords are 6 to 16 letters or digits: 16 characters pass, while 5, 17, a space or
        // Chinese characters fail.
        assertTrue(DataUtil.isValidPassword("abc123"));
        assertTrue(DataUtil.isValidPassword("ABCdef1234567890"));
        assertFalse(DataUtil.isValidPassword("abc12"));
        assertFalse(DataUtil.isValidPassword("abcdef12345678901"));
        assertFalse(DataUtil.isValidPassword("abc 123"));
        assertFalse(DataUtil.isValidPassword("密码abc123"));
        // The email pattern needs a local part without spaces, an @ and a domain containing a dot.
        assertTrue(DataUtil.matchesEmptyPattern("zhang.san@example.com.cn"));
        assertFalse(DataUtil.matchesEmptyPattern("zhang.san@example"));
        assertFalse(DataUtil.matchesEmptyPattern("zhang san@example.com"));
        assertFalse(DataUtil.matchesEmptyPattern("example.com"));
    }

    // ---- helpers ----

    private static UILogin loginAs(String phone, String pwd) {
        // Returns the screen after the request has settled, without checking the outcome; each
        // caller checks what it expects.
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        type(login, R.id.login_mobile, phone);
        type(login, R.id.login_pwd, pwd);
        login.findViewById(R.id.login_login).performClick();
        Backend.settle();
        return login;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Checks that the started intent targets screen, then builds that activity from the same
        // intent so its extras carry over.
        Intent next = next(from);
        assertOpens(screen, next);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void changePassword(UIChangePwd change, String old, String pwd, String again) {
        type(change, R.id.et_change_pwd_old_pwd, old);
        type(change, R.id.et_change_pwd_new_pwd, pwd);
        type(change, R.id.et_change_pwd_new_pwd_again, again);
        change.findViewById(R.id.top_action).performClick();
        Backend.settle();
    }

    private static void clickDialog(int id) {
        // Clicks a button of the most recently shown dialog, then lets any request it starts
        // finish.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        Backend.settle();
    }
}
