/*
 * Robolectric tests of the profile screen UIMyProfile and its text input screen UIMyProfileInput.
 * The profile loads from profile/index.do. Edits come back either as an activity result from the
 * input screen or from a popup. The top action button is hidden at first, shown after a change and
 * hidden again after saving; it posts to profile/edit.do and updates AppState.user. Input-screen
 * results are handed back to the profile by hand through receiveResult.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.popup;
import static com.jalrodex.yunkuaichong.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.ui.personcenter.UIMyProfile;
import com.jalrodex.yunkuaichong.ui.personcenter.UIMyProfileInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import stubserver.StubServer;

/** The profile (UIMyProfile), its input screen and the avatar from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        // Every test starts from Backend's setup, where the stored user 10001 has the name, phone
        // and gender asserted below.
        Backend.startInNanjing(true);
    }

    /**
     * Settles before returning, so the profile/index.do reply has already filled the fields when
     * the asserts read them.
     */
    private static UIMyProfile profile() {
        UIMyProfile profile = Robolectric.buildActivity(UIMyProfile.class).setup().get();
        Backend.settle();
        return profile;
    }

    /**
     * On the input screen top_action is the confirm button, so this types the text and submits it
     * in one step.
     */
    private static void submit(UIMyProfileInput input, String text) {
        ((EditText) input.findViewById(R.id.et_input)).setText(text);
        input.findViewById(R.id.top_action).performClick();
    }

    @Test
    public void nameFromTheInputScreenAndGenderFromThePopupAreSaved() {
        UIMyProfile profile = profile();
        assertEquals("10001", Backend.server().last("profile/index.do").param("id"));
        assertEquals("张三", text(profile, R.id.tv_person_user_change_username));
        assertEquals("13800000000", text(profile, R.id.tv_person_user_change_phone));
        assertEquals("男", text(profile, R.id.tv_person_user_change_gender));
        // No change has been made yet, so the save button stays hidden.
        assertFalse(profile.findViewById(R.id.top_action).isShown());

        profile.findViewById(R.id.ly_person_user_change_username).performClick();
        // The screen must start the input screen for a result; its request intent is needed later
        // to hand the result back.
        ShadowActivity.IntentForResult forName = shadowOf(profile).getNextStartedActivityForResult();
        UIMyProfileInput input = Robolectric.buildActivity(UIMyProfileInput.class, forName.intent).setup().get();
        assertEquals("张三", text(input, R.id.et_input));
        // The counter shows the current length over the limit: the two-character name out of 24.
        assertEquals("2/24", text(input, R.id.tv_remaining));
        // Spaces alone count as empty. The input is rejected with a toast and the screen stays
        // open.
        submit(input, "  ");
        assertEquals("您还没有输入任何内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        submit(input, "李四");
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // Robolectric does not carry the input screen's result back, so the test passes it to the
        // profile with the original request intent.
        shadowOf(profile).receiveResult(forName.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        assertEquals("李四", text(profile, R.id.tv_person_user_change_username));
        assertTrue(profile.findViewById(R.id.top_action).isShown());

        profile.findViewById(R.id.ly_person_user_change_gender).performClick();
        // popup() returns the shown PopupWindow. The woman button sets the gender label at once,
        // with no save yet.
        popup().getContentView().findViewById(R.id.btn_gender_woman).performClick();
        assertEquals("女", text(profile, R.id.tv_person_user_change_gender));

        profile.findViewById(R.id.top_action).performClick();
        Backend.settle();
        StubServer.Request edit = Backend.server().last("profile/edit.do");
        // edit.do sends the id as "ID", the gender as "F" and an empty headImage, since no avatar
        // was picked.
        assertEquals("10001", edit.param("ID"));
        assertEquals("李四", edit.param("name"));
        assertEquals("F", edit.param("sex"));
        assertEquals("", edit.param("headImage"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // After a successful save the button hides again, and the cached AppState.user takes the
        // new name.
        assertFalse(profile.findViewById(R.id.top_action).isShown());
        assertEquals("李四", AppState.user.getName());
    }

    /** A user without a name sees "未设置", and saving another change does not take it as the name. */
    @Test
    public void theUnsetNamePlaceholderIsNotSavedAsTheName() {
        // Clears the stored name and logs in again, so the client reads a user with an empty name.
        Backend.server().store().user("10001").addProperty("name", "");
        Backend.login("13800000000");
        UIMyProfile profile = profile();
        assertEquals("未设置", text(profile, R.id.tv_person_user_change_username));
        profile.findViewById(R.id.ly_person_user_change_gender).performClick();
        popup().getContentView().findViewById(R.id.btn_gender_woman).performClick();
        profile.findViewById(R.id.top_action).performClick();
        Backend.settle();
        assertEquals("F", Backend.server().last("profile/edit.do").param("sex"));
        // The placeholder is shown on screen but must not be sent: edit.do carries an empty name,
        // and the cached user keeps it empty.
        assertEquals("", Backend.server().last("profile/edit.do").param("name"));
        assertEquals("", AppState.user.getName());
    }

    @Test
    public void theInputScreenChecksAnEmailAndLimitsItsLength() {
        // fromTag "email" switches the input screen to email checking and a 50-character limit, as
        // the "0/50" counter shows.
        Intent intent = new Intent().putExtra("fromTag", "email").putExtra("email", "");
        UIMyProfileInput input = Robolectric.buildActivity(UIMyProfileInput.class, intent).setup().get();
        assertEquals("0/50", text(input, R.id.tv_remaining));
        // A value with no dot after the @ part fails the format check, and the screen stays open.
        submit(input, "zhangsan@example");
        assertEquals("输入的邮箱格式不正确！", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());

        EditText field = (EditText) input.findViewById(R.id.et_input);
        // new char[50] holds 50 '\0' characters, and the replace turns them into 50 'a'
        // characters.
        field.setText(new String(new char[50]).replace('\0', 'a'));
        field.setSelection(50);
        // Appending a 51st character is refused by the field's limit, so both the length and the
        // cursor stay at 50.
        field.getText().append('b');
        assertEquals(50, field.length());
        assertEquals(50, field.getSelectionStart());

        submit(input, "zhangsan@example.com");
        // A valid email finishes the screen and returns the text under inputContent.
        assertTrue(input.isFinishing());
        assertEquals("zhangsan@example.com", shadowOf(input).getResultIntent().getStringExtra("inputContent"));
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedAndUploaded() throws IOException {
        // With external storage removed, clicking the avatar shows a toast instead of the picture
        // menu.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        UIMyProfile profile = profile();
        profile.findViewById(R.id.headerImg).performClick();
        assertEquals("没有sdcard不能上传头像!", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        profile.findViewById(R.id.headerImg).performClick();
        PopupWindow menu = popup();
        // The popup background is ARGB 0x80000000: black with alpha 0x80, that is 128 of 255.
        assertEquals(0x80000000, ((ColorDrawable) menu.getBackground()).getColor());
        menu.getContentView().findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // InvoicesTest.photo writes a real image file, which is returned as the gallery's picked
        // data.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        InvoicesTest.photo(picked);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The pick result must lead straight to a crop request on the same file URI.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());

        // The crop target comes from EXTRA_OUTPUT. The test writes an image there in place of the
        // cropper.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        InvoicesTest.photo(new File(cropped.getPath()));
        // The crop result carries no data, so the profile must read the cropped file from the
        // output URI. It then uploads the file without any save click.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Backend.settle();
        StubServer.Request edit = Backend.server().last("profile/edit.do");
        assertNotNull(edit);
        // The upload carries a non-empty headImage and type ".jpg". The server stores the image
        // under the user's upload folder and keeps its URL.
        assertFalse(edit.param("headImage").isEmpty());
        assertEquals(".jpg", edit.param("headImageType"));
        assertEquals(Backend.server().baseUrl() + "/sbdep/upload/10001/head.jpg",
                Backend.server().store().user("10001").get("headImage").getAsString());
    }

    @Test
    public void backAsksBeforeDroppingUnsavedChanges() {
        UIMyProfile profile = profile();
        profile.findViewById(R.id.ly_person_user_change_gender).performClick();
        popup().getContentView().findViewById(R.id.btn_gender_woman).performClick();
        profile.findViewById(R.id.ly_person_user_change_username).performClick();
        // The name result is delivered directly with inputContent, without building the input
        // screen.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("inputContent", "李四"));
        pressBack(profile);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Two unsaved changes make back ask first. The screen stays open until OK is pressed.
        assertEquals("有信息未保存,确定退出?", text(ask, R.id.textView_dialog_content));
        assertFalse(profile.isFinishing());
        ask.findViewById(R.id.btn_tip_dialog_ok).performClick();
        assertTrue(profile.isFinishing());
        // Leaving without saving must not touch the cached user's name.
        assertEquals("张三", AppState.user.getName());

        // A profile with no changes finishes on back without a dialog.
        UIMyProfile unchanged = profile();
        pressBack(unchanged);
        assertTrue(unchanged.isFinishing());
    }

    /**
     * Sends a full press, down then up, as a real back key would.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
