/*
 * Exercises the invoice screens under Robolectric against Backend's stub server: the invoice list
 * and its details, the application form, and the settings screen that holds the common title and
 * the special-invoice data with three photos. When a test needs prior server state, apply() and
 * saveCommonTitle() send the same RequestManager calls the app makes and then settle, so screens
 * read that state back through their normal requests. Switches 61, 62 and 63 are all on before
 * each test, and some tests change them and build a new screen to see the effect. Photo picking
 * goes through the popup menu, an activity result and a real JPEG written to disk.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.switches;
import static com.jalrodex.yunkuaichong.Backend.next;
import static com.jalrodex.yunkuaichong.Backend.popup;
import static com.jalrodex.yunkuaichong.Backend.text;
import static com.jalrodex.yunkuaichong.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.models.bean.InvoiceBean;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.personcenter.UIApplyInvoice;
import com.jalrodex.yunkuaichong.ui.personcenter.UIHelpDetail;
import com.jalrodex.yunkuaichong.ui.personcenter.UIInvoiceDetails;
import com.jalrodex.yunkuaichong.ui.personcenter.UIInvoiceSettings;
import com.jalrodex.yunkuaichong.ui.personcenter.UIMyInvoice;
import com.jalrodex.yunkuaichong.util.PhotoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {

    @Before
    public void setUp() {
        // false leaves the user logged out, so each test that opens a personal screen calls
        // Backend.login first.
        Backend.startInNanjing(false);
        // All three switches on is the baseline; tests that drop one build a fresh screen
        // afterwards, because the screens read the switches when they are created.
        switches("61", "62", "63");
    }

    // ---- my invoices ----

    @Test
    public void myInvoicesListsOpensDetailsAndPrefillsTheNextApplication() {
        // Without login, the invoice row would open the login screen instead of UIMyInvoice.
        Backend.login("13800000000");
        MainActivity main = Backend.meTab();
        main.findViewById(R.id.ly_person_invoice).performClick();
        // The intent is kept and the list is built from it only after the server holds an
        // application, so the first load already returns a row.
        Intent toList = next(main);
        assertEquals(UIMyInvoice.class.getName(), toList.getComponent().getClassName());

        apply("F1002", "南京某某科技有限公司");
        UIMyInvoice list = Robolectric.buildActivity(UIMyInvoice.class, toList).setup().get();
        Backend.settle();
        // The list asks for 20 invoices per page.
        assertEquals("20", Backend.server().last("account/getMyInvoice.do").param("pageSize"));
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_my_invoice)).getRefreshableView();
        assertEquals(1, Backend.rows(lv));
        View row = Backend.row(lv, 0);
        assertEquals("发票抬头 : 南京某某科技有限公司", text(row, R.id.tv_company_name));
        assertEquals("申请中", text(row, R.id.tv_invoice_status));
        // Pending status is drawn in orange, rgb(245, 141, 0); the details test checks red for
        // refused and rgb(45, 184, 158) for issued.
        assertEquals(Color.rgb(245, 141, 0), ((TextView) row.findViewById(R.id.tv_invoice_status)).getCurrentTextColor());
        assertEquals("￥35.50", text(row, R.id.tv_invoice_value));

        // The view fetched as row 0 is passed with position 1 and id 1, and the details screen
        // that opens shows that invoice.
        lv.performItemClick(row, 1, 1);
        Intent toDetails = next(list);
        assertEquals(UIInvoiceDetails.class.getName(), toDetails.getComponent().getClassName());
        UIInvoiceDetails details = Robolectric.buildActivity(UIInvoiceDetails.class, toDetails).setup().get();
        assertEquals("¥35.50", text(details, R.id.tv_invoice_value));
        assertEquals("南京某某科技有限公司", text(details, R.id.tv_invoice_name));
        ListView flows = (ListView) details.findViewById(R.id.lv_invoice_stream);
        // The details list holds the two flows of this invoice.
        assertEquals(2, flows.getAdapter().getCount());

        // With flows still open for invoicing, the bottom button opens the application form
        // prefilled with the last application's title, address and receiver.
        list.findViewById(R.id.tv_bottom).performClick();
        Backend.settle();
        Intent toApply = next(list);
        assertEquals(UIApplyInvoice.class.getName(), toApply.getComponent().getClassName());
        assertEquals("南京某某科技有限公司", toApply.getStringExtra("company"));
        assertEquals("南京市鼓楼区中山路1号", toApply.getStringExtra("address"));
        assertEquals("李四", toApply.getStringExtra("receiver"));

        // Once F1004 is applied for too, no flow is left to invoice. The button then only toasts
        // and starts nothing, so next(list) is null.
        apply("F1004", "南京某某科技有限公司");
        list.findViewById(R.id.tv_bottom).performClick();
        Backend.settle();
        assertEquals("您当前没有可开票金额", ShadowToast.getTextOfLatestToast());
        assertNull(next(list));

        // The top action on the list leads to the invoice settings.
        list.findViewById(R.id.top_action).performClick();
        assertEquals(UIInvoiceSettings.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void invoiceDetailsColourTheStatusAndShowTheRefusalRemark() {
        // Status 3 is drawn red, and tapping it shows the remark in a dialog.
        UIInvoiceDetails refused = details("3", "驳回", "抬头与税号不符");
        TextView status = (TextView) refused.findViewById(R.id.tv_invoice_status);
        assertEquals(Color.rgb(255, 0, 0), status.getCurrentTextColor());
        status.performClick();
        assertEquals("抬头与税号不符", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.textView_dialog_content));

        // Status 2 is drawn green and disabled, so it has no remark to show.
        TextView done = (TextView) details("2", "已开票", "").findViewById(R.id.tv_invoice_status);
        assertEquals(Color.rgb(45, 184, 158), done.getCurrentTextColor());
        assertFalse(done.isEnabled());
    }

    // ---- apply ----

    @Test
    public void applyTotalsTheChosenFlowsAndSubmitsAfterConfirming() {
        Backend.login("13800000000");
        // The saved common title is what fills the company field below.
        saveCommonTitle("南京某某科技有限公司");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIApplyInvoice.class)
                .putExtra("address", "南京市鼓楼区中山路1号").putExtra("receiver", "李四").putExtra("phone", "13900000000");
        UIApplyInvoice apply = Robolectric.buildActivity(UIApplyInvoice.class, intent).setup().get();
        Backend.settle();
        // The form loads the settings for uid 10001 and shows 100.0 as the total of the open
        // flows.
        assertEquals("10001", Backend.server().last("user/getInvoiceSetting.do").param("uid"));
        assertEquals("100.0", text(apply, R.id.tv_invoice_value));
        assertEquals("南京某某科技有限公司", text(apply, R.id.et_company_name));

        // Each choice recomputes the total from the flows it covers: rbtn_select_gd gives 0 and
        // rbtn_select_xj gives back 100.0.
        apply.findViewById(R.id.rbtn_select_gd).performClick();
        assertEquals("0", text(apply, R.id.tv_invoice_value));
        apply.findViewById(R.id.rbtn_select_xj).performClick();
        assertEquals("100.0", text(apply, R.id.tv_invoice_value));

        // tv_invoice_apply toggles editing; its label reads 完成 while editing and returns to 编辑
        // only once title and address are both filled.
        TextView edit = (TextView) apply.findViewById(R.id.tv_invoice_apply);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        // With the address cleared, leaving edit mode is refused with a toast, and the label stays
        // 完成 until an address is typed.
        type(apply, R.id.et_invoice_address, "");
        edit.performClick();
        assertEquals("请输入发票抬头和地址", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_invoice_address, "南京市玄武区北京东路2号");
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());

        // Submitting first shows a confirmation with the edited address and the amount, and only
        // btn_sure sends the application.
        apply.findViewById(R.id.tv_invoice_submit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("南京市玄武区北京东路2号", text(confirm, R.id.tv_tip_address));
        assertEquals("100.0", text(confirm, R.id.tv_tip_money));
        confirm.findViewById(R.id.btn_sure).performClick();
        Backend.settle();
        StubServer.Request sent = Backend.server().last("account/applyInvoice.do");
        // flowIds joins the chosen flows with commas, F1004 first, and amount equals the shown
        // total. invoiceType 0 is the common type, the same value the settings screen sends when
        // saving the common title.
        assertEquals("F1004,F1002", sent.param("flowIds"));
        assertEquals("100.0", sent.param("amount"));
        assertEquals("南京某某科技有限公司", sent.param("title"));
        assertEquals("0", sent.param("invoiceType"));
        assertEquals("发票申请已提交", ShadowToast.getTextOfLatestToast());
        // A successful application finishes the form.
        assertTrue(apply.isFinishing());
    }

    @Test
    public void applyInvoiceTypePopupFollowsSwitches61And62() {
        Backend.login("13800000000");
        saveCommonTitle("南京某某科技有限公司");
        UIApplyInvoice both = Robolectric.buildActivity(UIApplyInvoice.class).setup().get();
        Backend.settle();
        // With 61 and 62 on, both type buttons are offered.
        both.findViewById(R.id.et_invoice_type).performClick();
        View pop = popup().getContentView();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.btn_pop_invoice_type0).getVisibility());
        // Choosing type1 leaves the company field empty, since only the common title was saved.
        // Submitting then offers to open the settings instead of sending.
        pop.findViewById(R.id.btn_pop_invoice_type1).performClick();
        assertEquals("增值税专用发票", text(both, R.id.et_invoice_type));
        assertEquals("", text(both, R.id.et_company_name));
        both.findViewById(R.id.tv_invoice_submit).performClick();
        assertEquals("您好！您还没有提交增值税专用发票相关信息，无法开具增值税专用发票,前往设置?",
                text(ShadowAlertDialog.getLatestAlertDialog(), R.id.textView_dialog_content));

        // Without 62 the type1 button is hidden, and below, without 61 the type0 button is hidden;
        // each case needs a newly built form.
        switches("61", "63");
        UIApplyInvoice common = Robolectric.buildActivity(UIApplyInvoice.class).setup().get();
        Backend.settle();
        common.findViewById(R.id.et_invoice_type).performClick();
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.btn_pop_invoice_type1).getVisibility());

        switches("62", "63");
        UIApplyInvoice special = Robolectric.buildActivity(UIApplyInvoice.class).setup().get();
        Backend.settle();
        special.findViewById(R.id.et_invoice_type).performClick();
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.btn_pop_invoice_type0).getVisibility());
    }

    @Test
    public void applySubmitChecksEachFieldInOrder() {
        Backend.login("13800000000");
        // With the server stopped, neither settings nor flow amounts load, so the checks begin
        // against an empty form.
        Backend.server().stop();
        ActivityController<UIApplyInvoice> screen = Robolectric.buildActivity(UIApplyInvoice.class).setup();
        Backend.settle();
        UIApplyInvoice apply = screen.get();
        TextView submit = (TextView) apply.findViewById(R.id.tv_invoice_submit);

        // No saved title is the first check, and the dialog's OK opens UIInvoiceSettings.
        submit.performClick();
        AlertDialog toSettings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您好！您还没有提交增值税普通发票相关信息，无法开具增值税普通发票,前往设置?",
                text(toSettings, R.id.textView_dialog_content));
        toSettings.findViewById(R.id.btn_tip_dialog_ok).performClick();
        assertEquals(UIInvoiceSettings.class.getName(), next(apply).getComponent().getClassName());

        // Typing a title moves the failure on to the address, and typing an address moves it on to
        // the amount.
        type(apply, R.id.et_company_name, "南京某某科技有限公司");
        submit.performClick();
        assertEquals("寄送地址不能为空", ShadowToast.getTextOfLatestToast());

        type(apply, R.id.et_invoice_address, "南京市鼓楼区中山路1号");
        submit.performClick();
        assertEquals("开票金额不能为空", ShadowToast.getTextOfLatestToast());

        // A restarted server plus pause and resume reloads the flows into the same form, so the
        // typed title and address stay while an amount becomes available.
        Backend.start();
        Backend.login("13800000000");
        screen.pause().resume();
        Backend.settle();
        // rbtn_select_gd gives a total of 0, which fails with its own toast, separate from the
        // empty-amount one.
        apply.findViewById(R.id.rbtn_select_gd).performClick();
        submit.performClick();
        assertEquals("开票金额不能为0", ShadowToast.getTextOfLatestToast());

        // rbtn_select_all restores a non-zero amount, so the checks move on to the receiver and
        // then the phone.
        apply.findViewById(R.id.rbtn_select_all).performClick();
        submit.performClick();
        assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());

        type(apply, R.id.et_receive_user, "李四");
        submit.performClick();
        assertEquals("收件人电话不能为空", ShadowToast.getTextOfLatestToast());
        // None of these failed submits reached the server.
        assertNull(Backend.server().last("account/applyInvoice.do"));
    }

    // ---- invoice settings ----

    @Test
    public void invoiceSettingsSaveTheCommonTitleAndTheSpecialInvoiceWithItsPhotos() throws Exception {
        Backend.login("13800000000");
        UIInvoiceSettings settings = Robolectric.buildActivity(UIInvoiceSettings.class).setup().get();
        Backend.settle();
        // The settings screen loads the saved settings for uid 10001 on start.
        assertEquals("10001", Backend.server().last("user/getInvoiceSetting.do").param("uid"));

        // The common title is required; once it is filled, it is saved as invoiceType 0.
        settings.findViewById(R.id.tv_bottom).performClick();
        assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
        type(settings, R.id.et_invoice_name, "南京某某科技有限公司");
        settings.findViewById(R.id.tv_bottom).performClick();
        Backend.settle();
        StubServer.Request common = Backend.server().last("user/invoiceSetting.do");
        assertEquals("0", common.param("invoiceType"));
        assertEquals("南京某某科技有限公司", common.param("title"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // The special tab shows its own submit button, tv_bottom1.
        settings.findViewById(R.id.tv_invoice_spec).performClick();
        View submit = settings.findViewById(R.id.tv_bottom1);
        assertEquals(View.VISIBLE, submit.getVisibility());
        for (int i = 0; i < SPECIAL_FIELDS.length; i++) {
            type(settings, SPECIAL_FIELDS[i], SPECIAL_VALUES[i]);
        }
        submit.performClick();
        // Even with all six fields filled, the special invoice is refused until every photo is
        // set.
        assertEquals("请上传全部证件照片", ShadowToast.getTextOfLatestToast());

        // The album path returns the picture as a file Uri in the result data.
        Intent album = new Intent().setData(Uri.fromFile(photo(new File(settings.getCacheDir(), "album.jpg"))));
        pickPhoto(settings, R.id.tv_business_licence, R.id.btn_gallery, R.id.iv_business_licence, album);
        pickPhoto(settings, R.id.tv_tax_registration, R.id.btn_gallery, R.id.iv_tax_registration, album);
        // The camera path returns no data, so the picture must already exist at
        // PhotoHelper.getPhotoFile() before the result comes back.
        photo(PhotoHelper.getPhotoFile());
        pickPhoto(settings, R.id.tv_taxpayer_card, R.id.btn_photograph, R.id.iv_taxpayer_card, null);

        // Clearing drops the earlier common save on the same endpoint, so await below can only
        // match the special request.
        Backend.server().clearReceived();
        submit.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("增值税专用发票信息一旦提交将无法更改，请谨慎操作", text(confirm, R.id.textView_dialog_content));
        confirm.findViewById(R.id.btn_tip_dialog_ok).performClick();
        // await waits up to 10000 ms for the request itself; settle afterwards lets the success
        // toast show.
        StubServer.Request special = Backend.server().await("user/invoiceSetting.do", 10000);
        Backend.settle();
        assertEquals("1", special.param("invoiceType"));
        assertEquals("32010012345678X", special.param("taxregistryNumber"));
        for (String pic : new String[] {"pic1", "pic2", "pic3"}) {
            // Each of pic1 to pic3 must carry more than 100 characters, so an empty or missing
            // photo fails here.
            assertTrue(pic, special.param(pic).length() > 100);
        }
        assertEquals("已提交，等待审核", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.top_action).performClick();
        Intent help = next(settings);
        assertEquals(UIHelpDetail.class.getName(), help.getComponent().getClassName());
        // The settings help link uses help_type 7, where the coupon rules link uses 6.
        assertEquals(7, help.getIntExtra("help_type", 0));
    }

    @Test
    public void invoiceSettingsRequireEachSpecialFieldInOrder() {
        Backend.login("13800000000");
        UIInvoiceSettings settings = Robolectric.buildActivity(UIInvoiceSettings.class).setup().get();
        Backend.settle();
        settings.findViewById(R.id.tv_invoice_spec).performClick();
        // Each tap fails on the first empty field in SPECIAL_FIELDS order, and filling that field
        // moves the failure to the next one, so toasts[i] pairs with field i. The loop ends after
        // filling the last field without a seventh tap, so nothing is sent.
        String[] toasts = {"请填写发票抬头", "请填税务登记证号", "请填基本开户行名称", "请填基本开户行账号", "请填注册场所地址", "请填注册电话"};
        for (int i = 0; i < SPECIAL_FIELDS.length; i++) {
            settings.findViewById(R.id.tv_bottom1).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            type(settings, SPECIAL_FIELDS[i], SPECIAL_VALUES[i]);
        }
        assertNull(Backend.server().last("user/invoiceSetting.do"));
    }

    @Test
    public void invoiceSettingsFollowTheSwitches() {
        Backend.login("13800000000");
        // Without 61 the common tab is disabled, and the special section is shown at once.
        switches("62", "63");
        UIInvoiceSettings noCommon = Robolectric.buildActivity(UIInvoiceSettings.class).setup().get();
        assertFalse(noCommon.findViewById(R.id.tv_invoice_common).isEnabled());
        assertEquals(View.VISIBLE, noCommon.findViewById(R.id.ly_invoice_spec).getVisibility());

        // Without 63 the settings screen finishes as soon as it is created.
        switches("61", "62");
        assertTrue(Robolectric.buildActivity(UIInvoiceSettings.class).setup().get().isFinishing());
    }

    // ---- helpers ----
    private static final int[] SPECIAL_FIELDS = {R.id.et_invoice_name1, R.id.et_registration_no, R.id.et_bank_name,
        R.id.et_bank_account, R.id.et_company_address, R.id.et_contract_tel};
    /**
     * SPECIAL_VALUES pairs by index with SPECIAL_FIELDS; both tests walk them together, so order
     * and length must match.
     */
    private static final String[] SPECIAL_VALUES = {"南京某某科技有限公司", "32010012345678X", "工商银行南京分行",
        "6222000011112222", "南京市鼓楼区中山路1号", "025-88888888"};

    /** Taps the upload button, picks camera or album in the menu, and comes back from there with data. */
    static void pickPhoto(Activity screen, int button, int choice, int image, Intent data) {
        // The drawable is captured before the tap, and the wait below ends on any change from it,
        // even one made after receiveResult returns.
        ImageView view = (ImageView) screen.findViewById(image);
        Drawable before = view.getDrawable();
        screen.findViewById(button).performClick();
        popup().getContentView().findViewById(choice).performClick();
        // getNextStartedActivityForResult supplies the intent the screen started for a result, so
        // the result reaches it as if the camera or album had returned.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, data);
        Backend.waitFor(() -> view.getDrawable() != before);
    }

    /** A real JPEG picture, as the camera or the album leaves one. */
    static File photo(File file) throws IOException {
        // Creating parent folders is needed for the camera file location, which may not exist yet.
        file.getParentFile().mkdirs();
        // An 800 by 500 picture with a filled rectangle, so the file is a real image rather than a
        // blank one.
        BufferedImage picture = new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = picture.getGraphics();
        g.setColor(java.awt.Color.ORANGE);
        g.fillRect(100, 100, 600, 300);
        ImageIO.write(picture, "jpg", file);
        return file;
    }

    /** The server already holds an application for these flows, sent as the app sends one. */
    private static void apply(String flowIds, String title) {
        // Sends the same request as the app's submit, for user 10001, with fixed address, receiver
        // and phone; settling lets the server hold it before any screen loads.
        new RequestManager(new Handler(Looper.getMainLooper())).applyInvoice("10001", flowIds, "0", title,
                "南京市鼓楼区中山路1号", "0", "李四", "13900000000");
        Backend.settle();
    }

    /** The server already holds the common invoice title, sent as the app sends one. */
    private static void saveCommonTitle(String title) {
        // Only the common title is set; the eight special fields are passed as null.
        new RequestManager(new Handler(Looper.getMainLooper())).setInvoiceSettings("10001", "0", title,
                null, null, null, null, null, null, null, null);
        Backend.settle();
    }

    private static UIInvoiceDetails details(String status, String label, String remark) {
        // status, statusLabel and remark come from the caller; amount 20.00 and an empty flow list
        // are fixed, so only the status display varies between calls.
        InvoiceBean bean = new Gson().fromJson("{\"status\":\"" + status + "\",\"statusLabel\":\"" + label
                + "\",\"remark\":\"" + remark + "\",\"amount\":\"20.00\",\"flowList\":[]}", InvoiceBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIInvoiceDetails.class)
                .putExtra("invoice", bean);
        return Robolectric.buildActivity(UIInvoiceDetails.class, intent).setup().get();
    }
}
