/*
 * Drives the coupon screen under Robolectric against Backend's stub server, reaching it either
 * from the Me tab or directly through open(). Each test checks what the lists show and which
 * parameters the server received. The available and used lists are separate pull-to-refresh views
 * inside a pager, and list() unwraps either one to its inner ListView so Backend.rows and row can
 * count and read it. Every step that talks to the server is followed by Backend.settle() before
 * anything is asserted.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.next;
import static com.jalrodex.yunkuaichong.Backend.pull;
import static com.jalrodex.yunkuaichong.Backend.row;
import static com.jalrodex.yunkuaichong.Backend.rows;
import static com.jalrodex.yunkuaichong.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.ui.personcenter.UIHelpDetail;
import com.jalrodex.yunkuaichong.ui.personcenter.UIMyCoupon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coupons (UIMyCoupon with its available and used pages). */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    @Before
    public void setUp() {
        // With true, the coupon row opens the coupon screen without any Backend.login call, and
        // requests carry id 10001. The invoice and Me tab tests pass false, and there the same row
        // opens the login screen.
        Backend.startInNanjing(true);
    }

    @Test
    public void couponsFromMeListTheAvailableAndTheUsedOnes() {
        MainActivity main = Backend.meTab();
        // The click only queues an intent; next(main) takes it, and building UIMyCoupon from that
        // intent ties the row to this screen.
        main.findViewById(R.id.ly_person_coupon).performClick();
        UIMyCoupon coupons = Robolectric.buildActivity(UIMyCoupon.class, next(main)).setup().get();
        Backend.settle();

        ListView available = list(coupons, R.id.list_coupon);
        // The store holds two available coupons. Row 0 has a bounded validity window, while row 1
        // has none and shows the unlimited label instead of a date range.
        assertEquals(2, rows(available));
        assertEquals("充电抵用券", text(row(available, 0), R.id.tv_coupon_name));
        assertEquals("有效期限 2024-01-01-2030-12-31", text(row(available, 0), R.id.tv_coupon_limit_date));
        assertEquals("¥ 10", text(row(available, 0), R.id.tv_coupon_right));
        assertEquals("有效期限 不限", text(row(available, 1), R.id.tv_coupon_limit_date));
        // get(0) is the first getMyCoupon request, the one sent as the screen came up, and it
        // carries the user id.
        assertEquals("10001", Backend.server().received("coupon/getMyCoupon.do").get(0).param("id"));

        // The history tab moves the pager to page 1 and loads the used list, which is told apart
        // from the available list by the type parameter of 1 checked below.
        coupons.findViewById(R.id.tv_coupon_history).performClick();
        Backend.settle();
        assertEquals(1, ((ViewPager) coupons.findViewById(R.id.pager)).getCurrentItem());
        ListView used = list(coupons, R.id.list_coupon_disable);
        assertEquals(2, rows(used));
        // Used coupons also show their spending condition, here a minimum of 30.
        assertEquals("满30元可用", text(row(used, 0), R.id.tv_coupon_limit_condtation));
        assertEquals("1", Backend.server().last("coupon/getMyCoupon.do").param("type"));
    }

    @Test
    public void rulesLinkOpensHelpPageSix() {
        UIMyCoupon coupons = open();
        coupons.findViewById(R.id.tv_coupon_rule).performClick();
        Intent help = next(coupons);
        assertEquals(UIHelpDetail.class.getName(), help.getComponent().getClassName());
        // The second argument 0 is only the fallback for a missing extra, so this checks that the
        // link really sets help_type to 6.
        assertEquals(6, help.getIntExtra("help_type", 0));
    }

    @Test
    public void exchangeByCodeAddsTheCoupon() {
        UIMyCoupon coupons = open();
        // The top action is the entry to exchange by code and must be visible once the screen is
        // open.
        assertTrue(coupons.findViewById(R.id.top_action).isShown());
        coupons.findViewById(R.id.top_action).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with an empty input only toasts; the dialog stays open and no exchange is
        // sent.
        dialog.findViewById(R.id.btn_tip_dialog_ok).performClick();
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("YKC2024");
        // With a code, the dialog closes, the code goes out as authcode, and the available list is
        // reloaded from 2 rows to 3.
        dialog.findViewById(R.id.btn_tip_dialog_ok).performClick();
        Backend.settle();
        assertFalse(dialog.isShowing());
        assertEquals("YKC2024", Backend.server().last("coupon/exchangeCoupon.do").param("authcode"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(list(coupons, R.id.list_coupon)));

        // Redeeming the same code a second time is refused; the list stays at 3, so a failed
        // exchange neither adds nor drops rows.
        coupons.findViewById(R.id.top_action).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("YKC2024");
        dialog.findViewById(R.id.btn_tip_dialog_ok).performClick();
        Backend.settle();
        assertEquals("兑换码无效或已使用", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(list(coupons, R.id.list_coupon)));
    }

    @Test
    public void pullUpPastTheTotalKeepsTheListAndPullDownReloads() {
        UIMyCoupon coupons = open();
        PullToRefreshListView list = (PullToRefreshListView) coupons.findViewById(R.id.list_coupon);
        // Pulling up asks for page 2, but both coupons already arrived on page 1, so the list
        // stays at 2 instead of gaining duplicates.
        pull(list, true);
        assertEquals("2", Backend.server().last("coupon/getMyCoupon.do").param("pageNumber"));
        assertEquals(2, rows(list.getRefreshableView()));

        // Pulling down reloads page 1 and replaces the rows, giving 2 again rather than 4.
        pull(list, false);
        assertEquals("1", Backend.server().last("coupon/getMyCoupon.do").param("pageNumber"));
        assertEquals(2, rows(list.getRefreshableView()));
    }

    // ---- helpers ----

    private static UIMyCoupon open() {
        // Built without an intent, so the Me tab is skipped; settling lets the first page arrive
        // before the caller reads the list.
        UIMyCoupon coupons = Robolectric.buildActivity(UIMyCoupon.class).setup().get();
        Backend.settle();
        return coupons;
    }

    private static ListView list(UIMyCoupon coupons, int listId) {
        // Both coupon lists are PullToRefreshListView wrappers, and the rows live in the inner
        // refreshable ListView.
        return ((PullToRefreshListView) coupons.findViewById(listId)).getRefreshableView();
    }
}
