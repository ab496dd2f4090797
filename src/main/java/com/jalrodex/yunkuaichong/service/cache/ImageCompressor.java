package com.jalrodex.yunkuaichong.service.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与缓存文件读写: makes upload-sized JPEGs from picture files, and appends to or deletes
 * the cache files.
 */
public class ImageCompressor {

	private static final int MAX_SIDE = 1280; // 长边不超过1280像素
	private static final int MAX_BYTES = 200 * 1024; // 尽量不超过200KB
	private static final int MIN_QUALITY = 30;

	private static ImageCompressor instance;

	private ImageCompressor() {
	}

	public static synchronized ImageCompressor getInstance() {
		if (instance == null) {
			instance = new ImageCompressor();
		}
		return instance;
	}

	/**
	 * The picture at path as JPEG bytes: its longer side brought down to 1280 pixels at most, the
	 * quality lowered step by step until it fits in 200 KB (or reaches 30). Null when the file
	 * isn't a picture.
	 */
	public byte[] compress(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (longSide / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > MAX_BYTES && quality > MIN_QUALITY) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		return out.toByteArray();
	}

	public void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/** Appends the first length bytes of data to the file at path; false when it can't. */
	public boolean writeToFile(byte[] data, int length, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, true);
			out.write(data, 0, length);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Deletes everything inside the folder dir; the folder itself stays. */
	public void clearDirectory(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clearDirectory(file.getPath());
			}
			file.delete();
		}
	}
}
