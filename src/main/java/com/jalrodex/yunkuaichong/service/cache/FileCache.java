/*
 * Maps each URL to a file in a fixed directory on external storage, named by HashUtil.hash of the
 * URL, and hands writes and deletes for that path to ImageCompressor. One lazily created instance
 * makes the directory when it is first built.
 */
package com.jalrodex.yunkuaichong.service.cache;

import android.os.Environment;

import com.jalrodex.yunkuaichong.util.HashUtil;

import java.io.File;

public class FileCache {
	private static FileCache instance;
	public final static String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + 
			File.separator + "sar" + File.separator + "fileCache" + File.separator;

    private FileCache() {
    	File cache = new File(cacheDir);
    	if (!cache.exists())
    		cache.mkdirs();
    }

    public static FileCache getInstance() {
        if(instance == null) {
            instance = new FileCache();
        }
        return instance;
    }

    public boolean deleteFile(String url) {
    	if (url == null)
    		return false;
    	
        String fileName = HashUtil.hash(url);
        // Returns true for any non-null url whatever the delete does, so callers cannot learn from
        // it whether a file existed.
        ImageCompressor.getInstance().deleteFile(cacheDir+fileName);

        return true;
    }

    public boolean writeFile(byte[] data, int offset, String url) {
    	if (url == null)
    		return false;
    	
        String fileName = HashUtil.hash(url);
        // offset goes through to ImageCompressor unchanged; DownloadTask passes the number of
        // bytes it just read there.
        return ImageCompressor.getInstance().writeToFile(data, offset, cacheDir+fileName);
    }
}
