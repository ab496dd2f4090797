/*
 * Keeps an on-disk image cache directory and a photo directory, and bounds the cache directory to
 * maxSize files by deleting the oldest. The constructor runs initCache. When AppUtils reports no
 * mounted SD card, initCache moves both directories under the app's internal cache dir and lowers
 * the limit from 1000 to 200. It then records each cached file's name and last-modified time in
 * modifiedTimes and trims. trim sorts those entries newest first and deletes every file past the
 * first maxSize. Both initCache and trim hold dirLock while they touch modifiedTimes.
 */
package com.jalrodex.yunkuaichong.service.cache;

import android.graphics.Bitmap;
import android.os.Environment;

import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ImageCache {
	private static ImageCache instance;
	public static String imgCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
			File.separator + "sar" + File.separator + "imgCache" + File.separator;
	public static String photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
			File.separator + "sar" + File.separator + "photo" + File.separator;
	/**
	 * File-count limit used by trim, changed to 200 by initCache when no SD card is mounted.
	 */
	public static int maxSize = 1000;
	
	private Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	private Map<String, String> pathIndex = new HashMap<String, String>();
	/**
	 * File name to last-modified millis, filled from the directory listing at startup; trim both
	 * reads and prunes it.
	 */
	private HashMap<String, Long> modifiedTimes = new HashMap<String, Long>();
	private Object dirLock = new Object();
	private Object bitmapLock = new Object();

    private ImageCache() {
    	initCache();
    }

    public static ImageCache getInstance() {
        if(instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }
    
    private void initCache() {
    	synchronized (dirLock) {
			if (!AppUtils.isSdCardMounted()) {
				maxSize = 200;
				imgCacheDir = MyApplication.getInstance().getApplicationContext().getCacheDir() + 
						File.separator + "sar" + File.separator + "imgCache" + File.separator;
				photoDir = MyApplication.getInstance().getApplicationContext().getCacheDir() + 
						File.separator + "sar" + File.separator + "photo" + File.separator;
			}

			// Cleared before the rescan so names from an earlier listing do not survive.
			modifiedTimes.clear();
			// initialize the directory.
			File photoFile = new File(photoDir);
			if (!photoFile.exists())
				photoFile.mkdirs();
			
			File cache = new File(imgCacheDir);
	    	if (!cache.exists()) {
	    		cache.mkdirs();
	    	} else {
	    		File cacheFiles[] = cache.listFiles();
				// listFiles gives null on an I/O error; both null and an empty listing return
				// early, skipping trim, since there is nothing to bound.
				if (cacheFiles == null || cacheFiles.length <= 0)
					return;

				for (int i = 0, count = cacheFiles.length; i < count; i++)
					modifiedTimes.put(cacheFiles[i].getName(), cacheFiles[i].lastModified());
	    	}

			trim();
		}
    }
    
    public void clearPhotos() {
    	ImageCompressor.getInstance().clearDirectory(photoDir);
	}

    public void trim() {
    	synchronized (dirLock) {
    		if (modifiedTimes.size() > maxSize){
    			List<Entry<String, Long>> list = new ArrayList<Entry<String, Long>>
    				(modifiedTimes.entrySet());
				Collections.sort(list, new LastModifiedComparator());
				// With 1005 entries and maxSize 1000, indices 1000 to 1004 of the newest-first
				// list are the five oldest files, and those are deleted.
				List<Entry<String, Long>> deleteList = list.subList(maxSize, list.size());
    			
				for (int i = 0, count = deleteList.size(); i < count; i++) {
					Entry<String, Long> entry = deleteList.get(i);
					// delete it from file.
					ImageCompressor.getInstance().deleteFile(imgCacheDir + entry.getKey());
					// deleteList is a view over a copied ArrayList, so removing keys from the map
					// here does not disturb the loop.
					modifiedTimes.remove(entry.getKey());
				}
    		}
		}
    }
    
    // newest first
    private class LastModifiedComparator implements Comparator<Entry<String, Long>> {

		public int compare(Entry<String, Long> entry1, Entry<String, Long> entry2) {
			// Arguments are swapped against natural order, giving descending timestamps.
			return Long.compare(entry2.getValue(), entry1.getValue());
		}
    }
}
