/*
 * Tests the top-up screen UIPay and the card-recharge screen UICardRecharge under Robolectric,
 * against the StubServer reached through Backend, by checking which requests go out, with which
 * parameters, and what the user is shown. A test opens UIPay, either directly or from the wallet,
 * and clicks an amount in the grid. choose() then presses confirm, taps a channel in the popup
 * menu, and settles the main looper so the server's answers are handled. Payment results are set
 * for one call at a time with setNextResultForTest; with none set, PayTask answers unpaid ("6001")
 * and UnionPay gives no success.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.clickAfterPause;
import static com.jalrodex.yunkuaichong.Backend.next;
import static com.jalrodex.yunkuaichong.Backend.popup;
import static com.jalrodex.yunkuaichong.Backend.text;
import static com.jalrodex.yunkuaichong.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.ui.pay.UICardRecharge;
import com.jalrodex.yunkuaichong.ui.pay.UIPay;
import com.jalrodex.yunkuaichong.ui.personcenter.UIMyAccount;
import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.StubServer;

/** The top-up (UIPay with its amounts and channels, the card tab) and UICardRecharge. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    @Before
    public void setUp() {
        // Each test starts from the same backend state. The switch codes listed turn on every
        // account and channel used here, and accountTypeFollowsTheSwitches narrows them to "12"
        // alone.
        Backend.startInNanjing(true);
        Backend.switches("11", "12", "13", "21", "22", "31");
    }

    @Test
    public void topUpFromTheWalletPaidThroughUnionPayCreditsTheAccount() {
        // The wallet is reached through the me tab and then paused and stopped, as it would be
        // behind UIPay, so that restart().resume() can later make it reload its balances.
        ActivityController<UIMyAccount> walletScreen = WalletTest.openWallet();
        UIMyAccount wallet = walletScreen.get();
        wallet.findViewById(R.id.chongzhiTv).performClick();
        walletScreen.pause().stop();
        // next(wallet) is the intent that the wallet's click started. The settle lets the screen's
        // first requests be answered so the amount grid fills.
        UIPay pay = Robolectric.buildActivity(UIPay.class, next(wallet)).setup().get();
        Backend.settle();
        GridView amounts = (GridView) pay.findViewById(R.id.gv_pay_value);
        assertEquals(4, amounts.getAdapter().getCount());
        assertEquals("¥100", amount(pay, 1).getText().toString());

        amount(pay, 1).performClick();
        UPPayAssistEx.setNextResultForTest("success");
        choose(pay, R.id.btn_pop_recharge_unionpay);
        // money is sent in fen, so the ¥100 at position 1 becomes "10000". type is "0" here; after
        // btn_pay_account1, or with switch "12" alone, it is "1".
        assertEquals("10000", Backend.server().last("account/upmpPayServer.do").param("money"));
        assertEquals("0", Backend.server().last("account/upmpPayServer.do").param("type"));
        // The transaction number handed to UnionPay is "TN" plus the flowId that the success later
        // reports to recharge.do, which ties the payment to its recharge record.
        assertEquals("TN" + Backend.server().last("account/recharge.do").param("flowId"),
                UPPayAssistEx.getLastTnForTest());
        // chargeChannel is "1" for UnionPay, and the Alipay test below sees "0".
        assertEquals("1", Backend.server().last("account/recharge.do").param("chargeChannel"));
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // The credit is 100 with 5 given, so the preferential account goes from the 50.00 that
        // WalletTest shows to 155.00.
        assertEquals("充值成功，已到账100.00元，赠送5.00元", text(result, R.id.textView_dialog_content));

        result.findViewById(R.id.btn_tip_dialog_ok).performClick();
        // Pressing OK on the result dialog finishes UIPay.
        assertTrue(pay.isFinishing());
        walletScreen.restart().resume();
        Backend.settle();
        assertEquals("优惠账户\n¥ 155.00", text(wallet, R.id.tv_account1));
    }

    @Test
    public void unionPayUnpaidLeavesTheBalance() {
        UIPay pay = openPay();
        amount(pay, 0).performClick();
        choose(pay, R.id.btn_pop_recharge_unionpay);
        // Position 0 is ¥50, sent as "5000". No result was set, so UnionPay does not report
        // success, no recharge is sent and the screen stays open.
        assertEquals("5000", Backend.server().last("account/upmpPayServer.do").param("money"));
        assertNull(Backend.server().last("account/recharge.do"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void alipayUnpaidLeavesTheBalanceAndPaidCreditsIt() {
        UIPay pay = openPay();
        amount(pay, 2).performClick();
        choose(pay, R.id.btn_pop_recharge_alipay);
        // Alipay's price is in yuan ("200" for position 2), unlike UnionPay's money in fen.
        assertEquals("200", Backend.server().last("account/createAliPayNum.do").param("price"));
        // PayTask with no result set answers "6001", so nothing is credited.
        assertNull(Backend.server().last("account/recharge.do"));

        // "9000" is the paid status, and it applies to the next payV2 only.
        PayTask.setNextResultForTest(Collections.singletonMap("resultStatus", "9000"));
        choose(pay, R.id.btn_pop_recharge_alipay);
        String flowId = Backend.server().last("account/recharge.do").param("flowId");
        // The order info given to Alipay carries the recharge flowId as out_trade_no.
        assertTrue(PayTask.getLastOrderInfoForTest().contains("out_trade_no=" + flowId));
        assertEquals("0", Backend.server().last("account/recharge.do").param("chargeChannel"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weChatNeedsTheAppAndLeavesTheOrderUnpaid() {
        UIPay pay = openPay();
        amount(pay, 0).performClick();
        choose(pay, R.id.btn_pop_recharge_wx);
        // No activity answers for the com.tencent.mm package yet, so the check stops before any
        // order is created.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.server().last("account/createPayNum.do"));

        // Registering a launcher activity for com.tencent.mm is what makes the app's check find
        // WeChat installed.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        pm.addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(weChat, launcher);
        choose(pay, R.id.btn_pop_recharge_wx);
        assertEquals("50", Backend.server().last("account/createPayNum.do").param("price"));
        // WeChat orders go to createPayNum with the price in yuan ("50") and channel "3".
        assertEquals("3", Backend.server().last("account/createPayNum.do").param("channel"));
        // The app then starts an activity in WeChat's package. No result comes back here, so no
        // recharge is sent and UIPay stays open.
        assertEquals("com.tencent.mm", next(pay).getComponent().getPackageName());
        assertNull(Backend.server().last("account/recharge.do"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void amountChecksStopThePaymentBeforeAnyOrder() {
        UIPay pay = openPay();
        // With no amount chosen, confirm opens no channel menu.
        pay.findViewById(R.id.chognzhiBtn).performClick();
        assertNull(popup());

        // btn_pay_account1 brings up ly_pay_value_8, which holds the custom-amount button.
        pay.findViewById(R.id.btn_pay_account1).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ly_pay_value_8).getVisibility());
        pay.findViewById(R.id.btn_custom_pay).performClick();
        // The field keeps at most two decimals: "12.345" is cut to "12.34".
        type(pay, R.id.et_custom_value, "12.345");
        assertEquals("12.34", text(pay, R.id.et_custom_value));

        // Each bad amount is caught only after a channel is picked and is reported with a toast.
        // 50000.01 is over the limit, while 50000 is accepted below, so the limit is inclusive.
        String[][] cases = {{"0", "充值金额不能为0"}, {"-5", "充值金额不能为负"},
                {"50000.01", "亲，单笔最大充值金额不能超过5万哦"}};
        for (String[] c : cases) {
            type(pay, R.id.et_custom_value, c[0]);
            choose(pay, R.id.btn_pop_recharge_alipay);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(Backend.server().last("account/createAliPayNum.do"));

        type(pay, R.id.et_custom_value, "50000");
        // Clearing the logged-in user makes the next submit stop with the logged-out toast. login
        // restores the user afterwards.
        AppState.user = null;
        choose(pay, R.id.btn_pop_recharge_alipay);
        assertEquals("您已退出登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.server().last("account/createAliPayNum.do"));

        Backend.login("13800000000");
        // Called directly with 2 and an empty string, setPayModeAndSubmit stops at the no-channel
        // toast.
        pay.setPayModeAndSubmit(2, "");
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        choose(pay, R.id.btn_pop_recharge_alipay);
        assertEquals("50000", Backend.server().last("account/createAliPayNum.do").param("price"));
        // type is "1" because btn_pay_account1 was selected earlier in this test.
        assertEquals("1", Backend.server().last("account/createAliPayNum.do").param("type"));
    }

    @Test
    public void accountTypeFollowsTheSwitches() {
        // This replaces setUp's switches. The preferential frame hides, the card tab button
        // becomes invisible, and the type sent becomes "1".
        Backend.switches("12");
        UIPay pay = openPay();
        assertEquals(View.GONE, pay.findViewById(R.id.fy_youhui).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.fy_xianjin).getVisibility());
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.btn_pay_model_1).getVisibility());
        pay.findViewById(R.id.btn_custom_pay).performClick();
        type(pay, R.id.et_custom_value, "30");
        UPPayAssistEx.setNextResultForTest("success");
        choose(pay, R.id.btn_pop_recharge_unionpay);
        assertEquals("1", Backend.server().last("account/upmpPayServer.do").param("type"));
    }

    @Test
    public void cardTabRechargesWithTheCardPassword() {
        UIPay pay = openPay();
        // The card tab swaps the amount grid for the card-password field.
        pay.findViewById(R.id.btn_pay_model_1).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ly_pay_card).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.ly_pay_value).getVisibility());
        pay.findViewById(R.id.chognzhiBtn).performClick();
        assertEquals("充值卡密码不能为空!", ShadowToast.getTextOfLatestToast());

        // The spaces around the key are trimmed before it is sent as cardkey.
        type(pay, R.id.et_card, " 8888666677775555 ");
        clickAfterPause(pay.findViewById(R.id.chognzhiBtn));
        assertEquals("8888666677775555", sent("account/cardRecharge.do").param("cardkey"));
        assertEquals("充值成功，已到账50.00元", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // A card recharge sets AppState.refreshState to 2, in this test and in the next one.
        assertEquals(2, AppState.refreshState);
    }

    @Test
    public void cardRechargeScreenRechargesAndReportsTheCall() {
        UICardRecharge card = Robolectric.buildActivity(UICardRecharge.class).setup().get();
        card.findViewById(R.id.btn_card_charge).performClick();
        assertEquals("充值卡密码不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.server().last("account/cardRecharge.do"));

        type(card, R.id.et_card_charge, "1111222233334444");
        clickAfterPause(card.findViewById(R.id.btn_card_charge));
        // id is the logged-in user, 10001, the same uid that WalletTest sees.
        assertEquals("10001", sent("account/cardRecharge.do").param("id"));
        assertEquals("充值成功，已到账100.00元", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
        assertEquals(2, AppState.refreshState);
        // After success the screen also reports the call to recordInterface.do under the name
        // "/coupon/cardRecharge".
        assertEquals("/coupon/cardRecharge", Backend.server().last("client/recordInterface.do").param("name"));
    }

    // ---- helpers ----

    private static UIPay openPay() {
        // Started with no intent. The settle lets the first requests be answered so the amount
        // grid is filled before a test reads it.
        UIPay pay = Robolectric.buildActivity(UIPay.class).setup().get();
        Backend.settle();
        return pay;
    }

    private static TextView amount(UIPay pay, int position) {
        GridView amounts = (GridView) pay.findViewById(R.id.gv_pay_value);
        // getChildAt indexes laid-out cells, so position must be among the cells the grid has
        // created.
        return (TextView) amounts.getChildAt(position).findViewById(R.id.tv_pay_value);
    }

    /** Confirms, then picks the channel in the menu that opens, and waits for the answers. */
    private static void choose(UIPay pay, int channel) {
        // A channel is chosen only after confirm shows the popup, so a null or hidden popup fails
        // here first.
        clickAfterPause(pay.findViewById(R.id.chognzhiBtn));
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(channel).performClick();
        Backend.settle();
        // The payment call runs off the main thread, as PayTask's own comment requires. The pause
        // lets it finish, and the second settle handles what it posted back.
        Backend.sleep(100);
        Backend.settle();
    }

    /** A request that the screen sends from a thread of its own: waited for, its answer handled. */
    private static StubServer.Request sent(String path) {
        try {
            Backend.server().await(path, 5000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the runner still sees it. The answer is then settled
            // and the last request read.
            Thread.currentThread().interrupt();
        }
        Backend.settle();
        return Backend.server().last(path);
    }
}
