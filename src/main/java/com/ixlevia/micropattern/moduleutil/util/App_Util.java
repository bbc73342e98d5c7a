/*
 * Two view helpers: one shows a short toast, the other loads an image file into an ImageView.
 */
package com.ixlevia.micropattern.moduleutil.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class App_Util {

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 将图片文件显示到ImageView
	 */
	public static void showImageBitmap(ImageView imageView, File file) {
		// Decodes at full size; a failed decode yields null, which clears the view.
		imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
	}
}
