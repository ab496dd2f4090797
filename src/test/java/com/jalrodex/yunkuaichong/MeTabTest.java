/*
 * Checks the Me tab of MainActivity and the screens it leads to under Robolectric, with Backend's
 * stub server supplying profile, permissions, account and messages. Each test logs in through
 * Backend.login or stays logged out. Permission values are written into the stub store before the
 * tab loads, so its first display already reflects them. click returns the intent a tap queued, or
 * null when none was queued, and assertOpens checks that intent's target class. The pass card and
 * message screens are also built directly and driven with the same helpers.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.assertOpens;
import static com.jalrodex.yunkuaichong.Backend.click;
import static com.jalrodex.yunkuaichong.Backend.meTab;
import static com.jalrodex.yunkuaichong.Backend.pull;
import static com.jalrodex.yunkuaichong.Backend.row;
import static com.jalrodex.yunkuaichong.Backend.rows;
import static com.jalrodex.yunkuaichong.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.MyMsg;
import com.jalrodex.yunkuaichong.new_view.activities.CollectStationsActivity;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.new_view.activities.UIMyMsg;
import com.jalrodex.yunkuaichong.ui.charging.UIStations;
import com.jalrodex.yunkuaichong.ui.login.UIBindAccount;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.main.UIAction;
import com.jalrodex.yunkuaichong.ui.pay.UIPay;
import com.jalrodex.yunkuaichong.ui.pay.UITiXian;
import com.jalrodex.yunkuaichong.ui.personcenter.UICertification;
import com.jalrodex.yunkuaichong.ui.personcenter.UIChargeRecord;
import com.jalrodex.yunkuaichong.ui.personcenter.UIMyAccount;
import com.jalrodex.yunkuaichong.ui.personcenter.UIMyCoupon;
import com.jalrodex.yunkuaichong.ui.personcenter.UIMyInvoice;
import com.jalrodex.yunkuaichong.ui.personcenter.UIMyProfile;
import com.jalrodex.yunkuaichong.ui.personcenter.UIPassCard;
import com.jalrodex.yunkuaichong.ui.personcenter.UISettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The Me tab (MainActivity tab 1), its rows and switches, the message centre and the pass card. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Before
    public void setUp() {
        // false starts logged out, which the first test relies on; the others call Backend.login.
        Backend.startInNanjing(false);
    }

    @Test
    public void loggedOutShowsTheLoginPromptAndSendsGatedRowsToLogin() {
        MainActivity main = meTab();
        // Logged out, the header is hidden and no profile request is made.
        assertTrue(main.findViewById(R.id.noLoginLayout).isShown());
        assertFalse(main.findViewById(R.id.headerlayout).isShown());
        assertNull(Backend.server().last("profile/index.do"));

        Intent login = click(main, R.id.goLoginBtn);
        assertOpens(UILogin.class, login);
        // The login intent from the prompt carries from_2logtin set to only_finish.
        assertEquals("only_finish", login.getStringExtra("from_2logtin"));
        // Every gated row, including the top action, leads to login while logged out.
        for (int row : new int[] {R.id.ly_person_wallet, R.id.ly_person_record, R.id.ly_person_coupon,
                R.id.ly_person_invoice, R.id.ly_person_certificate, R.id.ly_person_collect, R.id.top_action}) {
            assertOpens(UILogin.class, click(main, row));
        }
    }

    @Test
    public void loggedInLoadsProfileSwitchesAndAccountAndEachRowOpensItsScreen() throws InterruptedException {
        Backend.login("13800000000");
        MainActivity main = meTab();
        StubServer server = Backend.server();
        // Profile, permissions and account are each requested with the logged-in user's id 10001.
        assertEquals("10001", server.last("profile/index.do").param("id"));
        assertEquals("10001", server.last("dict/getPermissions.do").param("uid"));
        assertEquals("10001", server.last("account/getAccount.do").param("uid"));
        // The head image is a separate download, so it is awaited for up to 5000 ms instead of
        // being checked after settle.
        assertNotNull(server.await("img/head_10001.png", 5000));

        assertEquals("张三", text(main, R.id.tv_user_name));
        assertEquals("个人用户", text(main, R.id.tv_user_type));
        assertEquals("审核中", text(main, R.id.tv_certificate_status));
        assertEquals("我的车辆", text(main, R.id.tv_car_label));
        // Each account cell shows its label, a newline and then the balance, or a coin count for
        // the third cell.
        assertEquals("普通账户\n¥ 100.00", text(main, R.id.tv_account0));
        assertEquals("优惠账户\n¥ 50.00", text(main, R.id.tv_account1));
        assertEquals("快充币\n2个", text(main, R.id.tv_account2));
        assertEquals("关联账户", text(main, R.id.tv_bottom));

        // fy_account1 shows an explanatory dialog rather than opening a screen, and the dialog is
        // closed before the row checks.
        main.findViewById(R.id.fy_account1).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("在该账户充值相应金额可获对应数量的快充币，用户不可申请提现", text(tip, R.id.textView_dialog_content));
        tip.dismiss();

        Object[][] rows = {{R.id.ly_person_wallet, UIMyAccount.class}, {R.id.ly_person_record, UIChargeRecord.class},
                {R.id.ly_person_coupon, UIMyCoupon.class}, {R.id.ly_person_invoice, UIMyInvoice.class},
                {R.id.ly_person_certificate, UICertification.class}, {R.id.ly_person_pass, UIPassCard.class},
                {R.id.ly_person_collect, CollectStationsActivity.class}, {R.id.ly_person_settings, UISettings.class},
                {R.id.top_action, UIMyMsg.class}, {R.id.headerImg, UIMyProfile.class}, {R.id.chongzhiTv, UIPay.class},
                {R.id.tv_bottom, UIBindAccount.class}};
        for (Object[] row : rows) {
            // Visibility is checked before clicking, with the screen's simple name as the failure
            // message, so a hidden row fails on its own.
            assertTrue(((Class<?>) row[1]).getSimpleName(), main.findViewById((Integer) row[0]).isShown());
            assertOpens((Class<?>) row[1], click(main, (Integer) row[0]));
        }
        Intent withdraw = click(main, R.id.tv_withdraw);
        assertOpens(UITiXian.class, withdraw);
        // The withdrawal screen receives the normal account's balance, 100.00, as can_withdraw.
        assertEquals("100.00", withdraw.getStringExtra("can_withdraw"));
    }

    @Test
    public void aSwitchNotSetToOneHidesItsRowsOrShowsNotEnabled() {
        StubServer server = Backend.server();
        // These values are stored before login so the first load sees them; 63 set to 2 shows that
        // any value other than 1 counts as off.
        server.store().setPermission("13", "0");
        server.store().setPermission("63", "2");
        server.store().setPermission("41", "0");
        server.store().setPermission("12", "0");
        server.store().setPermission("51", "0");
        Backend.login("13800000000");
        MainActivity main = meTab();

        // With a switch off, the normal account shows the not-enabled label instead of its
        // balance, while the discount account keeps its 50.00.
        assertEquals("普通账户\n未启用", text(main, R.id.tv_account0));
        assertEquals("优惠账户\n¥ 50.00", text(main, R.id.tv_account1));
        assertFalse(main.findViewById(R.id.ly_person_invoice).isShown());
        assertFalse(main.findViewById(R.id.ly_person_certificate).isShown());
        assertFalse(main.findViewById(R.id.ly_person_pass).isShown());
        assertFalse(main.findViewById(R.id.tv_bottom).isShown());
        assertTrue("21 alone keeps recharge", main.findViewById(R.id.chongzhiTv).isShown());

        // Leaving the tab and coming back reloads the switches, and with 21 off as well, recharge
        // is hidden.
        server.store().setPermission("21", "0");
        main.switchTab(0);
        main.switchTab(1);
        Backend.settle();
        assertFalse(main.findViewById(R.id.chongzhiTv).isShown());
    }

    @Test
    public void aLinkedUserSwitchesAccountAndKeepsTheNewDeviceId() {
        JsonObject user = Backend.server().store().user("10001");
        // associateStatus 1 turns the bottom row into switch account instead of link account.
        user.addProperty("associateStatus", "1");
        user.addProperty("_associateUid", "10001");
        Backend.login("13800000000");
        MainActivity main = meTab();
        assertEquals("切换账户", text(main, R.id.tv_bottom));

        // Switching account starts no screen; it sends switchAccount with uid 10001.
        assertNull(click(main, R.id.tv_bottom));
        StubServer.Request sw = Backend.server().last("user/switchAccount.do");
        assertEquals("10001", sw.param("uid"));
        // The device id sent must be non-empty and equal to the one AppCache holds afterwards.
        assertFalse(sw.param("associateDeviceUniqueId").isEmpty());
        assertEquals(sw.param("associateDeviceUniqueId"), AppCache.getDeviceUniqueId());
    }

    @Test
    public void passCardFollowsTheBoundStatus() {
        Backend.login("13800000000");
        UIPassCard card = Robolectric.buildActivity(UIPassCard.class).setup().get();
        // With the default bound status, the card shows the disabled view, and its bottom button
        // leads to certification.
        assertTrue(card.findViewById(R.id.tv_pass_disable).isShown());
        assertFalse(card.findViewById(R.id.ly_pass_normal).isShown());
        assertOpens(UICertification.class, click(card, R.id.tv_bottom));
        Intent stations = click(card, R.id.top_action);
        assertOpens(UIStations.class, stations);
        // The top action opens the station list with is_discount set to Y.
        assertEquals("Y", stations.getStringExtra("is_discount"));

        // The bound status is read when the card screen is created, so a new screen is built after
        // changing it.
        AppState.user.setBoundStatus("3");
        card = Robolectric.buildActivity(UIPassCard.class).setup().get();
        assertTrue(card.findViewById(R.id.ly_pass_normal).isShown());
        assertEquals("苏A12345", text(card, R.id.tv_pass_car_no));
        assertEquals("持卡用户 : 13800000000", text(card, R.id.tv_pass_card_no));
        assertFalse(card.findViewById(R.id.tv_bottom).isShown());
    }

    @Test
    public void messagesListTheUsersMessagesAndALinkOpensThePage() {
        Backend.login("13800000000");
        Intent open = click(meTab(), R.id.top_action);
        UIMyMsg msgs = Robolectric.buildActivity(UIMyMsg.class, open).setup().get();
        Backend.settle();
        StubServer.Request req = Backend.server().last("client/getMyMessage.do");
        // Messages are fetched by phone number, starting at page 1; the store has three for this
        // user.
        assertEquals("13800000000", req.param("phone"));
        assertEquals("1", req.param("pageNumber"));
        ListView list = list(msgs).getRefreshableView();
        assertEquals(3, rows(list));
        assertEquals("充电提醒", text(row(list, 0), R.id.tv_item_title));

        // Item 1 has no link and opens nothing, while item 2 has one and opens UIAction.
        shadowOf(list).performItemClick(1);
        assertNull("no link, no page", shadowOf(msgs).getNextStartedActivity());
        shadowOf(list).performItemClick(2);
        Intent page = shadowOf(msgs).getNextStartedActivity();
        assertOpens(UIAction.class, page);
        UIAction action = Robolectric.buildActivity(UIAction.class, page).setup().get();
        assertEquals("优惠活动", text(action, R.id.top_title));
        // The page loads the server's base URL plus the link path.
        assertEquals(Backend.server().baseUrl() + "/sbdep/doc/app/activity.html",
                shadowOf((WebView) action.findViewById(R.id.webview)).getLastLoadedUrl());

        // top_back returns to MainActivity and finishes the message screen.
        assertOpens(MainActivity.class, click(msgs, R.id.top_back));
        assertTrue(msgs.isFinishing());
    }

    @Test
    public void messagesPageByPullUpAndReloadByPullDown() {
        // Twelve messages are added to the three the store already holds, 15 in all.
        for (int i = 1; i <= 12; i++) {
            Backend.server().store().addMessage("1", "系统通知", "第" + i + "条", "");
        }
        Backend.login("13800000000");
        ActivityController<UIMyMsg> screen = Robolectric.buildActivity(UIMyMsg.class).setup();
        UIMyMsg msgs = screen.get();
        Backend.settle();
        ListView list = list(msgs).getRefreshableView();
        // A page holds 10 messages, and the newest one added appears at item 1.
        assertEquals(10, rows(list));
        assertEquals("第12条", ((MyMsg) list.getAdapter().getItem(1)).getContent());

        pull(list(msgs), true);
        assertEquals("2", Backend.server().last("client/getMyMessage.do").param("pageNumber"));
        // Page 2 appends the remaining 5, giving 15 rows with the oldest message at item 15.
        assertEquals(15, rows(list));
        assertEquals("云快充App已升级，充电更方便。", ((MyMsg) list.getAdapter().getItem(15)).getContent());

        // a message opened and closed: the list comes back from the first page
        screen.pause().stop().restart().start().resume();
        Backend.settle();
        assertEquals("1", Backend.server().last("client/getMyMessage.do").param("pageNumber"));
        assertEquals(10, rows(list));
        assertEquals("第12条", ((MyMsg) list.getAdapter().getItem(1)).getContent());

        // Pulling up and then down ends on page 1 with 10 rows, so the reload replaces the rows
        // appended from page 2.
        pull(list(msgs), true);
        pull(list(msgs), false);
        assertEquals("1", Backend.server().last("client/getMyMessage.do").param("pageNumber"));
        assertEquals(10, rows(list));
    }

    private static PullToRefreshListView list(Activity msgs) {
        // Callers pass the wrapper to pull and read rows through its refreshable view.
        return (PullToRefreshListView) msgs.findViewById(R.id.lv_my_messages);
    }
}
