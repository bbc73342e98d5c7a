package com.priledor.photoalbum;

import android.graphics.Bitmap;
import android.util.Base64;

import com.zc.hsxy.PlatformApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Saved copies of the picked photos, in the app's cache folder "photoalbum". */
public class FileUtils {
	private static File dir() {
		return new File(PlatformApp.getInstance().getCacheDir(), "photoalbum");
	}

	/** Saves bm as dir/name.jpg and adds its base64 JPEG to Bimp.base64Arr for the upload. */
	public static void saveBitmap(Bitmap bm, String name) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
		Bimp.base64Arr.add(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		File dir = dir();
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"));
			out.write(bytes.toByteArray());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Deletes the saved copies. */
	public static void deleteDir() {
		File[] files = dir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
