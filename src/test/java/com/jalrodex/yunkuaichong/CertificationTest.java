/*
 * Drives the car-binding screens under Robolectric against a stub server, checking what each
 * screen shows and what it sends. A screen is opened from the Me tab or the pass card. The user
 * picks a brand and model through the brand list or a custom model, picks a province from a popup
 * grid, attaches a licence photo and submits, and the tests then read the user/boundCar.do request
 * the server received. One test builds Response objects straight from JSON to check how brand
 * replies are parsed. Each activity is built by hand from the intent the previous screen started,
 * and results are handed back with receiveResult, so every hop between screens is explicit.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.clickAfterPause;
import static com.jalrodex.yunkuaichong.Backend.popup;
import static com.jalrodex.yunkuaichong.Backend.text;
import static com.jalrodex.yunkuaichong.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.new_view.activities.CustomCarModelActivity;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.ui.personcenter.UIBrandsList;
import com.jalrodex.yunkuaichong.ui.personcenter.UICertification;
import com.jalrodex.yunkuaichong.ui.personcenter.UIPassCard;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    @Before
    public void setUp() {
        // The screen tests in this class call Backend.login themselves after this setup, and
        // switches("41") applies to every test here.
        Backend.startInNanjing(false);
        Backend.switches("41");
    }

    @Test
    public void myCarFromMeIsReadOnlyUntilEditedAndBindsTheNewCar() throws Exception {
        Backend.login("13800000000");
        MainActivity main = Backend.meTab();
        main.findViewById(R.id.ly_person_certificate).performClick();
        // The tap only records the intent it started, because Robolectric does not launch the
        // activity. The test therefore builds UICertification from that intent so the screen gets
        // its extras.
        Intent toCar = shadowOf(main).getNextStartedActivity();
        assertEquals(UICertification.class.getName(), toCar.getComponent().getClassName());

        UICertification car = Robolectric.buildActivity(UICertification.class, toCar).setup().get();
        // settle lets the profile request that the screen makes on start come back before the
        // fields are read.
        Backend.settle();
        assertEquals("10001", Backend.server().last("profile/index.do").param("id"));
        assertEquals("我的车辆", text(car, R.id.top_title));
        assertEquals("秦EV", text(car, R.id.tv_car_model));
        assertEquals("苏", text(car, R.id.tv_select_province));
        assertEquals("A12345", text(car, R.id.et_car_number));
        // Opened from the Me tab for a user with a bound car, the screen starts read-only. Its
        // fields are filled from the profile, the engine number is disabled, and there is no
        // submit button until top_action is tapped.
        assertFalse(car.findViewById(R.id.et_engine_number).isEnabled());
        assertEquals(View.GONE, car.findViewById(R.id.tv_submit).getVisibility());

        assertEquals(View.VISIBLE, car.findViewById(R.id.top_action).getVisibility());
        // Tapping top_action switches to edit mode: it hides itself and shows submit, so in this
        // flow the two are never visible together.
        car.findViewById(R.id.top_action).performClick();
        assertTrue(car.findViewById(R.id.et_engine_number).isEnabled());
        assertEquals(View.GONE, car.findViewById(R.id.top_action).getVisibility());
        assertEquals(View.VISIBLE, car.findViewById(R.id.tv_submit).getVisibility());

        car.findViewById(R.id.ly_select_car_model).performClick();
        ShadowActivity.IntentForResult toBrands = shadowOf(car).getNextStartedActivityForResult();
        // The brand list is started for a result with request code 8000. receiveResult below
        // passes the same intent back so Robolectric can match the reply to that request.
        assertEquals(8000, toBrands.requestCode);
        UIBrandsList brands = Robolectric.buildActivity(UIBrandsList.class, toBrands.intent).setup().get();
        Backend.settle();
        ListView brandList = (ListView) brands.findViewById(R.id.lv_brand);
        assertEquals(4, brandList.getAdapter().getCount());
        // Item 3 of the four brands is tesla. Choosing a brand asks dict/getBoundCarModels.do for
        // that brand's models, which then fill lv_model.
        brandList.performItemClick(null, 3, 3);
        Backend.settle();
        assertEquals("tesla", Backend.server().last("dict/getBoundCarModels.do").param("brand"));
        ListView models = (ListView) brands.findViewById(R.id.lv_model);
        assertEquals(2, models.getAdapter().getCount());
        // Picking a model finishes the brand list with a result, and the result intent is relayed
        // to the car screen by hand.
        models.performItemClick(null, 0, 0);
        assertTrue(brands.isFinishing());
        shadowOf(car).receiveResult(toBrands.intent, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
        assertEquals("Model 3", text(car, R.id.tv_car_model));

        car.findViewById(R.id.ly_select_province).performClick();
        GridView provinces = (GridView) popup().getContentView().findViewById(R.id.gv_province);
        // The province popup's grid holds 31 entries. The view for position 2 is built straight
        // from the adapter, and tapping its tv_value sets the plate prefix and closes the popup.
        assertEquals(31, provinces.getAdapter().getCount());
        provinces.getAdapter().getView(2, null, provinces).findViewById(R.id.tv_value).performClick();
        assertEquals("浙", text(car, R.id.tv_select_province));
        assertFalse(popup().isShowing());

        // The licence photo is a file in the cache dir, made by InvoicesTest's helper and returned
        // as the gallery's reply data after the add and gallery buttons are tapped.
        Intent album = new Intent().setData(Uri.fromFile(InvoicesTest.photo(new File(car.getCacheDir(), "licence.jpg"))));
        InvoicesTest.pickPhoto(car, R.id.tv_certificate_add, R.id.btn_gallery, R.id.iv_image, album);
        type(car, R.id.et_engine_number, "EN1234");
        car.findViewById(R.id.tv_submit).performClick();
        // await waits up to 10000 ms for the bind request instead of reading last(), because the
        // request may arrive after the click returns.
        StubServer.Request sent = Backend.server().await("user/boundCar.do", 10000);
        Backend.settle();
        assertEquals("form", sent.transport);
        assertEquals("tesla", sent.param("brand"));
        assertEquals("tesla_m3", sent.param("model"));
        // The plate is sent as province plus number: the new 浙 prefix joined to the unchanged
        // A12345. The VIN was never typed, so it is the one loaded from the profile.
        assertEquals("浙A12345", sent.param("plateNum"));
        assertEquals("EN1234", sent.param("engineNum"));
        assertEquals("LGXC16DF0J0000001", sent.param("vin"));
        // The pic parameter carries the photo; the test only checks that it is longer than 100
        // characters.
        assertTrue(sent.param("pic").length() > 100);
        assertEquals("车辆绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(car.isFinishing());
    }

    @Test
    public void brandsListJumpsByLetterAndTakesACustomModel() {
        Backend.login("13800000000");
        UIBrandsList brands = Robolectric.buildActivity(UIBrandsList.class).setup().get();
        Backend.settle();
        View bar = brands.findViewById(R.id.quick_alphabetic_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The alphabet bar is treated as 27 equal slots, and (20 + 0.5) / 27 of its height is the
        // middle of slot 20. On a bar 270 px high that is y = 205, which the screen maps to T.
        float letterT = bar.getHeight() * (20 + 0.5f) / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, letterT, 0));
        assertEquals("T", text(brands, R.id.tv_select_letter));

        // top_action on the brand list opens the custom-model screen for a result, in place of a
        // pick from the list.
        brands.findViewById(R.id.top_action).performClick();
        ShadowActivity.IntentForResult toCustom = shadowOf(brands).getNextStartedActivityForResult();
        assertEquals(CustomCarModelActivity.class.getName(), toCustom.intent.getComponent().getClassName());
        CustomCarModelActivity custom = Robolectric.buildActivity(CustomCarModelActivity.class, toCustom.intent)
                .setup().get();
        // Submitting an empty model shows a prompt and keeps the screen open; only a typed model
        // finishes it.
        custom.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您行驶证上面的车型", ShadowToast.getTextOfLatestToast());
        assertFalse(custom.isFinishing());
        type(custom, R.id.et_custom_car_model, "宏光MINI EV");
        custom.findViewById(R.id.tv_submit).performClick();
        assertTrue(custom.isFinishing());

        // Relaying the custom screen's result makes the brand list finish with its own result.
        // diyModel holds the typed name and value is empty, because no listed model was chosen.
        shadowOf(brands).receiveResult(toCustom.intent, Activity.RESULT_OK, shadowOf(custom).getResultIntent());
        Intent result = shadowOf(brands).getResultIntent();
        assertEquals("宏光MINI EV", result.getStringExtra("diyModel"));
        assertEquals("", result.getStringExtra("value"));
        assertTrue(brands.isFinishing());
    }

    /** A letter without brands in the brand reply (902, and the older 0039) keeps the letters after it. */
    @Test
    public void brandsAfterAnEmptyLetterAreKept() throws Exception {
        // In the 902 reply each letter maps to an array of value/label objects. The empty A array
        // yields nothing and B yields the single brand.
        Response brands = new Response(new JSONObject("{\"MsgType\":\"902\",\"Code\":100,\"IsSec\":\"0\","
                + "\"SvcCont\":{\"reslutMap\":{\"A\":[],\"B\":[{\"value\":\"byd\",\"label\":\"比亚迪\"}]}}}"));
        assertEquals(1, brands.brandsList.size());
        assertEquals("比亚迪", brands.brandsList.get(0).getBrandName());
        // The 0039 reply instead maps each letter to an object of value-to-label pairs, and the
        // same empty-then-full shape gives the same single brand.
        Response old = new Response(new JSONObject("{\"MsgType\":\"0039\",\"Code\":100,\"IsSec\":\"0\","
                + "\"SvcCont\":{\"reslutMap\":{\"A\":{},\"B\":{\"byd\":\"比亚迪\"}}}}"));
        assertEquals(1, old.brandsList.size());
    }

    @Test
    public void newCarFromThePassCardChecksEachFieldBeforeBinding() throws Exception {
        // The stored user is edited before login so every car field is empty and boundStatus is 1.
        // The screen then opens as 添加车辆 with no edit action.
        JsonObject user = Backend.server().store().user("10001");
        for (String key : new String[] {"brand", "model", "modelLabel", "plateNum", "engineNum", "vin"}) {
            user.addProperty(key, "");
        }
        user.addProperty("boundStatus", "1");
        Backend.login("13800000000");
        UIPassCard pass = Robolectric.buildActivity(UIPassCard.class).setup().get();
        pass.findViewById(R.id.tv_bottom).performClick();
        Intent toCar = shadowOf(pass).getNextStartedActivity();
        UICertification car = Robolectric.buildActivity(UICertification.class, toCar).setup().get();
        Backend.settle();
        assertEquals("添加车辆", text(car, R.id.top_title));
        assertEquals(View.GONE, car.findViewById(R.id.top_action).getVisibility());

        // Submits are refused in the screen's check order: model first, then engine number, VIN
        // and photo, each refusal showing one toast.
        submit(car);
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());

        car.findViewById(R.id.ly_select_car_model).performClick();
        Intent toBrands = shadowOf(car).getNextStartedActivityForResult().intent;
        // The reply copies a custom-model result: label, value and band_value are empty and
        // diyModel is set, and diyModel is what the screen shows as the model.
        shadowOf(car).receiveResult(toBrands, Activity.RESULT_OK, new Intent().putExtra("label", "")
                .putExtra("value", "").putExtra("band_value", "").putExtra("diyModel", "宏光MINI EV"));
        assertEquals("宏光MINI EV", text(car, R.id.tv_car_model));
        type(car, R.id.et_car_number, "A88888");
        // A five-character engine number is refused and six characters pass. Likewise, a
        // 16-character VIN is refused below while 17 characters pass.
        type(car, R.id.et_engine_number, "12345");
        submit(car);
        assertEquals("请输入正确的发动机号", ShadowToast.getTextOfLatestToast());

        type(car, R.id.et_engine_number, "123456");
        type(car, R.id.et_vin_number, "LGXC16DF0J000000");
        submit(car);
        assertEquals("请输入17位车架号", ShadowToast.getTextOfLatestToast());

        type(car, R.id.et_vin_number, "LGXC16DF0J0000002");
        submit(car);
        assertEquals("请上传行驶证照片", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        // Every refusal so far stayed on the phone: no bind request reached the server.
        assertNull(Backend.server().last("user/boundCar.do"));

        Intent album = new Intent().setData(Uri.fromFile(InvoicesTest.photo(new File(car.getCacheDir(), "licence.jpg"))));
        InvoicesTest.pickPhoto(car, R.id.tv_certificate_add, R.id.btn_gallery, R.id.iv_image, album);
        submit(car);
        StubServer.Request sent = Backend.server().await("user/boundCar.do", 10000);
        Backend.settle();
        assertEquals("宏光MINI EV", sent.param("diyModel"));
        // No province was picked for this new car, so the plate goes out with 京 before the typed
        // A88888.
        assertEquals("京A88888", sent.param("plateNum"));
        assertEquals("车辆绑定成功", ShadowToast.getTextOfLatestToast());
    }

    /** Taps submit as a person would: not twice within half a second. */
    private static void submit(Activity car) {
        clickAfterPause(car.findViewById(R.id.tv_submit));
    }
}
