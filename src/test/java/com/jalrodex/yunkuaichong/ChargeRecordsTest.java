package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.ui.charging.UIChargeRecordDetails;
import com.jalrodex.yunkuaichong.ui.personcenter.UIChargeRecord;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ChargeRecordsTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login("13800000000");
    }

    @Test
    public void historyOpensTheBill() {
        UIChargeRecord history = Robolectric.buildActivity(UIChargeRecord.class).setup().get();
        Backend.settle();
        assertEquals("1", Backend.server().last("charge/getRecords.do").param("pageNumber"));
        ListView list = list(history);
        assertEquals(2, rows(list));
        View newest = row(list, 0);
        assertEquals("2024-05", t(newest, R.id.tv_charge_item_month));
        assertEquals("充电单号 :NO240506001", t(newest, R.id.tv_order_no));
        assertEquals("¥64.50", t(newest, R.id.tv_charge_cost));
        assertEquals("南京南站充电站", t(newest, R.id.tv_station_name));
        assertEquals("时长 :0小时40分钟", t(newest, R.id.tv_charge_time));
        assertEquals("电量 :50.39度", t(newest, R.id.tv_charge_volt));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_charge_item_month).getVisibility());

        list.performItemClick(null, 2, 2);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals("TS240502001", next.getStringExtra("trade_seq"));
        UIChargeRecordDetails bill = Robolectric.buildActivity(UIChargeRecordDetails.class, next).setup().get();
        Backend.settle();
        assertEquals("TS240502001", Backend.server().last("charge/getRecordDetail.do").param("tradeSeq"));
        assertEquals("3201000010010001", t(bill, R.id.top_title));
        assertEquals("NO240502001", t(bill, R.id.tv_oder_no));
        assertEquals("电量 : 23.67kwh", t(bill, R.id.tv_charging_volt));
        assertEquals("时长 : 30分钟", t(bill, R.id.tv_charging_time));
        assertEquals("¥35.50", t(bill, R.id.tv_charging_money));
        assertEquals("新街口充电站", t(bill, R.id.tv_station_name));
        assertEquals("2024-05-02 16:13:20", t(bill, R.id.tv_start_charge));
        assertEquals("35.50元", t(bill, R.id.tv_charge_real_pay));
        assertEquals("35.50元", t(bill, R.id.tv_charge_cost));
        // The bill is confirmed to the server, which answers the page to share.
        assertEquals("NO240502001", Backend.server().last("coupon/shareCouponSuccess.do").param("tradeNo"));
    }

    @Test
    public void billSharesToQqAndWeChat() {
        Intent intent = new Intent().putExtra("trade_seq", "TS240506001");
        UIChargeRecordDetails bill = Robolectric.buildActivity(UIChargeRecordDetails.class, intent).setup().get();
        Backend.settle();
        bill.findViewById(R.id.top_action).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();

        popup.getContentView().findViewById(R.id.tv_share_qq).performClick();
        Backend.settle();
        Bundle qq = Tencent.getLastShareParamsForTest();
        assertEquals(Backend.server().baseUrl() + "/sbdep/doc/app/share.html?tradeNo=NO240506001",
                qq.getString("targetUrl"));
        // QQ answers cancelled, so the share is not confirmed again.
        assertEquals(1, Backend.server().received("coupon/shareCouponSuccess.do").size());

        popup.getContentView().findViewById(R.id.tv_share_wx_group).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bill).getNextStartedActivity());
    }

    @Test
    public void historyPagesWithMonthHeaders() throws Exception {
        JsonObject seed = Backend.server().store().chargeRecords("10001").get(0);
        long june = 1717200000L; // 2024-06-01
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
        ListView list = list(history);
        assertEquals(20, rows(list));
        assertEquals("本月", t(row(list, 0), R.id.tv_charge_item_month));
        assertEquals("2024-07", t(row(list, 1), R.id.tv_charge_item_month));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_charge_item_month).getVisibility());

        pull(history, false);
        assertEquals("2", Backend.server().last("charge/getRecords.do").param("pageNumber"));
        assertEquals(23, rows(list));
        assertEquals("2024-05", t(row(list, 21), R.id.tv_charge_item_month));

        pull(history, false);
        assertEquals("当前已经是加载的所有数据了！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Backend.server().received("charge/getRecords.do").size());

        pull(history, true);
        assertEquals("1", Backend.server().last("charge/getRecords.do").param("pageNumber"));
        assertEquals(20, rows(list));
    }

    /** The user's pull on the list: down refreshes, up loads more. */
    @SuppressWarnings("unchecked")
    private static void pull(UIChargeRecord history, boolean down) throws Exception {
        PullToRefreshListView view = history.findViewById(R.id.lv_can_withdraw);
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> listener =
                (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
        if (down) {
            listener.onPullDownToRefresh(view);
        } else {
            listener.onPullUpToRefresh(view);
        }
        Backend.settle();
    }

    private static ListView list(UIChargeRecord history) {
        return ((PullToRefreshListView) history.findViewById(R.id.lv_can_withdraw)).getRefreshableView();
    }

    /** The record rows, without the list's header and footer. */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - 2;
    }

    private static View row(ListView list, int index) {
        return list.getAdapter().getView(index + 1, null, list);
    }

    static String t(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String t(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
