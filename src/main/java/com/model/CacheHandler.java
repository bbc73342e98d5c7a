package com.model;

import android.content.Context;

import java.io.File;

public class CacheHandler {
	/** A new file for the camera to write a photo to; its folder exists. */
	public static File getCameraImgPath(Context context) {
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		dir = new File(dir, "camera");
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}
}
