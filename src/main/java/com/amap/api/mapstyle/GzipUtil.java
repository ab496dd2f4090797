/*
 * Gunzips data by copying GZIPInputStream output into the target in 1 KB chunks until read returns
 * -1. StyleParser applies the byte-array form to its packed style asset.
 */
package com.amap.api.mapstyle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

    public static byte[] decompress(byte[] gzippedData) throws IOException {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(gzippedData);
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        decompress(byteIn, byteOut);

        // The result is copied out before closing, and closing in-memory streams does not affect
        // it.
        byte[] buf = byteOut.toByteArray();

        byteOut.flush();
        byteOut.close();
        byteIn.close();

        return buf;
    }

    /**
     * The gzip stream, and with it in, is closed even on failure; out is left open for the caller.
     */
    public static void decompress(final InputStream in, final OutputStream out) throws IOException {
        GZIPInputStream gzipInStream = new GZIPInputStream(in);

        final byte[] buffer = new byte[1024];

        int len;
        try {
            while ((len = gzipInStream.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            gzipInStream.close();
        }
    }
}
