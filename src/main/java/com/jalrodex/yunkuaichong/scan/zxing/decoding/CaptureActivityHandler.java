package com.jalrodex.yunkuaichong.scan.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalrodex.yunkuaichong.scan.UIScan;
import com.jalrodex.yunkuaichong.scan.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * Lives on the main thread while the scan screen previews. It starts the camera preview, asks for
 * one frame at a time, has a worker thread decode it, and on success hands the Result to
 * UIScan.handleDecode; on failure it asks for the next frame. Needs an opened CameraManager.
 */
public final class CaptureActivityHandler extends Handler {

    /** From the decoder: obj is the decoded Result. */
    public static final int DECODE_SUCCEEDED = 2;
    /** From the decoder: the frame held no readable code. */
    public static final int DECODE_FAILED = 3;

    private final UIScan activity;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;
    private boolean scanning;

    public CaptureActivityHandler(UIScan activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, decodeFormats, characterSet);
        CameraManager.get().startPreview();
        scanning = true;
        CameraManager.get().requestPreviewFrame(decodeHandler, DecodeHandler.DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message msg) {
        if (!scanning) {
            return;
        }
        switch (msg.what) {
            case DECODE_SUCCEEDED:
                scanning = false;
                activity.handleDecode((Result) msg.obj, null);
                break;
            case DECODE_FAILED:
                CameraManager.get().requestPreviewFrame(decodeHandler, DecodeHandler.DECODE);
                break;
            default:
                break;
        }
    }

    /** Stops the preview and the worker thread, and drops any answer still queued. */
    public void quitSynchronously() {
        scanning = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
