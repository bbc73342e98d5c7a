package com.priledor.photoalbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for upload, shared by the screens: drr holds the paths, bmp the decoded
 * bitmaps and base64Arr the upload payloads (FileUtils.saveBitmap adds one per bitmap), all kept
 * index-aligned. max is the number of paths decoded so far.
 */
public class Bimp {
	/** Longest side of a decoded photo. */
	private static final int MAX_SIDE = 1024;

	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> base64Arr = new ArrayList<String>();
	public static int max = 0;
	public static int imgMaxSize = 9;

	/**
	 * Decodes the photo at path, scaled down so its longest side is at most MAX_SIDE. A camera
	 * photo is turned upright from its EXIF orientation. A file that does not decode gives a grey
	 * square, so the picked list stays aligned.
	 */
	public static Bitmap revitionImageSize(String path, boolean fromCamera) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (RuntimeException e) {
			bitmap = null;
		}
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.LTGRAY);
			return bitmap;
		}
		if (fromCamera) {
			int degrees = 0;
			try {
				switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
					case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
					case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
					case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
				}
			} catch (Exception e) {
				degrees = 0;
			}
			if (degrees != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degrees);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		}
		return bitmap;
	}
}
