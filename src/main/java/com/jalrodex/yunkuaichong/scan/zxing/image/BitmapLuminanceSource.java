package com.jalrodex.yunkuaichong.scan.zxing.image;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The grey levels of an Android Bitmap, for decoding a picked image with ZXing.
 */
public final class BitmapLuminanceSource extends LuminanceSource {

    private final byte[] luminances;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        luminances = toLuminances(pixels);
    }

    /**
     * One grey byte per ARGB pixel: 0.299 R + 0.587 G + 0.114 B, laid over white by the pixel's
     * alpha (a transparent background reads as white, not black).
     */
    static byte[] toLuminances(int[] argb) {
        byte[] out = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int pixel = argb[i];
            int alpha = (pixel >>> 24) & 0xff;
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            int grey = (r * 306 + g * 601 + b * 117) >> 10;
            if (alpha != 0xff) {
                grey = (grey * alpha + 0xff * (0xff - alpha)) / 0xff;
            }
            out[i] = (byte) grey;
        }
        return out;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }
}
