package com.jalrodex.yunkuaichong.scan.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scan screen's camera: opens the back camera, shows its preview in the screen's SurfaceHolder,
 * switches the torch, knows the square scan frame the viewfinder draws, and hands single preview
 * frames to the decoder.
 *
 * The preview and the viewfinder are taken to fill the screen. In portrait the preview is turned
 * by 90 degrees for display, and the frame is mapped back into the preview's own coordinates
 * before decoding (a QR code decodes in any orientation, so the frame data itself is not turned).
 */
public final class CameraManager {

    private static CameraManager instance;

    private final int screenWidth;
    private final int screenHeight;
    private final boolean portrait;

    private Camera camera;
    private boolean previewing;
    private boolean torchOn;
    private int previewWidth;
    private int previewHeight;
    private Rect framingRect;

    /** Makes the single instance; later calls keep the first one. */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return instance;
    }

    private CameraManager(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        portrait = screenHeight > screenWidth;
    }

    /** Opens the camera (once) and sets its preview to draw into the holder's surface. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No back-facing camera");
            }
            configure();
        }
        camera.setPreviewDisplay(holder);
    }

    private void configure() {
        if (portrait) {
            camera.setDisplayOrientation(90);
        }
        Camera.Parameters parameters = camera.getParameters();

        // The supported size whose shape is closest to the screen's, the larger one on a tie.
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            float screenRatio = (float) Math.max(screenWidth, screenHeight) / Math.min(screenWidth, screenHeight);
            Camera.Size best = null;
            float bestDiff = Float.MAX_VALUE;
            for (Camera.Size size : sizes) {
                float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
                float diff = Math.abs(ratio - screenRatio);
                if (best == null || diff < bestDiff - 0.01f
                        || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDiff = diff;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
        }

        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);

        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
    }

    /** Stops the preview, turns the torch off and releases the camera. Nothing happens if it is not open. */
    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            torchOn = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Asks for the next preview frame. It arrives as a message with code what, obj the frame's
     * bytes (NV21), arg1 its width and arg2 its height.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (data != null) {
                        handler.obtainMessage(what, previewWidth, previewHeight, data).sendToTarget();
                    }
                }
            });
        }
    }

    /** Turns the torch on if it is off and off if it is on, when the camera is open and has one. */
    public void toggleFlashlight() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = torchOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null || !flashModes.contains(mode)) {
            return;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        torchOn = !torchOn;
    }

    /** The square scan frame in screen coordinates, centred, three fifths of the screen's short side. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            int side = Math.min(screenWidth, screenHeight) * 3 / 5;
            int left = (screenWidth - side) / 2;
            int top = (screenHeight - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The luminance of the part of a preview frame that lies inside the scan frame. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect frame = getFramingRect();
        Rect rect;
        if (portrait) {
            // The preview is shown turned clockwise: screen x runs along preview -y, screen y along preview x.
            rect = new Rect(frame.top * width / screenHeight,
                    height - frame.right * height / screenWidth,
                    frame.bottom * width / screenHeight,
                    height - frame.left * height / screenWidth);
        } else {
            rect = new Rect(frame.left * width / screenWidth,
                    frame.top * height / screenHeight,
                    frame.right * width / screenWidth,
                    frame.bottom * height / screenHeight);
        }
        if (!rect.intersect(0, 0, width, height) || rect.isEmpty()) {
            rect.set(0, 0, width, height);
        }
        return new PlanarYUVLuminanceSource(data, width, height,
                rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
