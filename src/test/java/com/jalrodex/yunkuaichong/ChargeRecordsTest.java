/*
 * Checks the charge history list and the bill screen under Robolectric against a stub server. The
 * list asks charge/getRecords.do page by page, groups rows under month headers, and opens the bill
 * for a tapped row by its trade_seq. The bill asks charge/getRecordDetail.do and confirms itself
 * with coupon/shareCouponSuccess.do. Pull-up and pull-down are driven through Backend.pull, and
 * the store is seeded with extra records to make paging and headers visible.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.popup;
import static com.jalrodex.yunkuaichong.Backend.pull;
import static com.jalrodex.yunkuaichong.Backend.row;
import static com.jalrodex.yunkuaichong.Backend.rows;
import static com.jalrodex.yunkuaichong.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.ui.charging.UIChargeRecordDetails;
import com.jalrodex.yunkuaichong.ui.personcenter.UIChargeRecord;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargeRecordsTest {

    @Before
    public void setUp() {
        Backend.startInNanjing(true);
    }

    @Test
    public void historyOpensTheBill() {
        UIChargeRecord history = Robolectric.buildActivity(UIChargeRecord.class).setup().get();
        Backend.settle();
        // The first load asks for page 1, so page numbers count from 1.
        assertEquals("1", Backend.server().last("charge/getRecords.do").param("pageNumber"));
        ListView list = list(history).getRefreshableView();
        assertEquals(2, rows(list));
        View newest = row(list, 0);
        assertEquals("2024-05", text(newest, R.id.tv_charge_item_month));
        assertEquals("充电单号 :NO240506001", text(newest, R.id.tv_order_no));
        assertEquals("¥64.50", text(newest, R.id.tv_charge_cost));
        assertEquals("南京南站充电站", text(newest, R.id.tv_station_name));
        assertEquals("时长 :0小时40分钟", text(newest, R.id.tv_charge_time));
        assertEquals("电量 :50.39度", text(newest, R.id.tv_charge_volt));
        // The second row hides its month header because it falls in the same month as the row
        // above it.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_charge_item_month).getVisibility());

        // Position 2 opens the second, older row, one slot past its row index, and that row's
        // trade_seq TS240502001 is what reaches the bill.
        list.performItemClick(null, 2, 2);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals("TS240502001", next.getStringExtra("trade_seq"));
        UIChargeRecordDetails bill = Robolectric.buildActivity(UIChargeRecordDetails.class, next).setup().get();
        Backend.settle();
        assertEquals("TS240502001", Backend.server().last("charge/getRecordDetail.do").param("tradeSeq"));
        // The bill's title shows the pile number, not a station or order name.
        assertEquals("3201000010010001", text(bill, R.id.top_title));
        assertEquals("NO240502001", text(bill, R.id.tv_oder_no));
        assertEquals("电量 : 23.67kwh", text(bill, R.id.tv_charging_volt));
        assertEquals("时长 : 30分钟", text(bill, R.id.tv_charging_time));
        assertEquals("¥35.50", text(bill, R.id.tv_charging_money));
        assertEquals("新街口充电站", text(bill, R.id.tv_station_name));
        assertEquals("2024-05-02 16:13:20", text(bill, R.id.tv_start_charge));
        assertEquals("35.50元", text(bill, R.id.tv_charge_real_pay));
        assertEquals("35.50元", text(bill, R.id.tv_charge_cost));
        // The bill is confirmed to the server, which answers the page to share.
        assertEquals("NO240502001", Backend.server().last("coupon/shareCouponSuccess.do").param("tradeNo"));
    }

    @Test
    public void billSharesToQqAndWeChat() {
        Intent intent = new Intent().putExtra("trade_seq", "TS240506001");
        UIChargeRecordDetails bill = Robolectric.buildActivity(UIChargeRecordDetails.class, intent).setup().get();
        Backend.settle();
        bill.findViewById(R.id.top_action).performClick();
        PopupWindow popup = popup();

        popup.getContentView().findViewById(R.id.tv_share_qq).performClick();
        Backend.settle();
        // getLastShareParamsForTest reads what the bill handed to the QQ SDK. The target URL is
        // the server's share page keyed by the trade number, not the trade_seq.
        Bundle qq = Tencent.getLastShareParamsForTest();
        assertEquals(Backend.server().baseUrl() + "/sbdep/doc/app/share.html?tradeNo=NO240506001",
                qq.getString("targetUrl"));
        // QQ answers cancelled, so the share is not confirmed again.
        assertEquals(1, Backend.server().received("coupon/shareCouponSuccess.do").size());

        popup.getContentView().findViewById(R.id.tv_share_wx_group).performClick();
        // With no WeChat installed, the bill only shows a toast and starts nothing.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bill).getNextStartedActivity());
    }

    @Test
    public void historyPagesWithMonthHeaders() {
        JsonObject seed = Backend.server().store().chargeRecords("10001").get(0);
        long june = 1717200000L; // 2024-06-01
        // Twenty copies are spaced three days apart from the start of a 30-day month, so i = 0..9
        // land in that month and i = 10..19 in the next. One more record is dated now, and the two
        // seeded records sit in an earlier month, 23 in all.
        for (int i = 0; i < 20; i++) {
            JsonObject r = seed.deepCopy();
            r.addProperty("tradeSeq", "TSP" + i);
            r.addProperty("tradeNo", "NOP" + i);
            r.addProperty("chargeTime", String.valueOf(june + i * 3 * 86400L));
            Backend.server().store().addChargeRecord("10001", r);
        }
        JsonObject today = seed.deepCopy();
        today.addProperty("tradeNo", "NOTODAY");
        today.addProperty("chargeTime", String.valueOf(System.currentTimeMillis() / 1000));
        Backend.server().store().addChargeRecord("10001", today);

        UIChargeRecord history = Robolectric.buildActivity(UIChargeRecord.class).setup().get();
        Backend.settle();
        ListView list = list(history).getRefreshableView();
        // Page 1 holds 20 rows, newest first: the record dated now, then the ten of the later
        // month, then nine of the 30-day month. Rows in the current month get the 本月 header
        // instead of a year-month.
        assertEquals(20, rows(list));
        assertEquals("本月", text(row(list, 0), R.id.tv_charge_item_month));
        assertEquals("2024-07", text(row(list, 1), R.id.tv_charge_item_month));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_charge_item_month).getVisibility());

        pull(list(history), true);
        assertEquals("2", Backend.server().last("charge/getRecords.do").param("pageNumber"));
        // Page 2 adds the remaining three rows: the last of the 30-day month at row 20, then the
        // two seeded records at rows 21 and 22, where their month's header shows again.
        assertEquals(23, rows(list));
        assertEquals("2024-05", text(row(list, 21), R.id.tv_charge_item_month));

        pull(list(history), true);
        // After the short second page, a further pull-up only shows a toast and sends no third
        // request.
        assertEquals("当前已经是加载的所有数据了！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Backend.server().received("charge/getRecords.do").size());

        // A pull-down starts over from page 1 and replaces the list, so it drops back to 20 rows.
        pull(list(history), false);
        assertEquals("1", Backend.server().last("charge/getRecords.do").param("pageNumber"));
        assertEquals(20, rows(list));
    }

    /** A pull-up that fails leaves the page where it was: the next pull-up asks for the same page. */
    @Test
    public void aFailedPullUpIsAskedForAgain() {
        JsonObject seed = Backend.server().store().chargeRecords("10001").get(0);
        for (int i = 0; i < 20; i++) {
            // Twenty extra records fill page 1, so a second page exists to be asked for.
            Backend.server().store().addChargeRecord("10001", seed.deepCopy());
        }
        UIChargeRecord history = Robolectric.buildActivity(UIChargeRecord.class).setup().get();
        Backend.settle();
        // Stopping the server makes the first pull-up fail. The server is then restarted and the
        // user logged in again before the retry.
        Backend.server().stop();
        pull(list(history), true);
        Backend.start();
        Backend.login("13800000000");
        pull(list(history), true);
        assertEquals("2", Backend.server().last("charge/getRecords.do").param("pageNumber"));
    }

    /**
     * This is the pull-to-refresh wrapper; getRefreshableView gives the ListView inside it that
     * holds the rows.
     */
    private static PullToRefreshListView list(UIChargeRecord history) {
        return history.findViewById(R.id.lv_can_withdraw);
    }
}
