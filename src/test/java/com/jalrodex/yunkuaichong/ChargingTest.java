/*
 * Drives the charging screens under Robolectric against a stub server, moving time forward by
 * idling the main looper. UICharging is opened one of two ways: by pile number, when it loads the
 * pile and status itself, or with a pile and a ChargeStatusBean in the intent, when it draws that
 * status at once. The tests check each trade status's layout and the commands the screen sends to
 * charge/command.do. Starting sends auth, then charge after a later status query, and stopping
 * ends on the bill screen, while charge/getRecord.do is polled at AppCache.pollInterval.
 * UIChargingPrepare is checked for its first requests and for its retry after a failed query.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.clickAfterPause;
import static com.jalrodex.yunkuaichong.Backend.next;
import static com.jalrodex.yunkuaichong.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.config.FeatureSwitch;
import com.jalrodex.yunkuaichong.models.bean.PileBean;
import com.jalrodex.yunkuaichong.new_model.beans.ChargeStatusBean;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.ui.charging.UIChargeRecordDetails;
import com.jalrodex.yunkuaichong.ui.charging.UICharging;
import com.jalrodex.yunkuaichong.ui.charging.UIChargingPrepare;
import com.jalrodex.yunkuaichong.ui.login.UIProcalDetail;
import com.jalrodex.yunkuaichong.ui.main.UIAction;
import com.jalrodex.yunkuaichong.ui.pay.UIPay;
import com.jalrodex.yunkuaichong.ui.personcenter.UIHelpDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChargingTest {

    /**
     * These are a DC and an AC pile in the stub store; the screen lays out their charges
     * differently, as eachStatusShowsItsScreen shows.
     */
    private static final String DC = "3201000010010001";
    private static final String AC = "3201000010030001";

    @Before
    public void setUp() {
        Backend.startInNanjing(true);
    }

    @Test
    public void chargeStartsRunsAndStopsIntoTheBill() {
        // A 20000 ms interval keeps the regular poll well apart from the 5-second steps the test
        // takes after each command.
        AppCache.pollInterval = 20000;
        UICharging charging = open(DC);
        assertEquals(DC, Backend.server().last("pile/getPile.do").param("pileNumber"));
        assertEquals("新街口1号桩", text(charging, R.id.top_title));
        assertEquals("当前余额:100.00元", text(charging, R.id.tv_charging_money_left));
        assertTrue(charging.findViewById(R.id.fy_charge_ad).isShown());
        Button start = charging.findViewById(R.id.btn_start_charge);
        assertEquals("开始充电", start.getText().toString());

        ((CheckBox) charging.findViewById(R.id.chk_charge_protol)).setChecked(false);
        // With the protocol box unchecked, the tap is refused on the phone: only a toast appears
        // and no command reaches the server.
        clickAfterPause(start);
        assertEquals("需同意蓝桥充电协议", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.server().last("charge/command.do"));
        ((CheckBox) charging.findViewById(R.id.chk_charge_protol)).setChecked(true);
        clickAfterPause(start);
        Backend.settle();
        // The first command is auth, sent with source 1. The button then reads 鉴权中... and stays
        // disabled.
        assertEquals("auth", Backend.server().last("charge/command.do").param("cmd"));
        assertEquals("1", Backend.server().last("charge/command.do").param("source"));
        assertEquals("鉴权中...", start.getText().toString());
        assertFalse(start.isEnabled());

        poll(5);
        // Five seconds on, the status query has moved past auth and the screen has sent the charge
        // command.
        assertEquals("charge", Backend.server().last("charge/command.do").param("cmd"));
        poll(5);
        // Once charging, the volume reads as a number above zero with two decimals, stop is
        // enabled, and the prepare switch is hidden.
        assertTrue(text(charging, R.id.tv_charging_volt).matches("已充电量:[1-9][0-9]*\\.[0-9]{2}度"));
        assertTrue(charging.findViewById(R.id.btn_charging_end).isEnabled());
        assertFalse(charging.findViewById(R.id.sw_prepare).isShown());
        // While there is progress the screen asks again at AppCache's interval.
        int queries = Backend.server().received("charge/getRecord.do").size();
        // Nineteen seconds bring no query and the twentieth brings one, so queries follow the
        // 20000 ms interval set above.
        poll(19);
        assertEquals(queries, Backend.server().received("charge/getRecord.do").size());
        poll(1);
        assertTrue(Backend.server().received("charge/getRecord.do").size() > queries);
        // The query after the charge command started no second poll beside the first.
        queries = Backend.server().received("charge/getRecord.do").size();
        // Twenty seconds later exactly one more query arrives; two separate polling loops would
        // have sent two.
        poll(20);
        assertEquals(queries + 1, Backend.server().received("charge/getRecord.do").size());

        clickAfterPause(charging.findViewById(R.id.btn_charging_end));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要结束充电吗?", text(confirm, R.id.textView_dialog_content));
        // Stopping asks for confirmation first, and only the dialog's OK sends stop.
        confirm.findViewById(R.id.btn_tip_dialog_ok).performClick();
        Backend.settle();
        assertEquals("stop", Backend.server().last("charge/command.do").param("cmd"));
        poll(5);
        // After stop, the next status query ends the charge and the screen opens the bill. It
        // passes the tradeSeq that the commands carried.
        Intent bill = shadowOf(charging).getNextStartedActivity();
        assertEquals(UIChargeRecordDetails.class.getName(), bill.getComponent().getClassName());
        String tradeSeq = Backend.server().last("charge/command.do").param("tradeSeq");
        assertEquals(tradeSeq, bill.getStringExtra("trade_seq"));
    }

    /** Each trade status's screen, shown from a status handed to the screen. */
    @Test
    public void eachStatusShowsItsScreen() {
        UICharging idle = show(DC, "{tradeStatus:'0',usefull:'100.00'}");
        assertEquals("开始充电", text(idle, R.id.btn_start_charge));
        assertTrue(idle.findViewById(R.id.btn_start_charge).isEnabled());
        assertFalse(idle.findViewById(R.id.btn_charging_end).isShown());
        assertTrue(idle.findViewById(R.id.sw_prepare).isShown());

        for (String authorising : new String[] {"1", "4"}) {
            // Statuses 1 and 4 both show the authorising text on a disabled start button.
            UICharging screen = show(DC, "{tradeStatus:'" + authorising + "'}");
            assertEquals("鉴权中...", text(screen, R.id.btn_start_charge));
            assertFalse(screen.findViewById(R.id.btn_start_charge).isEnabled());
        }

        // Stop only while charging: shown but disabled at 5, enabled at 7.
        UICharging starting = show(DC, "{tradeStatus:'5'}");
        assertTrue(starting.findViewById(R.id.btn_charging_end).isShown());
        assertFalse(starting.findViewById(R.id.btn_charging_end).isEnabled());
        UICharging dc = show(DC, "{tradeStatus:'7',chargedHour:'0',chargedMinute:'20',chargedPower:'20.00',"
                + "chargedPrice:'30.00',soc:'50',leftTime:'90',pileV:'500',pileA:'120',batteryTemperature:'32'}");
        assertTrue(dc.findViewById(R.id.btn_charging_end).isEnabled());
        assertFalse(dc.findViewById(R.id.sw_prepare).isShown());
        assertEquals("已充电量:20.00度", text(dc, R.id.tv_charging_volt));
        assertEquals("已充时间:0小时20分钟", text(dc, R.id.tv_charging_time));
        assertEquals("已充金额:30.00元", text(dc, R.id.tv_charging_money));
        assertEquals("50", text(dc, R.id.tv_charging_has_charged_precent));
        // leftTime counts minutes: 90 shows as 1小时30分钟. A DC charge also shows voltage, current
        // and battery temperature on one line.
        assertEquals("1小时30分钟", text(dc, R.id.tv_charging_has_charged));
        assertEquals("电压:500V  电流:120A  电池温度:32°C", text(dc, R.id.tv_charging_pile_VA));
        UICharging ac = show(AC, "{tradeStatus:'7',chargedHour:'1',chargedMinute:'5',chargedPower:'7.58',"
                + "chargedPrice:'10.61',usefull:'89.39',pileV:'220',pileA:'32',serverPrice:'0.80'}");
        // An AC charge splits the charged time into separate hour and minute views and shows the
        // service fee, and its voltage line has no temperature. One hour 5 minutes therefore reads
        // as 1 and 5.
        assertEquals("1", text(ac, R.id.tv_charged_hour));
        assertEquals("5", text(ac, R.id.tv_charged_min));
        assertEquals("电压:220V  电流:32A", text(ac, R.id.tv_charging_pile_VA));
        assertEquals("服务费:0.80", text(ac, R.id.tv_charging_service));
        assertEquals("当前余额:89.39元", text(ac, R.id.tv_charging_money_left));

        UICharging settling = show(DC, "{tradeStatus:'8'}");
        // Status 8 shows settling and keeps start disabled.
        assertEquals("结算中...", text(settling, R.id.tv_charging_state));
        assertFalse(settling.findViewById(R.id.btn_start_charge).isEnabled());

        UICharging unplugged = show(DC, "{tradeStatus:'6',failReason:'0006'}");
        // Status 6 is a failure whose reason picks the screen. Reason 0006 asks for the gun to be
        // plugged in and keeps start disabled, while 0001 shows a dialog and leaves start enabled.
        assertEquals("请插好充电枪", text(unplugged, R.id.btn_start_charge));
        assertFalse(unplugged.findViewById(R.id.btn_start_charge).isEnabled());
        UICharging failed = show(DC, "{tradeStatus:'6',failReason:'0001'}");
        assertTrue(failed.findViewById(R.id.btn_start_charge).isEnabled());
        assertEquals("充电失败,请联系客服",
                text(ShadowAlertDialog.getLatestAlertDialog(), R.id.textView_dialog_content));
        // After a failure the start tap sends charge again, not auth.
        clickAfterPause(failed.findViewById(R.id.btn_start_charge));
        Backend.settle();
        assertEquals("charge", Backend.server().last("charge/command.do").param("cmd"));

        // Status 9 returns to the idle look: start is offered and stop is hidden.
        UICharging delayedBefore = show(DC, "{tradeStatus:'9'}");
        assertEquals("开始充电", text(delayedBefore, R.id.btn_start_charge));
        assertFalse(delayedBefore.findViewById(R.id.btn_charging_end).isShown());
    }

    @Test
    public void refusedCommandIsToldAndStartIsOfferedAgain() {
        // With a zero balance the server refuses the command. The screen shows its message as a
        // toast and resets start to 开始充电 instead of leaving.
        Backend.server().store().setBalance("10001", "0");
        UICharging charging = open(DC);
        Button start = charging.findViewById(R.id.btn_start_charge);
        clickAfterPause(start);
        Backend.settle();
        assertEquals("账户余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals("开始充电", start.getText().toString());
        assertTrue(start.isEnabled());
        assertFalse(charging.isFinishing());

        Backend.server().store().setBalance("10001", "50");
        clickAfterPause(start);
        Backend.settle();
        // The retry after topping up is a second command, and the button moves on to authorising.
        assertEquals(2, Backend.server().received("charge/command.do").size());
        assertEquals("鉴权中...", start.getText().toString());
    }

    @Test
    public void stoppingAChargeThatHasEndedGoesHome() {
        // The status handed in carries tradeSeq TS1, and the stop command sends it back.
        UICharging charging = show(DC, "{tradeStatus:'7',chargedMinute:'10',soc:'40',tradeSeq:'TS1'}");
        clickAfterPause(charging.findViewById(R.id.btn_charging_end));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_tip_dialog_ok).performClick();
        Backend.settle();
        assertEquals("TS1", Backend.server().last("charge/command.do").param("tradeSeq"));
        // When the server answers that no charge is running, the screen shows that message, opens
        // MainActivity and finishes itself.
        assertEquals("当前没有进行中的充电", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(charging).getNextStartedActivity().getComponent().getClassName());
        assertTrue(charging.isFinishing());
    }

    @Test
    public void repayAdHelpAndProtocolLinks() {
        // With switches("12") set the repay button shows; FeatureSwitch.reset at the end clears it
        // and the button is gone.
        Backend.switches("12");
        UICharging charging = show(DC, "{tradeStatus:'7',chargedMinute:'10',soc:'40'}");
        assertTrue(charging.findViewById(R.id.btn_repay).isShown());
        clickAfterPause(charging.findViewById(R.id.btn_repay));
        assertEquals(UIPay.class.getName(), next(charging).getComponent().getClassName());

        assertTrue(charging.findViewById(R.id.top_action).isShown());
        clickAfterPause(charging.findViewById(R.id.top_action));
        Intent help = next(charging);
        assertEquals(UIHelpDetail.class.getName(), help.getComponent().getClassName());
        // The help page is opened with help_type 3.
        assertEquals(3, help.getIntExtra("help_type", 0));

        charging.findViewById(R.id.login_procol).performClick();
        assertEquals(UIProcalDetail.class.getName(), next(charging).getComponent().getClassName());

        charging.findViewById(R.id.iv_charge_ad).performClick();
        Intent ad = next(charging);
        assertEquals(UIAction.class.getName(), ad.getComponent().getClassName());
        // The ad opens UIAction with its title as an extra, and iv_ad_del hides the whole ad
        // frame.
        assertEquals("充电送快充币", ad.getStringExtra("title"));
        charging.findViewById(R.id.iv_ad_del).performClick();
        assertFalse(charging.findViewById(R.id.fy_charge_ad).isShown());

        FeatureSwitch.reset();
        assertFalse(show(DC, "{tradeStatus:'7'}").findViewById(R.id.btn_repay).isShown());
    }

    @Test
    public void prepareScreenAsksForThePileThenItsStatus() {
        Intent intent = new Intent().putExtra("pile_number", AC);
        UIChargingPrepare prepare = Robolectric.buildActivity(UIChargingPrepare.class, intent).setup().get();
        Backend.settle();
        // The prepare screen asks for both the pile and its status by the same pile number.
        assertEquals(AC, Backend.server().last("pile/getPile.do").param("pileNumber"));
        assertEquals(AC, Backend.server().last("charge/getRecord.do").param("pileNumber"));

        clickAfterPause(prepare.findViewById(R.id.btn_start_charge));
        // Starting from the prepare screen first asks the user to confirm the gun is connected.
        assertEquals("确认充电枪已经连接,点确定开始充电",
                text(ShadowAlertDialog.getLatestAlertDialog(), R.id.textView_dialog_content));
    }

    @Test
    public void aFailedStatusQueryIsAskedAgainAfterAPause() {
        Gson gson = new Gson();
        Intent intent = new Intent().putExtra("pile_number", AC)
                .putExtra("pile_bean", gson.fromJson(Backend.server().store().pile(AC), PileBean.class));
        Backend.server().stop();
        Robolectric.buildActivity(UIChargingPrepare.class, intent).setup();
        Backend.settle();
        Backend.startInNanjing(true);
        Backend.settle();
        // Restarting the server does not send the query again by itself.
        assertNull(Backend.server().last("charge/getRecord.do"));
        poll(5);
        // Only after a five-second pause is the query sent again for the same pile.
        assertEquals(AC, Backend.server().last("charge/getRecord.do").param("pileNumber"));
    }

    /** The charging screen for a pile, as the pile list or the scanner opens it by number. */
    static UICharging open(String pileNumber) {
        Intent intent = new Intent().putExtra("pile_number", pileNumber);
        UICharging charging = Robolectric.buildActivity(UICharging.class, intent).setup().get();
        Backend.settle();
        return charging;
    }

    /** The charging screen handed a pile and a charge status, as the charging records open it. */
    private static UICharging show(String pileNumber, String status) {
        Gson gson = new Gson();
        // The status string is single-quoted JSON, which Gson reads leniently, and fields left out
        // stay at the bean's defaults.
        Intent intent = new Intent().putExtra("pile_number", pileNumber)
                .putExtra("pile_bean", gson.fromJson(Backend.server().store().pile(pileNumber), PileBean.class))
                .putExtra("record_status", gson.fromJson(status, ChargeStatusBean.class));
        UICharging charging = Robolectric.buildActivity(UICharging.class, intent).setup().get();
        Backend.settle();
        return charging;
    }

    /** Lets the screen's polling delay pass, then its request come back. */
    static void poll(int seconds) {
        // idleFor moves the main looper's clock forward and runs any delayed tasks that fall due;
        // settle then lets their requests come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Backend.settle();
    }
}
