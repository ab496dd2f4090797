/*
 * Compresses and expands gzip data between streams or byte arrays, copying 1024 bytes at a time.
 * The array methods wrap in-memory streams around the stream methods.
 */
package com.jalrodex.yunkuaichong.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil 
{
	 /**
     * 压缩
     * @param is
     * @param os
     * @throws java.io.IOException
     */
    public static void compressStream(InputStream is, OutputStream os) throws java.io.IOException
    {
        // Closing gos at the end also closes os, while is is left open for the caller.
        GZIPOutputStream gos = new GZIPOutputStream(os);

        int count;
        byte data[] = new byte[1024];
        while ((count = is.read(data, 0/* offset */, 1024)) != -1)
        {
            gos.write(data, 0, count);
        }
        // finish() writes the remaining compressed data and the gzip trailer before close.
        gos.finish();
        gos.close();
    }
    
    public static byte[] compress(byte[] str) throws java.io.IOException
    {   
        ByteArrayInputStream bais = new ByteArrayInputStream(str);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compressStream(bais, baos);
       
        // Read after compressStream has closed baos, which a ByteArrayOutputStream allows; the
        // later flush and close have no effect.
        byte[] output = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        
        return output;
    }
    
    /**
     * 解压缩

     * @param is
     * @param os
     * @throws java.io.IOException
     */
    public static void decompressStream(InputStream is, OutputStream os) throws java.io.IOException 
    {
        // The constructor reads the gzip header, so input that is not gzip throws here before the
        // copy starts.
        GZIPInputStream gis = new GZIPInputStream(is);
        int count;
        byte data[] = new byte[1024];
        try
        {
            while ( ( count = gis.read(data, 0 /*offset*/, 1024) ) != -1 )
            {
                os.write(data, 0, count);
            }
        }
        finally
        {
            // Closing gis also closes is, while os stays open.
            gis.close();
        }
    }
    
    public static byte[] decompress(byte[] str) throws java.io.IOException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(str);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        decompressStream(bais, baos);
        
        byte[] output = baos.toByteArray();
        baos.flush();
        baos.close();
        
        bais.close();
        
        return output;
    }
}
