/*
 * Robolectric tests of the app's two network clients against the StubServer that Backend starts,
 * and of the screens that use its replies: the loading ad, the home's upgrade check and poll
 * interval, and the expired-login reply. setUp wraps the default ProxySelector so that each URI a
 * connection asks about is recorded. The @After method restores the old selector and fails on any
 * recorded host with the prefix it checks. The codec tests loop over the four IsSec/IsZip reply
 * encodings and then inspect the last recorded requests.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.assertOpens;
import static com.jalrodex.yunkuaichong.Backend.next;
import static com.jalrodex.yunkuaichong.Backend.text;
import static com.jalrodex.yunkuaichong.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.new_model.GetAdModel;
import com.jalrodex.yunkuaichong.new_model.UpgradeModel;
import com.jalrodex.yunkuaichong.new_view.activities.LoadingActivity;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.UIUpgrade;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.main.UIAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import stubserver.StubServer;

/**
 * The wire codec of both clients against the server stand-in, the splash's loading ad,
 * the home's upgrade prompt and the login-expired reply (Code 2001) on both paths. Every test
 * also checks that no connection went to the code's own 203.0.113.x addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    /**
     * The toast text that assertLoggedOutTo expects after a Code 2001 reply.
     */
    private static final String EXPIRED = "登录已过期，请重新登录";

    private StubServer server;
    private ProxySelector previous;
    /**
     * Client threads may call select while the test thread reads the list, so it is a
     * copy-on-write list.
     */
    private final List<URI> reached = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = Backend.startInNanjing(false);
        previous = ProxySelector.getDefault();
        // Delegates every call to the previous selector, so connections behave as before and only
        // the recording is added.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                reached.add(uri);
                return previous.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                previous.connectFailed(uri, sa, e);
            }
        });
    }

    @After
    public void noConnectionToTheCodesOwnAddress() {
        // Restores the selector before asserting, so a failure does not leave the wrapper
        // installed for later tests.
        ProxySelector.setDefault(previous);
        for (URI uri : reached) {
            // The URI is the failure message, so a failure names the address that was reached.
            assertFalse(uri.toString(), uri.getHost().startsWith("203.0.113."));
        }
    }

    // ---- the codec, both ways ----

    @Test
    public void myOkHttpClientRequestsAreReadAndItsRepliesParsedInEachEncoding() {
        // Four passes, one per reply encoding: plain, encrypted, zipped, and both.
        for (boolean sec : new boolean[] {false, true}) {
            for (boolean zip : new boolean[] {false, true}) {
                server.setReplyEncoding(sec, zip);
                List<Boolean> done = new ArrayList<>();
                // Each model reports completion through done::add. One call per model gives the
                // two entries asserted below.
                GetAdModel ad = new GetAdModel(done::add);
                ad.doGetAd("南京");
                UpgradeModel upgrade = new UpgradeModel(done::add);
                upgrade.doGetUpgrade("0");
                Backend.settle();

                // Prefixes each assert message, so a failure names the encoding that broke.
                String encoding = "IsSec " + sec + " IsZip " + zip;
                assertEquals(encoding, 2, done.size());
                assertEquals(encoding, 100, ad.getBean().getCode());
                assertEquals(encoding, "新用户充值送好礼", ad.getBean().getLoading().get(0).getTitle());
                assertEquals(encoding, server.baseUrl() + "/sbdep/img/ad_loading.png",
                        ad.getBean().getLoading().get(0).getImageUrl());
                assertEquals(encoding, 100, upgrade.getUpgrade().getCode());
                assertEquals(encoding, "新版本已发布：优化充电流程，修复已知问题。", upgrade.getUpgrade().getMessage());
                assertTrue(encoding, upgrade.getUpgrade().getAppUrl().startsWith(server.baseUrl()));
            }
        }
        // GetAdModel encrypts (IsSec 1), UpgradeModel sends the URL-encoded text (IsSec 0).
        StubServer.Request ad = server.last("client/getAdvertisement.do");
        // The ad request is a form post whose SvcCont field is encrypted: the raw field lacks
        // "city", yet the server decodes city and terminal from it.
        assertEquals("form", ad.transport);
        assertTrue(ad.isSec());
        assertFalse(ad.fields.get("SvcCont").contains("city"));
        assertEquals("南京", ad.param("city"));
        assertEquals("android", ad.param("terminal"));
        StubServer.Request upgrade = server.last("client/upgrade.do");
        assertFalse(upgrade.isSec());
        assertEquals("0", upgrade.param("ver"));
        assertEquals("android", upgrade.param("appType"));
    }

    @Test
    public void jsonTaskRequestsAreReadAndItsRepliesParsedInEachEncoding() {
        List<Message> replies = new ArrayList<>();
        // Replies are posted to the main looper, which settle runs.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles the message after handleMessage, so a copy is kept.
                replies.add(Message.obtain(msg));
            }
        };
        // RequestManager posts each reply with the request id in arg1 and the Response in obj;
        // reply() matches on these.
        RequestManager action = new RequestManager(handler);
        for (boolean sec : new boolean[] {false, true}) {
            for (boolean zip : new boolean[] {false, true}) {
                server.setReplyEncoding(sec, zip);
                replies.clear();
                action.login("13800000000", "abc123", null);
                action.checkUpgrade("0");
                Backend.settle();

                String encoding = "IsSec " + sec + " IsZip " + zip;
                assertEquals(encoding, 2, replies.size());
                Response login = reply(replies, 10001);
                assertEquals(encoding, 100, login.code);
                assertEquals(encoding, "10001", login.user.getId());
                Response upgrade = reply(replies, 20021);
                assertEquals(encoding, 100, upgrade.upgrade.getCode());
                assertEquals(encoding, "新版本已发布：优化充电流程，修复已知问题。", upgrade.upgrade.getMessage());
            }
        }
        // login encrypts (IsSec 1) and sends the password encrypted; checkUpgrade sends IsSec 0.
        StubServer.Request login = server.last("user/login.do");
        // This client sends multipart bodies, and the login's pwd is not the plain password.
        assertEquals("multipart", login.transport);
        assertTrue(login.isSec());
        assertEquals("13800000000", login.param("account"));
        assertNotEquals("abc123", login.param("pwd"));
        StubServer.Request upgrade = server.last("client/upgrade.do");
        assertEquals("multipart", upgrade.transport);
        assertFalse(upgrade.isSec());
        assertEquals("0", upgrade.param("ver"));
    }

    /** The manifest admits phones from API 15: the codec and the stored objects use no newer Java API. */
    @Test
    public void appCodeUsesNoJavaApiThatItsOldestPhonesLack() throws IOException {
        // Scans both compiled package roots for the two class names as raw strings.
        for (String root : new String[] {"target/classes/com/jalrodex", "target/classes/com/melvetix"}) {
            try (Stream<Path> files = Files.walk(Paths.get(root))) {
                // The stream is cast to an Iterable so readAllBytes can throw IOException from
                // inside a plain loop, which a lambda could not do.
                for (Path c : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    // ISO-8859-1 maps each byte to one char, so the ASCII class names in the
                    // constant pool can be found as substrings.
                    String code = new String(Files.readAllBytes(c), StandardCharsets.ISO_8859_1);
                    // java.util.Base64 and java.nio.charset.StandardCharsets were both added to
                    // Android after API 15.
                    assertFalse(c.toString(), code.contains("java/util/Base64"));
                    assertFalse(c.toString(), code.contains("java/nio/charset/StandardCharsets"));
                }
            }
        }
    }

    // ---- the splash and the home ----

    @Test
    public void splashShowsTheServersLoadingAdAndItsClickOpensTheAdPage() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The loading screen's requests fill AppCache's city and car-model lists before the ad
        // image is fetched.
        Backend.settle();
        assertEquals("南京", AppCache.getCities().get(0).getLabel());
        assertEquals("比亚迪", AppCache.getCarModels().get(0).getLabel());
        assertNotNull(server.await("img/ad_loading.png", 10000));
        ImageView ad = (ImageView) loading.findViewById(R.id.iv_loading_ad);
        // The image loads asynchronously, so the test waits until the view holds a bitmap.
        waitFor(() -> ad.getDrawable() instanceof BitmapDrawable);

        ad.performClick();
        Intent page = next(loading);
        // Clicking the ad opens UIAction with the ad's page URL and title, and its WebView loads
        // that URL.
        assertOpens(UIAction.class, page);
        assertEquals(server.baseUrl() + "/sbdep/doc/app/activity.html", page.getStringExtra("contentUrl"));
        assertEquals("新用户充值送好礼", page.getStringExtra("title"));
        UIAction action = Robolectric.buildActivity(UIAction.class, page).setup().get();
        WebView web = (WebView) action.findViewById(R.id.webview);
        assertEquals(page.getStringExtra("contentUrl"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void homeOffersTheServersNewerVersion() {
        // The server advertises a newer version code 2 than the one the app sends.
        server.store().setLatestVersion(2, "1.1.0", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        // The app reports its own version code as "1".
        assertEquals("1", server.last("client/upgrade.do").param("ver"));

        Intent prompt = next(main);
        assertOpens(UIUpgrade.class, prompt);
        UIUpgrade upgrade = Robolectric.buildActivity(UIUpgrade.class, prompt).setup().get();
        assertEquals("新版本已发布：优化充电流程，修复已知问题。", text(upgrade, R.id.up_msg));
        // The later button only closes the prompt.
        upgrade.findViewById(R.id.textView_up_later).performClick();
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void homeWithTheLatestVersionOnlyTakesTheServersPollInterval() {
        // At the latest version the home starts nothing and only takes the 5000 poll interval from
        // the reply.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        assertNotNull(server.last("client/upgrade.do"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(5000, AppCache.pollInterval);
    }

    // ---- Code 2001: logged out and sent to the login ----

    @Test
    public void expiredLoginOnAPresentersReplyOpensTheLoginFromTheHome() {
        Backend.login("13800000000");
        // From here the server answers requests for 10001 with Code 2001.
        server.store().expireSession("10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        // The home's client-params request receives the 2001. The home stays open and starts the
        // login screen over it.
        assertEquals("10001", server.last("client/getClientParams.do").param("uid"));
        assertLoggedOutTo(main);
        assertFalse(main.isFinishing());
    }

    @Test
    public void expiredLoginOnAPresentersReplyOpensTheLoginFromTheMeTab() {
        Backend.login("13800000000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        // With a valid session the first pass starts nothing and keeps the user, so the later
        // logout is caused by the me tab.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(AppState.user);

        server.store().expireSession("10001");
        // The me tab loads profile/index.do, which now receives the 2001.
        main.findViewById(R.id.tab_me).performClick();
        Backend.settle();
        assertEquals("10001", server.last("profile/index.do").param("id"));
        assertLoggedOutTo(main);
    }

    // ---- helpers ----

    private static void assertLoggedOutTo(Activity screen) {
        // A logout must show the toast, clear both the cached user and the stored curr_user
        // object, and start the login from this screen.
        assertTrue(ShadowToast.showedToast(EXPIRED));
        assertNull(AppState.user);
        assertNull(MyApplication.getInstance().readObject("curr_user", null));
        assertOpens(UILogin.class, next(screen));
    }

    /**
     * Finds the reply by the request id in arg1, and fails with that id when no such reply
     * arrived.
     */
    private static Response reply(List<Message> replies, int requestId) {
        for (Message m : replies) {
            if (m.arg1 == requestId) {
                return (Response) m.obj;
            }
        }
        throw new AssertionError("no reply to " + requestId);
    }
}
