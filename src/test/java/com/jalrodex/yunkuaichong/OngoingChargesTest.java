/*
 * Robolectric tests of the screen that lists charges still running. Charges are started through
 * ChargingTest's helpers, the home screen is expected to open ChargingRecordsActivity once, and
 * rows are then opened, stopped one at a time or stopped all together. Each step is checked
 * against the requests that Backend's server recorded. Backend.settle follows every action that
 * sends a request, so replies have landed before the asserts read views or server logs.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.row;
import static com.jalrodex.yunkuaichong.Backend.rows;
import static com.jalrodex.yunkuaichong.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.new_model.beans.ChargeStatusBean;
import com.jalrodex.yunkuaichong.new_view.activities.ChargingRecordsActivity;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.ui.charging.UICharging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OngoingChargesTest {

    /**
     * Two pile numbers that differ in one digit. In the list the DC row comes first and the AC row
     * second, and their duration labels differ.
     */
    private static final String DC = "3201000010010001";
    private static final String AC = "3201000010030001";

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from Backend's Nanjing setup with user
        // 10001.
        Backend.startInNanjing(true);
    }

    @Test
    public void homeOpensTheOngoingChargesOnceAndTheyStop() {
        // Two running charges give the home something to open and give the list two rows.
        startCharge(DC);
        startCharge(AC);
        // setup() drives create, start and resume, but the home's request is answered only when
        // settle runs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        assertEquals("10001", Backend.server().last("charge/getRecordForHomepage.do").param("uid"));
        // The home must have started the records screen by itself. Its intent is reused below so
        // the records screen gets the same extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChargingRecordsActivity.class.getName(), next.getComponent().getClassName());

        ChargingRecordsActivity records = Robolectric.buildActivity(ChargingRecordsActivity.class, next).setup().get();
        Backend.settle();
        assertEquals("10001", Backend.server().last("charge/getChargingRecords.do").param("uid"));
        // PullToRefreshListView wraps the real ListView, and the row helpers need that inner list.
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_charging_records)).getRefreshableView();
        assertEquals(2, rows(list));
        // The first row's view is kept, because its stop button is clicked later, after the
        // charging screen has been closed.
        View dc = row(list, 0);
        assertEquals(DC, text(dc, R.id.tv_pile_no));
        assertEquals("充满还需 : ", text(dc, R.id.tv_lable_duration));
        assertEquals("已充 : ", text(row(list, 1), R.id.tv_lable_duration));

        // Clicks position 1 with id 1. The intent it starts must carry the row's ChargeStatusBean
        // under record_status, with trade status "7".
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(records).getNextStartedActivity();
        assertEquals("7", ((ChargeStatusBean) open.getSerializableExtra("record_status")).getTradeStatus());
        UICharging charging = Robolectric.buildActivity(UICharging.class, open).setup().get();
        Backend.settle();
        // An enabled end button shows that the charging screen treats this charge as running.
        assertTrue(charging.findViewById(R.id.btn_charging_end).isEnabled());
        // Leaves the charging screen. The records activity is still alive, so its list can be
        // checked further.
        back(charging);

        // Stops a single pile: the row's button opens a tip dialog, and its OK button sends the
        // command.
        dc.findViewById(R.id.btn_ending).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_tip_dialog_ok).performClick();
        Backend.settle();
        // The stop command names the action, the pile and a source value of "2". The row then
        // disappears, leaving only the AC charge.
        assertEquals("stop", Backend.server().last("charge/command.do").param("cmd"));
        assertEquals(DC, Backend.server().last("charge/command.do").param("pileNumber"));
        assertEquals("2", Backend.server().last("charge/command.do").param("source"));
        assertEquals(1, rows(list));

        // top_action stops all. Only the AC charge is left, so the command must name AC and the
        // list must end empty.
        records.findViewById(R.id.top_action).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_tip_dialog_ok).performClick();
        Backend.settle();
        assertEquals(AC, Backend.server().last("charge/command.do").param("pileNumber"));
        assertEquals(0, rows(list));

        // Once: the next home does not open them again.
        startCharge("3201000010040002");
        // A third charge is running, yet this home starts no activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Stop all, confirmed while the records could not be loaded, leaves the screen open. */
    @Test
    public void stopAllBeforeTheRecordsLoadKeepsTheScreen() {
        // With the server stopped the records request fails, so stop-all is confirmed with nothing
        // loaded; the screen must not finish.
        Backend.server().stop();
        ChargingRecordsActivity records = Robolectric.buildActivity(ChargingRecordsActivity.class).setup().get();
        Backend.settle();
        records.findViewById(R.id.top_action).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_tip_dialog_ok).performClick();
        Backend.settle();
        assertFalse(records.isFinishing());
    }

    /** The user leaves the charging screen with the back key. */
    private static void back(UICharging charging) {
        // Sends only ACTION_DOWN, which is enough for the charging screen to leave.
        charging.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** A charge at this pile, started on the charging screen and running. */
    private static void startCharge(String pileNumber) {
        // Opens the charging screen for the pile, clicks start after a pause and settles the start
        // request. It then calls ChargingTest.poll(5) and presses back, so the next charge starts
        // on a fresh screen.
        UICharging charging = ChargingTest.open(pileNumber);
        Backend.clickAfterPause(charging.findViewById(R.id.btn_start_charge));
        Backend.settle();
        ChargingTest.poll(5);
        back(charging);
    }
}
