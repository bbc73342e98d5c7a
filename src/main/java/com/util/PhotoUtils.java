package com.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Camera and album pickers whose answers come back to the activity's onActivityResult. */
public class PhotoUtils {
	/** The request code takePicture answers on. */
	public static final int TAKE_PICTURE = 10011;

	/** Opens the camera to write a photo into out; answers on request code 10011. */
	public static void takePicture(Activity activity, File out) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		activity.startActivityForResult(intent, TAKE_PICTURE);
	}

	/** Opens the album to pick one picture; its Uri comes back as the result's data. */
	public static void openPic(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}
