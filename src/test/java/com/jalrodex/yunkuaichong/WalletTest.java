/*
 * Tests the wallet UIMyAccount and the withdrawal screen UITiXian against the server reached
 * through Backend. It covers the balances and header, the paged and filterable list of flows, the
 * switches that hide accounts and buttons, and a withdrawal with its checks and the wallet
 * reloading afterwards. The data starts the same for each test: user 10001 "张三" with 100.00
 * ordinary, 50.00 preferential, 2 coins and 4 flows. openWallet is also used by TopUpTest.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.next;
import static com.jalrodex.yunkuaichong.Backend.popup;
import static com.jalrodex.yunkuaichong.Backend.pull;
import static com.jalrodex.yunkuaichong.Backend.row;
import static com.jalrodex.yunkuaichong.Backend.text;
import static com.jalrodex.yunkuaichong.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.pay.UIPay;
import com.jalrodex.yunkuaichong.ui.pay.UITiXian;
import com.jalrodex.yunkuaichong.ui.personcenter.UIMyAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet (UIMyAccount) and the withdrawal (UITiXian). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        // No switches are set here. switchedOffAccountsAndButtonsAreHidden sets "13" itself.
        Backend.startInNanjing(true);
    }

    @Test
    public void walletFromMeShowsBalancesHeaderAndFlows() {
        UIMyAccount wallet = openWallet().get();
        assertEquals("普通账户\n¥ 100.00", text(wallet, R.id.tv_account0));
        assertEquals("优惠账户\n¥ 50.00", text(wallet, R.id.tv_account1));
        assertEquals("快充币\n2个", text(wallet, R.id.tv_account2));
        assertEquals("张三", text(wallet, R.id.tv_user_name));
        assertEquals("个人用户", text(wallet, R.id.tv_user_type));
        assertEquals("10001", Backend.server().last("account/getAccount.do").param("uid"));
        // An empty source asks for flows of every kind, while the consume filter sends "1".
        assertEquals("", Backend.server().last("account/accountDetails.do").param("source"));
        assertEquals(4, rows(wallet));
        ListView flows = list(wallet).getRefreshableView();
        // Row 0 is the newest flow, a charging spend of -64.50.
        View newest = row(flows, 0);
        assertEquals("充电消费", text(newest, R.id.t_name));
        assertEquals("-64.50", text(newest, R.id.t_price));

        wallet.findViewById(R.id.chongzhiTv).performClick();
        assertEquals(UIPay.class.getName(), next(wallet).getComponent().getClassName());
        wallet.findViewById(R.id.tv_withdraw).performClick();
        Intent withdraw = next(wallet);
        assertEquals(UITiXian.class.getName(), withdraw.getComponent().getClassName());
        // can_withdraw passes the ordinary balance, 100.00, to UITiXian.
        assertEquals("100.00", withdraw.getStringExtra("can_withdraw"));
    }

    @Test
    public void pullUpLoadsTheNextPageAndStopsPastTheTotal() {
        RequestManager client = new RequestManager(new Handler(Looper.getMainLooper()));
        // Each refundAccount adds a flow, so there are 24 in all. It is settled each time so every
        // request is answered before the next. The first page shows 20, so the page size is 20.
        for (int i = 0; i < 20; i++) {
            client.refundAccount("10001", "1");
            Backend.settle();
        }
        UIMyAccount wallet = openWallet().get();
        assertEquals(20, rows(wallet));

        // Pulling up (true) loads page 2, which adds the remaining 4 rows.
        pull(list(wallet), true);
        assertEquals("2", Backend.server().last("account/accountDetails.do").param("pageNumber"));
        assertEquals(24, rows(wallet));

        // Clearing what was received lets the assertNull below prove that no request went out.
        Backend.server().clearReceived();
        // With 24 of 24 loaded, a further pull-up only shows a toast.
        pull(list(wallet), true);
        assertEquals("当前已经是加载的所有数据了！", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.server().last("account/accountDetails.do"));

        // Pulling down (false) reloads page 1, which replaces the list with 20 rows.
        pull(list(wallet), false);
        assertEquals("1", Backend.server().last("account/accountDetails.do").param("pageNumber"));
        assertEquals(20, rows(wallet));
    }

    @Test
    public void filterPopupReloadsTheFlowsOfOneSource() {
        UIMyAccount wallet = openWallet().get();
        wallet.findViewById(R.id.top_action).performClick();
        popup().getContentView().findViewById(R.id.btn_pop_stream_type_consume).performClick();
        Backend.settle();
        assertEquals("1", Backend.server().last("account/accountDetails.do").param("source"));
        // Of the 4 flows, 2 are consumption.
        assertEquals(2, rows(wallet));

        wallet.findViewById(R.id.top_action).performClick();
        popup().getContentView().findViewById(R.id.btn_pop_stream_type_all).performClick();
        Backend.settle();
        assertEquals("", Backend.server().last("account/accountDetails.do").param("source"));
        assertEquals(4, rows(wallet));
    }

    @Test
    public void switchedOffAccountsAndButtonsAreHidden() {
        Backend.switches("13");
        // Built directly, not through openWallet. With only "13" on, the ordinary account shows,
        // the other two read "未启用", and the recharge and withdraw buttons are gone.
        UIMyAccount wallet = Robolectric.buildActivity(UIMyAccount.class).setup().get();
        Backend.settle();
        assertEquals("普通账户\n¥ 100.00", text(wallet, R.id.tv_account0));
        assertEquals("优惠账户\n未启用", text(wallet, R.id.tv_account1));
        assertEquals("快充币\n未启用", text(wallet, R.id.tv_account2));
        assertEquals(View.GONE, wallet.findViewById(R.id.chongzhiTv).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.tv_withdraw).getVisibility());
    }

    @Test
    public void withdrawalFromTheWalletIsRequestedAndTheWalletReloads() {
        ActivityController<UIMyAccount> walletScreen = openWallet();
        UIMyAccount wallet = walletScreen.get();
        wallet.findViewById(R.id.tv_withdraw).performClick();
        // Paused and stopped as it would be behind the withdrawal screen, so resuming it later
        // reloads the balances.
        walletScreen.pause().stop();
        UITiXian withdraw = Robolectric.buildActivity(UITiXian.class, next(wallet)).setup().get();
        assertEquals("100.00", text(withdraw, R.id.tv_withdraw_value));
        assertEquals("张三", text(withdraw, R.id.tv_user_name));

        type(withdraw, R.id.et_withdraw_money, "30.5");
        type(withdraw, R.id.et_withdraw_reason, "不再使用了");
        withdraw.findViewById(R.id.top_action).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The confirm dialog repeats the amount as typed, and nothing is sent before OK.
        assertEquals("您申请提现30.5元,确认提现?", text(confirm, R.id.textView_dialog_content));
        assertNull(Backend.server().last("account/accountRefund.do"));
        confirm.findViewById(R.id.btn_tip_dialog_ok).performClick();
        Backend.settle();
        // The refund is sent exactly as typed, "30.5".
        assertEquals("30.5", Backend.server().last("account/accountRefund.do").param("refund"));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.isFinishing());

        Backend.server().clearReceived();
        walletScreen.restart().resume();
        Backend.settle();
        // After the reload the balance is 100.00 − 30.5 = 69.50, and the refund adds a fifth flow.
        assertEquals("普通账户\n¥ 69.50", text(wallet, R.id.tv_account0));
        assertEquals(5, rows(wallet));
    }

    @Test
    public void withdrawalChecksTheAmountAndTheReason() {
        // Opened directly, with only the extra that UITiXian reads for its limit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UITiXian.class)
                .putExtra("can_withdraw", "100.00");
        UITiXian withdraw = Robolectric.buildActivity(UITiXian.class, intent).setup().get();
        withdraw.findViewById(R.id.top_action).performClick();
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());

        // The field keeps two decimals, so "100.015" becomes "100.01", which is over the 100.00
        // limit.
        type(withdraw, R.id.et_withdraw_money, "100.015");
        assertEquals("100.01", text(withdraw, R.id.et_withdraw_money));
        withdraw.findViewById(R.id.top_action).performClick();
        assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());

        type(withdraw, R.id.et_withdraw_money, "100");
        // " 不用了 " is five characters with its spaces and three without. It is still rejected, so
        // the reason is trimmed before its length is checked.
        type(withdraw, R.id.et_withdraw_reason, " 不用了 ");
        withdraw.findViewById(R.id.top_action).performClick();
        assertEquals("提现理由不能少于5个字符", ShadowToast.getTextOfLatestToast());
        // A failed check opens no confirm dialog, so no refund goes out even after settling.
        assertNull(ShadowDialog.getLatestDialog());
        Backend.settle();
        assertNull(Backend.server().last("account/accountRefund.do"));
    }

    // ---- helpers ----

    /** The home's "me" tab, then its wallet row. */
    static ActivityController<UIMyAccount> openWallet() {
        MainActivity main = Backend.meTab();
        main.findViewById(R.id.ly_person_wallet).performClick();
        // The wallet is built from the intent that the row's click started. The controller is
        // returned so callers can pause, stop and restart it.
        ActivityController<UIMyAccount> wallet = Robolectric.buildActivity(UIMyAccount.class, next(main)).setup();
        // Lets getAccount and accountDetails be answered so balances and flows are shown before
        // the caller reads them.
        Backend.settle();
        return wallet;
    }

    private static PullToRefreshListView list(Activity wallet) {
        return (PullToRefreshListView) wallet.findViewById(R.id.lv_can_withdraw);
    }

    private static int rows(Activity wallet) {
        // Counts the rows of the list inside the pull-to-refresh wrapper.
        return Backend.rows(list(wallet).getRefreshableView());
    }
}
