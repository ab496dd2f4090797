/*
 * Robolectric tests of the scanner UIScan. QR text reaches it from a picked gallery image, from a
 * camera preview frame, or directly through handleDecode. The screen takes a pile number from the
 * text, checks it with charge/checkUserAndPile.do and opens UICharging, or else shows a toast and
 * finishes. The helpers build the inputs: qrImage writes a PNG with ZXing, frame paints a QR code
 * into an NV21 buffer for the shadow camera, and camera reaches CameraManager's private camera by
 * reflection. The image and frame tests waitFor the request to appear before they settle.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.next;
import static com.jalrodex.yunkuaichong.Backend.text;
import static com.jalrodex.yunkuaichong.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.scan.UIScan;
import com.jalrodex.yunkuaichong.scan.zxing.camera.CameraManager;
import com.jalrodex.yunkuaichong.ui.charging.UICharging;
import com.jalrodex.yunkuaichong.ui.login.UILogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void setUp() {
        // These tests log in themselves where a logged-in user is needed.
        Backend.startInNanjing(false);
        // The scan beep: the device's player plays the app's sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void homeScanButtonAsksForLoginThenOpensTheScanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no user logged in, the scan button must lead to the login screen, and only after
        // login to the scanner.
        main.findViewById(R.id.btn_main_scan).performClick();
        assertEquals(UILogin.class.getName(), next(main).getComponent().getClassName());
        Backend.login("13800000000");
        main.findViewById(R.id.btn_main_scan).performClick();
        assertEquals(UIScan.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void pickedImageGivesThePileAndOpensCharging() throws Exception {
        Backend.login("13800000000");
        UIScan scan = Robolectric.buildActivity(UIScan.class).setup().get();
        // A 300-pixel QR image of a URL whose pNum parameter holds the pile number.
        File png = qrImage("http://203.0.113.1:8081/app/charge?pNum=3201000010010001&t=1", 300);
        // Maps the content URI to a cursor whose DATA column holds the PNG path, which is how the
        // screen turns the picked URI into a file.
        Uri uri = Uri.parse("content://gallery/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.ImageColumns.DATA));
        cursor.setResults(new Object[][] {{png.getAbsolutePath()}});
        shadowOf(scan.getContentResolver()).setCursor(uri, cursor);
        // Delivers the gallery result under request code 100.
        shadowOf(scan).callOnActivityResult(100, Activity.RESULT_OK, new Intent().setData(uri));
        // The image is decoded away from the test thread, so the test waits until the check
        // request has reached the server.
        waitFor(() -> Backend.server().last("charge/checkUserAndPile.do") != null);
        Backend.settle();
        assertEquals("3201000010010001", Backend.server().last("charge/checkUserAndPile.do").param("pileNumber"));
        Intent next = next(scan);
        assertEquals(UICharging.class.getName(), next.getComponent().getClassName());
        assertEquals("3201000010010001", next.getStringExtra("pile_number"));
        assertEquals("新街口1号桩", ((com.jalrodex.yunkuaichong.models.bean.PileBean)
                next.getSerializableExtra("pile_bean")).getPileName());
        // A gallery scan passes from_qrcode "2", a camera scan "1", and the screen finishes after
        // handing off.
        assertEquals("2", next.getStringExtra("from_qrcode"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void cameraFrameWithALockedPileAsksToLowerTheLock() throws Exception {
        Backend.login("13800000000");
        UIScan scan = cameraOn();
        Camera camera = camera();
        // The frame must match the preview size the camera reports, or the decoder would read the
        // buffer with the wrong stride.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("3201000010010003", size.width, size.height));
        waitFor(() -> Backend.server().last("charge/checkUserAndPile.do") != null);
        Backend.settle();
        assertEquals("3201000010010003", Backend.server().last("charge/checkUserAndPile.do").param("pileNumber"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A pile with a lock prompts before charging. OK sends lockDown.do for that pile and only
        // then opens the charging screen.
        assertEquals("该桩有地锁,是否打开地锁?", text(dialog, R.id.textView_dialog_content));
        dialog.findViewById(R.id.btn_tip_dialog_ok).performClick();
        Backend.settle();
        assertEquals("3201000010010003", Backend.server().last("charge/lockDown.do").param("pileNumber"));
        Intent next = next(scan);
        assertEquals(UICharging.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("from_qrcode"));
    }

    @Test
    public void flashlightTogglesWithItsLabel() throws Exception {
        UIScan scan = cameraOn();
        Camera camera = camera();
        Camera.Parameters parameters = camera.getParameters();
        ((ShadowCamera.ShadowParameters) Shadow.extract(parameters)).setSupportedFlashModes("off", "torch");
        camera.setParameters(parameters);
        TextView light = scan.findViewById(R.id.top_action);
        // Each click toggles both the label and the flash mode between torch and off, and the lit
        // state gets a left drawable.
        assertEquals("开灯", light.getText().toString());
        light.performClick();
        assertEquals("关灯", light.getText().toString());
        assertNotNull(light.getCompoundDrawables()[0]);
        assertEquals("torch", camera.getParameters().getFlashMode());
        light.performClick();
        assertEquals("开灯", light.getText().toString());
        assertEquals("off", camera.getParameters().getFlashMode());
    }

    /** Which scanned texts give a pile number, and what the screen does with the others. */
    @Test
    public void qrTextRules() {
        Backend.login("13800000000");
        // The whole URL is percent-encoded, so pNum is found only after %3F, %3D and %26 are
        // decoded to ?, = and &.
        UIScan encoded = decode("http%3A%2F%2F203.0.113.1%2Fc%3Fa%3D1%26pNum%3D3201000010020001%26b%3D2");
        assertEquals("3201000010020001", Backend.server().last("charge/checkUserAndPile.do").param("pileNumber"));
        assertEquals(UICharging.class.getName(), next(encoded).getComponent().getClassName());

        // Text with no digits, 15 digits and 17 digits are all rejected with the same toast and
        // send no request. clearReceived keeps one text's request from affecting the next.
        for (String text : new String[] {"hello", "320100001001000", "32010000100100011"}) {
            Backend.server().clearReceived();
            UIScan other = decode(text);
            assertEquals("请扫描桩上面的二维码", ShadowToast.getTextOfLatestToast());
            assertTrue(other.isFinishing());
            assertNull(Backend.server().last("charge/checkUserAndPile.do"));
        }

        // An empty pNum sends nothing and finishes the screen.
        UIScan noNumber = decode("http://203.0.113.1/c?pNum=&a=1");
        assertNull(Backend.server().last("charge/checkUserAndPile.do"));
        assertTrue(noNumber.isFinishing());

        // Sixteen digits unknown to the server do reach the check request. The server's reply then
        // gives a toast and no charging screen.
        UIScan unknown = decode("9999999999999999");
        assertEquals("9999999999999999", Backend.server().last("charge/checkUserAndPile.do").param("pileNumber"));
        assertEquals("电桩不存在，请扫描桩上的二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
        assertNull(next(unknown));

        // Cancelling the lock prompt finishes the screen without lowering the lock.
        UIScan locked = decode("3201000010010003");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancelBtn).performClick();
        assertTrue(locked.isFinishing());
        assertNull(Backend.server().last("charge/lockDown.do"));
    }

    /** A fresh scan screen that decodes this text, as its camera handler hands it on. */
    private static UIScan decode(String text) {
        UIScan scan = Robolectric.buildActivity(UIScan.class).setup().get();
        // Calls the handoff the camera handler would make, with no raw bytes, points or bitmap.
        scan.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        Backend.settle();
        return scan;
    }

    /** The scan screen with its preview surface made, so its camera is open and previewing. */
    private static UIScan cameraOn() {
        UIScan scan = Robolectric.buildActivity(UIScan.class).setup().get();
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        // Calling surfaceCreated by hand is what opens the camera and starts the preview.
        scan.surfaceCreated(preview.getHolder());
        return scan;
    }

    private static Camera camera() throws Exception {
        // CameraManager keeps its camera in a private field, which is read from the shared
        // CameraManager.get() instance.
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(CameraManager.get());
    }

    /** An NV21 preview frame with the QR code in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is a third of the shorter side. For example, a 640×480 preview gives a side of
        // 160.
        int side = Math.min(width, height) / 3;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a width×height Y plane followed by interleaved V/U at a quarter resolution, 3/2
        // bytes per pixel in all: 640×480 gives 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 0xff makes the Y plane white. The code is drawn only into the Y plane.
        Arrays.fill(nv21, (byte) 0xff);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (m.get(x, y)) {
                    // Offsets centre the code: rows shift by (height−side)/2 and columns by
                    // (width−side)/2, and each dark module gets luma 0.
                    nv21[(y + (height - side) / 2) * width + x + (width - side) / 2] = 0;
                }
            }
        }
        return nv21;
    }

    private static File qrImage(String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become black (0) and the rest white (0xffffff).
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        // A temporary file removed when the JVM exits.
        File f = File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f;
    }
}
