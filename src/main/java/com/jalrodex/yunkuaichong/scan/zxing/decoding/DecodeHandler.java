package com.jalrodex.yunkuaichong.scan.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalrodex.yunkuaichong.scan.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs on the decode worker's looper: decodes one preview frame per DECODE message and answers
 * the result handler with CaptureActivityHandler.DECODE_SUCCEEDED (obj the Result) or DECODE_FAILED.
 */
final class DecodeHandler extends Handler {

    /** A preview frame: obj its bytes, arg1 its width, arg2 its height. */
    static final int DECODE = 1;

    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    /** Formats null means QR codes only. */
    DecodeHandler(Looper looper, Handler resultHandler, Collection<BarcodeFormat> formats, String characterSet) {
        super(looper);
        this.resultHandler = resultHandler;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                formats == null || formats.isEmpty() ? Collections.singleton(BarcodeFormat.QR_CODE) : formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != DECODE) {
            return;
        }
        byte[] data = (byte[]) msg.obj;
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, msg.arg1, msg.arg2)));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // No code in this frame.
        } catch (IllegalArgumentException e) {
            // A frame shorter than its stated size.
        } catch (ArrayIndexOutOfBoundsException e) {
            // The same, found while reading the bytes.
        } finally {
            reader.reset();
        }
        if (result != null) {
            resultHandler.obtainMessage(CaptureActivityHandler.DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            resultHandler.obtainMessage(CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
