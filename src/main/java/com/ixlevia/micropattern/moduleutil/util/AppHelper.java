/*
 * Wraps a short Toast in one static call taking a context and text.
 */
package com.ixlevia.micropattern.moduleutil.util;

import android.content.Context;
import android.widget.Toast;

public class AppHelper {

	/**
	 * 提示信息
	 */
	public static void ShowMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
