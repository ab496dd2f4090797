package com.jalrodex.yunkuaichong.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;

import com.jalrodex.yunkuaichong.ui.BaseActivity;

import java.io.File;

/**
 * 图片处理: turns a picked photo into a picture cut to the frame it is shown in, kept as a bitmap
 * and as a JPEG file for upload.
 */
public class ImageUtils {

	/** msg.what when processImage fails. */
	private static final int MSG_ERROR = -1;

	private static Bitmap bitmap;
	private static File imageFile;

	/** The picture the last successful processImage made. */
	public static Bitmap getBitmap() {
		return bitmap;
	}

	/** The JPEG file the last successful processImage wrote. */
	public static File getImageFile() {
		return imageFile;
	}

	/** The file path behind uri (a file uri, or a MediaStore one); null when there is none. */
	public static String getImagePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		return BaseActivity.getImagePathFromURI(context, uri);
	}

	/**
	 * On a worker thread, cuts the picture at path to the width:height proportion (centred),
	 * scales it down to width x height at most and saves it as a JPEG of the given quality. Then
	 * the handler gets msg.what = type, with getBitmap()/getImageFile() holding the result, or
	 * msg.what = -1 when the picture can't be read or saved.
	 */
	public static void processImage(Context context, final Handler handler, final String path,
			final int type, final int quality, final int width, final int height) {
		final File cacheDir = context.getApplicationContext().getCacheDir();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = decodeCropped(path, width, height);
				if (result == null) {
					handler.sendEmptyMessage(MSG_ERROR);
					return;
				}
				// 每种证件各用一个文件, 同一界面上的几张图互不覆盖
				final File file = PhotoHelper.saveBitmap(result, cacheDir.getPath(), "image_" + type + ".jpg", quality);
				if (file == null) {
					handler.sendEmptyMessage(MSG_ERROR);
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						bitmap = result;
						imageFile = file;
						handler.dispatchMessage(handler.obtainMessage(type));
					}
				});
			}
		}).start();
	}

	private static Bitmap decodeCropped(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		if (width <= 0 || height <= 0) {
			width = options.outWidth;
			height = options.outHeight;
		}
		// 按2的倍数缩小读取, 但不小于目标尺寸
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap source = BitmapFactory.decodeFile(path, options);
		if (source == null) {
			return null;
		}

		// 居中截取目标宽高比的部分, 再缩到目标尺寸(不放大)
		int cropW = source.getWidth();
		int cropH = source.getHeight();
		if ((long) cropW * height > (long) cropH * width) {
			cropW = Math.max(1, (int) ((long) cropH * width / height));
		} else {
			cropH = Math.max(1, (int) ((long) cropW * height / width));
		}
		float scale = Math.min(1f, (float) width / cropW);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropW) / 2,
				(source.getHeight() - cropH) / 2, cropW, cropH, matrix, true);
		if (cropped != source) {
			source.recycle();
		}
		return cropped;
	}
}
