/*
 * Storage folder path, built once from external storage when the class loads.
 */
package com.ixlevia.micropattern.moduleutil.util;

import android.os.Environment;

public class Constant {

	/** 图片与授权文件的存放目录 */
	public static String MP_PATH = Environment.getExternalStorageDirectory() + "/mp/faraccount";
}
