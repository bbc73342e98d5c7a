/*
 * Prepares the ID-card quality engine. init copies six raw model files into the app's private
 * files directory, then calls IDCardQuality.init; free releases the engine. isScreenPortrait
 * reports orientation from the current Configuration.
 */
package com.ixlevia.micropattern.moduleidcard.engine;

import android.content.Context;
import android.content.res.Configuration;

import com.ixlevia.micropattern.moduleutil.util.MResource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.samples.facedetect.IDCardQuality;

/**
 * 身份证质量识别
 */
public class EngineIDCardQuality {

	/**
	 * Holds the Context of the last init call; it stays null until init runs.
	 */
	public static Context globalContext;

	public static final String TAG = "EngineIDCardQuality";

	public static final int CODE_GUANZI_REQ = 1;

	/**
	 * The copies run before IDCardQuality.init(context), and their results are ignored, so a
	 * failed copy does not stop initialisation.
	 */
	public static void init(Context context) {

		globalContext = context;

		copyResToSdcard(globalContext, "svm_data_back.txt", MResource.getIdByName(globalContext, "raw", "svm_data_back"));
		copyResToSdcard(globalContext, "svm_data_front.txt", MResource.getIdByName(globalContext, "raw", "svm_data_front"));
		copyResToSdcard(globalContext, "color_model.txt", MResource.getIdByName(globalContext, "raw", "color_model"));
		copyResToSdcard(globalContext, "haarcascade_eye_tree_eyeglasses.xml", MResource.getIdByName(globalContext, "raw", "haarcascade_eye_tree_eyeglasses"));
		copyResToSdcard(globalContext, "haarcascade_mcs_mouth.xml", MResource.getIdByName(globalContext, "raw", "haarcascade_mcs_mouth"));
		copyResToSdcard(globalContext, "haarcascade_mcs_nose.xml", MResource.getIdByName(globalContext, "raw", "haarcascade_mcs_nose"));

		IDCardQuality.init(context);
	}

	public static void free() {
		IDCardQuality.free();
	}

	/**
	 * 将raw资源复制到应用私有文件目录
	 */
	private static boolean copyResToSdcard(Context context, String filename, int resouseId) {
		try {

			InputStream is = context.getResources().openRawResource(resouseId);
			int len = -1;
			if (is != null) {
				len = is.available();
			} else {
				return false;
			}
			// MODE_PRIVATE replaces any existing file of this name, so each init rewrites all six
			// files.
			FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			if (fos == null) {
				return false;
			}
			// The buffer is sized from available() plus 100, e.g. 4096 gives 4196. The loop reads
			// until read returns 0 or less, so a low estimate only costs extra passes.
			byte[] buffer = new byte[len + 100];

			while (true) {
				int readLen = is.read(buffer);
				if (readLen <= 0) {
					break;
				}
				fos.write(buffer, 0, readLen);
			}

			fos.close();
			is.close();

			return true;

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after an IOException has been printed.
		return false;
	}

	/**
	 * 判断当前窗口是否为竖屏
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isScreenPortrait(Context context) {
		Configuration conf = context.getResources().getConfiguration();
		if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return false;
		} else if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		}
		// Any orientation other than landscape, such as undefined, counts as portrait.
		return true;
	}

}
