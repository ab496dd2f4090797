package com.jalrodex.yunkuaichong.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照/相册/裁剪: starts the camera (result 111), the gallery (112) and the crop screen (the
 * request code the caller gives), and reads and writes the pictures they leave.
 */
public class PhotoHelper {

	private static final int REQUEST_CAMERA = 111;
	private static final int REQUEST_GALLERY = 112;

	/** Where the last cropImage call asked the crop screen to write its picture. */
	public static Uri photoUri;

	/** The folder the camera and the crop screen write to; created when missing. */
	private static File photoDir() {
		File dir = new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.jalrodex.yunkuaichong/images");
		dir.mkdirs();
		return dir;
	}

	/** The file the camera writes its photo to (read when the camera returns no data). */
	public static File getPhotoFile() {
		return new File(photoDir(), "camera_photo.jpg");
	}

	public static void openCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile()));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void openGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * Opens the system crop screen on uri, aspectX:aspectY, output outputX x outputY pixels. The
	 * picture is written to photoUri; the result comes back with requestCode.
	 */
	public static void cropImage(Activity activity, Uri uri, int aspectX, int aspectY,
			int outputX, int outputY, int requestCode) {
		photoUri = Uri.fromFile(new File(photoDir(), "crop_photo.jpg"));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		activity.startActivityForResult(intent, requestCode);
	}

	/** The picture at uri, or null when it can't be read. */
	public static Bitmap loadBitmap(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return BitmapFactory.decodeFile(uri.getPath());
		}
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static File saveBitmap(Bitmap bitmap, String dir, String name) {
		return saveBitmap(bitmap, dir, name, 100);
	}

	/**
	 * Writes bitmap as a JPEG of this quality (0-100) named name in the folder dir (created when
	 * missing); null on failure.
	 */
	public static File saveBitmap(Bitmap bitmap, String dir, String name, int quality) {
		if (bitmap == null) {
			return null;
		}
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
